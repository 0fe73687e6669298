package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps the setting; nothing is drawn.
 */
public final class UiSettings {
    private boolean mZoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
