package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's KakaoSDK: init starts a new, closed Session for the application
 * (the stand-in keeps no login across applications). The adapter's configuration is not used.
 */
public final class KakaoSDK {
    public static void init(KakaoAdapter adapter) {
        Session.sCurrent = new Session();
    }
}
