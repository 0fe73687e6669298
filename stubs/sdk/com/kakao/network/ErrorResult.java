package com.kakao.network;

/**
 * Stand-in for the Kakao SDK's ErrorResult: the reason the stand-in UserManagement gives to a
 * failure callback; its text is its toString.
 */
public class ErrorResult {
    private final String mMessage;

    public ErrorResult(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
