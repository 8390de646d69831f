/*
 * Time-window filters over a sail log: each filter is a list of TimeRange spans that the Companion
 * builds from a BralaVex's points, legs, leg-change indices, maneuver map and index list. Every
 * builder turns a point index into a time through getPoints().get(i).getTime(), so each index it
 * reads must lie within the point list. The ONLY variants emit windows around events. The REMOVE
 * variants emit the gaps between those windows and close with an open span up to Long.MAX_VALUE.
 * Filters are narrowed by intersect or add, and the static methods give the builders second names.
 */
package sail.filter;

import android.util.Log;

import app.filter.TimeRange;
import com.rennevan.trusailviewer.core.ManeuverTimings;
import course.LegType;
import app.filter.RoundingType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds a list of time ranges of a sail log and provides intersection and reset functions.
 *
 * The companion builds such filters from the legs, leg changes, maneuvers and index list of a sail log.
 */
public final class LogFilter {
    /**
     * Single stateless instance through which the static wrappers reach the builders.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Spans need not be sorted or disjoint. A new filter holds none and so matches nothing, and an
     * intersect with it empties the other filter too.
     */
    private ArrayList<TimeRange> ranges = new ArrayList<>();

    /**
     * Returns the live list; every builder appends to it through this getter.
     */
    public final ArrayList<TimeRange> getRanges() {
        return this.ranges;
    }

    /**
     * Takes the overlap of every range here with every range of otherFilter, O(n·m). A pair is
     * kept only when end > start, so [0,100] with [50,200] gives [50,100], while [0,10] with
     * [10,20] gives nothing. Spans are not merged, so overlapping inputs can yield overlapping or
     * repeated outputs.
     */
    public final void intersect(LogFilter otherFilter) {
        Intrinsics.checkNotNullParameter(otherFilter, "otherFilter");
        LogFilter logFilter = new LogFilter();
        Iterator<TimeRange> it = this.ranges.iterator();
        while (it.hasNext()) {
            TimeRange range = it.next();
            Iterator<TimeRange> it2 = otherFilter.ranges.iterator();
            while (it2.hasNext()) {
                TimeRange otherRange = it2.next();
                long start = Math.max(range.getStartTime(), otherRange.getStartTime());
                long end = Math.min(range.getEndTime(), otherRange.getEndTime());
                if (end > start) {
                    logFilter.ranges.add(new TimeRange(start, end));
                }
            }
        }
        // The list is replaced, not cleared, so a list fetched earlier through getRanges still
        // holds the old spans.
        this.ranges = logFilter.ranges;
    }

    /**
     * Narrows this filter to its overlap with otherFilter (the name FilterState uses for intersect).
     */
    public final void add(LogFilter otherFilter) {
        this.intersect(otherFilter);
    }

    // The Companion builders under the names Kotlin callers use, as statics.
    public static LogFilter upLegFilter(BralaVex log) { return Companion.upwindRanges(log); }
    public static LogFilter downLegFilter(BralaVex log) { return Companion.downwindLegs(log); }
    /**
     * Port and starboard use the same index list. One starts pairing at isStartIncluded and the
     * other at its negation, so they cover the alternate stretches.
     */
    public static LogFilter portTackFilter(BralaVex log) { return Companion.indexedRanges(log); }
    public static LogFilter stbdTackFilter(BralaVex log) { return Companion.indexedRangesInverse(log); }
    public static LogFilter maneuverFilter(BralaVex log, FilterType type, ManeuverTimings timings) { return Companion.filterManeuvers(log, type, timings); }
    public static LogFilter ownDistanceRoundingFilter(BralaVex log, FilterType type, RoundingType roundingType, int distance) { return Companion.filterLegChangeRoundings(log, type, roundingType, distance); }
    public static LogFilter commonDistanceRoundingFilter(BralaVex log, FilterType type, RoundingType roundingType, int distance) { return Companion.filterMarkRoundings(log, type, roundingType, distance); }
    public static LogFilter timeRoundingFilter(BralaVex log, FilterType type, RoundingType roundingType, long margin) { return Companion.filterRoundingMargins(log, type, roundingType, margin); }
    /**
     * legFilter and legRangeAt build the same filter.
     */
    public static LogFilter legFilter(BralaVex log, int legIndex) { return Companion.legRangeAt(log, legIndex); }
    public static LogFilter legRangeAt(BralaVex log, int legIndex) { return Companion.legRangeAt(log, legIndex); }

