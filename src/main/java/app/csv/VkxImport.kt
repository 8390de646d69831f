/*
 * Reads a VKX log into a BralaVex track. The log is a flat stream of little-endian binary records,
 * each led by a one-byte type. importVkx walks the bytes once and turns GPS records into
 * SailPoints, with pitch, heel and heading taken from the device angle helpers. Button and timer
 * records become LogEvents appended to the caller's list, and the other known types are skipped by
 * their fixed sizes. readInt, readLong and readFloat decode fields at byte offsets, and
 * importVkxFromUri opens the content, runs the import and names the track from the file's display
 * name.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.bankAngle
import app.device.FileHelperKt.getDisplayName
import app.device.headingAngle
import app.device.FileHelperKt.parseBoatIndex
import app.device.pitchAngle
import com.rennevan.trusailviewer.core.LogEvent
import events.EventType
import java.io.InputStream
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint

/**
 * Returns null if any exception is thrown, including a bounds failure in the read helpers when the
 * last record is cut short. Button events take the position of the most recent GPS record, or 0,0
 * before the first one.
 */
suspend fun importVkx(stream: InputStream, events : ArrayList<LogEvent>?, eventName : String): BralaVex? {
    try {
        val bralaVex = BralaVex()
        val fileData = stream.readBytes()
        // The list may already hold other events (the app's); only those added here are counted.
        val eventsBefore = events?.size ?: 0

        // Channels
        var sog = 0f
        var cog = 0f
        var roll = 0f
        var pitch = 0f
        var latitude = 0.0
        var longitude = 0.0
        var timeStamp: Long
        var lastPoint = GeoPoint(0.0, 0.0)
        // i is the offset of the current record header; each branch advances it by that type's
        // full record length, so the next pass lands on the next header.
        var i = 0

        // Each record starts with a one-byte header that determines the record length
        while (i < fileData.size) {
            // The header byte is signed, so the -1 and -2 cases match header bytes 0xFF and 0xFE.
            when (fileData[i].toInt()) {

                // GPS Data
                2 -> {
                    timeStamp = readLong(fileData, i + 1)
                    // Latitude and longitude are stored as fixed-point integers, so 523456789
                    // becomes 52.3456789.
                    latitude = readInt(fileData, i + 1 + 8) / 10000000.0
                    longitude = readInt(fileData, i + 1 + 8 + 4) / 10000000.0
                    // Speed is read as a float and multiplied by a fixed factor; the course below
                    // is read in radians and converted to degrees.
                    sog = readFloat(fileData, i + 1 + 8 + 4 + 4) * 1.9438452f
                    cog = Math.toDegrees(readFloat(fileData, i + 1 + 8 + 4 + 4 + 4).toDouble()).toFloat()
                    //4 bytes for DOP, not used
                    readFloat(fileData, i + 1 + 8 + 4 + 4 + 4 + 4)

                    val xAccel = readFloat(fileData, i + 1 + 8 + 4 + 4 + 4 + 4 + 4)
                    val yAccel = readFloat(fileData, i + 1 + 8 + 4 + 4 + 4 + 4 + 4 + 4)
                    val zAccel = readFloat(fileData, i + 1 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 4)
                    val pointType = readFloat(fileData, i + 1 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4)

                    pitch = pitchAngle(xAccel, yAccel, zAccel, pointType)
                    roll = bankAngle(xAccel, yAccel, zAccel, pointType)
                    var heading = headingAngle(xAccel, yAccel, zAccel, pointType)

                    val sailPoint = SailPoint()
                    sailPoint.setTime(timeStamp)
                    sailPoint.setPosition(GeoPoint(latitude, longitude))
                    // lastPoint supplies the position for later button events.
                    lastPoint = GeoPoint(latitude,longitude)
                    sailPoint.setValue("sog", sog)
                    // sog and cog are stored both as named channels and in the point's own fields.
                    sailPoint.sog = sog
                    sailPoint.setValue("cog", cog)
                    sailPoint.cog = cog
                    sailPoint.setValue("pitch", pitch)
                    sailPoint.setValue("heel", roll)
                    sailPoint.setValue("heading", heading)
                    bralaVex.points.add(sailPoint)
                    // Header 1 + timestamp 8 + ten 4-byte fields = 45 bytes; the last field read
                    // ends at offset i+44.
                    i += 45
                }

                // Button events
                5 -> {
                    timeStamp = readLong(fileData, i + 1)
                    val buttonEvent = fileData[i + 1 + 8].toInt()
                    // Only button codes 0 and 1 make events (port and starboard start); other
                    // codes are skipped along with the record.
                    if (buttonEvent == 0 || buttonEvent == 1) {
                        var eventType = if (buttonEvent == 0) EventType.PORT_START else EventType.STARBOARD_START

                        val event = LogEvent(lastPoint.latitude, lastPoint.longitude, timeStamp, eventText = eventName, eventType = eventType)
                        if (events!=null) events.add(event)
                    }
                    // The record is 18 bytes long, though only the header, the timestamp and the
                    // code byte at i+9 are read.
                    i += 18
                }

                // Timer events
                4 -> {
                    timeStamp = readLong(fileData, i + 1)
                    val buttonEvent = fileData[i + 1 + 8].toInt()
                    // Only code 3 makes a START_TIME event; it carries the timestamp as
                    // startTimeStamp and the fixed text "VKX", with no position.
                    if (buttonEvent == 3) {
                        var eventType = EventType.START_TIME

                        val event = LogEvent(eventText = "VKX", eventType = eventType, startTimeStamp = timeStamp)
                        if (events!=null) events.add(event)
                    }
                    i += 14
                }

                -1 -> {
                    // The types from here on carry nothing used here and are skipped by their
                    // fixed lengths; a wrong length would misalign every following header.
                    i += 8
                }
                -2 -> {
                    i += 3
                }
                14 -> {
                    i += 17
                }
                8 -> {
                    i += 14
                }
                3 -> {
                    i += 21
                }
                6 -> {
                    i += 19
                }
                11 -> {
                    i += 17
                }
                12 -> {
                    i += 13
                }
                16 -> {
                    i += 13
                }
                15 -> {
                    i += 17
                }
                1 -> {
                    i += 33
                }
                7 -> {
                    i += 13
                }
                10 -> {
                    i += 17
                }

                else -> {
                    // An unknown header ends the scan: the points gathered so far are returned
                    // without the channel stats, the event limit or postProcess below.
                    Log.e("VkxImport.kt", "Error in VKX, got header of " + fileData[i] + " at position " + i)
                    return bralaVex}
            }
        }
        // Stats are computed only after the whole file has been read.
        bralaVex.computeChannelStats("sog")
        bralaVex.computeChannelStats("cog")
        bralaVex.computeChannelStats("heel")
        bralaVex.computeChannelStats("pitch")
        bralaVex.computeChannelStats("latitude")
        bralaVex.computeChannelStats("longitude")
        bralaVex.computeChannelStats("timestamp")
        bralaVex.computeChannelStats("heading")
        // More than 50 events from this file are all dropped, not just the excess.
        if (events!=null && events.size - eventsBefore >50) {
            // For example, with 10 events before and 61 after, 51 were added, so indices 10 to 60
            // are removed and the original 10 remain.
            val clearedCount = events.size - eventsBefore
            events.subList(eventsBefore, events.size).clear()
            Log.w("VkxImport.kt", "Cleared all events due to too many imported. "+clearedCount+ " events")
        }
        bralaVex.postProcess()

        return bralaVex
    } catch (c: Exception) {
        return null
    }
}


