/*
 * Stand-in for Google Play services' map model, which runs only inside a phone's Play services.
 * Called members only.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable the marker shows. */
    public int getResourceId() {
        return resourceId;
    }
}
