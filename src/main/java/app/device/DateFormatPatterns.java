/*
 * Holds the fixed date-time patterns that DateParseKt appends after its three ISO formatters; the
 * static getter and Companion both hand out the same array.
 */
package app.device;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DateFormatPatterns {
    public static final Companion Companion = new Companion(null);
    /**
     * Order matters: an entry's array position plus 3 is the index matchDateFormatIndex returns
     * and parseEpochMillis accepts, so entry 4, "yyyy-MM-dd HH:mm:ss", is index 7, and inserting
     * or reordering entries shifts every later index.
     */
    private static final String[] patterns = {"yyyyMMdd'T'HHmmss.SSS'Z'", "yyyy-MM-dd HH:mm:ss.", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy:MM:dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss.SS", "yyyy:MM:dd HH:mm:ss.SSSSSS", "yyyy:MM:dd HH:mm:ss.SSSSSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH.mm.ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd_HH:mm:ss", "yyyy-MM-dd_HH:mm:ss", "yyyy-MM-dd HH_mm_ss", "yyyy-MM-dd HH:mm_ss", "yyyy-MM-dd_HH_mm_ss", "yyyy-MM-dd_HH_mm_ss", "yyyy_MM_dd HH:mm:ss", "yyyy_MM_dd_HH:mm:ss", "yyyy_MM_dd HH_mm_ss", "yyyy_MM_dd HH:mm_ss", "yyyy_MM_dd_HH_mm_ss", "yyyy_MM_dd_HH_mm_ss", "yy-MM-dd HH:mm:ss", "yy-MM-dd_HH:mm:ss", "yy-MM-dd HH_mm_ss", "yy-MM-dd HH:mm_ss", "yy-MM-dd_HH_mm_ss", "yy-MM-dd HH_mm_ss", "yyyyMMdd hmm a", "yyyyMMdd_hmm_a", "yyyyMMd hmm a", "yyyyMMd_hmm_a", "yyMMdd hmm a", "yyMMdd_hmm_a", "yy.MM.dd HH:mm:ss", "yy.MM.dd_HH:mm:ss", "yy.MM.dd HH_mm_ss", "yy.MM.dd HH:mm_ss", "yy.MM.dd_HH_mm_ss", "yy.MM.dd HH_mm_ss", "yyyyMMdd HHmmss"};

    public static final String[] getPatterns() {
        // Returns the array itself, not a copy, so writing into it changes the list for every
        // later parse.
        return patterns;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final String[] getPatterns() {
            return DateFormatPatterns.getPatterns();
        }
    }
}
