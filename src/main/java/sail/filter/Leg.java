/*
 * Mutable value holder for one leg of a sailing log: two point indices, four mark positions, a leg
 * type and an optional start distance. LogFilter reads startIndex and endIndex as positions in a
 * log's point list to get a leg's time span. It also compares legType to choose legs and uses
 * startUpdistAbs to bound rounding windows. Equality, hashing and toString cover all eight fields.
 * A Leg changed through a setter after it was stored in a hash set or used as a map key no longer
 * sits under its old hash.
 */
package sail.filter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import course.LegType;

public final class Leg {
    /**
     * Index of the leg's first point in the log's point list; LogFilter reads the point's time
     * here as the leg's start time.
     */
    private int startIndex;
    /**
     * Index of the leg's last point; LogFilter reads its time as the leg's end time.
     */
    private int endIndex;
    private GeoPoint startMarkPosition;
    private GeoPoint startMarkPosition2;
    private GeoPoint endMarkPosition;
    private GeoPoint endMarkPosition2;
    private LegType legType;
    /**
     * The only nullable field and the only one the constructor does not check; LogFilter adds no
     * rounding window for a leg whose value is null.
     */
    private Float startUpdistAbs;

    /**
     * Every argument but startUpdistAbs goes through Kotlin's null check, which throws at once, so
     * a constructed Leg always holds non-null marks and type.
     */
    public Leg(int startIndex, int endIndex, GeoPoint startMarkPosition, GeoPoint startMarkPosition2, GeoPoint endMarkPosition, GeoPoint endMarkPosition2, LegType legType, Float startUpdistAbs) {
        Intrinsics.checkNotNullParameter(startMarkPosition, "startMarkPosition");
        Intrinsics.checkNotNullParameter(startMarkPosition2, "startMarkPosition2");
        Intrinsics.checkNotNullParameter(endMarkPosition, "endMarkPosition");
        Intrinsics.checkNotNullParameter(endMarkPosition2, "endMarkPosition2");
        Intrinsics.checkNotNullParameter(legType, "legType");
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.startMarkPosition = startMarkPosition;
        this.startMarkPosition2 = startMarkPosition2;
        this.endMarkPosition = endMarkPosition;
        this.endMarkPosition2 = endMarkPosition2;
        this.legType = legType;
        this.startUpdistAbs = startUpdistAbs;
    }

