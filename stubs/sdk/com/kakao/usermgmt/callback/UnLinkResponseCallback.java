package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;

/**
 * Stand-in for the Kakao SDK's UnLinkResponseCallback, answered by the stand-in
 * UserManagement.requestUnlink.
 */
public abstract class UnLinkResponseCallback {
    public abstract void onSuccess(Long userId);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onNotSignedUp();
}
