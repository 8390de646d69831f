/*
 * Reads a VTK log into a BralaVex track. The log is a sequence of records, each framed by a
 * two-byte little-endian length and holding a serialized Record message. importVtk parses each
 * message in turn: trackpoints become SailPoints with pitch, heel and heading from the device
 * angle helpers. BUTTON_PIN and BUTTON_RC presses and expired timers become LogEvents at the last
 * trackpoint's position and time. importVtkFromUri opens the content, runs the import with the
 * caller's event name and names the track from the display name.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.bankAngle
import app.device.headingAngle
import app.device.FileHelperKt.parseBoatIndex
import app.device.pitchAngle
import com.rennevan.trusailviewer.core.LogEvent
import events.EventType
import java.io.InputStream
import sensor.SensorEvents as VtkMessages
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint

/**
 * Decodes two little-endian bytes as an unsigned value from 0 to 65535; for example, 0x10 0x01
 * gives 0x0110 = 272.
 */
fun readShort(bytes: ByteArray, start: Int): Int {
    require(start >= 0 && start + 1 < bytes.size) { "Position out of bounds" }
    var result = 0
    for (i in 0 until 2) {
        result = result or ((bytes[start + i].toInt() and 0xFF) shl (8 * i))
    }
    return result
}

/**
 * Returns null if no trackpoint was read. Unlike importVkx, there is no catch around the whole
 * body, so an exception outside the parse step reaches the caller.
 */
suspend fun importVtk(stream: InputStream, events : ArrayList<LogEvent>?, eventName : String): BralaVex? {
    val bralaVex = BralaVex()
    val fileData = stream.readBytes()

    // lastPoint and timeStamp hold the latest trackpoint and stamp later events; an event before
    // any trackpoint gets 0,0 and time 0.
    var lastPoint = GeoPoint(0.0, 0.0)
    var timeStamp = 0L
    var i = 0

    // Each record is a two-byte length followed by a serialized message
    while (i < fileData.size) {
        // A single trailing byte cannot hold a length, so the loop stops before reading it.
        if (i + 1 >= fileData.size) break
        val length = readShort(fileData, i).toInt()
        i+=2
        // A failed parse, or a length running past the end of the data (copyOfRange throws), stops
        // the scan; records already read are kept.
        val nmeaData = try { VtkMessages.Record.parseFrom(fileData.copyOfRange(i, i + length)) } catch (c : Exception) { break }
        i += length
        if (nmeaData != null) {

            // GPS Data
            if (nmeaData.hasTrackpoint()) {
                val position = nmeaData.getTrackpoint()
                // Motion fields are divided by 1000 and passed as x, y, z, w to the same angle
                // helpers the VKX path uses.
                val x = position.getField8().toFloat()/1000f
                val y = position.getField9().toFloat()/1000f
                val z = position.getField10().toFloat()/1000f
                val w = position.getField7().toFloat()/1000f
                val roll = bankAngle(x,y,z,w)
                val pitch = pitchAngle(x,y,z,w)
                val heading = headingAngle(x,y,z,w)
                val sailPoint = SailPoint()
                // Speed is the raw value divided by 10, course is taken unscaled, and position is
                // fixed-point divided by 10^7.
                sailPoint.setValue("sog", position.getField5().toFloat()/10.0f)
                sailPoint.setValue("cog", position.getField6().toFloat())
                sailPoint.setPosition(GeoPoint(position.getField3()/ 10000000.0,position.getField4()/ 10000000.0))
                lastPoint = GeoPoint(position.getField3()/ 10000000.0,position.getField4()/ 10000000.0)
                // Time combines two fields: field1 100 and field2 25 give 100*1000 + 25*10 =
                // 100250.
                sailPoint.setTime(position.getField1()*1000L + position.getField2()*10L)
                timeStamp = sailPoint.getTime()
                sailPoint.setValue("pitch", pitch)
                sailPoint.setValue("heel", roll)
                sailPoint.setValue("heading", heading)
                bralaVex.points.add(sailPoint)

            }
            if (nmeaData.hasButtonEvent()) {
                val event = nmeaData.getButtonEvent()
                // The event is built before its type is known; only the two start types are
                // appended, and any other button press is discarded.
                var e = LogEvent(lastPoint.latitude,lastPoint.longitude,timeStamp)
                e.eventText = eventName
                // Unmapped buttons become custom text events
                e.eventType = when (event.getType()) {
                    VtkMessages.ButtonEvent.ButtonType.BUTTON_PIN -> EventType.PORT_START
                    VtkMessages.ButtonEvent.ButtonType.BUTTON_RC -> EventType.STARBOARD_START
                    else -> EventType.CUSTOM_TEXT}
                if (e.eventType == EventType.PORT_START || e.eventType == EventType.STARBOARD_START) events?.add(e)
            }
            if (nmeaData.hasTimerEvent()) {
                val e = nmeaData.getTimerEvent()
                Log.d("VtkImport.kt","Timer Event: $e")
                if (e.getType() == VtkMessages.TimerEvent.TimerType.TIMER_EXPIRED) {
                    // TIMER_EXPIRED gives START_TIME at the last trackpoint's position and time,
                    // with the caller's name as its text.
                    var evt = LogEvent(lastPoint.latitude,lastPoint.longitude,timeStamp,eventType = EventType.START_TIME)
                    Log.d("VtkImport.kt","Adding name to event: ${evt.eventType.displayName} of $eventName")
                    evt.eventText = eventName
                    if (events!=null) events.add(evt)
                }
            }
        }
    }
    if (bralaVex.points.isEmpty()) return null
    // Here postProcess runs before the stats, the opposite order to importVkx.
    bralaVex.postProcess()
    bralaVex.computeChannelStats("sog")
    bralaVex.computeChannelStats("cog")
    bralaVex.computeChannelStats("heel")
    bralaVex.computeChannelStats("pitch")
    bralaVex.computeChannelStats("heading")
    bralaVex.computeChannelStats("latitude")
    bralaVex.computeChannelStats("longitude")
    bralaVex.computeChannelStats("timestamp")
    return bralaVex
}

/**
 * Unlike the VKX path, the event name comes from the caller; the track name and boat number still
 * come from DISPLAY_NAME with its last four characters dropped.
 */
suspend fun importVtkFromUri(
    contentResolver: ContentResolver, uri: Uri, events : ArrayList<LogEvent>?, eventName : String): BralaVex? {
    Log.d("VtkImport.kt", "Importing VTK File " + uri)
    val stream = contentResolver.openInputStream(uri) ?: return null

    // use closes the stream before the name query runs; a null import result ends the call here.
    val bralaVex = stream.use { importVtk(it, events, eventName) } ?: return null
    val sentence = contentResolver.query(uri, null, null, null, null)
    sentence?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        bralaVex.info.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
        bralaVex.info.name = cursor.getString(nameIndex).dropLast(4)
    }
    return bralaVex
}
