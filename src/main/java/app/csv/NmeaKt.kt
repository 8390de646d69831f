package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.FileHelperKt.parseBoatIndex
import app.device.NmeaHelperKt.parseNmeaCoordinate
import app.device.NmeaHelperKt.parseNmeaDateTime
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader

/**
 * Returns the day, month and year fields of a ZDA line joined with no separators, or an empty
 * string if the line has fewer than 7 fields.
 */
fun parseZdaTimestamp(zdaString: String) : String
{
    val pieces = zdaString.split(",")
    if (pieces.size < 7) return ""
    val day = pieces[2]
    val month = pieces[3]
    val year = pieces[4]

    return "$day$month$year"
}

fun parseGgaPosition(ggaString: String) : GeoPoint?
{
    val pieces = ggaString.split(",")
    // Returns null for fewer than 10 fields, or when either coordinate does not parse.
    if (pieces.size < 10) return null
    val latStr = pieces[2]
    val latDir = pieces[3]
    val lonStr = pieces[4]
    val lonDir = pieces[5]

    val lat = parseNmeaCoordinate(latStr, latDir)
    val lon = parseNmeaCoordinate(lonStr, lonDir)
    if (lat != null && lon != null) return GeoPoint(lat, lon)
    return null
}

suspend fun importNmeaFile(resolver: ContentResolver, uri: Uri): BralaVex?
{
    Log.d("Nmea.kt", "Importing Nmea File $uri")
    // Returns null when the stream cannot be opened.
    val inputStream = resolver.openInputStream(uri) ?: return null
    val bralaVex = inputStream.use {
        readNmeaSentences(InputStreamReader(it, Charsets.UTF_8))
    }
    bralaVex?.let {
        // Register the imported values
        listOf("timestamp", "latitude", "longitude", "windspeed", "heading", "winddir", "windmag", "sog", "cog").forEach {  name -> bralaVex.addValueName(name) }
        bralaVex.description.fileSource = BralaVex.Format.NMEA.label()
        val nSailPoints = bralaVex.getSailPoints().size
        Log.d("Nmea.kt", "Got bralaVex from Nmea of $nSailPoints points")

        resolver.query(uri, null, null, null, null)?.use {
            val displayNameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            it.moveToFirst()
            // Both the boat number and the name use the display name with its last four
            // characters (an extension such as ".nma") dropped.
            bralaVex.description.boatNumber = parseBoatIndex(it.getString(displayNameIndex).dropLast(4))
            bralaVex.description.name = it.getString(displayNameIndex).dropLast(4)
        }
    }
    return bralaVex
}

suspend fun readNmeaSentences(reader: Reader): BralaVex?
{
    try
    {
        val bralaVex = BralaVex()
        var gga: GeoPoint? = null
        var ggaTime: Long = 0
        var zdaDate = ""
        var windDir: Float? = null
        var windMag: Float? = null
        var windSpeed: Float? = null
        var hdg: Float? = null
        var sog: Float? = null

        reader.forEachLine { line ->

            val pieces = line.split(",")
            var newPoint = SailPoint()

            // split always returns at least one element, so this index never throws. A short MWD,
            // VTG or GGA line can throw on a later index, which ends the whole import with null.
            // The type is the end of the first field, after the "$" and the talker id ("$GPGGA").
            val messageType = pieces[0]

            if (messageType.endsWith("GGA"))
            {
                // GPS fix data: position and time of the next sail point, once a date is known
                if (zdaDate.isNotEmpty())
                {
                    val ggaTimeStr = pieces[1]
                    gga = parseGgaPosition(line)
                    ggaTime = parseNmeaDateTime(zdaDate, ggaTimeStr)
                }
            }
            else if (messageType.endsWith("ZDA"))
            {
                // date data, needed to create the final timestamp when we get the GGA parts
                zdaDate = parseZdaTimestamp(line)
            }
            else if (messageType.endsWith("MWD"))
            {
                // Wind data
                windDir = pieces[1].toFloatOrNull()
                // The speed units are converted to knots: S is multiplied by 0.868976, M by
                // 1.94384 and K by 0.539957. Any other unit is kept as is, so 10 with M gives
                // about 19.44.
                windMag = pieces[3].toFloatOrNull()
                // Convert the wind speed to knots
                windSpeed = pieces[5].toFloatOrNull()?.let { speed ->
                    var units = pieces[6]
                    when (units) {
                        "S" -> speed * 0.868976f
                        "M" -> speed * 1.94384f
                        "K" -> speed * 0.539957f
                        else -> speed
                    }
                }
            }
            else if (messageType.endsWith("HDG"))
            {
                // Magnetic heading data
                hdg = pieces[1].toFloatOrNull()
            }
            else if (messageType.endsWith("VTG"))
            {
                // Track made good (ground speed), converted to knots
                sog = pieces[5].toFloatOrNull()?.let { speed ->
                    val units = pieces[6]
                    when (units) {
                        "S" -> speed * 0.868976f
                        "M" -> speed * 1.94384f
                        "K" -> speed * 0.539957f
                        else -> speed
                    }
                }
            }

            // Points are made only on GGA lines. Wind, heading and SOG are the latest values seen,
            // and they are never reset, so they carry over to later points.
            gga?.let {
                if (ggaTime != 0L) {

                    newPoint.timeStamp = ggaTime
                    newPoint.position = GeoPoint(it.latitude, it.longitude)
                    newPoint.values["latitude"] = it.latitude.toFloat()
                    newPoint.values["longitude"] = it.longitude.toFloat()

                    // The wind values are set only when both direction and speed are known.
                    windDir?.let { windDir ->
                        windSpeed?.let { windSpeed ->
                            newPoint.setValue("winddir", windDir)
                            newPoint.setValue("windspeed", windSpeed)
                            newPoint.setValue("windmag", windMag)
                        }
                    }

                    sog?.let { newPoint.setValue("sog", it) }
                    hdg?.let { newPoint.setValue("heading", it) }
                    if (ggaTime != 0L) bralaVex.getSailPoints().add(newPoint)
                    // The fix is cleared so that later lines do not add it again.
                    gga = null
                    ggaTime = 0
                }
            }
        }

        bralaVex.interpolate()

        Log.d(
            "Nmea.kt",
            "Read: " + bralaVex.getSailPoints().size.toString() + " sailpoints, " + bralaVex.getLocations().size.toString() + " locations"
        )
        bralaVex.fillGaps(false)
        bralaVex.calculateSpeeds()
        // The sentences read give no course over ground: it is derived from the positions.
        bralaVex.calculateCourseOverGround()
        bralaVex.finishCalculations()

        return bralaVex
    }
    catch (e: Exception)
    {
        Log.e("Nmea.kt", "Error reading Nmea file: " + e.stackTraceToString())
        return null
    }
}
