/*
 * Stand-in for Google Play services' map model, which runs only inside a phone's Play services.
 * Called members only.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The icon the marker was given. */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
