/*
 * Stand-in for Google Play services' map API, which runs only inside a phone's Play services.
 * Called members only.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
