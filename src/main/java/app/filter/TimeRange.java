/*
 * Immutable span between two long times. Duration is computed once as end minus start, and
 * overlaps gives an inclusive overlap test against another span.
 */
package app.filter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class TimeRange {
    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    private final long  startTime;
    private final long  endTime;
    private final long  duration;

    /**
     * Both ends are inclusive, so ranges that only touch count as overlapping: 0 to 10 and 10 to
     * 20 give 0 <= 20 and 10 >= 10, which is true. The order of start and end is not checked.
     */
    public final boolean overlaps(TimeRange range2) {
        Intrinsics.checkNotNullParameter(range2, "range2");
        return this.startTime <= range2.endTime && this.endTime >= range2.startTime;
    }

    /**
     * Compares start and end only; duration is derived from them, so equal ranges always have
     * equal durations.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof TimeRange)) {
            return false;
        } else {
            TimeRange timeRange = (TimeRange)object;
            if (this.startTime != timeRange.startTime) {
                return false;
            } else {
                return this.endTime == timeRange.endTime;
            }
        }
    }

    public int hashCode() {
        return Long.hashCode(this.startTime) * 31 + Long.hashCode(this.endTime);
    }

    public String toString() {
        long startTime = this.startTime;
        long endTime = this.endTime;
        return "TimeRange(startTime=" + startTime + ", endTime=" + endTime + ")";
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public TimeRange(long startTime, long endTime, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 defaults start to 0 and bit 2 defaults end to Long.MAX_VALUE, so a mask of 3
        // yields a range from 0 with no upper bound.
        this((defaultsMask & 1) != 0 ? 0L : startTime, (defaultsMask & 2) != 0 ? Long.MAX_VALUE : endTime);
    }
}
