package com.metaps.common;

import android.content.Context;

/**
 * Stand-in for the Metaps SDK's Metaps: initialize does nothing.
 */
public final class Metaps {
    public static void initialize(Context context, String appId) {
    }
}
