package app.csv

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeNames
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import kotlinx.coroutines.yield
import org.simpleflatmapper.csv.CsvParser
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.CancellationException
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

// Import functionality for logs in the FARO format

/**
 * Parses a date string of the Faro device into epoch millis.
 * The dateString is the date part of the field and in the format "yyyyMMdd".
 * The timeString the time part of the field and in the format "HHmmss.sss".
 */
fun parseFaroTime(dateString: String, timeString: String): Long {
    // The two parts are joined to match the pattern below: an 8-character date and a 10-character
    // time give 18 characters.
    val dateTime = dateString + timeString
    val fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmmss.SSS")
    try {
        // The fields are read as UTC time.
        return LocalDateTime.parse(dateTime, fmt).atZone(
            ZoneOffset.UTC).toInstant().toEpochMilli()
    }
    catch(ex:DateTimeParseException){
        // An unparseable time gives 0, and the line is still imported with that time.
        return 0
    }
}


/**
 * Tries to read the given [reader] as a Faro format file. Return null if this failed, otherwise return the BralaVex
 */
suspend fun readFaro(reader:Reader): BralaVex? {
    var separator = charArrayOf(',', ';', '\t')
    // read the header line to find out the separator
    val br = if (reader is BufferedReader) reader else BufferedReader(reader, 5000)
    // An empty file gives a null line. It fails in split below, so the function returns null.
    val headerLine = br.readLine()
    try {
        var idx = 0
        var valueNames: Array<String>
        // Comma, then semicolon, then tab are tried, and the first split giving more than three
        // columns is used.
        do {
            Log.d("Faro.kt", "Trying with separator ${separator[idx]}")
            valueNames = headerLine.split(separator[idx]).toTypedArray().normalizeNames()
        } while (valueNames.size <= 3 && ++idx < separator.size)

        // startsWith also matches the SystemTime_UTCDate column, so either column is enough to
        // accept the file.
        if (valueNames.none { it.startsWith("SystemTime_UTC", ignoreCase = true) })
            return null    // did not find one of the required columns
        // Yielding here lets the coroutine be cancelled before the full parse starts.
        yield()

        // Only the first 20 data lines are logged.
        var numErrors = 20  // just for logging
        // start actually reading the csv file, from br: its buffer holds the lines after the
        // header, which was read above
        val reader2 = CsvParser.separator(separator[idx])
        val iterator = reader2.iterator(br)

        val log = BralaVex()

        valueNames = valueNames.normalizeQuotedNames()

        Log.d("Faro.kt", "ValueNames: ${valueNames.contentToString()}")

        // the mapping of the column names and their index in each line
        var dateIndex = 0
        // Both indexes stay 0 when their column is missing, so column 0 is read in its place.
        var timeIndex = 0
        for (i in valueNames.indices) {
            // Transform some column names
            if (valueNames[i].equals("SystemTime_UTCDate", ignoreCase = true)) {
                dateIndex = i
                valueNames[i] = "timestamp"
            }
            if (valueNames[i].equals("SystemTime_UTC", ignoreCase = true)) {
                timeIndex = i
            }
            if (valueNames[i].equals("gpslat", ignoreCase = true)) {
                valueNames[i] = "latitude"
            }
            if (valueNames[i].equals("gpslon", ignoreCase = true)) {
                valueNames[i] = "longitude"
            }
            // Unlike the other names, roll is matched case-sensitively.
            if (valueNames[i] == "roll") {
                valueNames[i] = "heel"
            }
        }
        Log.d("Faro.kt", "ValueNames: ${valueNames.contentToString()}")
        Log.d("Faro.kt", "Date Index: $dateIndex, time index: $timeIndex")

        for (line in iterator) {
            val time = parseFaroTime(line[dateIndex], line[timeIndex])
            if (numErrors > 0)
                Log.d("Faro.kt", "${line[0]}, $time")
            numErrors--
            // build the data values from the cvs line
            val values: MutableList<Any?> = mutableListOf(time)
            // Column 0 is skipped because its slot already holds the parsed time. Cells that are
            // not numbers become null, so positions stay aligned with the names.
            for (i in 1 until line.size) {
                var value: Double?
                try {
                    value = line[i].toDouble()
                } catch (e: NumberFormatException) {
                    value = null
                    Log.d("Faro.kt", "NumberFormatException")
                }
                values.add(value)
            }
            // now create the point for the values read
            if (values.size > 1)
                log.points.add(SailPoint(valueNames, values))

        }
        log.description.fileSource = BralaVex.Format.FARO.label()
        valueNames.forEach { log.addValueName(it) }
        return log
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex:Exception) {
        // Any failure while parsing makes the whole import return null.
        Log.e("Faro.kt", "Faro Exception: " + ex.stackTraceToString())
    }
    return null
}


/**
 * Opens a Faro file and imports it, return null if failed.
 * The [ContentResolver] is used to open the [uri] and to get meta data from it.
 */
suspend fun importFaro(resolver: ContentResolver, uri: Uri): BralaVex? {
    val inputStream = try {
        resolver.openInputStream(uri)
    } catch (ex: Throwable) {
        return null
    }
    val log = InputStreamReader(inputStream).use { readFaro(it) } ?: return null
    val cursor:Cursor? = resolver.query(uri, null, null, null, null)
    cursor?.use {
        val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        // The last four characters of the display name (an extension such as ".csv") are
        // dropped, both here and for the name below.
        log.description.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
        log.description.name = cursor.getString(nameIndex).dropLast(4)
    }
    return log
}
