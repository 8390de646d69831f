// Stand-in for the Google Maps SDK class GoogleMap, for this build, which has no Google Play services and
// no Maps key. It keeps what is added (polylines, markers, circles), the camera (centre and zoom) and the
// map type, and has the SupportMapFragment's plain view redraw them. Only the members
// app/graph/MapsFragment.kt calls. See README, "stubs/".
package com.google.android.gms.maps;

import android.os.Looper;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    final List<Polyline> polylines = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    LatLng cameraTarget = new LatLng(0.0, 0.0);
    float cameraZoom = 0f;
    int mapType = MAP_TYPE_NORMAL;
    OnMapClickListener mapClickListener;
    /** The view that draws this map, while the fragment has one. */
    MapCanvas canvas;

    private final UiSettings uiSettings = new UiSettings();
    private final Runnable redraw = this::redraw;

    GoogleMap() {
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, redraw);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        redraw();
        return circle;
    }

    /** Removes every polyline, marker and circle. */
    public void clear() {
        polylines.clear();
        markers.clear();
        circles.clear();
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
        redraw();
    }

    /** No animation here: the camera is moved at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void redraw() {
        MapCanvas view = canvas;
        if (view == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }
}
