/*
 * Parses NMEA text fields. A coordinate in ddmm.mmmm or dddmm.mmmm form with its hemisphere letter
 * becomes signed decimal degrees, and a ddmmyy date with an hhmmss time becomes UTC epoch
 * milliseconds. A coordinate with fewer than two digits before its dot gives null, and a date or
 * time that cannot be parsed gives 0.
 */
package app.device;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public abstract class NmeaHelperKt {
    /**
     * Example: "4807.038" with "N" splits two characters before the dot into "48" and "07.038",
     * giving 48 + 7.038 / 60 ≈ 48.1173; with "W" or "S" the sign flips. A degree part that cannot
     * be parsed counts as 0, but minutes that cannot be parsed throw NumberFormatException.
     */
    public static final Double parseNmeaCoordinate(String nmeaLatLonString, String nmeaHemisphere) {
        Intrinsics.checkNotNullParameter(nmeaLatLonString, "nmeaLatLonString");
        Intrinsics.checkNotNullParameter(nmeaHemisphere, "nmeaHemisphere");
        int dotIndex = StringsKt.indexOf(nmeaLatLonString, ".", 0, false);
        // A dot at index 0 or 1 leaves no room for the two minute digits.
        if (dotIndex < 2) {
            return null;
        }
        // Degrees come before the two minute digits that precede the decimal point
        int minutesStart = dotIndex - 2;
        String degreesText = nmeaLatLonString.substring(0, minutesStart);
        Intrinsics.checkNotNullExpressionValue(degreesText, "substring(...)");
        Double parsedDegrees = StringsKt.toDoubleOrNull(degreesText);
        int degrees = (int) (parsedDegrees != null ? parsedDegrees.doubleValue() : 0.0d);
        String minutesText = nmeaLatLonString.substring(minutesStart);
        Intrinsics.checkNotNullExpressionValue(minutesText, "substring(...)");
        double coordinate = degrees + (Double.parseDouble(minutesText) / 60.0d);
        return (Intrinsics.areEqual(nmeaHemisphere, "W") || Intrinsics.areEqual(nmeaHemisphere, "S")) ? Double.valueOf(-coordinate) : Double.valueOf(coordinate);
    }

    /**
     * The year is always read as 20yy from the date's last two characters. Only the first six time
     * characters are read, so "143015.00" gives 14:30:15 and the fractional seconds are dropped. A
     * string that is too short, or a field that is out of range, logs the input and returns 0.
     */
    public static final long parseNmeaDateTime(String dateString, String timeString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        Intrinsics.checkNotNullParameter(timeString, "timeString");
        try {
            String year = "20" + StringsKt.takeLast(dateString, 2);
            String month = dateString.substring(2, 4);
            Intrinsics.checkNotNullExpressionValue(month, "substring(...)");
            String day = dateString.substring(0, 2);
            Intrinsics.checkNotNullExpressionValue(day, "substring(...)");
            String hours = timeString.substring(0, 2);
            Intrinsics.checkNotNullExpressionValue(hours, "substring(...)");
            String minutes = timeString.substring(2, 4);
            Intrinsics.checkNotNullExpressionValue(minutes, "substring(...)");
            String seconds = timeString.substring(4, 6);
            Intrinsics.checkNotNullExpressionValue(seconds, "substring(...)");
            String isoDateTime = year + "-" + month + "-" + day + "T" + hours + ":" + minutes + ":" + seconds + "Z";
            try {
                return ZonedDateTime.parse(isoDateTime, DateTimeFormatter.ISO_DATE_TIME).toInstant().toEpochMilli();
            } catch (Exception ignored) {
                Log.d("NmeaHelper", "Error parsing date " + dateString + " and time: " + timeString);
                return 0L;
            }
        } catch (Exception ignored) {
            Log.d("NmeaHelper", "Error parsing date " + dateString + " and time: " + timeString);
            return 0L;
        }
    }
}
