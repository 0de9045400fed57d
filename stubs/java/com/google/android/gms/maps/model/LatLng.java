/*
 * Stand-in for Google Play services' map model, which runs only inside a phone's Play services.
 * Called members only.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