/**
 * Decodes four bytes as a little-endian Int, with byte start as the lowest; bytes 0x01 0x02 0x00
 * 0x00 give 0x0201 = 513. Throws IllegalArgumentException if the four bytes do not fit in the
 * array.
 */
fun readInt(bytes: ByteArray, start: Int): Int {
    require(start >= 0 && start + 3 < bytes.size) { "Position out of bounds" }
    var result = 0
    for (i in 0 until 4) {
        // Masking with 0xFF stops a negative byte from sign-extending over the higher bits.
        result = result or ((bytes[start + i].toInt() and 0xFF) shl (8 * i))
    }
    return result
}

/**
 * Uses the same little-endian scheme over eight bytes; the infix and and shl bind left to right,
 * so each byte is masked before it is shifted.
 */
fun readLong(bytes: ByteArray, start: Int): Long {
    require(start >= 0 && start + 7 < bytes.size) { "Position out of bounds" }
    var result = 0L
    for (i in 0 until 8) {
        result = result or (bytes[start + i].toLong() and 0xFF shl (8 * i))
    }
    return result
}

/**
 * Assembles four little-endian bytes into an Int and reinterprets those bits as an IEEE 754 float,
 * so 0x00 0x00 0x80 0x3F gives 1.0f.
 */
fun readFloat(bytes: ByteArray, start: Int): Float {
    require(start >= 0 && start + 3 < bytes.size) { "Position out of bounds" }
    var intBits = 0
    for (i in 0 until 4) {
        intBits = intBits or ((bytes[start + i].toInt() and 0xFF) shl (8 * i))
    }
    return Float.fromBits(intBits)
}

/**
 * Takes the event name from getDisplayName, then sets the track's name and boat number from a
 * separate DISPLAY_NAME query.
 */
suspend fun importVkxFromUri(
    contentResolver: ContentResolver, uri: Uri, events : ArrayList<LogEvent>?
): BralaVex? {
    Log.d("VkxImport.kt", "Importing VKX File " + uri)
    val stream = contentResolver.openInputStream(uri) ?: return null
    val name = getDisplayName(uri, contentResolver)
    // use closes the stream before the name query runs; a null import result is passed straight
    // back.
    val bralaVex = stream.use { importVkx(it,events,name) }?: return null
    val sentence = contentResolver.query(uri, null, null, null, null)
    sentence?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        // dropLast(4) removes the last four characters, so "race12.vkx" gives "race12".
        bralaVex.info.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
        bralaVex.info.name = cursor.getString(nameIndex).dropLast(4)
    }
    return bralaVex
}
