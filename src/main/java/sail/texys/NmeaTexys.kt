/*
 * Reads comma-separated Texys NMEA text into a SailLog, one SailPoint per line that parses.
 * loadBralaVex opens a content Uri as UTF-8, passes the reader to parseTexysReader, then names the
 * log from the file's display name. Parsing runs on the IO dispatcher and skips bad lines one at a
 * time. Locations and course over ground are filled in on the finished log.
 */
package sail.texys

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.FileHelperKt.parseBoatIndex
import app.device.NmeaHelperKt.parseNmeaCoordinate
import app.device.NmeaHelperKt.parseNmeaDateTime
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex as SailLog
import sail.filter.SailPoint

val tag = "NmeaTexys.kt"

/**
 * Returns null when anything outside the per-line handler throws.
 */
suspend fun parseTexysReader(reader: BufferedReader): SailLog? {
    Log.d(tag, "Parsing Texys reader ${reader}}")
    try {
        val log = SailLog()
        val names = arrayOf(
            "timestamp",
            "latitude",
            "longitude",
            "windspeed",
            "heading",
            "winddir",
            "windmag",
            "sog",
            "cog"
        )
        for (name in names) {
            log.addValueName(name)

        }
        // Reading and the fill steps block, so they run on the IO dispatcher, and the function
        // suspends until they finish.
        withContext(Dispatchers.IO) {
            reader.forEachLine {
                try {
                    // Fields are read by fixed position, so a line with fewer than 15 fields
                    // throws on indexing and the catch below skips it, while non-numeric speeds or
                    // angles become null.
                    val parts = it.split(",")
                    val lat = parseNmeaCoordinate(parts[4], parts[5])
                    val lon = parseNmeaCoordinate(parts[6], parts[7])
                    val bsp = parts[8].toDoubleOrNull()
                    val tws = parts[9].toDoubleOrNull()
                    val twd = parts[10].toDoubleOrNull()
                    val sog = parts[13].toDoubleOrNull()
                    val cog = parts[14].toDoubleOrNull()
                    val t = parseNmeaDateTime(parts[2], parts[3])
                    // Names pair with values by position, so windmag takes field 8 and winddir
                    // takes field 10; heading is registered on the log but is not set here.
                    val p = SailPoint(
                        arrayOf(
                            "timestamp",
                            "latitude",
                            "longitude",
                            "windspeed",
                            "winddir",
                            "sog",
                            "cog",
                            "windmag"
                        ), arrayListOf(t.toDouble(), lat, lon, tws, twd, sog, cog, bsp)
                    )
                    log.points.add(p)
                } catch (e: Exception) {
                    Log.d(tag, "Error parsing nmea line ${e.stackTraceToString()}")
                }
            }
            Log.d(tag, "Log with ${log.points.size} points loaded")
            log.description.setFileSource(SailLog.Format.AUTWINDSYSTEM.value)
            Log.d(tag, "filling loc list")
            log.fillLocations()
            Log.d(tag, "Found locations ${log.locations.size}")
            Log.d(tag, "filling cog")
            log.fillCog()
        }
        return log
    } catch (e: Exception) {
        Log.d(tag, "Error parsing Texys file ${e.stackTraceToString()}")
    }
    return null
}

suspend fun loadBralaVex(resolver: ContentResolver, uri: Uri): SailLog? {
    Log.d(tag, "getting input stream")
    // Returns null if the resolver gives no stream or if parsing fails.
    val inputStream = resolver.openInputStream(uri) ?: return null
    Log.d(tag, "Getting bralavex of uri ${uri}")
    val log =
        parseTexysReader(BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)))
            ?: return null
    Log.d(tag, "Got bralavex from Texys of ${log.points.size} points")
    // Without a cursor, the log is returned without a name.
    val cursor = resolver.query(uri, null, null, null, null) ?: return log
    cursor.use {
        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        it.moveToFirst()
        // boat number and log name are both derived from the file's display name
        log.description.boatNumber = parseBoatIndex(it.getString(nameIndex).dropLast(4))
        log.description.name =
            it.getString(nameIndex).dropLast(4)
    }
    return log
}
