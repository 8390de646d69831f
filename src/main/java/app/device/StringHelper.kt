/*
 * Helpers that turn coordinates, epoch milliseconds and measured values into display text, and
 * parse text back into coordinates, points and epoch-millisecond strings. Every function is
 * stateless and stands alone. Time formatters that take a ZoneId use it directly, while formatDate
 * and both timestamp parsers use the device's default zone, so their results change with that
 * setting. chooseTimeUnitDivisor and timeUnitLabel share the same thresholds and must be changed
 * together so a count always matches its label.
 */
package app.device

import android.content.Context
import android.util.Log
import android.view.MenuItem
import mode.PointMode
import sail.filter.GeoPoint
import sail.filter.BralaVex
import java.io.File
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign
import com.rennevan.trusailviewer.R

/**
 * Splits the absolute value into whole degrees, truncated whole minutes and seconds rounded to 4
 * places. Positive values get N; zero and negative values get S because sign(0.0) is 0. Example:
 * 52.5125 gives d=52, remainder 0.5125, m=30, s=0.0125*3600=45.0, so the result is "52° 30′
 * 45.0″N".
 */
fun formatDegreesMinutesSeconds(value: Double): String
{
    val sign = sign(value)
    val absValue = abs(value)
    val d = absValue.toInt()
    val remainder  = (absValue - d)
    val m = (remainder*60).toInt()
    val s = roundDouble((remainder - m.toDouble()/60)*3600, 4)
    return "$d° ${m}′ ${s}″" + if (sign > 0.0) "N" else "S"
}

/**
 * Keeps the minutes fractional, rounded to 8 places, so 52.5125 gives "52° 30.75′N".
 */
fun formatDegreesMinutes(value: Double): String
{
    val sign = sign(value)
    val absValue = abs(value)
    val d = absValue.toInt()
    val remainder  = (absValue - d)
    val m = roundDouble(remainder*60, 8)
    return "$d° ${m}′" + if (sign > 0.0) "N" else "S" // prime symbol, not apostrophe
}

fun formatCompassCoordinate(value: Double): String
{
    val sign = sign (value)
    val absValue = abs(value)
    // The sign is carried only by the N/S letter; the number is always the magnitude.
    return (roundDouble(absValue, 8)).toString() + if (sign > 0.0) "N" else "S"
}

fun formatDuration(timeMilli: Long, showSign: Boolean = false, showZeroHours: Boolean = true): String
{
    val sign = if (showSign) if (timeMilli > 0) "+" else "-" else ""
    // Reads the absolute duration as a UTC instant after the epoch, so month and day fields are
    // the elapsed count plus one. Example: 183600000 ms (2 days 3 hours) has dayOfMonth 3, which
    // falls through to the "02d 03:00:00" branch. From dayOfMonth 4 on, the hours are dropped and
    // only "NN days" is shown. When showSign is set, a zero duration gets "-".
    val dtStart = LocalDateTime.ofInstant(Instant.ofEpochMilli(abs(timeMilli)), ZoneId.of("UTC"))
    var duration: String = if (dtStart.monthValue > 1)
    {
        String.format(Locale.ROOT, "%02d months", dtStart.monthValue - 1)
    }
    else if (dtStart.dayOfMonth > 3)
    {
        String.format(Locale.ROOT, "%02d days", dtStart.dayOfMonth - 1)
    }
    else if (abs(timeMilli) >= 24*60*60*1000)
    {
        String.format(Locale.ROOT, "%02dd ", dtStart.dayOfMonth - 1) + dtStart.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }
    else if (abs(timeMilli) >= 3600*1000)
    {
        dtStart.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }
    else
    {
        dtStart.format(DateTimeFormatter.ofPattern("mm:ss"))
    }
    if (!showZeroHours)
    {
        // strip leading zeroes of the first number
        while (duration.length > 1 && duration.startsWith('0') && duration[1].isDigit())
        {
            duration = duration.drop(1)
        }
    }
    return sign + duration
}

fun formatDouble(value: Double, digits: Int): String
{
    // Uses the default locale, so the decimal separator may be a comma. This differs from the
    // Locale.ROOT calls in formatDuration.
    return String.format("%.${digits}f", value)
}

fun formatFloat(value: Float, digits: Int): String
{
    return String.format("%.${digits}f", value)
}

// A course in degrees with the given decimals (the data panel's "!Course" cell).
fun Number.formatCourse(digits: Int) = formatDouble(toDouble(), digits)

