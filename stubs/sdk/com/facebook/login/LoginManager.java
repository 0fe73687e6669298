package com.facebook.login;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's LoginManager. Login opens no screen and asks no server: it logs
 * in at once the account named by the system properties
 *   stub.facebook.id       user id (required; unset or empty: the login reports onCancel)
 *   stub.facebook.name     name (default "")
 *   stub.facebook.email    e-mail, read by GraphRequest's "me" request
 *   stub.facebook.picture  picture URL, read by GraphRequest's "me" request
 * It sets the current AccessToken (with the asked permissions, added to those the same account
 * already had) and Profile, then calls onSuccess of the callback registered last. logOut clears both.
 */
public class LoginManager {
    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        String id = System.getProperty("stub.facebook.id", "");
        if (id.equals("")) {
            if (mCallback != null) mCallback.onCancel();
            return;
        }

        Set<String> granted = new HashSet<String>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && current.getUserId().equals(id)) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken(id, granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, System.getProperty("stub.facebook.name", "")));

        if (mCallback != null) mCallback.onSuccess(new LoginResult(token));
    }
}
