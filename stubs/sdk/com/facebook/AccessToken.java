package com.facebook;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of the account that the stand-in
 * LoginManager logged in (see LoginManager for the system properties that name it). Nothing is
 * sent anywhere. The constructor and setCurrentAccessToken are what LoginManager uses.
 */
public class AccessToken {
    private static AccessToken sCurrent;

    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String userId, Set<String> permissions) {
        mUserId = userId;
        mPermissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
