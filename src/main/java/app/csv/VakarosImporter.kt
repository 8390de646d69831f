/*
 * Reads a Vakaros CSV log into a BralaVex session, and importVakaros opens that log from a content
 * Uri. The header row is normalized and a few column names are renamed to the names the session
 * uses. Each data row becomes a SailPoint, with its timestamp column replaced by epoch millis. The
 * points are then sorted, finished, and given sog or cog when the file lacks them. Last, all times
 * are shifted by the time-zone offset at the first filtered point.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.TimeZoneFinder
import app.device.DateParseKt.matchDateFormatIndex
import app.device.normalizeQuotedNames
import app.device.DateParseKt.parseEpochMillis
import app.bralavex.NumberParser
import csv.CsvReader
import kotlinx.coroutines.yield
import kotlin.coroutines.cancellation.CancellationException
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader

object VakarosImporter {
    private const val TAG = "Vakaros.kt"

    /**
     * Cancellation is rethrown, and any other exception gives null. A file with no header row
     * fails on the unset valueNames, and a header with no "timestamp" column fails on index -1.
     */
    suspend fun readVakarosSession(reader: Reader): BralaVex? {
        val iterator = CsvReader.readRows(reader)
        return try {
            val session = BralaVex()
            lateinit var valueNames: Array<String>
            if (iterator.hasNext()) valueNames = iterator.next()
            // The date format is detected once, from the first row with more than one field, and
            // then reused for every later row.
            var setPreferedFormat = false
            // Gives other coroutines a chance to run before the rows are parsed.
            yield()
            valueNames = valueNames.normalizeQuotedNames()
            Log.d(TAG, "ValueNames: ${valueNames.contentToString()}")
            for (x in valueNames.indices) {
                if (valueNames[x] == "sog_kts") valueNames[x] = "sog"
                if (valueNames[x] == "hdg_true") valueNames[x] = "heading"
                if (valueNames[x] == "roll") valueNames[x] = "heel"
            }
            val timestampIndex = valueNames.indexOf("timestamp")
            Log.d(TAG, "ValueNames: ${valueNames.contentToString()}")
            var preferedDateIndex: Int? = null
            for (valueStringArray in iterator) {
                if (valueStringArray.size > 1) {
                    val timeString = valueStringArray[timestampIndex]
                    if (!setPreferedFormat) {
                        preferedDateIndex = matchDateFormatIndex(timeString)
                        Log.d(TAG, "PreferedFormatterIndex: $preferedDateIndex")
                        setPreferedFormat = true
                    }
                    // A timestamp that cannot be parsed becomes 0 instead of dropping the row.
                    val timestamp = parseEpochMillis(timeString, preferedDateIndex) ?: 0L
                    val values: MutableList<Number?> =
                        valueStringArray.map { s -> NumberParser.parse(s) }.toMutableList()
                    // The timestamp column holds epoch millis rather than the parsed number, so
                    // SailPoint sees a time there.
                    values[timestampIndex] = timestamp
                    if (values.size > 1) session.points.add(SailPoint(valueNames, values))
                }
            }
            if (session.points.size > 1) session.points.sortWith { a, b -> compareValues(a.time, b.time) }
            // Value names are registered only after every point has been added, and before
            // finishPoints.
            for (name in valueNames) session.addValueName(name)
            session.finishPoints()
            if (!valueNames.contains("sog")) session.fillSog()
            if (!valueNames.contains("cog")) session.deriveCog()
            session.filteredPoints.firstOrNull()?.let { firstPoint ->
                val offset = TimeZoneFinder.timeZoneAt(firstPoint.position).getOffset(firstPoint.time)
                if (offset != 0) {
                    session.shiftTime(-offset.toLong())
                    Log.d(TAG, "Offset: $offset")
                }
            }
            session
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
    }

    suspend fun importVakaros(resolver: ContentResolver, uri: Uri): BralaVex? {
        // Any failure while opening or reading the file yields null.
        runCatching {
            // The returns inside runCatching leave importVakaros directly, so a null stream gives
            // null.
            val inputStream = resolver.openInputStream(uri) ?: return null
            return inputStream.use { stream ->
                InputStreamReader(stream).use { reader ->
                    readVakarosSession(reader)
                }?.takeIf { it.points.isNotEmpty() }
            }
        }.onFailure { if (it is CancellationException) throw it }
        return null
    }
}