fun formatDate(timeMilli: Long, delimiter: String = "-"): String
{
    // Converts in the system default zone; the delimiter goes between year, month and day only.
    val dtStart = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMilli), ZoneId.systemDefault())
    return dtStart.format(DateTimeFormatter.ofPattern("yyyy${delimiter}MM${delimiter}dd"))
}

fun formatDateTime(timeMilli: Long, zoneId: ZoneId, compact:Boolean = false): String
{
    val dtStart = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMilli), zoneId)
    return if (compact)
    {
        // Compact form is digits only, with no separators.
        dtStart.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
    }
    else
    {
        dtStart.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }
}

fun formatFileTimestamp(timeMilli: Long, zoneId: ZoneId): String
{
    val dtStart = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMilli), zoneId)
    // Uses no colons, only underscores and hyphens.
    return dtStart.format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
}

fun formatValueName(valueName: String): String
{
    if (valueName == "") return ""
    var result = valueName
    // Each suffix check runs on the already rewritten text, and the "!" prefix is removed only
    // afterwards, so the rank guard still sees it. Example: "speedtravel" becomes "speed TR", then
    // "Speed TR".
    if (result.endsWith("travel"))
    {
        result = result.substring(0, result.length-6) + " TR"
    }
    if (result.endsWith("changes"))
    {
        result = result.substring(0, result.length-7) + " CH"
    }
    if (result.endsWith("chrate"))
    {
        result = result.substring(0, result.length-6) + " RT"
    }
    if (result.endsWith("rank") && result != "rank")
    {
        result = result.substring(0, result.length-4) + " RK"
    }
    result = result.removePrefix("!")
    if (result.isNotEmpty())
    {
        result = result[0].toString().uppercase(Locale.ROOT) + result.substring(1)
    }
    return result
}

// values beyond half the float range are treated as invalid
fun formatPointValue(value: Double, precision: Int, pointMode: PointMode = PointMode.NORMAL): String
{
    // Any magnitude above half of Float.MAX_VALUE, or an infinite or NaN value, prints as "-".
    if (value.isInfinite()  || value.isNaN() || value == Double.MAX_VALUE || value == - Double.MAX_VALUE || value > Float.MAX_VALUE / 2 || value < -Float.MAX_VALUE / 2)
    {
        return "-"
    }
    return if (pointMode == PointMode.WINDWARD)
    {
        // WINDWARD prints the magnitude with L for positive and W for zero or negative values,
        // e.g. -3.2 with precision 1 gives "3.2W".
        formatDouble(roundDouble(abs(value), precision), precision) + if (value > 0.0) "L" else "W"
    }
    else
    {
        formatDouble(roundDouble(value, precision), precision)
    }
}

fun formatPointValueFloat(value: Float?, precision: Int, pointMode: PointMode = PointMode.NORMAL): String
{
    // Same rules as formatPointValue for a nullable Float; null prints as "-".
    if (value == null || value.isInfinite() || value.isNaN() || value > Float.MAX_VALUE / 2 || value < -Float.MAX_VALUE / 2)
    {
        return "-"
    }
    return if (pointMode == PointMode.WINDWARD)
    {
        formatFloat(roundFloat(abs(value), precision), precision) + if (value > 0.0) "L" else "W"
    }
    else
    {
        formatFloat(roundFloat(value, precision), precision)
    }
}

fun formatPoint(value: Float?, pointMode: PointMode): String
{
    val stringBuilder = StringBuilder()
    // Has no range cut-off, always prints one decimal, and in WINDWARD mode gives zero an L,
    // unlike the two functions above.
    if (value == null || value.isInfinite() || value.isNaN())
    {
        stringBuilder.append("-")
    }
    else if (pointMode == PointMode.WINDWARD)
    {
        stringBuilder.append(String.format("%.1f", abs(value)))
        stringBuilder.append(if (value < 0.0) "W" else "L")
    }
    else
    {
        stringBuilder.append(String.format("%.1f", value))
    }
    return stringBuilder.toString()
}

/*
time ranges in milliseconds
>= 1 min. and <= 4 hours ==> totals are given in minutes
> 4 hours and <= 48 hours ==> totals are given in hours
> 48 hours ==> totals are given in days
otherwise ==> totals are given in seconds
*/
fun chooseTimeUnitDivisor(timeMilli: Long): Long
{
    // Returns the duration counted in the chosen unit, truncated. Exactly 4 hours matches the
    // first branch and gives 240 minutes; exactly 48 hours gives 48 hours. Example: 5400000 ms
    // gives 90. Negative input falls to seconds.
    return if (timeMilli >= 60*1000 && timeMilli <= 4*60*60*1000)
    {
        timeMilli/(60*1000)
    }
    else if(timeMilli >= 4*60*60*1000 && timeMilli <= 48*60*60*1000)
    {
        timeMilli/(60*60*1000)
    }
    else if(timeMilli >= 48*60*60*1000)
    {
        timeMilli/(24*60*60*1000)
    }
    else
    {
        timeMilli/1000
    }
}

