/*
 * Models a race start line by its port and starboard ends, a wind direction and a start time.
 * Length, layline offset, bias and line bearing are recomputed from these fields on every call,
 * with the distance and angle work done by GeoPoint and the shared calculation helpers. equals,
 * hashCode and toString cover the four fields and leave out the log tag.
 */
package sail.filter;

import android.util.Log;

import app.device.CalcsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartLine {
    private GeoPoint portLoc;
    private GeoPoint stbdLoc;
    private float windDir;
    private long startTime;
    private final String tag;

    public final GeoPoint getPortLoc() {
        return this.portLoc;
    }

    public final GeoPoint getStbdLoc() {
        return this.stbdLoc;
    }

    public final float getBias(float fraction) {
        float startBiasDegs;
        // The offset is recomputed four times per call, and its sign picks the branch; an offset
        // of exactly 0 takes the starboard branch and yields 0.
        if (this.getLaylineOffset() < 0.0f) {
            Log.d(this.tag, "Bias to port, " + this.getLaylineOffset());
            // Example: an offset of -10 with fraction 0.25 gives 10 - 0.75 × 10 = 2.5. On the
            // starboard side, an offset of 10 with fraction 0.25 gives 10 - 2.5 = 7.5.
            startBiasDegs = - this.getLaylineOffset() - (1.0f - fraction) * - this.getLaylineOffset();
        } else {
            Log.d(this.tag, "Bias to stbd, " + this.getLaylineOffset());
            startBiasDegs = this.getLaylineOffset() - fraction * this.getLaylineOffset();
        }
        return startBiasDegs;
    }

    public final float getLength() {
        return (float)this.portLoc.distanceTo(this.stbdLoc);
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long value) {
        this.startTime = value;
    }

    public final float getLaylineOffset() {
        // Multiplies the line's length by sinDegrees of the bearing offset from
        // relativeBearingOffset; both ends must be non-null, which the constructor enforces.
        double lineLength = this.portLoc.distanceTo(this.stbdLoc);
        float relBearing = CalcsKt.relativeBearingOffset(this.portLoc, this.stbdLoc, this.windDir);
        return (float)(CalcsKt.sinDegrees(relBearing) * lineLength);
    }

    public final float getLineBearing() {
        // Measures the bearing from the starboard end to the port end, takes its difference from
        // the wind direction, adds 90 and negates the sum.
        float bearing = (float)this.stbdLoc.bearingTo(this.portLoc);
        float delta = CalcsKt.angleDelta(this.windDir, bearing);
        return -(delta + 90);
    }

    public final float getWindDir() {
        return this.windDir;
    }

    public final void setWindDir(float windDir) {
        this.windDir = windDir;
    }

    public final long getTime() {
        return this.startTime;
    }

    public final void setTime(long value) {
        this.startTime = value;
    }

    /**
     * No line yet: both ends at 0,0, wind 90 and start time 0.
     */
    public StartLine() {
        // Mask 15 sets all four low bits, so every argument passed here is replaced by its
        // default.
        this(null, null, 0.0f, 0L, 15, null);
    }

    public StartLine(GeoPoint portLoc, GeoPoint stbdLoc, float windDir, long startTime) {
        Intrinsics.checkNotNullParameter((Object)portLoc, "portLoc");
        Intrinsics.checkNotNullParameter((Object)stbdLoc, "stbdLoc");
        this.portLoc = portLoc;
        this.stbdLoc = stbdLoc;
        this.windDir = windDir;
        this.startTime = startTime;
        this.tag = "StartLine";
    }

    public StartLine(GeoPoint portLoc, GeoPoint stbdLoc, float windDir, long startTime, int mask, DefaultConstructorMarker marker) {
        // Each mask bit stands for one argument: 1 the port end, 2 the starboard end, 4 the wind
        // direction and 8 the start time. A set bit swaps in that argument's default, and marker
        // is ignored.
        this((mask & 1) != 0 ? new GeoPoint(0.0, 0.0) : portLoc,
                (mask & 2) != 0 ? new GeoPoint(0.0, 0.0) : stbdLoc,
                (mask & 4) != 0 ? 90.0f : windDir,
                (mask & 8) != 0 ? 0L : startTime);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StartLine)) {
            return false;
        }
        StartLine startLine = (StartLine)object;
        if (!Intrinsics.areEqual(this.portLoc, startLine.portLoc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stbdLoc, startLine.stbdLoc)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Float.hashCode in hashCode.
        if (Float.compare(this.windDir, startLine.windDir) != 0) {
            return false;
        }
        return this.startTime == startLine.startTime;
    }

    @Override
    public int hashCode() {
        return ((this.portLoc.hashCode() * 31 + this.stbdLoc.hashCode()) * 31 + Float.hashCode(this.windDir)) * 31 + Long.hashCode(this.startTime);
    }

    @Override
    public String toString() {
        GeoPoint portLoc = this.portLoc;
        GeoPoint stbdLoc = this.stbdLoc;
        float windDir = this.windDir;
        long startTime = this.startTime;
        return "StartLine(portLoc=" + portLoc + ", stbdLoc=" + stbdLoc + ", windDir=" + windDir + ", startTime=" + startTime + ")";
    }
}