    public final void reset() {
        // Mask 3 makes TimeRange use its own defaults for both times, so the 0L arguments are
        // ignored.
        this.ranges = CollectionsKt.arrayListOf(new TimeRange[]{new TimeRange(0L, 0L, 3, null)});
    }

    /**
     * Stores the caller's list itself, so later edits through either reference show in both.
     */
    public final void setRanges(ArrayList<TimeRange> ranges) {
        Intrinsics.checkNotNullParameter(ranges, "<set-?>");
        this.ranges = ranges;
    }

    /**
     * Holds the builders; each call returns a new LogFilter.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * One span per DOWNWIND leg, from its start point's time to its end point's time, in leg
         * order. With no downwind legs the result is empty, and an intersect with it removes
         * everything.
         */
        private final LogFilter downwindLegRanges(BralaVex bralaVex) {
            LogFilter logFilter = new LogFilter();
            Iterable iterable = bralaVex.getLegs();
            ArrayList<Leg> downwindLegs = new ArrayList<>();
            for (Object obj : iterable) {
                Leg leg = (Leg) obj;
                if (leg.getLegType() == LegType.DOWNWIND) {
                    downwindLegs.add(leg);
                }
            }
            for (Leg leg : downwindLegs) {
                logFilter.getRanges().add(new TimeRange(((SailPoint) bralaVex.getPoints().get(leg.getStartIndex())).getTime(), ((SailPoint) bralaVex.getPoints().get(leg.getEndIndex())).getTime()));
            }
            return logFilter;
        }

        /**
         * The empty-legs check comes before the switch: with no legs any filterType gets one span
         * from 0 to Long.MAX_VALUE that passes every non-negative time. Otherwise ONLYMANS keeps
         * the windows around maneuvers, REMOVEMANS keeps the time between them, and any other type
         * returns an empty filter.
         */
        private final LogFilter filterByManeuvers(BralaVex bralaVex, FilterType filterType, ManeuverTimings maneuverTimings) {
            if (bralaVex.getLegs().isEmpty()) {
                return singleRange(0L, Long.MAX_VALUE);
            }
            switch (filterType) {
                case ONLYMANS:
                    return maneuverRanges(bralaVex, maneuverTimings);
                case REMOVEMANS:
                    return complementManeuvers(bralaVex, maneuverTimings);
                default:
                    return new LogFilter();
            }
        }

        /**
         * ONLYROUNDINGS gives a window of plus and minus margin around each leg change,
         * REMOVEROUNDINGS the gaps between those windows, and any other type an empty filter.
         */
        private final LogFilter filterRoundingsByTime(BralaVex bralaVex, FilterType filterType, long margin, RoundingType roundingType) {
            switch (filterType) {
                case ONLYROUNDINGS:
                    return legChangeMargins(bralaVex, margin);
                case REMOVEROUNDINGS:
                    return complementLegChangeMargins(bralaVex, margin);
                default:
                    return new LogFilter();
            }
        }

        /**
         * The map's keys are point indices. Each becomes [time - tackMillisBefore, time +
         * tackMillisAfter], so a maneuver at 60000 with 5000 before and 10000 after gives [55000,
         * 70000]. Windows follow the key set's iteration order and are not merged when they
         * overlap.
         */
        private final LogFilter maneuverRanges(BralaVex bralaVex, ManeuverTimings maneuverTimings) {
            LogFilter logFilter = new LogFilter();
            Set set = bralaVex.getManeuverHashMap().keySet();
            Intrinsics.checkNotNullExpressionValue(set, "bralaVex.maneuverHashMap.keys");
            for (Integer maneuverIndex : (List<Integer>) CollectionsKt.toList(set)) {
                Intrinsics.checkNotNullExpressionValue(maneuverIndex, "maneuverIndex");
                long time = ((SailPoint) bralaVex.getPoints().get(maneuverIndex)).getTime() - maneuverTimings.getTackMillisBefore();
                logFilter.getRanges().add(new TimeRange(time, ((SailPoint) bralaVex.getPoints().get(maneuverIndex)).getTime() + maneuverTimings.getTackMillisAfter()));
            }
            return logFilter;
        }

