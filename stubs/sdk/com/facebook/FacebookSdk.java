package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk. The login state (AccessToken, Profile) lives as
 * long as the application it was initialised with: a new application starts logged out.
 */
public final class FacebookSdk {
    private static Context sApplicationContext;

    public static void sdkInitialize(Context context) {
        if (context.getApplicationContext() != sApplicationContext) {
            sApplicationContext = context.getApplicationContext();
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }
}
