/*
 * Converts text to time values: date-time strings to a format index or to epoch milliseconds,
 * clock-style durations to milliseconds, one compact timestamp layout to LocalDateTime, and
 * spreadsheet serial days to milliseconds. matchDateFormatIndex and parseEpochMillis each rebuild
 * the same combined formatter list on every call, so an index from the first selects the same
 * formatter in the second; the two builders must stay identical. Failures are logged and returned
 * as null.
 */
package app.device;

import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class DateParseKt {
    public static final Integer matchDateFormatIndex(String dateString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        ArrayList formatters = CollectionsKt.arrayListOf(DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.ISO_DATE_TIME, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        String[] patterns = DateFormatPatterns.Companion.getPatterns();
        ArrayList patternFormatters = new ArrayList();
        for (String pattern : patterns) {
            Log.d("DateTimeHelper.kt", pattern);
            Object formatter = DateTimeFormatter.ofPattern(pattern);
            if (formatter != null) {
                patternFormatters.add(formatter);
            }
        }
        formatters.addAll(patternFormatters);
        Iterator it = formatters.iterator();
        int i = 0;
        while (it.hasNext()) {
            int next = i + 1;
            DateTimeFormatter dateTimeFormatter = (DateTimeFormatter) it.next();
            try {
                Log.d("DateTimeHelper.kt", "Pattern: format.toString()");
                // withZone(UTC) gives zoneless patterns a zone so the ZonedDateTime parse can
                // succeed, and the first formatter that accepts the text fixes the index. Example:
                // text shaped like "yyyy-MM-dd HH:mm:ss" fails the ISO formatters and patterns 0
                // to 3, which need a T, no separators, a trailing dot or a fraction, and returns
                // 7.
                ZonedDateTime.parse(dateString, dateTimeFormatter.withZone(ZoneOffset.UTC));
                return Integer.valueOf(i);
            } catch (DateTimeParseException unused) {
                i = next;
            }
        }
        Log.d("DateTimeHelper.kt", "No date format matched for " + dateString);
        return null;
    }

    // Accepts "s", "m:s" or "h:m:s" (seconds may be fractional), optionally negative.
    public static final Integer parseDurationToMillis(String dateString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        try {
            // Only a leading minus is stripped, but the sign turns -1 if a minus appears anywhere
            // in the text.
            String unsigned = StringsKt.removePrefix(dateString, "-");
            int sign = StringsKt.contains(dateString, "-", false) ? -1 : 1;
            int lastColon = StringsKt.lastIndexOf(unsigned, ":", StringsKt.getLastIndex(unsigned), false);
            // No colon means the whole text is seconds, so "5" gives 5000 and "-1.5" gives -1500;
            // an empty string makes parseDouble throw and ends in null.
            if (lastColon == -1) {
                return Integer.valueOf(sign * ((int) (Double.parseDouble(unsigned) * 1000)));
            }
            int firstColon = StringsKt.indexOf(unsigned, ":", 0, false);
            // One colon means minutes:seconds, so "1:30.5" gives 60000 + 30500 = 90500; the
            // minutes must parse as an int or the result is null, while unparseable seconds count
            // as 0.
            if (firstColon == lastColon) {
                int minutesMillis = Integer.parseInt(StringsKt.substringBefore(unsigned, ":", unsigned)) * 60000;
                Double seconds = StringsKt.toDoubleOrNull(StringsKt.substringAfter(unsigned, ":", unsigned));
                return Integer.valueOf(sign * (minutesMillis + ((int) ((seconds != null ? seconds.doubleValue() : 0.0d) * 1000))));
            }
            // Two or more colons mean hours before the first, minutes between first and last,
            // seconds after the last: "1:02:03" gives 3600000 + 120000 + 3000 = 3723000. Bad hours
            // or minutes count as 0, bad seconds give null, and int sums wrap above 596 hours.
            String minutesPart = unsigned.substring(firstColon + 1, lastColon);
            Intrinsics.checkNotNullExpressionValue(minutesPart, "substring(...)");
            Integer minutesValue = StringsKt.toIntOrNull(minutesPart);
            int minutes = minutesValue != null ? minutesValue.intValue() : 0;
            Integer hoursValue = StringsKt.toIntOrNull(StringsKt.substringBefore(unsigned, ":", unsigned));
            int hoursMillis = (hoursValue != null ? hoursValue.intValue() : 0) * 3600000;
            int hoursAndMinutesMillis = (minutes * 60000) + hoursMillis;
            String secondsPart = unsigned.substring(lastColon + 1);
            Intrinsics.checkNotNullExpressionValue(secondsPart, "substring(...)");
            return Integer.valueOf(sign * (hoursAndMinutesMillis + ((int) (Double.parseDouble(secondsPart) * 1000))));
        } catch (Exception unused) {
            Log.e("DateTimeHelper.kt", "Error converting duration from string " + dateString);
            return null;
        }
    }

    /**
     * num is a position in the same combined list matchDateFormatIndex returns (0–2 the three ISO
     * formatters, 3 onward the patterns), and that format is tried first with zoneOffset. An
     * out-of-range num throws IndexOutOfBoundsException.
     */
    public static final Long parseEpochMillis(String dateString, Integer num, ZoneOffset zoneOffset) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
        String[] patterns = DateFormatPatterns.Companion.getPatterns();
        ArrayList formatters = CollectionsKt.arrayListOf(DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.ISO_DATE_TIME, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        for (String pattern : patterns) {
            Object formatter = DateTimeFormatter.ofPattern(pattern);
            if (formatter != null) {
                formatters.add(formatter);
            }
        }
        // With zoneOffset +02:00, a text without its own offset reading 12:00 yields the instant
        // of 10:00 UTC; if this preferred formatter rejects the text, the scan below runs.
        if (num != null) {
            try {
                return Long.valueOf(ZonedDateTime.parse(dateString, ((DateTimeFormatter) formatters.get(num.intValue())).withZone(zoneOffset)).toInstant().toEpochMilli());
            } catch (DateTimeParseException unused) {
            }
        }
        // The fallback scan parses in UTC whatever zoneOffset is, and the first match wins. A text
        // with its own offset (the ISO formats) is read at that offset.
        Iterator it = formatters.iterator();
        while (it.hasNext()) {
            try {
                return Long.valueOf(ZonedDateTime.parse(dateString, ((DateTimeFormatter) it.next()).withZone(ZoneOffset.UTC)).toInstant().toEpochMilli());
            } catch (DateTimeParseException unused2) {
            }
        }
        Log.d("DateTimeHelper.kt", "All Formatters Failed for " + dateString);
        return null;
    }

    // The Kotlin callers' two-argument form: the preferred format, read in UTC.
    public static final Long parseEpochMillis(String dateString, Integer num) {
        return parseEpochMillis(dateString, num, ZoneOffset.UTC);
    }

    public static Long parseEpochMillis$default(String str, Integer num, ZoneOffset zoneOffset, int i, Object obj) {
        // Mask bits 4 and 2 mark zoneOffset and num as omitted; a null num skips straight to the
        // UTC scan.
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            zoneOffset = ZoneOffset.UTC;
            Intrinsics.checkNotNullExpressionValue(zoneOffset, "UTC");
        }
        return parseEpochMillis(str, num, zoneOffset);
    }

    public static final LocalDateTime parseLocalDateTime(String dateString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        // The layout is patterns entry 0, and its quoted Z is matched as a literal, so the result
        // is the wall time as written, with no zone applied, or null on any mismatch.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss.SSS'Z'");
        try {
            return LocalDateTime.parse(dateString, formatter);
        } catch (DateTimeParseException unused) {
            return null;
        }
    }

    // Converts a spreadsheet serial day number (days since 1899-12-30) to epoch milliseconds.
    public static final Double excelDateToMillis(Double d) {
        if (d == null) {
            return null;
        }
        // 25569 is the serial number of the Unix epoch day, so 25569.0 gives 0 and 25570.5 gives
        // 1.5 × 86400000 = 129600000; the fraction carries the time of day.
        return Double.valueOf(86400000 * (d.doubleValue() - 25569));
    }
}