        /**
         * For each leg change that roundingType selects, it grows a band outward from the change
         * point while the points' updistabs stay within distance of the change point's value. The
         * span then runs between the times of the two band ends.
         */
        private final LogFilter legChangeRoundings(BralaVex bralaVex, int distance, RoundingType roundingType) {
            LogFilter logFilter = new LogFilter();
            for (Integer legChangeIndex : (ArrayList<Integer>) bralaVex.getLegChangeIndices()) {
                Intrinsics.checkNotNullExpressionValue(legChangeIndex, "legChangeIndex");
                int startPoint = legChangeIndex;
                // The leg is looked up by the leg number on the change point, cast to an int and
                // used as an index into getLegs.
                boolean isUpwind = ((Leg) bralaVex.getLegs().get((int) ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getLeg())).getLegType() == LegType.UPWIND;
                boolean isDownwind = ((Leg) bralaVex.getLegs().get((int) ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getLeg())).getLegType() == LegType.DOWNWIND;
                // BOTH takes every change, WINDWARD only those whose leg is UPWIND, and LEEWARD
                // only those whose leg is DOWNWIND.
                if (roundingType == RoundingType.BOTH || (roundingType == RoundingType.WINDWARD && isUpwind) || (roundingType == RoundingType.LEEWARD && isDownwind)) {
                    // widen the range around the leg change while the upwind distance stays within the threshold
                    while (startPoint > 0 && Math.abs(((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() - ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getUpdistabs()) < distance) {
                        // Stops at index 0 or at the first point outside the band, so startPoint
                        // is that outside point. For example, with value 500 at the change and
                        // distance 50, it stops at the first earlier point at or beyond 450 or
                        // 550.
                        startPoint--;
                    }
                    long time = ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime();
                    int endPoint = legChangeIndex;
                    // May run to size when the band reaches the last point, which is why endPoint
                    // is clamped below.
                    while (endPoint < bralaVex.getPoints().size() && Math.abs(((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() - ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getUpdistabs()) < distance) {
                        endPoint++;
                    }
                    if (endPoint >= bralaVex.getPoints().size()) {
                        endPoint = bralaVex.getPoints().size() - 1;
                    }
                    logFilter.getRanges().add(new TimeRange(time, ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime()));
                }
            }
            return logFilter;
        }

        /**
         * Walks the legs in order. For a leg that roundingType selects by the type of its previous
         * leg, it builds one window around the leg's start index, bounded by startUpdistAbs. Only
         * DOWNWIND and UPWIND legs with a non-null start distance produce a window.
         */
        private final LogFilter markRoundings(BralaVex bralaVex, int distance, RoundingType roundingType) {
            LogFilter logFilter = new LogFilter();
            // NONE for the first leg, so under WINDWARD or LEEWARD the first leg never yields a
            // window, while under BOTH it can.
            LegType previousLegType = LegType.NONE;
            for (Leg leg : (ArrayList<Leg>) bralaVex.getLegs()) {
                // the rounding at the start of a leg belongs to the type of the previous leg
                boolean afterUpwind = previousLegType == LegType.UPWIND;
                boolean afterDownwind = previousLegType == LegType.DOWNWIND;
                previousLegType = leg.getLegType();
                if (roundingType == RoundingType.BOTH || (roundingType == RoundingType.WINDWARD && afterUpwind) || (roundingType == RoundingType.LEEWARD && afterDownwind)) {
                    Float startUpdistAbs = leg.getStartUpdistAbs();
                    if (leg.getLegType() == LegType.DOWNWIND && startUpdistAbs != null) {
                        int startPoint = leg.getStartIndex();
                        // For a downwind leg the band holds points above startUpdistAbs -
                        // distance. With 1000 and 100 the walk goes back while updistabs > 900 and
                        // stops at the first point at or below 900, or at index 0.
                        while (startPoint > 0 && ((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() > startUpdistAbs - distance) {
                            startPoint--;
                        }
                        long time = ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime();
                        int endPoint = leg.getStartIndex();
                        while (endPoint < bralaVex.getPoints().size() && ((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() > startUpdistAbs - distance) {
                            endPoint++;
                        }
                        // Clamped to the last point when the band runs off the end of the list.
                        if (endPoint >= bralaVex.getPoints().size()) {
                            endPoint = bralaVex.getPoints().size() - 1;
                        }
                        logFilter.getRanges().add(new TimeRange(time, ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime()));
                        ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime();
                    }
                    // A leg is either DOWNWIND or UPWIND, never both, so each leg adds at most one
                    // window.
                    if (leg.getLegType() == LegType.UPWIND && startUpdistAbs != null) {
                        int startPoint = leg.getStartIndex();
                        // For an upwind leg the band is points below startUpdistAbs + distance;
                        // with 1000 and 100 the walk goes on while updistabs < 1100.
                        while (startPoint > 0 && ((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() < startUpdistAbs + distance) {
                            startPoint--;
                        }
                        long time2 = ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime();
                        int endPoint = leg.getStartIndex();
                        while (endPoint < bralaVex.getPoints().size() && ((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() < startUpdistAbs + distance) {
                            endPoint++;
                        }
                        if (endPoint >= bralaVex.getPoints().size()) {
                            endPoint = bralaVex.getPoints().size() - 1;
                        }
                        logFilter.getRanges().add(new TimeRange(time2, ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime()));
                        ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime();
                    }
                }
            }
            return logFilter;
        }

        /**
         * Each leg-change point at time t becomes [t - margin, t + margin], with margin in
         * getTime's unit. For example, t = 120000 and margin 30000 give [90000, 150000].
         */
        private final LogFilter legChangeMargins(BralaVex bralaVex, long margin) {
            LogFilter logFilter = new LogFilter();
            for (Integer legChangeIndex : (ArrayList<Integer>) bralaVex.getLegChangeIndices()) {
                Intrinsics.checkNotNullExpressionValue(legChangeIndex, "legChangeIndex");
                long time = ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getTime() - margin;
                logFilter.getRanges().add(new TimeRange(time, ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getTime() + margin));
            }
            return logFilter;
        }

        /**
         * Indices are sorted ascending. Each adds the gap [rangeStart, t - before] and then moves
         * rangeStart to t + after, and a final span runs to Long.MAX_VALUE. Maneuvers at 60000 and
         * 200000 with 5000 and 10000 give [0,55000], [70000,195000] and [210000,MAX], and no
         * maneuvers gives [0,MAX]. When two windows overlap, the gap between them has end below
         * start, and intersect later drops it.
         */
        private final LogFilter complementManeuvers(BralaVex bralaVex, ManeuverTimings maneuverTimings) {
            LogFilter logFilter = new LogFilter();
            Set set = bralaVex.getManeuverHashMap().keySet();
            Intrinsics.checkNotNullExpressionValue(set, "bralaVex.maneuverHashMap.keys");
            // Gaps start at 0, so times below 0 are never kept.
            long rangeStart = 0L;
            for (Number number : (List<Number>) CollectionsKt.sorted(set)) {
                int maneuverIndex = number.intValue();
                logFilter.getRanges().add(new TimeRange(rangeStart, ((SailPoint) bralaVex.getPoints().get(maneuverIndex)).getTime() - maneuverTimings.getTackMillisBefore()));
                rangeStart = ((SailPoint) bralaVex.getPoints().get(maneuverIndex)).getTime() + maneuverTimings.getTackMillisAfter();
            }
            logFilter.getRanges().add(new TimeRange(rangeStart, Long.MAX_VALUE));
            return logFilter;
        }

        /**
         * Keeps the time outside the leg-change distance bands, using the same band rule and the
         * same roundingType choice as legChangeRoundings.
         */
        private final LogFilter complementLegChangeRoundings(BralaVex bralaVex, int distance, RoundingType roundingType) {
            LogFilter logFilter = new LogFilter();
            long rangeStart = 0L;
            int endPoint = 0;
            for (Integer legChangeIndex : (ArrayList<Integer>) bralaVex.getLegChangeIndices()) {
                Intrinsics.checkNotNullExpressionValue(legChangeIndex, "legChangeIndex");
                LegType changeLegType = ((Leg) bralaVex.getLegs().get((int) ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getLeg())).getLegType();
                // A change that roundingType does not select is skipped without closing the
                // current gap, so that gap runs past it.
                if (!(roundingType == RoundingType.BOTH || (roundingType == RoundingType.WINDWARD && changeLegType == LegType.UPWIND) || (roundingType == RoundingType.LEEWARD && changeLegType == LegType.DOWNWIND))) continue;
                int startPoint = legChangeIndex;
                while (startPoint > 0 && Math.abs(((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() - ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getUpdistabs()) < distance) {
                    startPoint--;
                }
                // The gap closes at the time of the lower band end, found by the same walk as in
                // legChangeRoundings.
                logFilter.getRanges().add(new TimeRange(rangeStart, ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime()));
                endPoint = legChangeIndex;
                while (endPoint < bralaVex.getPoints().size() && Math.abs(((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() - ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getUpdistabs()) < distance) {
                    endPoint++;
                }
                // When the band runs to the end of the points, rangeStart keeps its old value and
                // endPoint equals size.
                if (endPoint < bralaVex.getPoints().size()) {
                    rangeStart = ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime();
                }
            }
            // No trailing open span is added when the last processed band reached the end of the
            // points. With no selected changes, endPoint stays 0 and one span [0,MAX] is added
            // whenever the log has any points.
            if (endPoint < bralaVex.getPoints().size()) {
                logFilter.getRanges().add(new TimeRange(rangeStart, Long.MAX_VALUE));
            }
            return logFilter;
        }

        /**
         * Complement of the mark-rounding windows, chosen by roundingType as in markRoundings. The
         * gap before each window is added, and the next gap begins at the window's end. Legs with a
         * null start distance, or of other types, split nothing.
         */
        private final LogFilter complementMarkRoundings(BralaVex bralaVex, int distance, RoundingType roundingType) {
            LogFilter logFilter = new LogFilter();
            Log.d("LogFilter.kt", "GetRoundingFilterAll");
            Iterator it = bralaVex.getLegs().iterator();
            long rangeStart = 0L;
            // The first leg has no previous type, so only BOTH can split at it.
            LegType previousLegType = LegType.NONE;
            while (it.hasNext()) {
                Leg leg = (Leg) it.next();
                boolean afterUpwind = previousLegType == LegType.UPWIND;
                boolean afterDownwind = previousLegType == LegType.DOWNWIND;
                previousLegType = leg.getLegType();
                if (!(roundingType == RoundingType.BOTH || (roundingType == RoundingType.WINDWARD && afterUpwind) || (roundingType == RoundingType.LEEWARD && afterDownwind))) continue;
                Float startUpdistAbs = leg.getStartUpdistAbs();
                if (leg.getLegType() == LegType.DOWNWIND && startUpdistAbs != null) {
                    Log.d("LogFilter.kt", "Downwind Leg");
                    int startPoint = leg.getStartIndex();
                    while (startPoint > 0 && ((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() > startUpdistAbs - distance) {
                        startPoint--;
                    }
                    long time = ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime();
                    // Adds the gap that ends where this leg's window begins.
                    logFilter.getRanges().add(new TimeRange(rangeStart, time));
                    Log.d("LogFilter.kt", "Added " + rangeStart + " to " + time);
                    int endPoint = leg.getStartIndex();
                    while (endPoint < bralaVex.getPoints().size() && ((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() > startUpdistAbs - distance) {
                        endPoint++;
                    }
                    if (endPoint >= bralaVex.getPoints().size()) {
                        endPoint = bralaVex.getPoints().size() - 1;
                    }
                    // The next gap starts at the window's end, clamped to the last point.
                    rangeStart = ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime();
                }
                if (leg.getLegType() == LegType.UPWIND && startUpdistAbs != null) {
                    Log.d("LogFilter.kt", "Upwnwind Leg");
                    int startPoint = leg.getStartIndex();
                    // Same upwind band as markRoundings: the walk goes on while updistabs <
                    // startUpdistAbs + distance.
                    while (startPoint > 0 && ((SailPoint) bralaVex.getPoints().get(startPoint)).getUpdistabs() < startUpdistAbs + distance) {
                        startPoint--;
                    }
                    long time2 = ((SailPoint) bralaVex.getPoints().get(startPoint)).getTime();
                    logFilter.getRanges().add(new TimeRange(rangeStart, time2));
                    Log.d("LogFilter.kt", "Added " + rangeStart + " to " + time2);
                    int endPoint = leg.getStartIndex();
                    while (endPoint < bralaVex.getPoints().size() && ((SailPoint) bralaVex.getPoints().get(endPoint)).getUpdistabs() < startUpdistAbs + distance) {
                        endPoint++;
                    }
                    if (endPoint >= bralaVex.getPoints().size()) {
                        endPoint = bralaVex.getPoints().size() - 1;
                    }
                    // A window that ends at the last point still moves rangeStart, so the final
                    // span then starts at the last point's time.
                    rangeStart = ((SailPoint) bralaVex.getPoints().get(endPoint)).getTime();
                }
            }
            // Added always, unlike in complementLegChangeRoundings.
            logFilter.getRanges().add(new TimeRange(rangeStart, Long.MAX_VALUE));
            Log.d("LogFilter.kt", "Added " + rangeStart + " to " + Long.MAX_VALUE);
            return logFilter;
        }

        /**
         * Like complementManeuvers, but it keeps the list order of the leg-change indices instead
         * of sorting. Changes at 120000 and 300000 with margin 30000 give [0,90000],
         * [150000,270000] and [330000,MAX].
         */
        private final LogFilter complementLegChangeMargins(BralaVex bralaVex, long margin) {
            LogFilter logFilter = new LogFilter();
            long rangeStart = 0L;
            for (Integer legChangeIndex : (ArrayList<Integer>) bralaVex.getLegChangeIndices()) {
                Intrinsics.checkNotNullExpressionValue(legChangeIndex, "legChangeIndex");
                logFilter.getRanges().add(new TimeRange(rangeStart, ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getTime() - margin));
                rangeStart = ((SailPoint) bralaVex.getPoints().get(legChangeIndex)).getTime() + margin;
            }
            logFilter.getRanges().add(new TimeRange(rangeStart, Long.MAX_VALUE));
            Log.d("LogFilter.kt", "filterarraylist: " + logFilter.getRanges());
            return logFilter;
        }

        /**
         * A negative index gives the reset span. An index past the last leg gives a zero-length
         * span at the last point's time, which intersect always drops since end > start fails.
         * Otherwise the span runs from the leg's start point time to its end point time.
         */
        private final LogFilter legRange(BralaVex bralaVex, int legIndex) {
            LogFilter logFilter = new LogFilter();
            if (legIndex < 0) {
                logFilter.reset();
                return logFilter;
            }
            if (legIndex >= bralaVex.getLegs().size()) {
                ArrayList<TimeRange> ranges = logFilter.getRanges();
                // Kotlin's last throws on an empty point list.
                long time = ((SailPoint) CollectionsKt.last(bralaVex.getPoints())).getTime();
                ranges.add(new TimeRange(time, ((SailPoint) CollectionsKt.last(bralaVex.getPoints())).getTime()));
                return logFilter;
            }
            logFilter.getRanges().add(new TimeRange(((SailPoint) bralaVex.getPoints().get(((Leg) bralaVex.getLegs().get(legIndex)).getStartIndex())).getTime(), ((SailPoint) bralaVex.getPoints().get(((Leg) bralaVex.getLegs().get(legIndex)).getEndIndex())).getTime()));
            return logFilter;
        }

        /**
         * Mirror of downwindLegRanges for UPWIND legs.
         */
        private final LogFilter upwindLegRanges(BralaVex bralaVex) {
            LogFilter logFilter = new LogFilter();
            Iterable iterable = bralaVex.getLegs();
            ArrayList<Leg> upwindLegs = new ArrayList<>();
            for (Object obj : iterable) {
                Leg leg = (Leg) obj;
                if (leg.getLegType() == LegType.UPWIND) {
                    upwindLegs.add(leg);
                }
            }
            for (Leg leg : upwindLegs) {
                logFilter.getRanges().add(new TimeRange(((SailPoint) bralaVex.getPoints().get(leg.getStartIndex())).getTime(), ((SailPoint) bralaVex.getPoints().get(leg.getEndIndex())).getTime()));
            }
            return logFilter;
        }

        /**
         * indexList holds point indices that alternate as boundaries, and each pair (i, i+1) forms
         * one span, where -1 stands for the first point and a missing partner for the last point.
         * For [10,40,70] with true this gives [t10,t40] and [t70,tlast], and with false
         * [tfirst,t10] and [t40,t70]. An empty list gives [tfirst,tlast] with false and nothing
         * with true.
         */
        public final LogFilter fromIndexPairs(BralaVex bralaVex, boolean startAtFirstIndex, ArrayList<Integer> indexList) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            Intrinsics.checkNotNullParameter(indexList, "indexList");
            LogFilter logFilter = new LogFilter();
            // consecutive indices bound one range; starting at -1 lets the first range begin at the first point
            for (int i = startAtFirstIndex ? 0 : -1; i < indexList.size(); i += 2) {
                long startTime;
                if (i < 0) {
                    // Kotlin's first throws when the point list is empty.
                    startTime = ((SailPoint) CollectionsKt.first(bralaVex.getPoints())).getTime();
                } else {
                    Object index = indexList.get(i);
                    Intrinsics.checkNotNullExpressionValue(index, "indexList[i]");
                    startTime = ((SailPoint) bralaVex.getPoints().get(((Number) index).intValue())).getTime();
                }
                long endTime;
                if (i + 1 < indexList.size()) {
                    Object index = indexList.get(i + 1);
                    Intrinsics.checkNotNullExpressionValue(index, "indexList[i]");
                    endTime = ((SailPoint) bralaVex.getPoints().get(((Number) index).intValue())).getTime();
                } else {
                    endTime = ((SailPoint) CollectionsKt.last(bralaVex.getPoints())).getTime();
                }
                logFilter.getRanges().add(new TimeRange(startTime, endTime));
            }
            return logFilter;
        }

        public final LogFilter downwindLegs(BralaVex bralaVex) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            return downwindLegRanges(bralaVex);
        }

        /**
         * Stores the two times unchanged in one span.
         */
        public final LogFilter singleRange(long startTime, long endTime) {
            LogFilter logFilter = new LogFilter();
            logFilter.getRanges().add(new TimeRange(startTime, endTime));
            return logFilter;
        }

        /**
         * Public entry point that checks its arguments for null before dispatching.
         */
        public final LogFilter filterManeuvers(BralaVex bralaVex, FilterType filterType, ManeuverTimings maneuverTimings) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            Intrinsics.checkNotNullParameter(filterType, "filterType");
            Intrinsics.checkNotNullParameter(maneuverTimings, "maneuverTimings");
            return filterByManeuvers(bralaVex, filterType, maneuverTimings);
        }

        public final LogFilter indexedRanges(BralaVex bralaVex) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            // With indexedRangesInverse, this splits the same index list into its two alternate
            // sets of spans.
            return fromIndexPairs(bralaVex, bralaVex.isStartIncluded(), bralaVex.getIndexList());
        }

        /**
         * ONLYROUNDINGS keeps the mark-rounding windows, REMOVEROUNDINGS keeps their complement,
         * and any other type returns an empty filter.
         */
        public final LogFilter filterMarkRoundings(BralaVex bralaVex, FilterType filterType, RoundingType roundingType, int distance) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            Intrinsics.checkNotNullParameter(filterType, "filterType");
            Intrinsics.checkNotNullParameter(roundingType, "roundingType");
            switch (filterType) {
                case ONLYROUNDINGS:
                    return markRoundings(bralaVex, distance, roundingType);
                case REMOVEROUNDINGS:
                    return complementMarkRoundings(bralaVex, distance, roundingType);
                default:
                    return new LogFilter();
            }
        }

        /**
         * Same dispatch as filterMarkRoundings, but the bands are centred on the leg-change points
         * and not on the legs' start distances.
         */
        public final LogFilter filterLegChangeRoundings(BralaVex bralaVex, FilterType filterType, RoundingType roundingType, int distance) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            Intrinsics.checkNotNullParameter(filterType, "filterType");
            Intrinsics.checkNotNullParameter(roundingType, "roundingType");
            switch (filterType) {
                case ONLYROUNDINGS:
                    return legChangeRoundings(bralaVex, distance, roundingType);
                case REMOVEROUNDINGS:
                    return complementLegChangeRoundings(bralaVex, distance, roundingType);
                default:
                    return new LogFilter();
            }
        }

        /**
         * Checks its arguments for null and passes them to filterRoundingsByTime in a different
         * order.
         */
        public final LogFilter filterRoundingMargins(BralaVex bralaVex, FilterType filterType, RoundingType roundingType, long margin) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            Intrinsics.checkNotNullParameter(filterType, "filterType");
            Intrinsics.checkNotNullParameter(roundingType, "roundingType");
            return filterRoundingsByTime(bralaVex, filterType, margin, roundingType);
        }

        /**
         * Checks bralaVex for null and delegates to legRange.
         */
        public final LogFilter legRangeAt(BralaVex bralaVex, int legIndex) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            return legRange(bralaVex, legIndex);
        }

        public final LogFilter indexedRangesInverse(BralaVex bralaVex) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            // Negating isStartIncluded shifts the pairing by one index, so it yields the stretches
            // indexedRanges leaves out.
            return fromIndexPairs(bralaVex, !bralaVex.isStartIncluded(), bralaVex.getIndexList());
        }

        public final LogFilter upwindRanges(BralaVex bralaVex) {
            Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
            return upwindLegRanges(bralaVex);
        }
    }
}
