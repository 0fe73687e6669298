package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse: handed to GraphJSONObjectCallback.onCompleted;
 * the app reads nothing from it.
 */
public class GraphResponse {
}
