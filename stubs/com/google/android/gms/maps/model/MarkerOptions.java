// Stand-in for the Google Maps SDK class MarkerOptions, for this build, which has no Google Play services
// and no Maps key. Only position(LatLng), which app/graph/MapsFragment.kt calls, and its getter.
// See README, "stubs/".
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
