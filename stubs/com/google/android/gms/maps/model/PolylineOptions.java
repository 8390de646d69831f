// Stand-in for the Google Maps SDK class PolylineOptions, for this build, which has no Google Play
// services and no Maps key. Only add(LatLng), which app/graph/MapsFragment.kt calls, and the getters the
// stand-in map reads. See README, "stubs/".
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Black, the colour a polyline has until setColor. */
    public int getColor() {
        return 0xFF000000;
    }

    /** Line width in pixels. */
    public float getWidth() {
        return 10f;
    }
}