fun timeUnitLabel(timeMilli: Long): String
{
    // Example: 5400000 ms gives "min", which pairs with the 90 from chooseTimeUnitDivisor.
    return if (timeMilli >= 60*1000 && timeMilli <= 4*60*60*1000)
    {
        "min"
    }
    else if(timeMilli >= 4*60*60*1000 && timeMilli <= 48*60*60*1000)
    {
        "h"
    }
    else if(timeMilli >= 48*60*60*1000)
    {
        "days"
    }
    else
    {
        "s"
    }
}

fun formatTime(timeMilli: Long, zoneId: ZoneId): String
{
    val formatter = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(zoneId)
    return formatter.format(Instant.ofEpochMilli(timeMilli))
}

fun formatTimeWithTenths(timeMilli: Long, zoneId: ZoneId): String
{
    // The single "S" prints one fraction digit, i.e. tenths of a second.
    val formatter = DateTimeFormatter.ofPattern("HH:mm:ss.S").withZone(zoneId)
    return formatter.format(Instant.ofEpochMilli(timeMilli))
}

fun formatExchangeMessage(context: Context, recievingLog: BralaVex, givingLog: BralaVex): String
{
    val differences = recievingLog.compareWith(givingLog)
    // The giving log's name is passed first, then the receiving log's. Each difference reported by
    // compareWith is added as its own "-" line before the instruction text.
    var message = context.getString(R.string.data_exchange_question, givingLog.logDescription.name, recievingLog.logDescription.name)
    for (diff in differences)
    {
        message += "-$diff\n"
    }
    message += context.getString(R.string.data_exchange_instruction)
    return message
}

fun parseCyclopsTime(cyclopsString: String): String
{
    var result = cyclopsString

    // Assumes the hour starts at index 11. A colon at index 12 means a one-digit hour, which is
    // padded with a leading 0.
    if (result.indexOf(':') == 12) //  '-1:20' to '-01:20'
    {
        result = result.replaceRange(11,11, "0")
    }
    if (result.contains("pm", ignoreCase = true)) // tranform '-3:20PM' into '-15:20PM
    {
        // Hours below 12 get 12 added; 12 stays 12.
        val hour = result.substring(11,13).toInt()
        val newHour = if (hour < 12) hour + 12 else hour
        result = result.replaceRange(11,13, newHour.toString())
    }
    // Removes the final three characters before parsing, so the input must end with exactly three
    // characters after the time.
    val dateTimePart = result.dropLast(3)

    // Define the formatter to parse the datetime string
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    // Parse the date-time string into a LocalDateTime object
    // The string is padded if fractions of a second are missing
    val localDateTime = LocalDateTime.parse(dateTimePart.padEnd(23, '0'), formatter)
    // Convert LocalDateTime to an epoch milliseconds value (Long)
    // Instants in Kotlin and Java represent a specific point on the timeline,
    // specifically the number of milliseconds that have elapsed since the start of the ISO epoch, January 1, 1970,
    // at midnight in the UTC time zone.
    return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
}

/**
 * Same parse as parseCyclopsTime without the hour fix-ups; the result is epoch milliseconds in the
 * default zone, returned as text.
 */
fun parseTimestampToMillis(cyclopsString: String): String
{
    // Define the formatter to parse the datetime string
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    // Parse the date-time string into a LocalDateTime object
    val localDateTime = LocalDateTime.parse(cyclopsString.padEnd(23, '0'), formatter)
    // Convert LocalDateTime to an epoch milliseconds value (Long)
    // Instants in Kotlin and Java represent a specific point on the timeline,
    // specifically the number of milliseconds that have elapsed since the start of the ISO epoch, January 1, 1970,
    // at midnight in the UTC time zone.
    return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
}

