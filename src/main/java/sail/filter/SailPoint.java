/*
 * Represents one sample of a sailing track: a timestamp, an optional geographic position, some
 * measurements kept in dedicated fields and any others kept in a name-keyed map. setValue and
 * getValue route each name to its field or to the map, so callers can treat both alike. getValue
 * can also re-sign a value or take its absolute value according to PointMode, using a tack sign
 * taken from atw or, failing that, from the parent point. The geometry helpers hand the work to
 * GeoPoint and mostly return 0 when a position is missing. mergeFrom fills gaps from another
 * sample, and clone copies a subset of the fields.
 */
package sail.filter;

import mode.PointMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.device.CalcsKt;

public final class SailPoint
implements Cloneable {
    private float updistabs;
    private float leg;
    private float upwindleg;
    private long time;
    /**
     * Read only by getTackSign, as a fallback source of atw when this point has none.
     */
    private SailPoint parent;
    private boolean active;
    private Float distance;
    private boolean dirty;
    /**
     * Stays null until a constructor, setter or merge supplies coordinates; the distance helpers
     * check for it.
     */
    private GeoPoint position;
    /**
     * Starts at 0,0 and its setter rejects null, so getOrigin never returns null.
     */
    private GeoPoint origin;
    private Float cog;
    private Float sog;
    private Float vmg;
    private Float atw;
    /**
     * Holds every measurement whose name has no dedicated field; a name may be stored here with a
     * null value.
     */
    private final Map<String, Float> values;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Bit 2 of mask selects NORMAL in place of mode, so a call with mask 2 and a null mode reads
     * the plain value; marker is not used.
     */
    public static Float getValue$default(SailPoint sailPoint, String valueName, PointMode mode, int mask, Object marker) {
        return sailPoint.getValue(valueName, (mask & 2) != 0 ? PointMode.NORMAL : mode);
    }

    public final long getTime() {
        return this.time;
    }

    public final float getUpdistabs() {
        return this.updistabs;
    }

    public final float getUpwindleg() {
        return this.upwindleg;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final Float getValue(String valueName) {
        return this.getValue(valueName, PointMode.NORMAL);
    }

    public final Float getValue(String valueName, PointMode mode) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter((Object)mode, "mode");
        Float value = null;
        // Names with a dedicated field are read from that field. updistabs, upwindleg, leg and
        // starboard come from primitives or the tack sign and are never null, while the boxed
        // fields and the map may yield null.
        switch (valueName) {
            case "updistabs": {
                value = Float.valueOf(this.updistabs);
                break;
            }
            case "upwindleg": {
                value = Float.valueOf(this.upwindleg);
                break;
            }
            case "cog": {
                value = this.cog;
                break;
            }
            case "sog": {
                value = this.sog;
                break;
            }
            case "leg": {
                value = Float.valueOf(this.leg);
                break;
            }
            case "starboard": {
                value = Float.valueOf(this.getTackSign());
                break;
            }
            case "atw": {
                value = this.atw;
                break;
            }
            case "vmg": {
                value = this.vmg;
                break;
            }
            case "distance": {
                value = this.distance;
                break;
            }
            default: {
                value = this.values.get(valueName);
            }
        }
        // A missing value stays null whatever the mode; the mode only changes a value that is
        // present.
        if (value != null) {
            float floatValue = value.floatValue();
            float result = 0.0f;
            switch (mode) {
                case WINDWARD: {
                    // Example: a value of 4 with atw 30 gives a tack sign of 1, so WINDWARD
                    // returns -4. With atw missing on both this point and its parent, the sign is
                    // -1 and 4 is returned.
                    result = floatValue * -this.getTackSign();
                    break;
                }
                case NORMAL: {
                    result = floatValue;
                    break;
                }
                case ABSOLUTE: {
                    result = Math.abs(floatValue);
                    break;
                }
                case LEG_WISE: {
                    // Only an upwindleg of exactly -1 flips the sign; 1, 0 or any other value
                    // leaves the value unchanged.
                    result = this.upwindleg == 1.0f ? floatValue : (this.upwindleg == -1.0f ? -floatValue : floatValue);
                    break;
                }
                default: {
                    throw new NoWhenBranchMatchedException();
                }
            }
            value = Float.valueOf(result);
        }
        return value;
    }

    public final Map<String, Float> getValues() {
        return this.values;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isWithinWindow(float windowDeg) {
        Float cog = this.cog;
        // A missing cog counts as inside the window; otherwise the angle difference must be under
        // 90 degrees either way.
        return cog == null || Math.abs(CalcsKt.angleDelta(cog.floatValue(), windowDeg)) < 90.0f;
    }

    public final void mergeFrom(SailPoint sp2) {
        Intrinsics.checkNotNullParameter(sp2, "sp2");
        // A map entry is copied only when this point lacks the name or holds null under it, so
        // existing values win.
        Iterator<Map.Entry<String, Float>> iterator = sp2.values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Float> entry = iterator.next();
            if (this.values.keySet().contains(entry.getKey()) && this.values.get(entry.getKey()) != null) continue;
            this.values.put(entry.getKey(), entry.getValue());
        }
        // Position follows the opposite rule: whenever sp2 has one, it replaces this point's
        // position with a new GeoPoint of the same coordinates.
        Double latitude = sp2.position != null ? Double.valueOf(sp2.position.getLatitude()) : null;
        Double longitude = sp2.position != null ? Double.valueOf(sp2.position.getLongitude()) : null;
        if (latitude != null && longitude != null) {
            this.position = new GeoPoint(latitude, longitude);
        }
        // sog and cog are filled only when unset here; atw, vmg, distance, leg and the other
        // dedicated fields are not merged.
        if (this.sog == null) {
            this.sog = sp2.sog;
        }
        if (this.cog == null) {
            this.cog = sp2.cog;
        }
    }

    public final void setValue(String valueName, Float value) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        // Primitive fields take 0 when given null, and boxed fields take null; any other name goes
        // into the map, even with a null value.
        switch (valueName) {
            case "updistabs": {
                this.updistabs = value != null ? value.floatValue() : 0.0f;
                return;
            }
            case "upwindleg": {
                this.upwindleg = value != null ? value.floatValue() : 0.0f;
                return;
            }
            case "cog": {
                this.cog = value;
                return;
            }
            case "sog": {
                this.sog = value;
                return;
            }
            case "leg": {
                this.leg = value != null ? value.floatValue() : 0.0f;
                return;
            }
            case "atw": {
                this.atw = value;
                return;
            }
            case "vmg": {
                this.vmg = value;
                return;
            }
            case "distance": {
                this.distance = value;
                return;
            }
            default: {
                break;
            }
        }
        this.values.put(valueName, value);
    }

    public final void removeValue(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        // Resetting through setValue clears a dedicated field first. For a map name it stores
        // null, which the following removal then deletes, so no key is left.
        this.setValue(valueName, (Float)null);
        this.values.remove(valueName);
    }

    public final void setAtw(Float atw) {
        this.atw = atw;
    }

    public final void setCog(Float cog) {
        this.cog = cog;
    }

    public final void setDistance(Float distance) {
        this.distance = distance;
    }

    public final void setLeg(float leg) {
        this.leg = leg;
    }

    public final void setPosition(GeoPoint position) {
        this.position = position;
    }

    public final void setParent(SailPoint parent) {
        this.parent = parent;
    }

    public final void setOrigin(GeoPoint origin) {
        Intrinsics.checkNotNullParameter((Object)origin, "<set-?>");
        this.origin = origin;
    }

    public final void setSog(Float sog) {
        this.sog = sog;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTimeStamp() {
        return this.time;
    }

    public final void setTimeStamp(long time) {
        this.time = time;
    }

    public final void setUpdistabs(float updistabs) {
        this.updistabs = updistabs;
    }

    public final void setUpwindleg(float upwindleg) {
        this.upwindleg = upwindleg;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final Float getVmg() {
        return this.vmg;
    }

    public final void setVmg(Float vmg) {
        this.vmg = vmg;
    }

    public final float getSignedDistance(SailPoint sp, float tackBearing) {
        Intrinsics.checkNotNullParameter(sp, "sp");
        // Returns 0 rather than failing when either point has no position.
        if (this.position == null) {
            return 0.0f;
        }
        if (sp.position == null) {
            return 0.0f;
        }
        return this.position.getSignedDistance(sp.position, tackBearing);
    }

    public SailPoint() {
        this.origin = new GeoPoint(0.0, 0.0);
        this.active = true;
        this.values = new HashMap();
    }

    /**
     * Pairs names with values by index up to the shorter of the two; null values, and entries that
     * are not numbers, are skipped.
     */
    public SailPoint(String[] valueNames, List<?> values) {
        Intrinsics.checkNotNullParameter(valueNames, "valueNames");
        Intrinsics.checkNotNullParameter(values, "values");
        this.origin = new GeoPoint(0.0, 0.0);
        this.active = true;
        this.values = new HashMap();
        // 1000 lies outside any valid latitude or longitude, so it marks an unset coordinate; a
        // position is built only when both coordinates were seen.
        double lat = 1000.0;
        double lon = 1000.0;
        for (int index = 0; index < valueNames.length && index < values.size(); ++index) {
            String name = valueNames[index];
            // Non-numeric and null entries are skipped, but the index still advances, so later
            // names stay paired with their own entries.
            if (!(values.get(index) instanceof Number)) continue;
            Double value = ((Number) values.get(index)).doubleValue();
            // Each hash case also checks equals, so a different name with the same hash code falls
            // through untouched.
            switch (name.hashCode()) {
                case -1439978388: {
                    if (!name.equals("latitude")) break;
                    lat = (Double)value;
                    break;
                }
                case 55126294: {
                    // values below this threshold are taken as seconds and converted to milliseconds
                    if (name.equals("timestamp")) {
                        // Example: 1.5e9 is below the threshold and becomes 1,500,000,000,000,
                        // while 1.7e12 is kept as it is.
                        this.time = value < 1.686917249E10 ? (long)(1000.0 * value) : (long)value.doubleValue();
                        break;
                    }
                    break;
                }
                case 137365935: {
                    if (!name.equals("longitude")) break;
                    lon = (Double)value;
                    break;
                }
            }
            // The timestamp goes only into time; latitude and longitude are still stored as
            // values, narrowed to float, alongside the position.
            if (Intrinsics.areEqual(name, "timestamp")) continue;
            this.setValue(name, (float)value.doubleValue());
        }
        // A coordinate of 1000 or more, even one read from the input, leaves position null.
        if (lat < 1000.0 && lon < 1000.0) {
            this.position = new GeoPoint(lat, lon);
        }
    }

    @Override
    public SailPoint clone() {
        // Only time, position, sog, cog and the map entries are copied. Everything else, including
        // leg, atw, vmg, distance, parent and dirty, starts as in a fresh point, with active true
        // and origin at 0,0.
        SailPoint copy = new SailPoint();
        copy.time = this.time;
        if (this.position != null) {
            // Builds a new GeoPoint so the copy does not share a position object with the
            // original.
            copy.position = new GeoPoint(this.position.getLatitude(), this.position.getLongitude());
        }
        copy.sog = this.sog;
        copy.cog = this.cog;
        Iterator<Map.Entry<String, Float>> iterator = this.values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Float> entry = iterator.next();
            copy.values.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    public final Float getCog() {
        return this.cog;
    }

    public final float getLeg() {
        return this.leg;
    }

    public final GeoPoint getPosition() {
        return this.position;
    }

    public final GeoPoint getLocation() {
        return this.position;
    }

    public final void setLocation(GeoPoint position) {
        this.position = position;
    }

    public final float getLegIndex() {
        return this.leg;
    }

    public final float getUpdistAbs() {
        return this.updistabs;
    }

    /**
     * How far this point lies upwind of ref, along the wind direction windDir (negative when
     * downwind of it); 0 when either point has no position.
     */
    public final float sideRelativeTo(SailPoint ref, float windDir) {
        // The arguments are reversed relative to getSignedDistance: the distance is measured from
        // ref's position to this one.
        if (this.position == null || ref.position == null) {
            return 0.0f;
        }
        return ref.position.getSignedDistance(this.position, windDir);
    }

    /**
     * Signed distance in metres from the line through a and b: positive left of the direction a to
     * b, negative right of it; 0 when this point has no position.
     */
    public final float sideOfLine(GeoPoint a, GeoPoint b) {
        if (this.position == null) {
            return 0.0f;
        }
        // Multiplying the distance from a by the sine of the angle between the bearing to this
        // point and the bearing to b gives the perpendicular offset; negating it makes the left
        // side positive.
        return (float)(-a.distanceTo(this.position) * Math.sin(Math.toRadians(a.bearingTo(this.position) - a.bearingTo(b))));
    }

    public final float getCogDiff(float windowDeg) {
        Float cog = this.cog;
        // A missing cog is treated as 0 degrees.
        return CalcsKt.angleDelta(cog != null ? cog.floatValue() : 0.0f, windowDeg);
    }

    public final Float getHeadingDiff(float windowDeg) {
        // Mask 2 makes the call read heading in NORMAL mode; the result is null when the map has
        // no heading.
        Float heading = getValue$default(this, "heading", null, 2, null);
        if (heading != null) {
            return Float.valueOf(CalcsKt.angleDelta(heading.floatValue(), windowDeg));
        }
        return null;
    }

    public final float getProjection(GeoPoint firstLocation, GeoPoint secondLocation) {
        Intrinsics.checkNotNullParameter((Object)firstLocation, "firstLocation");
        Intrinsics.checkNotNullParameter((Object)secondLocation, "secondLocation");
        if (this.position == null) {
            return 0.0f;
        }
        return this.position.getProjection(firstLocation, secondLocation);
    }

    public final double getDistanceTo(SailPoint sp) {
        Intrinsics.checkNotNullParameter(sp, "sp");
        // Unlike getStraightDistanceTo, this fails with an exception when either point lacks a
        // position, instead of returning 0.
        Intrinsics.checkNotNull((Object)this.position);
        Intrinsics.checkNotNull((Object)sp.position);
        return this.position.distanceTo(sp.position);
    }

    public final double getStraightDistanceTo(SailPoint sp) {
        Intrinsics.checkNotNullParameter(sp, "sp");
        if (this.position == null) {
            return 0.0;
        }
        if (sp.position == null) {
            return 0.0;
        }
        return this.position.distanceTo(sp.position);
    }

    // path panel: names the path panel calls.
    public final SailPoint clonePoint() { return clone(); }
    public final Float getFloat(String valueName) { return getValue(valueName); }
    public final float legPosition() { return getLeg(); }
    public final GeoPoint position() { return getPosition(); }

    public final GeoPoint getOrigin() {
        return this.origin;
    }

    public final Float getAtw() {
        return this.atw;
    }

    public final Float getSog() {
        return this.sog;
    }

    public final float getApparentWindAngle(float boatSpeed) {
        // A missing sog or atw counts as 0; without an aws value the angle is 0.
        float sog = this.sog != null ? this.sog.floatValue() : 0.0f;
        float atw = this.atw != null ? this.atw.floatValue() : 0.0f;
        Float aws = getValue$default(this, "aws", null, 2, null);
        if (aws == null) return 0.0f;
        float awsValue = aws.floatValue();
        // Example: sog 5, boatSpeed 0 and aws 10 give a ratio of 0.5, which acos turns into 60
        // degrees.
        float ratio = (sog + boatSpeed * CalcsKt.cosDegrees(atw)) / awsValue;
        // A NaN ratio, such as 0 divided by an aws of 0, gives 0 rather than a NaN angle.
        if (Float.isNaN(ratio)) {
            return 0.0f;
        }
        // Any ratio with magnitude above 1, including an infinite one from an aws of 0, becomes 1,
        // or -1 by its sign, giving 0° or 180°, so acos stays defined.
        float clamped = Math.abs(ratio) > 1.0f ? Math.signum(ratio) : ratio;
        float angle = (float)Math.toDegrees((float)Math.acos((double)clamped));
        if (Float.isNaN(angle)) {
            return 0.0f;
        }
        return angle;
    }

    public final float getApparentWindSpeed(float boatSpeed) {
        float sog = this.sog != null ? this.sog.floatValue() : 0.0f;
        float atw = this.atw != null ? this.atw.floatValue() : 0.0f;
        // Example: boatSpeed 3 and sog 0 leave only the first term, so ws2 is 9 and the result is
        // 3.
        float ws2 = boatSpeed * boatSpeed + sog * sog + 2.0f * boatSpeed * sog * CalcsKt.cosDegrees(atw);
        // Both zero and NaN return 0 before the square root is taken.
        if (ws2 == 0.0f) {
            return 0.0f;
        }
        if (Float.isNaN(ws2)) {
            return 0.0f;
        }
        return (float)Math.sqrt(ws2);
    }

    public final float getTackSign() {
        Float atw = this.atw;
        if (atw == null) {
            atw = this.parent != null ? this.parent.atw : null;
        }
        // With no atw here or on the parent, -1 is used. An atw of exactly 0 also gives -1, so
        // only a positive atw yields 1.
        return (atw != null ? atw.floatValue() : -1.0f) > 0.0f ? 1.0f : -1.0f;
    }

    /**
     * Has no members beyond its constructors; the public constructor ignores its marker argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
