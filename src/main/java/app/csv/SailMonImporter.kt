/*
 * Reads a SailMon events CSV into LogEvent objects. The header gives the column names, and time is
 * renamed to timestamp. Each full row becomes one event with a time, a position and a type chosen
 * from the type and value columns. Events are appended to the caller's list when one is given, and
 * the number of rows turned into events is returned either way. importSailMonFromUri passes the
 * file's base name as the text for ping events and returns 0 on any failure other than
 * cancellation.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.FileHelperKt.getBaseFileName
import app.device.DateParseKt.matchDateFormatIndex
import app.device.normalizeQuotedNames
import app.device.DateParseKt.parseEpochMillis
import events.EventType
import com.rennevan.trusailviewer.core.LogEvent
import csv.CsvReader
import kotlinx.coroutines.yield
import kotlinx.coroutines.CancellationException
import java.io.InputStreamReader
import java.io.Reader

suspend fun parseSailMonRows(reader: Reader, events: ArrayList<LogEvent>?, baseName: String): Int {
    val rows = CsvReader.readRows(reader)
    val header = if (rows.hasNext()) rows.next() else null
    yield()
    // An empty file leaves header null, so the !! throws; importSailMonFromUri turns that into 0.
    val valueNames = header!!.normalizeQuotedNames()
    Log.d("SailMon.kt", "ValueNames: " + valueNames.contentToString())

    var i = 0
    while (i < valueNames.size) {
        if (valueNames[i] == "time") valueNames[i] = "timestamp"
        i++
    }
    val idxTs = valueNames.indexOf("timestamp")
    val idxLat = valueNames.indexOf("latitude")
    val idxLon = valueNames.indexOf("longitude")
    val idxTyp = valueNames.indexOf("type")
    val idxVal = valueNames.indexOf("value")

    Log.d("SailMon.kt", "ValueNames: " + valueNames.contentToString())
    var count = 0
    var preferredFormatterIndex: Int? = null
    var headerDetermined = false

    while (rows.hasNext()) {
        val split = rows.next()
        // A short row, such as a cut-off last line, is skipped.
        if (split.size <= maxOf(idxTs, idxLat, idxLon, idxTyp, idxVal)) continue
        val ts = split[idxTs]
        // The date format is picked once, from the first full row, and reused for every later row;
        // an unparseable time becomes 0, and an unparseable latitude or longitude becomes 0.0.
        if (!headerDetermined) {
            preferredFormatterIndex = matchDateFormatIndex(ts)
            headerDetermined = true
        }
        val time = parseEpochMillis(ts, preferredFormatterIndex) ?: 0L
        val latitude = split[idxLat].toDoubleOrNull() ?: 0.0
        val longitude = split[idxLon].toDoubleOrNull() ?: 0.0
        val type = split[idxTyp]
        val value = split[idxVal]
        val event = LogEvent()
        event.startTimeStamp = time
        event.latitude = latitude
        event.longitude = longitude
        // Example: type ping with value Pin end gives PORT_START, since the prefix check ignores
        // case; ping with any other value gives STARBOARD_START; racestart gives START_TIME; every
        // other type gives CUSTOM_TEXT.
        if (type == "ping") {
            event.eventText = baseName
            event.eventType = if (value.startsWith("pin", ignoreCase = true)) EventType.PORT_START else EventType.STARBOARD_START
        } else if (type == "racestart") {
            event.eventType = EventType.START_TIME
        } else {
            event.eventType = EventType.CUSTOM_TEXT
        }
        // count grows even when events is null, so a caller can count the rows without keeping the
        // events.
        events?.add(event)
        count++
    }
    Log.d("SailMon.kt", "Loaded: $count events from SailMon events file")
    return count
}

suspend fun importSailMonFromUri(resolver: ContentResolver, uri: Uri, events: ArrayList<LogEvent>?): Int {
    val baseName = getBaseFileName(uri, resolver)
    return try {
        resolver.openInputStream(uri)?.use { InputStreamReader(it).use { r -> parseSailMonRows(r, events, baseName) } } ?: 0
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) { 0 }
}
