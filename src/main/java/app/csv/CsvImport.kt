/*
 * Reads a CSV of logged samples into a BralaVex. The first row supplies column names, which are
 * normalized and mapped to BralaVex's names, and each later row becomes a SailPoint. Timestamps
 * are parsed to epoch milliseconds with a date format detected once. After all rows, the names are
 * registered and prepare runs, then speed and course over ground are computed only if the file
 * lacked them. importUri wraps this for a content URI and returns null on failure or when no
 * points were read.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import csv.CsvReader.readRows as readCsvRows
import app.device.DateParseKt.matchDateFormatIndex
import app.device.normalizeQuotedNames
import app.device.DateParseKt.parseEpochMillis
import app.bralavex.NumberParser
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader

suspend fun parseSamples(reader: Reader): BralaVex {
    val csvReader = readCsvRows(reader)
    val sailFile = BralaVex()

    lateinit var valueNames: Array<String>
    if (csvReader.hasNext()) {
        valueNames = csvReader.next()
    }

    // Suspension point between header and data rows, where cancellation is checked.
    yield()

    val fixedNames = valueNames.normalizeQuotedNames()

    Log.d("HerculesBG.kt", "ValueNames: " + fixedNames.contentToString())

    // Map the device's column headers to the names BralaVex uses
    for (i in fixedNames.indices) {
        when (fixedNames[i]) {
            "date/time(utc)" -> fixedNames[i] = "timestamp"
            "lat" -> fixedNames[i] = "latitude"
            "lon" -> fixedNames[i] = "longitude"
            "speedovergroundkn" -> fixedNames[i] = "sog"
            "courseoverground?m" -> fixedNames[i] = "cog"
            "heel?" -> fixedNames[i] = "heel"
            "trim?" -> fixedNames[i] = "pitch"
            "heading?m" -> fixedNames[i] = "heading"
        }
    }

    val timestampUid = fixedNames.indexOf("timestamp")
    Log.d("HerculesBG.kt", "ValueNames: " + fixedNames.contentToString())

    var dateFormatIndex: Int? = null
    var dateFormatChecked = false

    while (csvReader.hasNext()) {
        val rawValues = csvReader.next()
        // Rows too short to hold the timestamp column are skipped.
        if (timestampUid >= rawValues.size) continue
        val timeString = rawValues[timestampUid]

        // The format index comes from the first data row only and is reused for every later row.
        if (!dateFormatChecked) {
            dateFormatIndex = matchDateFormatIndex(timeString)
            dateFormatChecked = true
        }

        // An unparseable timestamp is stored as 0.
        val timestamp = parseEpochMillis(timeString, dateFormatIndex) ?: 0L

        val values = ArrayList<Any?>()
        for (j in rawValues.indices) {
            values.add(NumberParser.parseValue(rawValues[j]))
        }
        // Overwrites the parsed timestamp text, so that column holds a Long of epoch millis.
        values[timestampUid] = timestamp

        // Rows with a single column yield no point.
        if (values.size > 1) {
            sailFile.points().add(SailPoint(fixedNames, values))
        }
    }

    fixedNames.forEach {
        sailFile.addValueName(it)
    }

    sailFile.prepare()

    if (!fixedNames.contains("sog")) {
        sailFile.calculateSpeedOverGround()
    }

    if (!fixedNames.contains("cog")) {
        sailFile.calculateCourseOverGround()
    }

    return sailFile
}

suspend fun importUri(resolver: ContentResolver, uri: Uri): BralaVex? {
    var bralaVex: BralaVex? = null
    // Any failure while opening or parsing, other than cancellation, ends in null.
    runCatching {
        resolver.openInputStream(uri)?.use { input ->
            InputStreamReader(input).use { reader ->
                bralaVex = parseSamples(reader)
            }
            val f = bralaVex
            // Returning from inside use still closes the stream. A null stream skips this block
            // and reaches the final null return.
            return if (f?.points()?.isEmpty() == true) null else f
        }
    }.onFailure { e ->
        if (e is CancellationException) throw e
        Log.e("HerculesBG.kt", "Import failed", e)
    }
    return null
}
