/*
 * Collects a memory report: app and device RAM figures, loading and importing log text, three tree
 * or array counts and three sets of names. Fields are filled through the constructors or setters
 * and are read mostly through toString. toString builds a multi-line summary that skips empty
 * logs, zero counts and empty sets. equals and hashCode cover all twelve fields, so two reports
 * with the same figures and the same set contents compare equal. The no-argument constructor goes
 * through the default-arguments constructor with every default selected.
 */
package app.filter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import app.bralavex.NumberParser;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MemoryStats {
    private long        maxAppRam;
    private long        usedRam;
    private long        availDeviceRam;
    private long        totalDeviceRam;
    private String      loadingLog;
    private String      importingLog;
    private int         totalMinMaxTrees;
    private int         totalAvgTrees;
    private int         totalSmoothArrays;
    private Set<String> maxTrees;
    private Set<String> avgTrees;
    private Set<String> smoothTrees;

    /**
     * Every object parameter must be non-null. The sets are stored as passed, so the caller and
     * this report share the same set objects, and a change made through either is visible to both.
     */
    public MemoryStats(long maxAppRam, long usedRam, long availDeviceRam, long totalDeviceRam, String loadingLog, String importingLog, int totalMinMaxTrees, int totalAvgTrees, int totalSmoothArrays, Set<String> maxTrees, Set<String> avgTrees, Set<String> smoothTrees) {
        Intrinsics.checkNotNullParameter(loadingLog, "loadingLog");
        Intrinsics.checkNotNullParameter(importingLog, "importingLog");
        Intrinsics.checkNotNullParameter(maxTrees, "maxTrees");
        Intrinsics.checkNotNullParameter(avgTrees, "avgTrees");
        Intrinsics.checkNotNullParameter(smoothTrees, "smoothTrees");
        this.maxAppRam = maxAppRam;
        this.usedRam = usedRam;
        this.availDeviceRam = availDeviceRam;
        this.totalDeviceRam = totalDeviceRam;
        this.loadingLog = loadingLog;
        this.importingLog = importingLog;
        this.totalMinMaxTrees = totalMinMaxTrees;
        this.totalAvgTrees = totalAvgTrees;
        this.totalSmoothArrays = totalSmoothArrays;
        this.maxTrees = maxTrees;
        this.avgTrees = avgTrees;
        this.smoothTrees = smoothTrees;
    }

    public final String getImportingLog() {
        return this.importingLog;
    }

    public final long getMaxAppRam() {
        return this.maxAppRam;
    }

    public final long getUsedRam() {
        return this.usedRam;
    }

    public final void setAvailDeviceRam(long longValue) {
        this.availDeviceRam = longValue;
    }

    public final void setAvgTrees(Set<String> stringSet) {
        Intrinsics.checkNotNullParameter(stringSet, "<set-?>");
        this.avgTrees = stringSet;
    }

    /**
     * Compares the four RAM figures and three counts by value, and the two logs and three sets
     * with areEqual, which falls back to equals. Sets therefore match by content, whatever their
     * iteration order or implementation.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof MemoryStats)) {
            return false;
        } else {
            MemoryStats  memoryStats = (MemoryStats)object;
            if (this.maxAppRam != memoryStats.maxAppRam) {
                return false;
            } else if (this.usedRam != memoryStats.usedRam) {
                return false;
            } else if (this.availDeviceRam != memoryStats.availDeviceRam) {
                return false;
            } else if (this.totalDeviceRam != memoryStats.totalDeviceRam) {
                return false;
            } else if (!Intrinsics.areEqual(this.loadingLog, memoryStats.loadingLog)) {
                return false;
            } else if (!Intrinsics.areEqual(this.importingLog, memoryStats.importingLog)) {
                return false;
            } else if (this.totalMinMaxTrees != memoryStats.totalMinMaxTrees) {
                return false;
            } else if (this.totalAvgTrees != memoryStats.totalAvgTrees) {
                return false;
            } else if (this.totalSmoothArrays != memoryStats.totalSmoothArrays) {
                return false;
            } else if (!Intrinsics.areEqual(this.maxTrees, memoryStats.maxTrees)) {
                return false;
            } else if (!Intrinsics.areEqual(this.avgTrees, memoryStats.avgTrees)) {
                return false;
            } else {
                return  Intrinsics.areEqual(this.smoothTrees, memoryStats.smoothTrees);
            }
        }
    }

    public final void setImportingLog(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.importingLog = string;
    }

    public final void setLoadingLog(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.loadingLog = string;
    }

    public final void setMaxAppRam(long longValue) {
        this.maxAppRam = longValue;
    }

    /**
     * Folds the twelve fields in the same order as equals, using multiplier 31, so equal reports
     * always hash alike. Any setter call changes the hash, so a report should not be changed while
     * it is a key in a hash-based collection.
     */
    public int hashCode() {
        return ((((((((((Long.hashCode(this.maxAppRam) * 31 + Long.hashCode(this.usedRam)) * 31 + Long.hashCode(this.availDeviceRam)) * 31 + Long.hashCode(this.totalDeviceRam)) * 31 + this.loadingLog.hashCode()) * 31 + this.importingLog.hashCode()) * 31 + Integer.hashCode(this.totalMinMaxTrees)) * 31 + Integer.hashCode(this.totalAvgTrees)) * 31 + Integer.hashCode(this.totalSmoothArrays)) * 31 + this.maxTrees.hashCode()) * 31 + this.avgTrees.hashCode()) * 31 + this.smoothTrees.hashCode();
    }

    public final void setMaxTrees(Set<String> stringSet) {
        Intrinsics.checkNotNullParameter(stringSet, "<set-?>");
        this.maxTrees = stringSet;
    }

    public final void setSmoothTrees(Set<String> stringSet) {
        Intrinsics.checkNotNullParameter(stringSet, "<set-?>");
        this.smoothTrees = stringSet;
    }

    public final void setTotalAvgTrees(int intValue) {
        this.totalAvgTrees = intValue;
    }

    public final void setUsedRam(long longValue) {
        this.usedRam = longValue;
    }

    public final void setTotalMinMaxTrees(int intValue) {
        this.totalMinMaxTrees = intValue;
    }

    public final void setTotalSmoothArrays(int intValue) {
        this.totalSmoothArrays = intValue;
    }

    public final void setTotalDeviceRam(long longValue) {
        this.totalDeviceRam = longValue;
    }

    public String toString() {
        StringBuilder  stringBuilder = new StringBuilder();
        stringBuilder.append("Used Ram: " + this.usedRam + "\n");
        stringBuilder.append("Max App Ram: " + this.maxAppRam + "\n");
        // Computes a whole-number percentage in long arithmetic and truncates it. For example,
        // usedRam 300 and maxAppRam 1024 give 30000 / 1024 = 29, printed as 29%. maxAppRam must be
        // non-zero here, or the division throws ArithmeticException; the all-defaults constructor
        // sets it to 1.
        stringBuilder.append("Ram Usage: " + 100L * this.usedRam / this.maxAppRam + "%\n");
        stringBuilder.append("Total Device Ram:" + this.totalDeviceRam + "\n");
        stringBuilder.append("Avail Device Ram:" + this.availDeviceRam + "\n");
        // Each log line is appended only when NumberParser.isNullOrEmpty reports false for its
        // text, so the empty-string defaults leave both lines out.
        if (!NumberParser.isNullOrEmpty(this.loadingLog)) {
            stringBuilder.append("Loading Logs: " + this.loadingLog + "\n");
        }

        if (!NumberParser.isNullOrEmpty(this.importingLog)) {
            stringBuilder.append("Importing Logs: " + this.importingLog + "\n");
        }

        // Counts print only when positive and sets only when non-empty. Sets print through their
        // own toString in iteration order, which for the LinkedHashSet defaults is insertion
        // order.
        if (this.totalAvgTrees > 0) {
            stringBuilder.append("Total Avg Trees: " + this.totalAvgTrees + "\n");
        }

        if (!avgTrees.isEmpty()) {
            stringBuilder.append("Avg Trees: " + this.avgTrees + "\n");
        }

        if (this.totalMinMaxTrees > 0) {
            stringBuilder.append("Total MinMax Trees: " + this.totalMinMaxTrees + "\n");
        }

        if (!this.maxTrees.isEmpty()) {
            stringBuilder.append("Max Trees: " + this.maxTrees + "\n");
        }

        if (this.totalSmoothArrays > 0) {
            stringBuilder.append("Total Smooth Arrays: " + this.totalSmoothArrays + "\n");
        }

        if (!smoothTrees.isEmpty()) {
            stringBuilder.append("Smooth Arrays: " + this.smoothTrees + "\n");
        }

        String result = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "stringBuilder.toString()");
        return  result;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public MemoryStats(long maxAppRam, long usedRam, long availDeviceRam, long totalDeviceRam, String loadingLog, String importingLog, int totalMinMaxTrees, int totalAvgTrees, int totalSmoothArrays, Set maxTrees, Set avgTrees, Set smoothTrees, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits follow the parameter order, from 1 for maxAppRam up to 2048 for smoothTrees. The
        // defaults are 1 for each RAM figure, an empty string for each log, 0 for each count and a
        // new empty LinkedHashSet for each set. For example, a mask of 48 (16 plus 32) replaces
        // only the two logs with empty strings.
        this((defaultsMask & 1) != 0 ? 1L : maxAppRam,
                (defaultsMask & 2) != 0 ? 1L : usedRam,
                (defaultsMask & 4) != 0 ? 1L : availDeviceRam,
                (defaultsMask & 8) != 0 ? 1L : totalDeviceRam,
                (defaultsMask & 16) != 0 ? "" : loadingLog,
                (defaultsMask & 32) != 0 ? "" : importingLog,
                (defaultsMask & 64) != 0 ? 0 : totalMinMaxTrees,
                (defaultsMask & 128) != 0 ? 0 : totalAvgTrees,
                (defaultsMask & 256) != 0 ? 0 : totalSmoothArrays,
                (defaultsMask & 512) != 0 ? new LinkedHashSet() : maxTrees,
                (defaultsMask & 1024) != 0 ? new LinkedHashSet() : avgTrees,
                (defaultsMask & 2048) != 0 ? new LinkedHashSet() : smoothTrees);
    }

    public MemoryStats() {
        // 4095 has all twelve bits set, so every null and zero passed here is replaced by its
        // default before the non-null checks in the main constructor run.
        this(0L, 0L, 0L, 0L, null, null, 0, 0, 0, null, null, null, 4095, null);
    }
}
