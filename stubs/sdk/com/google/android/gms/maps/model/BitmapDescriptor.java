package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor, a marker icon. The stand-in map draws no markers, so
 * it carries nothing.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
