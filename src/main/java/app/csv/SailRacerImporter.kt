package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import org.simpleflatmapper.csv.CsvParser
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/*
 * The SailRacer files start with a few lines marked with #. The next line is the header row.
 * The remaining lines are the measurements.
 */

private val logTag = "SailRacer.kt"

/**
 * Convert the date+time string to epoch milliseconds in the system time zone.
 */
fun parseTimestamp(sailRacerString: String): Long {
    // The pattern requires whole seconds; any other form throws, and readSession's catch then
    // returns null for the whole file.
    return LocalDateTime.parse(
            sailRacerString,
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    ).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

/**
 * Create a session from a given reader.
 * @param reader The log to read.
 * @return a Session or null in case of problems.
 */
suspend fun readSession(reader: Reader): BralaVex? {
    // Skip the lines marked with "#" and read the rest with CSV reader.
    var data = ""
    // A row is skipped if it contains "#" anywhere, not only at the start, and rows of two
    // characters or fewer are skipped too.
    reader.forEachLine { row ->
        if (!row.contains("#") && row.length > 2) {
            // Drop the first character of the row.
            val quotId = row.drop(1)
            data += quotId + "\n"
            // Debug
            Log.d(logTag, row)
        }
    }

    val iterator = CsvParser.iterator(StringReader(data))

    // Decode.
    return try {
        val session = BralaVex()

        // Read the header column
        val valueNames = if (iterator.hasNext()) iterator.next() else null
        yield()

        // Extract names and modify quotations.
        val names = valueNames!!.normalizeQuotedNames()
        Log.d(logTag, "ValueNames: ${names.contentToString()}")
        // If the header has no "date" or "time" column, both indices stay 0 and the first column
        // is used for each.
        var dateId = 0
        var timeId = 0
        for (i in names.indices) {
            if (names[i] == "date") {
                names[i] = "timestamp"
                dateId = i
            }
            if (names[i] == "time") {
                timeId = i
            }
        }
        Log.d(logTag, "ValueNames: ${names.contentToString()}")

        // Create the samples
        Log.d(logTag, "Iterator has next=" + iterator.hasNext())
        while (iterator.hasNext()) {
            val textValues = iterator.next()
            // SailRacer splits date and time. I will convert them to an epoch timestamp long.
            textValues[dateId] = parseTimestamp(textValues[dateId] + "T" + textValues[timeId]).toString()
            val values = ArrayList<Double?>()
            for (element in textValues) {
                try {
                    values.add(element.toDouble())
                } catch (_: NumberFormatException) {
                    // Non-numeric cells, including the time column, become null so each value
                    // stays aligned with its name.
                    values.add(null)
                }
            }
            // Rows with only one value are not kept as points.
            if (values.size > 1) {
                Log.d(logTag, "ValueNames: ${names.contentToString()}")
                Log.d(logTag, "Values: $values")
                session.points.add(SailPoint(names, values))
            }
        }

        // Clean up
        session.cleanUp()
        if (session.points.size > 1) {
            // Sort points by time
            session.points.sortWith { point, other ->
                compareValues(point.time, other.time)
            }
        }

        session.calculateValues()
        session.applyFilters()
        session.calculateStatistics()

        // Set the file source
        session.metadata.fileSource = BralaVex.Format.SAILRACER.id

        // Register the available names.
        for (name in names)
            session.registerValueName(name)

        session
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
}

suspend fun importSailRacerFromUri(resolver: ContentResolver, uri: Uri): BralaVex? {
    // Read the log
    val stream = try {
        resolver.openInputStream(uri)
    } catch (_: Throwable) {
        return null
    } ?: return null
    val session = readSession(InputStreamReader(stream)) ?: return null

    // Extract the metadata from the file name.
    resolver.query(uri, null, null, null, null)?.use { cursor ->
        val nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val nameString = cursor.getString(nameColumn)
        // The last four characters of the display name (an extension such as ".csv") are removed
        // before the boat index is parsed.
        session.metadata.boatNumber = parseBoatIndex(nameString.dropLast(4))
        session.metadata.name = cursor.getString(nameColumn).dropLast(4)
    }

    return session
}
