package com.kakao.usermgmt.response.model;

import com.kakao.auth.Session;

/**
 * Stand-in for the Kakao SDK's UserProfile: the account that the stand-in UserManagement.requestMe
 * answers with. The cache holds the profile saved last, kept in memory for as long as the Session
 * it was saved in is the current one.
 */
public class UserProfile {
    private static UserProfile sCached;
    private static Session sCachedSession;

    private final long mId;
    private final String mNickname;
    private final String mEmail;
    private final String mProfileImagePath;

    public UserProfile(long id, String nickname, String email, String profileImagePath) {
        mId = id;
        mNickname = nickname;
        mEmail = email;
        mProfileImagePath = profileImagePath;
    }

    public static UserProfile loadFromCache() {
        return sCachedSession == Session.getCurrentSession() ? sCached : null;
    }

    public void saveUserToCache() {
        sCached = this;
        sCachedSession = Session.getCurrentSession();
    }

    public long getId() {
        return mId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getProfileImagePath() {
        return mProfileImagePath;
    }

    @Override
    public String toString() {
        return "UserProfile{id=" + mId + ", nickname=" + mNickname + ", email=" + mEmail
                + ", profileImagePath=" + mProfileImagePath + "}";
    }
}
