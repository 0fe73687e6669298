package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback, answered by the stand-in SupportMapFragment.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
