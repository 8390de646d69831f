/*
 * Describes one named value: its names, units and related value names, the flags for which
 * statistics and derived series it needs, the change thresholds, the digit counts and the default
 * smoothing time. Each construction path ends in the full constructor, which checks the reference
 * arguments for null and stores them. That constructor then derives valueKey from the name, sets
 * enabled to true, attaches a fresh ChartState and rebuilds the abbreviation from the name. The
 * masked constructor and the static copy read a bit mask with the same layout: bit k stands for
 * the k-th value parameter, counting from 0. The masked constructor swaps in defaults for the set
 * bits, while copy takes the set fields from a source instance. Instances stay mutable through
 * setters, and one static registry map is shared by every instance.
 */
package sail.filter;

import android.util.Log;

import app.device.StringHelperKt;

import kotlin.text.StringsKt;

import mode.PointMode;

import com.google.gson.Gson;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ValInfo {

    /**
     * Built with a null marker through the public Companion constructor; its only job is to expose
     * the static registry.
     */
    public static final Companion companion = new Companion(null);

    /**
     * One map for the whole process, keyed by String. Nothing in this class adds to it or reads it
     * except Companion.getRegistry.
     */
    public static final HashMap<String, ValInfo> registry = new HashMap<>();

    public final boolean isOnlyRoundNumber() {
        return isOnlyRoundNumber;
    }
    private boolean isLocationPoints;
    private boolean isOnlyRoundNumber;
    private boolean is360Degrees;
    public final boolean isEnabled() {
        return enabled;
    }
    private boolean isIgnoreAllZeros;
    private boolean needsRecalcWithWindChange;
    private boolean isCalcTravel;
    private boolean isCalcRateOfChange;
    private boolean isCalcChanges;
    private boolean needsValueArray;
    private boolean needsMax;
    private boolean needsMin;
    private boolean needsMode;
    private boolean needsAverage;
    private boolean needsMedian;
    private boolean needsSum;
    public final boolean isSmoothable() {
        return isSmoothable;
    }
    private boolean isSmoothable;
    private String valueName;               // full name
    private String abbreviation;            // short name
    private String units;
    private String pairedWith;
    private String sumOf;
    private PointMode pointMode;
    private long changesMinTime;            // minimum time interval
    private double changesMinValueChange;   // minimum value change
    /**
     * Derived from valueName by formatValueName in the constructor. Only setValueKey changes it
     * afterwards; setValueName does not.
     */
    private String valueKey;
    private int decimalDigitsToSave;
    private int decimalDigitsToShow;
    private int defaultSmoothingTime;
    public final String getUnits() {
        return units;
    }
    /**
     * Returns the same field as getUnits.
     */
    public final String units() {
        return units;
    }
    public final String getValueName() {
        return valueName;
    }
    public final String getValueKey() {
        return valueKey;
    }
    public final boolean getNeedsSum() {
        return needsSum;
    }
    public final boolean getNeedsAverage() {
        return needsAverage;
    }
    public final boolean getNeedsMin() {
        return needsMin;
    }
    public final boolean getNeedsMax() {
        return needsMax;
    }
    public final long getChangesMinTime() {
        return changesMinTime;
    }
    public final double getChangesMinValueChange() {
        return changesMinValueChange;
    }
    public final PointMode getPointMode() {
        return pointMode;
    }
    /**
     * Returns the same field as getPointMode.
     */
    public final PointMode getMode() {
        return pointMode;
    }
    public final boolean getNeedsMedian() {
        return needsMedian;
    }
    public final boolean getNeedsMode() {
        return needsMode;
    }
    public final boolean getNeedsValueArray() {
        return needsValueArray;
    }
    /**
     * Returns the same field as isSmoothable.
     */
    public final boolean getSmoothable() {
        return isSmoothable;
    }
    public final boolean getNeedsRecalcWithWindChange() {
        return needsRecalcWithWindChange;
    }
    public final int getDefaultSmoothingTime() {
        return defaultSmoothingTime;
    }
    public final int getDecimalDigitsToShow() {
        return decimalDigitsToShow;
    }
    public final int getDecimalDigitsToSave() {
        return decimalDigitsToSave;
    }
    /**
     * Set to true by every constructor call, so withValues and copy never carry over a disabled
     * state. It is left out of equals, hashCode and toString.
     */
    private boolean enabled;
    /**
     * A new ChartState for each constructed instance. It is not compared in equals and is not part
     * of hashCode.
     */
    private ChartState details;
    /**
     * Returns the same field as getNeedsRecalcWithWindChange.
     */
    public final boolean isNeedsRecalcWithWindChange() {
        return needsRecalcWithWindChange;
    }
    /**
     * Returns the same object as getDetails, so changes made through either accessor are seen by
     * both.
     */
    public final ChartState series() {
        return this.details;
    }

    public final ChartState getDetails() {
        return details;
    }

    /**
     * Every other way of building an instance (the one-argument and masked constructors,
     * withValues, copy and the deepCopy fallback) ends here. So the derived fields below are
     * recomputed on each of those paths.
     */
    public ValInfo(String valueName, String abbreviation, String units,
                   String pairedWith, String sumOf, boolean isLocationPoints,
                   boolean isOnlyRoundNumber, boolean is360Degrees, boolean isIgnoreAllZeros,
                   boolean needsRecalcWithWindChange, boolean isCalcTravel, boolean isCalcRateOfChange,
                   boolean isCalcChanges, boolean needsValueArray, boolean needsMax,
                   boolean needsMin, boolean needsMode, boolean needsAverage,
                   boolean needsMedian, boolean needsSum, boolean isSmoothable,
                   PointMode pointMode, long changesMinTime,
                   double changesMinValueChange, int decimalDigitsToSave,
                   int decimalDigitsToShow, int defaultSmoothingTime) {

        // All six checks run before any field is assigned, so a null reference argument fails the
        // call without leaving a half-built object.
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(abbreviation, "abbreviation");
        Intrinsics.checkNotNullParameter(units, "units");
        Intrinsics.checkNotNullParameter(pairedWith, "pairedWith");
        Intrinsics.checkNotNullParameter(sumOf, "sumOf");
        Intrinsics.checkNotNullParameter(pointMode, "pointMode");

        this.valueName = valueName;
        this.abbreviation = abbreviation;
        this.units = units;
        this.pairedWith = pairedWith;
        this.sumOf = sumOf;
        this.isLocationPoints = isLocationPoints;
        this.isOnlyRoundNumber = isOnlyRoundNumber;
        this.is360Degrees = is360Degrees;
        this.isIgnoreAllZeros = isIgnoreAllZeros;
        this.needsRecalcWithWindChange = needsRecalcWithWindChange;
        this.isCalcTravel = isCalcTravel;
        this.isCalcRateOfChange = isCalcRateOfChange;
        this.isCalcChanges = isCalcChanges;
        this.needsValueArray = needsValueArray;
        this.needsMax = needsMax;
        this.needsMin = needsMin;
        this.needsMode = needsMode;
        this.needsAverage = needsAverage;
        this.needsMedian = needsMedian;
        this.needsSum = needsSum;
        this.isSmoothable = isSmoothable;
        this.pointMode = pointMode;
        this.changesMinTime = changesMinTime;
        this.changesMinValueChange = changesMinValueChange;
        this.decimalDigitsToSave = decimalDigitsToSave;
        this.decimalDigitsToShow = decimalDigitsToShow;
        this.defaultSmoothingTime = defaultSmoothingTime;

        // The key depends only on the name as passed in. Renaming later through setValueName
        // leaves this key as it was.
        this.valueKey = StringHelperKt.formatValueName(valueName);
        this.enabled = true;
        // Each instance gets its own chart state, so instances built with equal arguments never
        // share one.
        this.details = new ChartState();

        // the abbreviation is always derived from the name, the passed one is ignored
        String abbrev = StringsKt.take(this.valueName, 4).toUpperCase();
        // take returns the whole string when the name is shorter than four characters, so "hr"
        // becomes "HR".
        this.abbreviation = abbrev;
        // Only one of the four suffix tests can match, because none of the suffixes is the end of
        // another. Each match keeps two characters of the four-character form and adds a tag, so
        // "windtravel" becomes "WIND", then "WI" plus "TR", giving "WITR".
        if (StringsKt.endsWith(this.valueName, "travel", true)) {
            abbrev = StringsKt.take(this.abbreviation, 2).toUpperCase();
            this.abbreviation = abbrev + "TR";
        }
        // For example "tackchanges" becomes "TACK", then "TA" plus "CH", giving "TACH".
        if (StringsKt.endsWith(this.valueName, "changes", true)) {
            abbrev = StringsKt.take(this.abbreviation, 2).toUpperCase();
            this.abbreviation = abbrev + "CH";
        }
        // The suffix test ignores case, but the exact-name check below does not. So "rank" keeps
        // "RANK", while "Rank" becomes "RA" plus "RK", giving "RARK".
        if (StringsKt.endsWith(this.valueName, "rank", true)) {
            if (!Intrinsics.areEqual(this.valueName, "rank")) {
                abbrev = StringsKt.take(this.abbreviation, 2).toUpperCase();
                this.abbreviation = abbrev + "RK";
            }
        }
        // For example "speedchrate" becomes "SPEE", then "SP" plus "RT", giving "SPRT".
        if (StringsKt.endsWith(this.valueName, "chrate", true)) {
            abbrev = StringsKt.take(this.abbreviation, 2).toUpperCase();
            this.abbreviation = abbrev + "RT";
        }
    }

    /**
     * A value with only its name; every other field takes the masked constructor's default.
     */
    public ValInfo(String valueName) {
        // The nulls pass the null checks only because the mask replaces them first. The mask
        // 134217726 is two to the 27th minus two, so it sets bits 1 through 26. That covers every
        // value parameter except valueName, the bit-0 parameter, so even the zeros given here
        // become the masked defaults, such as 1000 for changesMinTime.
        this(valueName, null, null, null, null, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, null, 0L, 0.0, 0, 0, 0, 134217726, null);
    }

    /**
     * Builds a new instance rather than changing this one. The abbreviation argument is thrown
     * away, and valueKey, enabled and details are reset, as on any construction.
     */
    public final ValInfo withValues(String valueName, String abbreviation, String units,
                                    String pairedWith, String sumOf, boolean isLocationPoints,
                                    boolean isOnlyRoundNumber, boolean is360Degrees, boolean isIgnoreAllZeros,
                                    boolean needsRecalcWithWindChange, boolean isCalcTravel, boolean isCalcRateOfChange,
                                    boolean isCalcChanges, boolean needsValueArray, boolean needsMax,
                                    boolean needsMin, boolean needsMode, boolean needsAverage,
                                    boolean needsMedian, boolean needsSum, boolean isSmoothable,
                                    PointMode pointMode, long changesMinTime, double changesMinValueChange,
                                    int decimalDigitsToSave, int decimalDigitsToShow,
                                    int defaultSmoothingTime) {

        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(abbreviation, "abbreviation");
        Intrinsics.checkNotNullParameter(units, "units");
        Intrinsics.checkNotNullParameter(pairedWith, "pairedWith");
        Intrinsics.checkNotNullParameter(sumOf, "sumOf");
        Intrinsics.checkNotNullParameter(pointMode, "pointMode");

        // This object's enabled flag, details and any abbreviation or key set by a setter are not
        // passed on; the new instance derives its own.
        return new ValInfo(valueName, abbreviation, units, pairedWith, sumOf, isLocationPoints,
                isOnlyRoundNumber, is360Degrees, isIgnoreAllZeros, needsRecalcWithWindChange, isCalcTravel,
                isCalcRateOfChange, isCalcChanges, needsValueArray, needsMax, needsMin, needsMode,
                needsAverage, needsMedian, needsSum, isSmoothable, pointMode, changesMinTime, changesMinValueChange,
                decimalDigitsToSave, decimalDigitsToShow, defaultSmoothingTime);
    }

    public final void setLocationPoints(boolean isLocationPoints) {
        this.isLocationPoints = isLocationPoints;
    }

    /**
     * Serializes this instance to JSON with Gson and reads it back, so the result shares no
     * mutable objects with the original. If either step throws, the copy falls back to a name-only
     * instance.
     */
    public final ValInfo deepCopy() {
        Object copy;
        try {
            // Gson writes the instance fields, including details, enabled and valueKey. It leaves
            // out the static registry and companion.
            String json = new Gson().toJson(this);
            copy = new Gson().fromJson(json, ValInfo.class);
            // The cast cannot fail here because fromJson was asked for ValInfo.class. A null
            // result from fromJson would make this line throw, which the catch below then handles.
            Log.d("ValInfo", "deepCopy: " + ((ValInfo) copy).valueName);
        }
        catch (Exception e) {
            // keep only the name, every other argument takes its default
            copy = new ValInfo(this.valueName, null, null, null, null, false, false,
                    false, false, false, false, false, false,
                    false, false, false, false, false, false,
                    false, false, null, 0L, 0.0,
                    0, 0, 0, 134217726,
                    null);
        }
        // On the fallback path the copy keeps only the name. Every other setting takes its masked
        // default, and the abbreviation and key are derived again from the name.
        return (ValInfo) copy;
    }

    /**
     * Changes only the name. The abbreviation and valueKey worked out from the old name stay as
     * they were; set them separately if they must follow.
     */
    public final void setValueName(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "<set-?>");
        this.valueName = valueName;
    }

    public final String getAbbreviation() {
        return abbreviation;
    }

    /**
     * The only way to keep an abbreviation other than the derived one. Any later withValues or
     * copy derives it from the name again.
     */
    public final void setAbbreviation(String abbreviation) {
        Intrinsics.checkNotNullParameter(abbreviation, "<set-?>");
        this.abbreviation = abbreviation;
    }

    public final void setUnits(String units) {
        Intrinsics.checkNotNullParameter(units, "<set-?>");
        this.units = units;
    }


    /**
     * Has no effect on equality or hashing, so instances that differ only in this flag compare
     * equal.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public final void set360Degrees(boolean is360Degrees) {
        this.is360Degrees = is360Degrees;
    }

    public final void setNeedsValueArray(boolean needsValueArray) {
        this.needsValueArray = needsValueArray;
    }

    public final void setNeedsRecalcWithWindChange(boolean needsRecalcWithWindChange) {
        this.needsRecalcWithWindChange = needsRecalcWithWindChange;
    }

    /**
     * Replaces the chart state object; series() and getDetails return the new one from then on.
     */
    public final void setDetails(ChartState details) {
        Intrinsics.checkNotNullParameter(details, "<set-?>");
        this.details = details;
    }

    public final void setSmoothable(boolean isSmoothable) {
        this.isSmoothable = isSmoothable;
    }

    public final void setPointMode(PointMode pointMode) {
        Intrinsics.checkNotNullParameter(pointMode, "<set-?>");
        this.pointMode = pointMode;
    }

    public final void setOnlyRoundNumber(boolean isOnlyRoundNumber) {
        this.isOnlyRoundNumber = isOnlyRoundNumber;
    }

    public final void setNeedsSum(boolean needsSum) {
        this.needsSum = needsSum;
    }

    public final void setNeedsMode(boolean needsMode) {
        this.needsMode = needsMode;
    }

    public final void setNeedsMedian(boolean needsMedian) {
        this.needsMedian = needsMedian;
    }

    public final void setNeedsMin(boolean needsMin) {
        this.needsMin = needsMin;
    }

    public final void setNeedsMax(boolean needsMax) {
        this.needsMax = needsMax;
    }

    public final void setNeedsAverage(boolean needsAverage) {
        this.needsAverage = needsAverage;
    }

    public final void setIgnoreAllZeros(boolean isIgnoreAllZeros) {
        this.isIgnoreAllZeros = isIgnoreAllZeros;
    }

    public final void setDefaultSmoothingTime(int defaultSmoothingTime) {
        this.defaultSmoothingTime = defaultSmoothingTime;
    }

    public final void setDecimalDigitsToShow(int decimalDigitsToShow) {
        this.decimalDigitsToShow = decimalDigitsToShow;
    }

    public final void setDecimalDigitsToSave(int decimalDigitsToSave) {
        this.decimalDigitsToSave = decimalDigitsToSave;
    }

    /**
     * Overrides the key derived in the constructor. withValues and copy do not keep this override.
     */
    public final void setValueKey(String valueKey) {
        Intrinsics.checkNotNullParameter(valueKey, "<set-?>");
        this.valueKey = valueKey;
    }

    public final void setChangesMinValueChange(double changesMinValueChange) {
        this.changesMinValueChange = changesMinValueChange;
    }

    public final void setChangesMinTime(long changesMinTime) {
        this.changesMinTime = changesMinTime;
    }

    public final void setCalcTravel(boolean isCalcTravel) {
        this.isCalcTravel = isCalcTravel;
    }

    public final void setCalcRateOfChange(boolean isCalcRateOfChange) {
        this.isCalcRateOfChange = isCalcRateOfChange;
    }

    public final void setCalcChanges(boolean isCalcChanges) {
        this.isCalcChanges = isCalcChanges;
    }

    @Override
    public String toString() {
        // Lists the 27 values taken by the full constructor. It leaves out valueKey, enabled and
        // details.
        return "ValInfo(valueName=" + this.valueName + ", abbreviation=" + this.abbreviation + ", units=" + this.units + ", pairedWith=" + this.pairedWith + ", sumOf=" + this.sumOf + ", isLocationPoints=" + this.isLocationPoints + ", isOnlyRoundNumber=" + this.isOnlyRoundNumber + ", is360Degrees=" + this.is360Degrees + ", isIgnoreAllZeros=" + this.isIgnoreAllZeros + ", needsRecalcWithWindChange=" + this.needsRecalcWithWindChange + ", isCalcTravel=" + this.isCalcTravel + ", isCalcRateOfChange=" + this.isCalcRateOfChange + ", isCalcChanges=" + this.isCalcChanges + ", needsValueArray=" + this.needsValueArray + ", needsMax=" + this.needsMax + ", needsMin=" + this.needsMin + ", needsMode=" + this.needsMode + ", needsAverage=" + this.needsAverage + ", needsMedian=" + this.needsMedian + ", needsSum=" + this.needsSum + ", isSmoothable=" + this.isSmoothable + ", pointMode=" + this.pointMode + ", changesMinTime=" + this.changesMinTime + ", changesMinValueChange=" + this.changesMinValueChange + ", decimalDigitsToSave=" + this.decimalDigitsToSave + ", decimalDigitsToShow=" + this.decimalDigitsToShow + ", defaultSmoothingTime=" + this.defaultSmoothingTime + ")";
    }

    @Override
    public int hashCode() {
        // Folds the same 27 fields that equals compares, in parameter order, with the usual
        // multiplier 31. Because setters change these fields, an instance held in a hashed set or
        // as a map key must not be changed while it is stored there.
        int result = this.valueName.hashCode();
        result = result * 31 + this.abbreviation.hashCode();
        result = result * 31 + this.units.hashCode();
        result = result * 31 + this.pairedWith.hashCode();
        result = result * 31 + this.sumOf.hashCode();
        // Each boolean adds 1 when true and 0 when false.
        result = result * 31 + (this.isLocationPoints ? 1 : 0);
        result = result * 31 + (this.isOnlyRoundNumber ? 1 : 0);
        result = result * 31 + (this.is360Degrees ? 1 : 0);
        result = result * 31 + (this.isIgnoreAllZeros ? 1 : 0);
        result = result * 31 + (this.needsRecalcWithWindChange ? 1 : 0);
        result = result * 31 + (this.isCalcTravel ? 1 : 0);
        result = result * 31 + (this.isCalcRateOfChange ? 1 : 0);
        result = result * 31 + (this.isCalcChanges ? 1 : 0);
        result = result * 31 + (this.needsValueArray ? 1 : 0);
        result = result * 31 + (this.needsMax ? 1 : 0);
        result = result * 31 + (this.needsMin ? 1 : 0);
        result = result * 31 + (this.needsMode ? 1 : 0);
        result = result * 31 + (this.needsAverage ? 1 : 0);
        result = result * 31 + (this.needsMedian ? 1 : 0);
        result = result * 31 + (this.needsSum ? 1 : 0);
        result = result * 31 + (this.isSmoothable ? 1 : 0);
        result = result * 31 + this.pointMode.hashCode();
        result = result * 31 + Long.hashCode(this.changesMinTime);
        // Agrees with the Double.compare test in equals, so values that equals treats as the same
        // also hash the same.
        result = result * 31 + Double.hashCode(this.changesMinValueChange);
        result = result * 31 + Integer.hashCode(this.decimalDigitsToSave);
        result = result * 31 + Integer.hashCode(this.decimalDigitsToShow);
        result = result * 31 + Integer.hashCode(this.defaultSmoothingTime);
        return result;
    }

    /**
     * Two instances are equal when all 27 constructor values match. The derived key, the enabled
     * flag and the chart state are not compared.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ValInfo)) {
            return false;
        } else {
            ValInfo that = (ValInfo) other;
            // areEqual also accepts two nulls, although the null checks in the constructor stop
            // nulls from getting in through it.
            if (!Intrinsics.areEqual(this.valueName, that.valueName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.abbreviation, that.abbreviation)) {
                return false;
            } else if (!Intrinsics.areEqual(this.units, that.units)) {
                return false;
            } else if (!Intrinsics.areEqual(this.pairedWith, that.pairedWith)) {
                return false;
            } else if (!Intrinsics.areEqual(this.sumOf, that.sumOf)) {
                return false;
            } else if (this.isLocationPoints != that.isLocationPoints) {
                return false;
            } else if (this.isOnlyRoundNumber != that.isOnlyRoundNumber) {
                return false;
            } else if (this.is360Degrees != that.is360Degrees) {
                return false;
            } else if (this.isIgnoreAllZeros != that.isIgnoreAllZeros) {
                return false;
            } else if (this.needsRecalcWithWindChange != that.needsRecalcWithWindChange) {
                return false;
            } else if (this.isCalcTravel != that.isCalcTravel) {
                return false;
            } else if (this.isCalcRateOfChange != that.isCalcRateOfChange) {
                return false;
            } else if (this.isCalcChanges != that.isCalcChanges) {
                return false;
            } else if (this.needsValueArray != that.needsValueArray) {
                return false;
            } else if (this.needsMax != that.needsMax) {
                return false;
            } else if (this.needsMin != that.needsMin) {
                return false;
            } else if (this.needsMode != that.needsMode) {
                return false;
            } else if (this.needsAverage != that.needsAverage) {
                return false;
            } else if (this.needsMedian != that.needsMedian) {
                return false;
            } else if (this.needsSum != that.needsSum) {
                return false;
            } else if (this.isSmoothable != that.isSmoothable) {
                return false;
            } else if (this.pointMode != that.pointMode) {
                return false;
            } else if (this.changesMinTime != that.changesMinTime) {
                return false;
            } else if (Double.compare(this.changesMinValueChange, that.changesMinValueChange) != 0) {
                return false;
            } else if (this.decimalDigitsToSave != that.decimalDigitsToSave) {
                return false;
            } else if (this.decimalDigitsToShow != that.decimalDigitsToShow) {
                return false;
            } else {
                return this.defaultSmoothingTime == that.defaultSmoothingTime;
            }
        }
    }

    public final boolean isLocationPoints() {
        return this.isLocationPoints;
    }

    public final boolean is360Degrees() {
        return this.is360Degrees;
    }

    public final boolean isIgnoreAllZeros() {
        return this.isIgnoreAllZeros;
    }

    public final boolean isCalcTravel() {
        return this.isCalcTravel;
    }

    public final boolean isCalcRateOfChange() {
        return this.isCalcRateOfChange;
    }

    public final boolean isCalcChanges() {
        return this.isCalcChanges;
    }

    // Every argument whose bit is set in mask is replaced by its default value
    public ValInfo(String valueName, String abbreviation, String units, String pairedWith, String sumOf,
                   boolean isLocationPoints, boolean isOnlyRoundNumber, boolean is360Degrees,
                   boolean isIgnoreAllZeros, boolean needsRecalcWithWindChange, boolean isCalcTravel,
                   boolean isCalcRateOfChange, boolean isCalcChanges, boolean needsValueArray, boolean needsMax,
                   boolean needsMin, boolean needsMode, boolean needsAverage, boolean needsMedian,
                   boolean needsSum, boolean isSmoothable, PointMode pointMode, long changesMinTime,
                   double changesMinValueChange, int decimalDigitsToSave, int decimalDigitsToShow,
                   int defaultSmoothingTime, int mask, DefaultConstructorMarker marker) {
        // Each set bit swaps the matching argument for a fixed default. The five strings become
        // empty strings, the first eight flags after them become false, and needsValueArray
        // through needsMedian plus isSmoothable become true. needsSum becomes false, pointMode
        // becomes NORMAL, changesMinTime becomes 1000, changesMinValueChange becomes 1.0, both
        // digit counts become 2 and the smoothing time becomes 0. For example, mask 4 alone turns
        // only units into an empty string.
        this((mask & 1) != 0 ? "" : valueName,
                (mask & 2) != 0 ? "" : abbreviation,
                (mask & 4) != 0 ? "" : units,
                (mask & 8) != 0 ? "" : pairedWith,
                (mask & 16) != 0 ? "" : sumOf,
                (mask & 32) != 0 ? false : isLocationPoints,
                (mask & 64) != 0 ? false : isOnlyRoundNumber,
                (mask & 128) != 0 ? false : is360Degrees,
                (mask & 256) != 0 ? false : isIgnoreAllZeros,
                (mask & 512) != 0 ? false : needsRecalcWithWindChange,
                (mask & 1024) != 0 ? false : isCalcTravel,
                (mask & 2048) != 0 ? false : isCalcRateOfChange,
                (mask & 4096) != 0 ? false : isCalcChanges,
                (mask & 8192) != 0 ? true : needsValueArray,
                (mask & 16384) != 0 ? true : needsMax,
                (mask & 32768) != 0 ? true : needsMin,
                (mask & 65536) != 0 ? true : needsMode,
                (mask & 131072) != 0 ? true : needsAverage,
                (mask & 262144) != 0 ? true : needsMedian,
                (mask & 524288) != 0 ? false : needsSum,
                (mask & 1048576) != 0 ? true : isSmoothable,
                (mask & 2097152) != 0 ? PointMode.NORMAL : pointMode,
                (mask & 4194304) != 0 ? 1000L : changesMinTime,
                (mask & 8388608) != 0 ? 1.0 : changesMinValueChange,
                (mask & 16777216) != 0 ? 2 : decimalDigitsToSave,
                (mask & 33554432) != 0 ? 2 : decimalDigitsToShow,
                (mask & 67108864) != 0 ? 0 : defaultSmoothingTime);
    }


    /**
     * Here a set bit means "take this field from source" and not "use the default". Mask 1, for
     * example, copies source's valueName and uses the other 26 arguments as given.
     */
    public static ValInfo copy(ValInfo source, String valueName, String abbreviation, String units, String pairedWith, String sumOf, boolean isLocationPoints, boolean isOnlyRoundNumber, boolean is360Degrees, boolean isIgnoreAllZeros, boolean needsRecalcWithWindChange, boolean isCalcTravel, boolean isCalcRateOfChange, boolean isCalcChanges, boolean needsValueArray, boolean needsMax, boolean needsMin, boolean needsMode, boolean needsAverage, boolean needsMedian, boolean needsSum, boolean isSmoothable, PointMode pointMode, long changesMinTime, double changesMinValueChange, int decimalDigitsToSave, int decimalDigitsToShow, int defaultSmoothingTime, int mask, Object marker) {

        // The bit values match the parameter positions of the masked constructor, from 1 for
        // valueName up to 67108864 for defaultSmoothingTime.
        if ((mask & 1) != 0) {
            valueName = source.valueName;
        }
        if ((mask & 2) != 0) {
            abbreviation = source.abbreviation;
        }
        if ((mask & 4) != 0) {
            units = source.units;
        }
        if ((mask & 8) != 0) {
            pairedWith = source.pairedWith;
        }
        if ((mask & 16) != 0) {
            sumOf = source.sumOf;
        }
        if ((mask & 32) != 0) {
            isLocationPoints = source.isLocationPoints;
        }
        if ((mask & 64) != 0) {
            isOnlyRoundNumber = source.isOnlyRoundNumber;
        }
        if ((mask & 128) != 0) {
            is360Degrees = source.is360Degrees;
        }
        if ((mask & 256) != 0) {
            isIgnoreAllZeros = source.isIgnoreAllZeros;
        }
        if ((mask & 512) != 0) {
            needsRecalcWithWindChange = source.needsRecalcWithWindChange;
        }
        if ((mask & 1024) != 0) {
            isCalcTravel = source.isCalcTravel;
        }
        if ((mask & 2048) != 0) {
            isCalcRateOfChange = source.isCalcRateOfChange;
        }
        if ((mask & 4096) != 0) {
            isCalcChanges = source.isCalcChanges;
        }
        if ((mask & 8192) != 0) {
            needsValueArray = source.needsValueArray;
        }
        if ((mask & 16384) != 0) {
            needsMax = source.needsMax;
        }
        if ((mask & 32768) != 0) {
            needsMin = source.needsMin;
        }
        if ((mask & 65536) != 0) {
            needsMode = source.needsMode;
        }
        if ((mask & 131072) != 0) {
            needsAverage = source.needsAverage;
        }
        if ((mask & 262144) != 0) {
            needsMedian = source.needsMedian;
        }
        if ((mask & 524288) != 0) {
            needsSum = source.needsSum;
        }
        if ((mask & 1048576) != 0) {
            isSmoothable = source.isSmoothable;
        }
        if ((mask & 2097152) != 0) {
            pointMode = source.pointMode;
        }
        if ((mask & 4194304) != 0) {
            changesMinTime = source.changesMinTime;
        }
        if ((mask & 8388608) != 0) {
            changesMinValueChange = source.changesMinValueChange;
        }
        if ((mask & 16777216) != 0) {
            decimalDigitsToSave = source.decimalDigitsToSave;
        }
        if ((mask & 33554432) != 0) {
            decimalDigitsToShow = source.decimalDigitsToShow;
        }
        if ((mask & 67108864) != 0) {
            defaultSmoothingTime = source.defaultSmoothingTime;
        }
        // Goes through withValues, so the result gets a newly derived abbreviation and key,
        // enabled set to true and its own chart state, whatever the mask chose.
        return source.withValues(valueName, abbreviation, units, pairedWith, sumOf, isLocationPoints, isOnlyRoundNumber, is360Degrees, isIgnoreAllZeros, needsRecalcWithWindChange, isCalcTravel, isCalcRateOfChange, isCalcChanges, needsValueArray, needsMax, needsMin, needsMode, needsAverage, needsMedian, needsSum, isSmoothable, pointMode, changesMinTime, changesMinValueChange, decimalDigitsToSave, decimalDigitsToShow, defaultSmoothingTime);
    }

    public static final class Companion {

        /**
         * Returns the shared static map itself, not a copy, as a raw HashMap, so callers must cast
         * its keys and values.
         */
        public final HashMap getRegistry() {
            return registry;
        }

        private Companion() {
        }

        /**
         * Lets the outer class build the single companion; the marker argument is never read.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
