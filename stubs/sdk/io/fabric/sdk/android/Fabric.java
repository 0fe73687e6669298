package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric: with starts nothing; no crash is reported.
 */
public class Fabric {
    private static final Fabric sInstance = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics crashlytics) {
        return sInstance;
    }
}
