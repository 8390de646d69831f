// Stand-in for the Google Maps SDK class Polyline, for this build, which has no Google Play services and
// no Maps key. Made by GoogleMap.addPolyline; keeps a copy of the points. Only the colour, which
// app/graph/MapsFragment.kt sets, and the getters the stand-in map reads. See README, "stubs/".
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final Runnable onChange;
    private int color;

    /** For the stand-in GoogleMap only; onChange redraws the map. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.onChange = onChange;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        onChange.run();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }
}
