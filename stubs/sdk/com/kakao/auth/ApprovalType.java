package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's ApprovalType, returned by the app's ISessionConfig; the stand-in
 * session does not read it.
 */
public enum ApprovalType {
    INDIVIDUAL
}
