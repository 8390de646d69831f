/*
 * Imports a Njord CSV log from a content Uri into a SailLog. loadFromUri opens the stream and
 * hands it to readRecords. readRecords turns the header row into normalized column names, turns
 * each later row into a timestamp plus numeric values, and registers the columns. loadFromUri then
 * sets the boat number and name from the file's display name. Parse failures end as null rather
 * than an exception, but cancellation is rethrown.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.FileHelperKt.parseBoatIndex
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex as SailLog
import sail.filter.SailPoint as SailLogEntry
import csv.CsvReader
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

private const val sourceFile = "Njord.kt"

/**
 * Parses in the local time zone; text that does not fit the pattern is logged and gives 0, so such
 * rows keep epoch zero instead of being dropped.
 */
fun parseTimestamp(s: String): Long {
    val pattern = "MM/dd/yyyy HH:mm:ss"
    val formatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
    try {
        val ts = LocalDateTime.parse(s, formatter)
            .atZone(ZoneId.systemDefault())
            .toInstant()
        return ts.toEpochMilli()
    } catch (ex: DateTimeParseException) {
        Log.d(sourceFile, "Exception: ${ex.message}")
    }
    return 0
}

suspend fun readRecords(reader: Reader): SailLog? {
    val rows = CsvReader.rows(reader)
    try {
        val track = SailLog()
        // With no rows, valueNames stays null and the !! below throws, which the generic catch
        // turns into a null result.
        var valueNames = if (rows.hasNext()) rows.next() else null
        var logDbg = 20

        // Yields once so a cancelled caller stops before parsing; the row loop itself never
        // yields.
        yield()

        // make all valueNames lower case and remove all whitespace
        valueNames = valueNames!!.map {
            // Example: " Lat " becomes "lat", which the loop below then renames to "latitude".
            it.replace("\\s".toRegex(), "").lowercase(Locale.getDefault())
        }.toTypedArray()

        Log.d(sourceFile, "ValueNames: ${valueNames.contentToString()}")

        // Make all known aliases of latitude into 'latitude' and longitude into 'longitude'
        for (i in valueNames.indices) {
            if (valueNames[i] == "lat") {
                valueNames[i] = "latitude"
            }
            if (valueNames[i] == "lon") {
                valueNames[i] = "longitude"
            }
        }

        Log.d(sourceFile, "ValueNames: ${valueNames.contentToString()}")

        while (rows.hasNext()) {
            val data = rows.next()
            // The first column is always read as the time; keeping it at index 0 of values lines
            // it up with valueNames[0].
            val time = parseTimestamp(data[0])
            // logDbg limits this debug output to the first 20 rows.
            if (logDbg-- > 0) Log.d(sourceFile, "${data[0]}, $time")
            val values = mutableListOf<Number?>()
            values.add(time)

            for (i in 1..<data.size) {
                // A non-numeric cell becomes null, so later values stay aligned with their column
                // names.
                val d: Double? = try {
                    data[i].toDouble()
                } catch (e: NumberFormatException) {
                    Log.d(sourceFile, "NumberFormatException")
                    null
                }
                values.add(d)
            }

            // A row with only a time column adds no entry.
            if (values.size > 1) {
                val entry = SailLogEntry(valueNames, values)
                track.entries.add(entry)
            }
        }

        track.description.fileSource = SailLog.Format.NJORD.fileSourceName()
        for (nm in valueNames) {
            track.addColumn(nm)
        }

        return track
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        return null
    }
}

// Load (import) the entire log
suspend fun loadFromUri(resolver: ContentResolver, uri: Uri): SailLog? {
    val inputStream = try {
        resolver.openInputStream(uri)
    } catch (e: Throwable) {
        return null
    }
    val reader = InputStreamReader(inputStream)
    // A null parse result ends the import before the name lookup; use closes the reader either
    // way.
    val result: SailLog = reader.use { readRecords(it) } ?: return null

    // Extract information from Njord filename
    // RAW_13_2023_10_13_10_49_15.txt
    resolver.query(uri, null, null, null, null,)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val fName = cursor.getString(nameIndex)
        // Drops the first four characters of the display name before parseBoatIndex; the same
        // trimmed text also becomes the log name.
        val boatNumber = fName.drop(4)
        result.description.boatNumber = parseBoatIndex(boatNumber)
        result.description.name = cursor.getString(nameIndex).drop(4)
    }

    return result
}
