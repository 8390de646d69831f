/*
 * Mutable holder for a selected pair of SailPoint objects, with a start and an end coordinate
 * pair, an end distance and a time in milliseconds. There is only the implicit no-argument
 * constructor, so both points start as null and all numbers start at 0 until the setters fill
 * them.
 */
package app.filter;

import sail.filter.SailPoint;

public final class PointPairSelection {
    private SailPoint startPoint;
    private SailPoint endPoint;
    private float     startX;
    private float     startY;
    private float     endX;
    private float     endY;
    private float     endDistance;
    private long      timeMillis;

    public final float getEndX() {
        return this.endX;
    }

    public final float getStartX() {
        return this.startX;
    }

    public final float getEndDistance() {
        return this.endDistance;
    }

    public final float getEndY() {
        return this.endY;
    }

    public final
    SailPoint getStartPoint() {
        return this.startPoint;
    }

    public final
    SailPoint getEndPoint() {
        return this.endPoint;
    }

    public final float getStartY() {
        return this.startY;
    }

    public final long getTimeMillis() {
        return this.timeMillis;
    }

    public final void setEndX(float endX) {
        this.endX = endX;
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final void setEndDistance(float endDistance) {
        this.endDistance = endDistance;
    }

    public final void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * The setters accept null and run no checks, so callers of getStartPoint or getEndPoint must
     * handle null, for example before anything has been selected.
     */
    public final void setStartPoint(SailPoint startPoint) {
        this.startPoint = startPoint;
    }

    public final void setEndPoint(SailPoint endPoint) {
        this.endPoint = endPoint;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }

    public final void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