    /**
     * Each set bit of mask replaces one argument with its default, in parameter order: 1
     * startIndex to 0, 2 endIndex to 0, 4 to 32 the four marks to new GeoPoint(0.0, 0.0), 64
     * legType to UPWIND, 128 startUpdistAbs to null; the marker is ignored.
     */
    public Leg(int startIndex, int endIndex, GeoPoint startMarkPosition, GeoPoint startMarkPosition2, GeoPoint endMarkPosition, GeoPoint endMarkPosition2, LegType legType, Float startUpdistAbs, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : startIndex, (mask & 2) != 0 ? 0 : endIndex, (mask & 4) != 0 ? new GeoPoint(0.0, 0.0) : startMarkPosition, (mask & 8) != 0 ? new GeoPoint(0.0, 0.0) : startMarkPosition2, (mask & 16) != 0 ? new GeoPoint(0.0, 0.0) : endMarkPosition, (mask & 32) != 0 ? new GeoPoint(0.0, 0.0) : endMarkPosition2, (mask & 64) != 0 ? LegType.UPWIND : legType, (mask & 128) != 0 ? null : startUpdistAbs);
    }

    /**
     * A leg with its indices and type only: the marks at 0,0 and no start distance.
     */
    public Leg(int startIndex, int endIndex, LegType legType) {
        // Mask 60 is 4 + 8 + 16 + 32, which sets exactly the four mark bits. The nulls passed for
        // the marks are replaced before the null checks run, while bit 128 is clear and the null
        // start distance passes through unchanged.
        this(startIndex, endIndex, null, null, null, null, legType, null, 60, null);
    }

    /**
     * Here a set bit keeps the leg's own field rather than the argument, the reverse sense of the
     * mask constructor; for example, mask 254 (every bit but 1) copies the leg with only
     * startIndex taken from the argument.
     */
    public static /* synthetic */ Leg copy$default(Leg leg, int startIndex, int endIndex, GeoPoint startMarkPosition, GeoPoint startMarkPosition2, GeoPoint endMarkPosition, GeoPoint endMarkPosition2, LegType legType, Float startUpdistAbs, int mask, Object marker) {
        return leg.copy((mask & 1) != 0 ? leg.startIndex : startIndex, (mask & 2) != 0 ? leg.endIndex : endIndex, (mask & 4) != 0 ? leg.startMarkPosition : startMarkPosition, (mask & 8) != 0 ? leg.startMarkPosition2 : startMarkPosition2, (mask & 16) != 0 ? leg.endMarkPosition : endMarkPosition, (mask & 32) != 0 ? leg.endMarkPosition2 : endMarkPosition2, (mask & 64) != 0 ? leg.legType : legType, (mask & 128) != 0 ? leg.startUpdistAbs : startUpdistAbs);
    }

    /**
     * Builds a new Leg that holds the same GeoPoint references as the arguments, so the copy and
     * the original can share mark objects.
     */
    public final Leg copy(int startIndex, int endIndex, GeoPoint startMarkPosition, GeoPoint startMarkPosition2, GeoPoint endMarkPosition, GeoPoint endMarkPosition2, LegType legType, Float startUpdistAbs) {
        Intrinsics.checkNotNullParameter(startMarkPosition, "startMarkPosition");
        Intrinsics.checkNotNullParameter(startMarkPosition2, "startMarkPosition2");
        Intrinsics.checkNotNullParameter(endMarkPosition, "endMarkPosition");
        Intrinsics.checkNotNullParameter(endMarkPosition2, "endMarkPosition2");
        Intrinsics.checkNotNullParameter(legType, "legType");
        return new Leg(startIndex, endIndex, startMarkPosition, startMarkPosition2, endMarkPosition, endMarkPosition2, legType, startUpdistAbs);
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final GeoPoint getEndMarkPosition() {
        return this.endMarkPosition;
    }

    public final LegType getLegType() {
        return this.legType;
    }

    /**
     * Same field as getLegType under a second name.
     */
    public final LegType getType() {
        return this.legType;
    }

    /**
     * The mark the leg sails to.
     */
    public final GeoPoint getMarkLoc() {
        return this.endMarkPosition;
    }

    /**
     * Compares all eight fields, so two legs with the same indices and type but different marks
     * are not equal.
     */
    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Leg)) {
            return false;
        }
        Leg leg = (Leg) other;
        if (this.startIndex != leg.startIndex) {
            return false;
        }
        if (this.endIndex != leg.endIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startMarkPosition, leg.startMarkPosition)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startMarkPosition2, leg.startMarkPosition2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endMarkPosition, leg.endMarkPosition)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endMarkPosition2, leg.endMarkPosition2)) {
            return false;
        }
        if (this.legType != leg.legType) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal, which counts only for startUpdistAbs
        // since the other references are kept non-null.
        return Intrinsics.areEqual(this.startUpdistAbs, leg.startUpdistAbs);
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final Float getStartUpdistAbs() {
        return this.startUpdistAbs;
    }

    /**
     * Setters change fields that equals and hashCode read.
     */
    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Folds the fields in equals order with the usual multiply-by-31 scheme, so legs that are
        // equal get equal hashes.
        int result = (((((((((((((Integer.hashCode(this.startIndex) * 31) + Integer.hashCode(this.endIndex)) * 31) + this.startMarkPosition.hashCode()) * 31) + this.startMarkPosition2.hashCode()) * 31) + this.endMarkPosition.hashCode()) * 31) + this.endMarkPosition2.hashCode()) * 31) + this.legType.hashCode()) * 31);
        Float startUpdistAbs = this.startUpdistAbs;
        // A null start distance adds 0 to the hash.
        return result + (startUpdistAbs == null ? 0 : startUpdistAbs.hashCode());
    }

    /**
     * Null is rejected here, as in the other reference setters, to keep the non-null rule the
     * constructor set.
     */
    public final void setEndMarkPosition(GeoPoint geoPoint) {
        Intrinsics.checkNotNullParameter(geoPoint, "<set-?>");
        this.endMarkPosition = geoPoint;
    }

    public final void setLegType(LegType legType) {
        Intrinsics.checkNotNullParameter(legType, "<set-?>");
        this.legType = legType;
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final GeoPoint getStartMarkPosition() {
        return this.startMarkPosition;
    }

    public final void setStartMarkPosition(GeoPoint geoPoint) {
        Intrinsics.checkNotNullParameter(geoPoint, "<set-?>");
        this.startMarkPosition = geoPoint;
    }

    public final void setStartUpdistAbs(Float startUpdistAbs) {
        this.startUpdistAbs = startUpdistAbs;
    }

    @Override // java.lang.Object
    public String toString() {
        return "Leg(startIndex=" + this.startIndex + ", endIndex=" + this.endIndex + ", startMarkPosition=" + this.startMarkPosition + ", startMarkPosition2=" + this.startMarkPosition2 + ", endMarkPosition=" + this.endMarkPosition + ", endMarkPosition2=" + this.endMarkPosition2 + ", legType=" + this.legType + ", startUpdistAbs=" + this.startUpdistAbs + ')';
    }
}
