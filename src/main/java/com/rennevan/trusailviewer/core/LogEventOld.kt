/*
 * Holds an older event record, built either with defaults or by parsing one comma-separated line,
 * and converts it into the newer LogEvent type. Each instance gets a random UUID on creation, and
 * toLogEventNew copies it across, so the converted event keeps the same identity.
 */
package com.rennevan.trusailviewer.core

import android.graphics.Color
import android.util.Log
import androidx.annotation.Keep
import events.EventType
import java.util.UUID

@Keep
data class LogEventOld(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var startTimeStamp: Long = 0L,
    var endTimeStamp: Long = 0L,
    var boat: Int = 0,
    var eventText: String = "",
    var valueName: String = "",
    var value: Float = 0f,
    var color: Int = Color.BLACK,
    var eventType: Int = 2,
) {
    /**
     * Declared outside the primary constructor, so it is left out of equals, hashCode and
     * toString, and copy() produces a fresh random value.
     */
    var uuid = UUID.randomUUID().toString()

    // Parses "eventType,startTimeStamp,latitude,longitude,eventText", where the text may itself contain commas.
    constructor(csvString: String) : this() {
        Log.d(TAG, "String reading : $csvString")
        val values = csvString.split(',')
        try {
            // Unparsable fields fall back to defaults; with fewer than four fields the indexing
            // throws and is caught below. For example, "3,1000" sets eventType 3 and
            // startTimeStamp 1000 and leaves the rest at their defaults.
            eventType = values[0].toIntOrNull() ?: 2
            startTimeStamp = values[1].toLongOrNull() ?: 0
            latitude = values[2].toDoubleOrNull() ?: 0.0
            longitude = values[3].toDoubleOrNull() ?: 0.0
            // Rejoins the remaining pieces, so "1,5,2.0,3.0,a,b" gives eventText "a,b".
            eventText = values.drop(4).joinToString(separator = ",")
            uuid = UUID.randomUUID().toString()
        } catch (ex: Exception) {
            Log.d(TAG, "Error reading string: $csvString, ${ex.message}")
        }
    }

    fun toLogEventNew(): LogEvent {
        val newLogEvent = LogEvent()

        newLogEvent.longitude = longitude
        newLogEvent.latitude = latitude
        newLogEvent.startTimeStamp = startTimeStamp
        newLogEvent.endTimeStamp = endTimeStamp
        newLogEvent.boat = boat
        newLogEvent.eventText = eventText
        newLogEvent.valueName = valueName
        newLogEvent.value = value
        newLogEvent.color = color
        // An integer code that fromValue cannot map becomes CUSTOM_TEXT.
        newLogEvent.eventType = EventType.fromValue(eventType) ?: EventType.CUSTOM_TEXT
        newLogEvent.uuid = uuid
        return newLogEvent
    }

    companion object {
        private const val TAG: String = "LogEvent.kt"
    }
}
