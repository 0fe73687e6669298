package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's AuthType, returned by the app's ISessionConfig; the stand-in
 * session does not read it.
 */
public enum AuthType {
    KAKAO_TALK
}
