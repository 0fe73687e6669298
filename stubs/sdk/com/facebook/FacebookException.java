package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException, the error type of FacebookCallback.onError.
 */
public class FacebookException extends RuntimeException {
}
