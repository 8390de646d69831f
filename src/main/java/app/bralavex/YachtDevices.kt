package app.bralavex

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import csv.CsvReader
import app.device.FileHelperKt.extractBoatName
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import app.device.FileHelperKt.stripExtension
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint

/**
 * Log tag for the error reported when parsing fails.
 */
private val TAG = "YachtDevices.kt"

/**
 * Parses a timestamp string formatted as "yyyy-MM-dd HH:mm:ss" in the system's default time zone
 * and returns the corresponding time in milliseconds since January 1, 1970, UTC.
 *
 * @param timeString The timestamp string to parse. It must be in the format "yyyy-MM-dd HH:mm:ss".
 * @return The timestamp in milliseconds since January 1, 1970, UTC, or 0 if the string cannot be parsed.
 */
fun parseTimestamp(timeString: String): Long {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    try {
        val ldt = LocalDateTime.parse(timeString, formatter)
        // The string has no zone, so the system default zone is assumed, and the same file gives
        // different epoch values on devices set to different zones.
        return ldt
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    } catch(dte:DateTimeParseException) {
        // Zero is the failure signal, so a row stamped exactly at the epoch in the local zone is
        // treated as unparseable and dropped by the caller.
        return 0L
    }
}

/**
 * Processes a character stream containing comma-separated values (CSV) and converts
 * it into a `BralaVex` object. The CSV must have headers in the first row.
 *
 * @param reader The `Reader` providing the input data in CSV format.
 * @return A `BralaVex` object populated with the parsed data, or `null` if an error occurs during processing.
 * If the CSV contains no data rows, returns a default `BralaVex` with just headers.
 * it also adds the statistics columsn
 */
suspend fun readLogRows(reader: Reader): BralaVex? {
    try {
        val iterator = CsvReader.rows(reader)
        // now process the bralavex
        lateinit var valueNamesArray: Array<String>
        val bralaVex = BralaVex()
        // process one row at a time since it could be large
        if (iterator.hasNext()) {
            valueNamesArray = iterator.next()
        }
        // Gives other coroutines a turn and lets cancellation take effect after the header is
        // read.
        yield()
        valueNamesArray = valueNamesArray.normalizeQuotedNames()
        var valueNamesArrayList = valueNamesArray.toMutableList()
        // adjust some headers, these don't really belong here, should be in the roll up
        for (i in valueNamesArrayList.size - 1 downTo 0) {
            if (valueNamesArrayList[i] == "time") {
                valueNamesArrayList[i] = "timestamp"
            }
            if (valueNamesArrayList[i].startsWith("roll", ignoreCase = true)) {
                valueNamesArrayList[i] = "heel"
            }
        }
        val headerArray = valueNamesArrayList.toTypedArray()

        // Looked up after renaming, so a source column named "time" is found here as "timestamp".
        val timeStampIndex = headerArray.indexOf("timestamp")
        // now the rows
        while (iterator.hasNext()) {
            val valuesStringArray = iterator.next()
            // Rows with fewer than two fields, such as blank lines, are skipped before the
            // timestamp is read.
            if (valuesStringArray.size < 2) continue

            val timeString = valuesStringArray[timeStampIndex]
            val timeStamp = parseTimestamp(timeString)
            // Rows whose time will not parse are dropped rather than kept with a zero time.
            if (timeStamp == 0L) continue
            // convert the values
            val values = ArrayList<Any?>()
            for (j in valuesStringArray.indices) {
                // add the value as a double, or null if it can't be converted
                try {
                    values.add(valuesStringArray[j].toDouble())
                } catch (nfe: NumberFormatException) {
                    values.add(null)
                }
            }
            // Replaces the double or null parsed from the time text with epoch milliseconds as a
            // Long, which is why the list holds Any?.
            values[timeStampIndex] = timeStamp
            if (values.size > 1) {
                val sailPoint = SailPoint(headerArray, values)
                bralaVex.rows.add(sailPoint)
            }
        }
        // all the rows are formatted, now update the header
        bralaVex.description.fileSource = BralaVex.Format.YACHTDEVICES.label
        for (name in headerArray) {
            bralaVex.addValueName(name)
        }
        // for the purposes of stats, not all headers will be included in the max
        var statsHeaderList = ArrayList<String>()
        // Plain substring test, so "wind_max" or any name containing "min", "med", "avg" or "max"
        // is chosen.
        for (name in headerArray) {
            if (name.contains(("max")) ||  name.contains("med") || name.contains("min") || name.contains("avg"))
                statsHeaderList.add(name)
        }
        for (name in statsHeaderList) {
            bralaVex.addStatistic(name)
        }
        // Statistics are computed only after every row and statistic name has been added.
        bralaVex.computeStatistics()
        bralaVex.sortRows()
        bralaVex.refresh()
        return bralaVex
    } catch(e: Exception) {
        if (e is CancellationException) throw e
        // Any failure while reading or parsing gives null rather than a partial log.
        e.printStackTrace()
        Log.e(TAG, "Exception ${e.stackTraceToString()}")
    }
    return null
}
/**
 * Converts the contents of a file specified by the given URI into a `BralaVex` object.
 * This function reads the file from the provided URI, parses its content, and returns
 * a `BralaVex` object containing the parsed data.
 *
 * @param contentResolver The `ContentResolver` used to access the file from the URI.
 * @param uri The `Uri` of the file to be imported.
 * @return A `BralaVex` object populated with the data from the file, or `null` if an error occurs
 *  during file reading or parsing.
 */
suspend fun importFromUri(contentResolver: ContentResolver, uri: Uri): BralaVex? {
    val inputStream = try {
        contentResolver.openInputStream(uri)
    } catch (e: Throwable) {
        // Failure to open the stream gives null.
        return null
    }
    val reader = InputStreamReader(inputStream)
    val bralaVex = reader.use { readLogRows(it) } ?: return null
    val cursor = contentResolver.query(uri, null, null, null, null)
    cursor?.use {
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // Only the first row is read for the display name.
        cursor.moveToFirst()
        // should populate boat & team names
        val stripped = stripExtension(cursor.getString(nameIndex))
        bralaVex.description.boatNumber = parseBoatIndex(stripped)
        bralaVex.description.name = cursor.getString(nameIndex).dropLast(4) // strip a 4 character extension such as .csv
        bralaVex.description.teamName = extractBoatName(stripped)
    }
    return bralaVex
}
