// Part of the stand-in for the Google Maps SDK, for this build, which has no Google Play services and no
// Maps key (there is no such class in the SDK). The plain View a SupportMapFragment shows: the background
// colour stands for the map type, and the GoogleMap's circles, polylines and markers are drawn in a simple
// equirectangular projection around the camera centre, at the scale the camera zoom gives (256 dp for the
// whole world at zoom 0, latitude stretched by 1/cos of the centre latitude). A tap goes to the map-click
// listener. No tiles, no gestures. See README, "stubs/".
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import java.util.List;

@SuppressLint("ViewConstructor")
final class MapCanvas extends View {
    private static final double METRES_PER_DEGREE = 111319.49;

    private final GoogleMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float downX;
    private float downY;

    MapCanvas(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** Pixels per degree of longitude at the current zoom. */
    private double pixelsPerDegree() {
        return 256.0 * density * Math.pow(2.0, map.cameraZoom) / 360.0;
    }

    /** cos of the camera latitude, kept away from 0. */
    private double cosCentre() {
        return Math.max(0.01, Math.cos(Math.toRadians(map.cameraTarget.latitude)));
    }

    private float x(LatLng p, double scale) {
        double dLon = p.longitude - map.cameraTarget.longitude;
        dLon = ((dLon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return (float) (getWidth() / 2.0 + dLon * scale);
    }

    private float y(LatLng p, double scale) {
        return (float) (getHeight() / 2.0 - (p.latitude - map.cameraTarget.latitude) * scale / cosCentre());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (map.mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                canvas.drawColor(0xFF1F3347);
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                canvas.drawColor(0xFFE3E8D4);
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(0xFF33475B);
                break;
            default:
                canvas.drawColor(0xFFF2EFE9);
                break;
        }
        double scale = pixelsPerDegree();

        for (Circle circle : map.circles) {
            if (circle.getCenter() == null) {
                continue;
            }
            float cx = x(circle.getCenter(), scale);
            float cy = y(circle.getCenter(), scale);
            float r = (float) (circle.getRadius() / METRES_PER_DEGREE * scale / cosCentre());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(cx, cy, r, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : map.polylines) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) {
                continue;
            }
            path.reset();
            path.moveTo(x(points.get(0), scale), y(points.get(0), scale));
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(x(points.get(i), scale), y(points.get(i), scale));
            }
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(path, paint);
        }

        float dot = 5f * density;
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float mx = x(marker.getPosition(), scale);
            float my = y(marker.getPosition(), scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(mx, my, dot, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(mx, my, dot, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10f * density;
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    GoogleMap.OnMapClickListener listener = map.mapClickListener;
                    if (listener != null) {
                        double scale = pixelsPerDegree();
                        double lon = map.cameraTarget.longitude + (event.getX() - getWidth() / 2.0) / scale;
                        double lat = map.cameraTarget.latitude
                                - (event.getY() - getHeight() / 2.0) * cosCentre() / scale;
                        listener.onMapClick(new LatLng(lat, lon));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
