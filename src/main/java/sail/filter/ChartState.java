/*
 * Holds the inputs and switches for one chart: several float series, an index array, a boxed value
 * array, eight draw flags and a name-to-number cache. Each accessor reads or replaces one field
 * without copying, so an array passed in stays shared with the caller. The setters for the raw,
 * sample, scaled, index and boxed arrays reject null, while the x and y series accept it.
 */
package sail.filter;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ChartState {
    /**
     * Starts as an empty array and is replaced through setData or setBoxedValues, both of which
     * reject null.
     */
    private Float[] boxedValues;
    /**
     * Unlike the other arrays, x and y start as null until set, so readers must handle a null
     * series.
     */
    private float[] xValues;
    private float[] yValues;
    /**
     * All eight draw flags start false, so nothing is drawn until a caller turns a flag on.
     */
    private boolean drawTitle;
    private boolean drawReference;
    private boolean drawMarkers;
    private boolean drawLegend;
    private boolean drawLabels;
    private boolean drawGrid;
    private boolean drawSeries;
    private boolean drawAxis;
    private int[] indices;
    private float[] scaledValues;
    private float[] sampleValues;
    private float[] rawValues;
    /**
     * getCache and getHistory both return this one map, so clearing it through either name clears
     * it for both.
     */
    private HashMap<String, Float> cache;

    /**
     * Every array except x and y starts empty, and their setters reject null, so their getters
     * never return null.
     */
    public ChartState() {
        this.boxedValues = new Float[]{};
        this.rawValues = new float[]{};
        this.sampleValues = new float[]{};
        this.scaledValues = new float[]{};
        this.indices = new int[]{};
        this.cache = new HashMap();
    }

    public final float[] getRawValues() {
        return this.rawValues;
    }

    public final void setRawValues(float[] rawValues) {
        // Throws when handed null; otherwise the array is kept by reference, so later writes by
        // the caller show up here.
        Intrinsics.checkNotNullParameter((Object)rawValues, "<set-?>");
        this.rawValues = rawValues;
    }

    public final float[] getSampleValues() {
        return this.sampleValues;
    }

    public final void setSampleValues(float[] sampleValues) {
        Intrinsics.checkNotNullParameter((Object)sampleValues, "<set-?>");
        this.sampleValues = sampleValues;
    }

    public final float[] getScaledValues() {
        return this.scaledValues;
    }

    public final void setScaledValues(float[] scaledValues) {
        Intrinsics.checkNotNullParameter((Object)scaledValues, "<set-?>");
        this.scaledValues = scaledValues;
    }

    public final float[] getXValues() {
        return this.xValues;
    }

    /**
     * Has no null check, so passing null returns the series to its initial unset state.
     */
    public final void setXValues(float[] xValues) {
        this.xValues = xValues;
    }

    public final float[] getYValues() {
        return this.yValues;
    }

    public final void setYValues(float[] yValues) {
        this.yValues = yValues;
    }

    public final int[] getIndices() {
        return this.indices;
    }

    public final void setIndices(int[] indices) {
        Intrinsics.checkNotNullParameter((Object)indices, "<set-?>");
        this.indices = indices;
    }

    public final HashMap<String, Float> getCache() {
        return this.cache;
    }

    /**
     * The cache under the name SailDataManager.clearValue uses: results computed from the value
     * (averages, percentiles), dropped when the value changes.
     */
    public final HashMap<String, Float> getHistory() {
        return this.cache;
    }

    /**
     * Whether the value's series is filled; cleared with the cache when the value changes.
     */
    private boolean hasValue;

    public final boolean getHasValue() {
        return this.hasValue;
    }

    public final void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public final boolean isDrawTitle() {
        return this.drawTitle;
    }

    public final void setDrawTitle(boolean drawTitle) {
        this.drawTitle = drawTitle;
    }

    public final boolean isDrawReference() {
        return this.drawReference;
    }

    public final void setDrawReference(boolean drawReference) {
        this.drawReference = drawReference;
    }

    public final boolean isDrawMarkers() {
        return this.drawMarkers;
    }

    public final void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public final boolean isDrawLegend() {
        return this.drawLegend;
    }

    public final void setDrawLegend(boolean drawLegend) {
        this.drawLegend = drawLegend;
    }

    public final boolean isDrawLabels() {
        return this.drawLabels;
    }

    public final void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public final void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    public final boolean isDrawSeries() {
        return this.drawSeries;
    }

    public final void setDrawSeries(boolean drawSeries) {
        this.drawSeries = drawSeries;
    }

    public final boolean isDrawAxis() {
        return this.drawAxis;
    }

    public final void setDrawAxis(boolean drawAxis) {
        this.drawAxis = drawAxis;
    }

    public final Float[] getBoxedValues() {
        return this.boxedValues;
    }

    /**
     * Only forwards to setBoxedValues, so it applies the same null check.
     */
    public final void setData(Float[] boxedValues) {
        setBoxedValues(boxedValues);
    }

    public final void setBoxedValues(Float[] boxedValues) {
        Intrinsics.checkNotNullParameter((Object)boxedValues, "<set-?>");
        this.boxedValues = boxedValues;
    }
}
