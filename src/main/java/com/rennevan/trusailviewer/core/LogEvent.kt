package com.rennevan.trusailviewer.core

import android.graphics.Color
import android.util.Log
import androidx.annotation.Keep
import events.EventType
import sail.filter.GeoPoint
import java.util.UUID

/**
 * Defines a log event with a geo location,
 * time stamps and some event text.
 */
@Keep
data class LogEvent(
    var latitude : Double = 0.0, var longitude : Double = 0.0,
    var startTimeStamp: Long = 0,
    var endTimeStamp: Long = 0,
    var boat : Int = 0,
    var eventText : String = "",
    var valueName : String = "",
    var uriString: String = "",
    var fileName : String = "",
    var value : Float = 0.0f,
    var color: Int = Color.BLACK,
    var eventType: EventType = EventType.CUSTOM_TEXT
) {
    /**
     * Declared outside the constructor, so uuid is left out of equals, hashCode and copy. Each new
     * instance, including a copy, gets a fresh one.
     */
    var uuid = UUID.randomUUID().toString()

    /**
     * loc makes it easier to get or set the location when using a LogEvent instance
     */
    var loc : GeoPoint
        get() {
            return GeoPoint(this.latitude, this.longitude)
        }
        set(value) {
            this.latitude = value.latitude()
            this.longitude = value.longitude()
        }

    companion object {
        private const val TAG = "LogEvent.kt"

        /** parseCsv under the name the events importer uses. */
        fun fromCsvLine(csvString: String) = parseCsv(csvString)
        /**
         * Parses one CSV line into a LogEvent, or returns null if it is not valid.
         */
        fun parseCsv(csvString: String) : LogEvent? {
            val logEvent = LogEvent()
            Log.d(TAG, "String reading : $csvString")
            val parts = csvString.split(',')
            // Fields are type, time stamp, latitude, longitude and text, so a line with empty text
            // still needs its fourth comma.
            if (parts.size < 5)
                return null
            try {
                val et = EventType.fromCode(
                    parts[0].toIntOrNull()
                        ?: return null
                ) ?: return null
                logEvent.eventType = et
                val timeStamp = parts[1].toLongOrNull()
                    ?: return null
                // Time stamps in seconds are converted to milliseconds
                val multiplier = if (timeStamp >= 1L && timeStamp < 10000000000L)
                    1000 else 1
                // For example 1700000000 is below 10^10 and becomes 1700000000000. Values from
                // 10^10 up, and zero or negatives, are kept as they are.
                logEvent.startTimeStamp = timeStamp * multiplier
                val loc1 = Pair(
                    parts[2].toDoubleOrNull() ?: return null,
                    parts[3].toDoubleOrNull() ?: return null
                            )
                logEvent.latitude = loc1.first
                logEvent.longitude = loc1.second
                // Text may itself contain commas: "1,1700000000,52.1,4.3,wind, gust" gives the
                // text "wind, gust".
                logEvent.eventText = parts.drop(4).joinToString(",")
                logEvent.uuid = UUID.randomUUID().toString()
            } catch (e:Exception) {
                Log.d(TAG, "Error reading string: $csvString, ${e.message}")
                return null
            }
            return logEvent
        }
    }
}
