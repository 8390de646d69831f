package app.csv

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.FileHelperKt.parseBoatIndex
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStream
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.w3c.dom.Node

// Read GPX files

/**
 * Parse a GPX timestamp in Java-Time, returns -1 if it could not be parsed.
 */
fun parseGpxTime(gpxTimeString:String): Long {
    // Instant.parse takes times ending in Z. The fallback takes an explicit offset such as +02:00.
    try {
        // some logs have the ISO datetime format in the gpx file
        return Instant.parse(gpxTimeString).toEpochMilli()
    } catch (ex: java.time.format.DateTimeParseException) {
        // and others the ISO format with an offset
        try {
            return Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(gpxTimeString))
                .toEpochMilli()
        } catch (ex1: DateTimeParseException) {
            // -1 marks an unparseable time, and such points are never added to the log.
            return -1
        }
    }

}

/**
 * Creates a BralaVex from a GPX file or null if it failed.
 * This is the [InputStream] that must contain a valid GPX file to import.
 */
suspend fun readGpx(stream: InputStream): BralaVex? {
    val log = BralaVex()
    // These columns are always registered. Altitude and heartrate are added only when a point
    // carries them.
    arrayListOf("timestamp", "latitude", "longitude", "sog", "cog").forEach { log.addValueName(it) }
    log.description.fileSource = BralaVex.Format.GPX.label()
    val dBuilderFactory = DocumentBuilderFactory.newInstance()
    // keep external entities out, where the parser supports these features
    try {
        dBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        dBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    } catch (ex: ParserConfigurationException) {
        // the parser does not know these features
    }
    return try {
        val dBuilder = dBuilderFactory.newDocumentBuilder()
        val doc = dBuilder.parse(stream)
        // Merges adjacent text nodes so that textContent reads each value in one piece.
        doc.documentElement.normalize()
        // Collects every trkpt in document order, across all track segments.
        val nList = doc.getElementsByTagName("trkpt")
        Log.d("GPXOpen", "GPS track points trkpt: ${nList.length}")
        var lastTime = 0L
        for (i in 0 until nList.length) {
            // Yielding per point keeps a long file cancellable.
            yield()
            val nNode = nList.item(i)
            if (nNode.nodeType == Node.ELEMENT_NODE) {
                val newPoint = SailPoint()
                val eElement = nNode as Element
                // A missing or non-numeric lat or lon leaves the point without a position, but it
                // can still be kept.
                val lat = eElement.getAttribute("lat").toDoubleOrNull()
                val lon = eElement.getAttribute("lon").toDoubleOrNull()
                if (lat != null && lon != null) {
                    newPoint.position = GeoPoint(lat, lon)
                    newPoint.setValue("latitude", lat.toFloat())
                    newPoint.setValue("longitude", lon.toFloat())
                }
                // A trkpt without a time child throws here, which makes the whole import return
                // null.
                val ts = eElement.getElementsByTagName("time").item(0).textContent
                val time = parseGpxTime(ts)

                newPoint.setTime(time)

                eElement.getElementsByTagName("ele").item(0)?.let { newNode ->
                    newPoint.setValue("altitude",
                        newNode.textContent.toFloatOrNull())
                    log.addValueName("altitude")
                }
                // The heart rate tag is matched only with this literal prefix.
                if (eElement.getElementsByTagName("ns3:hr").length > 0) {
                    eElement.getElementsByTagName("ns3:hr").item(0).textContent.toFloatOrNull()?.let { heartRate ->
                        newPoint.setValue(
                            "heartrate",
                            heartRate
                        )
                        log.addValueName("heartrate")
                    }
                }
                // A point is kept only if its time parsed and differs from the last kept time.
                // Because lastTime starts at 0, a point at exactly epoch 0 is also dropped.
                if (lastTime != time && time >= 0) {
                    log.points.add(newPoint)
                    if (newPoint.position?.isValid() == true)
                        log.pointsWithPosition.add(newPoint)
                    lastTime = time
                }
            }
        }
        log.prepare()
        // A GPX track has no speed or course: both are derived from the positions here, as
        // finishing the log derives only values no column is registered for.
        log.calcSog()
        log.calcCog()
        log.finish()
        log.validate()
        log
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        null
    }
}

/**
 * Opens a GPX File and imports it, return null if failed.
 * [resolver] the content resolver to open the uri and get its meta data
 * [uri] the URI to read from
 */
suspend fun importGpx(resolver: ContentResolver, uri: Uri): BralaVex? {
    Log.d("GPXOpen", "Importing GPX File $uri")
    // A null stream from the resolver ends the import with null.
    val inStream = resolver.openInputStream(uri) ?: return null
    val importedLog = inStream.use { readGpx(it) } ?: return null
    Log.d("GPXOpen", "Got bralavex from Gpx of ${importedLog.points.size} points")
    val cursor:Cursor? = resolver.query(uri, null, null, null, null)
    cursor?.use {
        val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        // The display name without its last four characters (".gpx") gives boat number and name.
        importedLog.description.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
        importedLog.description.name = cursor.getString(nameIndex).dropLast(4)
    }
    return importedLog

}
