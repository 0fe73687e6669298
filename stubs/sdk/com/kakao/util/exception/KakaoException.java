package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK's KakaoException, handed to ISessionCallback.onSessionOpenFailed by
 * the stand-in Session when no account is set.
 */
public class KakaoException extends RuntimeException {
    public enum ErrorType {
        AUTHORIZATION_FAILED
    }

    private final ErrorType mErrorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        mErrorType = errorType;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }
}
