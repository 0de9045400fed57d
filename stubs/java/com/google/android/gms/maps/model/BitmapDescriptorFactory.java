/*
 * Stand-in for Google Play services' map model, which runs only inside a phone's Play services.
 * Called members only.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
