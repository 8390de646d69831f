package com.rennevan.trusailviewer

import com.rennevan.trusailviewer.core.LogEvent
import events.EventType

/**
 * Tells whether an event is a video, audio or photo event.
 */
object MediaEventFilter {

    /**
     * True for exactly three types; every other event type returns false.
     */
    fun isMediaEvent(event: LogEvent): Boolean {
        return event.eventType == EventType.VIDEO ||
            event.eventType == EventType.AUDIO ||
            event.eventType == EventType.PHOTO
    }
}
