/*
 * Turns CSV text into a BralaVex. The first row gives the column names, which are normalized and
 * mapped to canonical names. Each later row becomes a SailPoint, with its timestamp turned into
 * epoch millis and its speed columns turned into knots. After all rows are read, the names are
 * registered, the points are processed, and sog or cog are derived if the CSV lacks them.
 * readRecordsFromUri wraps this for a content URI and reports failure or an empty result as null.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.DateParseKt.matchDateFormatIndex
import app.device.normalizeQuotedNames
import app.device.DateParseKt.parseEpochMillis
import csv.CsvReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import app.bralavex.NumberParser
import java.io.InputStreamReader
import java.io.Reader

object RecordParser {
    suspend fun parseRecords(streamReader: Reader): BralaVex {
        val records = CsvReader.rowIterator(streamReader)
        lateinit var valueNames: Array<String>
        val bralaVex = BralaVex()
        if (records.hasNext()) {
            valueNames = records.next()
        }
        yield()
        valueNames = valueNames.normalizeQuotedNames()
        Log.d("SailMon.kt", "ValueNames: ${valueNames.contentToString()}")
        for (i in valueNames.indices) {
            // Only "time" is matched case-sensitively; the other aliases ignore case, so "SOG" and
            // "Trim Fore" both map.
            if (valueNames[i] == "time") valueNames[i] = "timestamp"
            if (valueNames[i].equals("sog", true)) valueNames[i] = "sog"
            if (valueNames[i].equals("cog", true)) valueNames[i] = "cog"
            if (valueNames[i].equals("trimfore", true)) valueNames[i] = "pitch"
            if (valueNames[i].equals("trim fore", true)) valueNames[i] = "pitch"
            if (valueNames[i].equals("hdt", true)) valueNames[i] = "heading"
        }
        val timeIndex = valueNames.indexOf("timestamp")
        Log.d("SailMon.kt", "ValueNames: ${valueNames.contentToString()}")

        var lastDateFormat: Int? = null
        var firstLine = true
        while (records.hasNext()) {
            val values = records.next()
            // Rows too short to hold the timestamp column are skipped entirely.
            if (timeIndex >= values.size) continue
            var timestamp = values[timeIndex]
            if (firstLine) {
                // The date format is detected once from the first data row and reused for every
                // later row.
                lastDateFormat = matchDateFormatIndex(timestamp)
                firstLine = false
            }
            // Timestamps that fail to parse become 0 rather than dropping the row.
            val timestampLong = parseEpochMillis(timestamp, lastDateFormat) ?: 0L
            val valuesList = mutableListOf<Any?>()
            var index = 0
            while (index < values.size) {
                var value = NumberParser.parseNumber(values[index])
                if (value != null) {
                    // m/s to knots
                    if (valueNames[index] == "sog") value = (value as Number).toDouble() * 1.94384
                    if (valueNames[index] == "speed") value = (value as Number).toDouble() * 1.94384
                }
                valuesList.add(value)
                index++
            }
            // Replaces the raw timestamp cell with the parsed millis.
            valuesList[timeIndex] = timestampLong
            if (valuesList.size > 1) {
                bralaVex.points().add(SailPoint(valueNames, valuesList))
            }
        }
        for (name in valueNames) {
            bralaVex.addValueName(name)
        }
        bralaVex.processPoints()
        // Derived only when the CSV has no such column, so values from the file take precedence.
        if (!valueNames.contains("sog")) bralaVex.calculateSpeedOverGround()
        if (!valueNames.contains("cog")) bralaVex.calculateCourseOverGround()
        return bralaVex
    }

    suspend fun readRecordsFromUri(resolver: ContentResolver, uri: Uri): BralaVex? {
        var records: BralaVex? = null
        runCatching {
            val stream = resolver.openInputStream(uri) ?: return@runCatching null
            stream.use { inputStream ->
                InputStreamReader(inputStream).use { reader ->
                    records = parseRecords(reader)
                }
                // These returns leave readRecordsFromUri itself, because runCatching and use are
                // inline.
                if (records?.points()?.isEmpty() == true) return null
                return records
            }
        }.onFailure { if (it is CancellationException) throw it }
        return null
    }
}
