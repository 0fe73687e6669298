package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's ISessionConfig, implemented by the app's KakaoAdapter; the stand-in
 * session does not read it.
 */
public interface ISessionConfig {
    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    boolean isSecureMode();

    ApprovalType getApprovalType();

    boolean isSaveFormData();
}
