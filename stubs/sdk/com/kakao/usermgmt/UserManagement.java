package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Stand-in for the Kakao SDK's UserManagement. It asks no server and answers at once with the
 * account named by the system properties
 *   stub.kakao.id        numeric user id (unset or empty: no account, onFailure)
 *   stub.kakao.nickname  nickname (default "")
 *   stub.kakao.email     e-mail (default null)
 *   stub.kakao.picture   profile image URL (default null)
 * while the current Session is open; with the session closed both calls get onSessionClosed.
 * requestUnlink closes the session and reports the user id.
 */
public final class UserManagement {
    public static void requestMe(MeResponseCallback callback) {
        if (!Session.getCurrentSession().isOpened()) {
            callback.onSessionClosed(new ErrorResult("session closed"));
            return;
        }
        String id = System.getProperty("stub.kakao.id", "");
        if (id.equals("")) {
            callback.onFailure(new ErrorResult("no account set (stub.kakao.id)"));
            return;
        }
        callback.onSuccess(new UserProfile(Long.parseLong(id),
                System.getProperty("stub.kakao.nickname", ""),
                System.getProperty("stub.kakao.email"),
                System.getProperty("stub.kakao.picture")));
    }

    public static void requestUnlink(UnLinkResponseCallback callback) {
        if (!Session.getCurrentSession().isOpened()) {
            callback.onSessionClosed(new ErrorResult("session closed"));
            return;
        }
        String id = System.getProperty("stub.kakao.id", "");
        if (id.equals("")) {
            callback.onFailure(new ErrorResult("no account set (stub.kakao.id)"));
            return;
        }
        Session.getCurrentSession().close();
        callback.onSuccess(Long.valueOf(id));
    }
}
