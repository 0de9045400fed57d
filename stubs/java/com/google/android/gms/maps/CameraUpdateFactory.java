/*
 * Stand-in for Google Play services' CameraUpdateFactory, which runs only inside a phone's Play
 * services.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Works before maps are initialized, unlike the real factory, which then throws.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, Float.NaN);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(null, bounds, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, null, zoom);
    }
}
