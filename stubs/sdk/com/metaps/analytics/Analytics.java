package com.metaps.analytics;

import android.app.Activity;

/**
 * Stand-in for Metaps Analytics: start and stop record and send nothing.
 */
public final class Analytics {
    public static void start(Activity activity) {
    }

    public static void stop(Activity activity) {
    }
}
