package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit handed to Fabric.with: reports nothing.
 */
public class Crashlytics {
}
