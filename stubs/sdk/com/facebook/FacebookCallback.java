package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: the result callback of the stand-in login and
 * share calls.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
