package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: id and name of the account that the stand-in
 * LoginManager logged in. setCurrentProfile tells the running ProfileTrackers.
 */
public class Profile {
    private static Profile sCurrent;

    private final String mId;
    private final String mName;

    public Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = sCurrent;
        sCurrent = profile;
        if (old != profile) {
            ProfileTracker.notifyTrackers(old, profile);
        }
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
