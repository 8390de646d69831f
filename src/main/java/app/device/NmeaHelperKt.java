package app.device;

import android.util.Log;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Static parsers for NMEA coordinate and date-time fields.
 */
public abstract class NmeaHelperKt {
    public static final Double parseNmeaCoordinate(String nmeaLatLonString, String nmeaHemisphere) {
        H3.l_2.f(nmeaLatLonString, "nmeaLatLonString");
        H3.l_2.f(nmeaHemisphere, "nmeaHemisphere");
        int dotIndex = b5.m_2.M(nmeaLatLonString, ".", 0, false, 6, null);
        // An index below 2 leaves no room for the two minute digits.
        if (dotIndex < 2) {
            return null;
        }
        // Degrees come before the two minute digits that precede the decimal point
        int minutesStart = dotIndex - 2;
        String degreesText = nmeaLatLonString.substring(0, minutesStart);
        H3.l_2.e(degreesText, "substring(...)");
        Double parsedDegrees = b5.m_2.c(degreesText);
        // A null degree parse counts as 0 degrees, and the int cast drops any fraction.
        int degrees = (int) (parsedDegrees != null ? parsedDegrees.doubleValue() : 0.0d);
        String minutesText = nmeaLatLonString.substring(minutesStart);
        H3.l_2.e(minutesText, "substring(...)");
        // For "4807.038": degrees 48 and minutes 07.038, giving 48 + 7.038 / 60 ≈ 48.1173.
        // Unparseable minutes throw to the caller.
        double coordinate = degrees + (Double.parseDouble(minutesText) / 60.0d);
        // Only an exact uppercase "W" or "S" makes the value negative.
        return (H3.l_2.b(nmeaHemisphere, "W") || H3.l_2.b(nmeaHemisphere, "S")) ? Double.valueOf(-coordinate) : Double.valueOf(coordinate);
    }

    public static final long parseNmeaDateTime(String dateString, String timeString) {
        H3.l_2.f(dateString, "dateString");
        H3.l_2.f(timeString, "timeString");
        try {
            // The date is read day first. The century is always "20".
            String year = "20" + b5.m_2.O0(dateString, 2);
            String month = dateString.substring(2, 4);
            H3.l_2.e(month, "substring(...)");
            String day = dateString.substring(0, 2);
            H3.l_2.e(day, "substring(...)");
            String hours = timeString.substring(0, 2);
            H3.l_2.e(hours, "substring(...)");
            String minutes = timeString.substring(2, 4);
            H3.l_2.e(minutes, "substring(...)");
            String seconds = timeString.substring(4, 6);
            H3.l_2.e(seconds, "substring(...)");
            // The "Z" makes the time UTC. Characters after the sixth in the time string, such as
            // fractions, are ignored.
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
