package com.kakao.auth;

import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK's Session. open (called by the stand-in LoginButton) logs in the
 * account named by the system property stub.kakao.id (see UserManagement for the others) without
 * any screen or server: the session opens and every added ISessionCallback gets onSessionOpened.
 * With stub.kakao.id unset or empty it stays closed and they get onSessionOpenFailed
 * (AUTHORIZATION_FAILED). close is called by UserManagement.requestUnlink. No activity result is
 * ever waiting, so handleActivityResult consumes nothing.
 */
public class Session {
    static Session sCurrent = new Session();

    private final List<ISessionCallback> mCallbacks = new ArrayList<ISessionCallback>();
    private boolean mOpened;

    public static Session getCurrentSession() {
        return sCurrent;
    }

    public void addCallback(ISessionCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public boolean isClosed() {
        return !mOpened;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void open() {
        mOpened = !System.getProperty("stub.kakao.id", "").equals("");
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(mCallbacks)) {
            if (mOpened) {
                callback.onSessionOpened();
            } else {
                callback.onSessionOpenFailed(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "no account set (stub.kakao.id)"));
            }
        }
    }

    public void close() {
        mOpened = false;
    }
}