fun parseLatLng(location: String?): GeoPoint
{
    // Expects two signed numbers back to back, e.g. "+12.5-003.25" gives GeoPoint(12.5, -3.25).
    val pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)")
    // Null, no match and unparseable numbers all yield GeoPoint(0.0, 0.0) rather than an error.
    if (location == null) return GeoPoint(0.0, 0.0)
    val matcher = pattern.matcher(location)
    return if (matcher.find() && matcher.groupCount() == 2)
    {
        val latString = matcher.group(1) as String
        val lngString = matcher.group(2) as String
        val lat: Double
        val lng: Double
        try
        {
            lat = latString.toDoubleOrNull() ?: 0.0
            lng = lngString.toDoubleOrNull() ?: 0.0
            GeoPoint(lat, lng)
        }
        catch (nf: NumberFormatException)
        {
            return GeoPoint(0.0, 0.0)
        }
    }
    else
    {
        GeoPoint(0.0, 0.0)
    }
}

fun parseCoordinate(locationString: String): Double
{
    var result = 0.0
    var sign: Int
    if (locationString.isEmpty()) return 0.0
    // A W or S anywhere, or a trailing '-', makes the result negative.
    sign = if (locationString.contains("W") || locationString.contains("S")) -1 else 1
    sign = if (locationString.last() == '-') -1 else sign
    val degreesString = locationString.replace("N", "").replace("E", "").replace("W", "").replace("S", "")
    // A plain number such as "12.5W" returns -12.5 here; otherwise the degrees-minutes-seconds
    // branch runs.
    var degrees = degreesString.toDoubleOrNull()?.times(sign)
    if (degrees == null) // degrees could not be parsed directly, we try the option that this is in degrees -- minutes -- seconds format
    {
        val d = degreesString.substringBefore('°')
        val m = degreesString.substringAfter('°').substringBefore('\'')
        val s = degreesString.substringAfter('\'').substringBefore('\"')
        Log.d("StringHelper.ktLocStr", d + " " + m + " " + s)
        // Example: 12°30'36" with N gives 12 + 30/60 + 36/3600 = 12.51. Missing parts count as 0.
        degrees = ((d.toDoubleOrNull() ?: 0.0).absoluteValue
                + (m.toDoubleOrNull() ?: 0.0)/60
                + (s.toDoubleOrNull() ?: 0.0)/3600) * sign
    }
    result = degrees
    Log.d("StringHelper.ktLocStr", "String to Location: $degreesString -> $degrees")
    return (result)
}

/**
 * replace alternativeName with missingName if missingName is not an entry in the array but alternativeName is
 */
fun Array<String>.replaceMissingName(missingName: String, alternativeName: String)
{
    Log.d("StringHelper.kt", "Check Replacing value of $alternativeName with $missingName")
    // Changes the array in place and renames only the first occurrence of alternativeName.
    if (!this.contains(missingName) && this.contains(alternativeName))
    {
        Log.d("StringHelper.kt", "Replacing value of $alternativeName with $missingName")
        this[this.indexOf(alternativeName)] = missingName
    }
}

fun Array<String>.normalizeNames(): Array<String>
{
    return this.map { name -> name.normalizeName()}.toTypedArray()
}
fun Array<String>.normalizeQuotedNames(): Array<String>
{
    // Removes whitespace and double quotes and lowercases, but keeps bracketed text, unlike
    // normalizeName.
    return this.map { name -> name.replace("\\s".toRegex(), "")
        .replace("\"","")
        .lowercase(Locale.getDefault())}.toTypedArray()
}
fun String.normalizeName(): String
{
    // The non-greedy match drops each bracketed segment separately, so "Boat Speed [kn]" becomes
    // "boatspeed" and "a[x]b[y]" becomes "ab".
    return this.replace("\\s".toRegex(), "")
        .replace("\\[.*?]".toRegex(), "")
        .lowercase(Locale.getDefault())
}

fun addProLabel(menuItem:MenuItem)
{
    val title = menuItem.title ?: return
    // Any '(' already in the title blocks the suffix, so repeated calls do not stack "(Pro)". A
    // null title is left as it is.
    if (!title.contains('(')) menuItem.title = "$title(Pro)"
}

fun String.extractBracketContent(): String
{
    // Uses the first '[' and the first ']'; "Speed [kn]" gives "kn", and a missing bracket gives
    // "".
    val start = this.indexOf("[")
    val end = this.indexOf("]")
    return if (start > -1 && end > -1)
    {
        this.substring(start + 1, end)
    }
    else ""
}

fun formatSignedInt(value: Int): String
{
    // Only positive values get "+"; zero prints "0" and negatives keep their own "-".
    return if (value > 0) "+$value"
    else value.toString()
}

fun formatSignedFloat(value: Float): String
{
    // Uses Kotlin's Float text form, so 1.5f gives "+1.5" with no fixed number of decimals.
    return if (value > 0f) "+$value"
    else value.toString()
}
