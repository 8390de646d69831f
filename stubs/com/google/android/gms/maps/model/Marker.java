// Stand-in for the Google Maps SDK class Marker, for this build, which has no Google Play services and no
// Maps key. Made by GoogleMap.addMarker; app/graph/MapsFragment.kt uses none of its members, the stand-in
// map reads the position. See README, "stubs/".
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    /** For the stand-in GoogleMap only. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
