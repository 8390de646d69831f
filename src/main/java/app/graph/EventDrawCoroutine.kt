/*
 * Draws one log event on the path canvas. Each event gets a small circle at its projected
 * location, colored by event type. The selected event also gets a larger ring, and text or video
 * events get a short label centered below.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.PointF
import events.EventType
import com.rennevan.trusailviewer.core.LogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class EventDrawCoroutine(private val event: LogEvent, private val fragment: PathFragment, private val canvas: Canvas) {
    suspend fun invoke(scope: CoroutineScope) {
        val startTime: PointF
        // Returning before projecting means START_TIME events leave the canvas untouched.
        if (event.eventType == EventType.START_TIME) return
        startTime = fragment.projectPoint(event.loc)
        var color = -14671840
        // Starboard and port starts get their own colors; every other type keeps the default
        // color.
        if (event.eventType == EventType.STARBOARD_START) color = -16711936
        else if (event.eventType == EventType.PORT_START) color = -65536

        if (color != -14671840) {
            fragment.scalePaint.color = color
        } else {
            fragment.scalePaint.color = -14671840
        }

        canvas.drawCircle(startTime.x, startTime.y, 5.0f, fragment.scalePaint)

        if (event == fragment.viewModel.selectedEvent) canvas.drawCircle(startTime.x, startTime.y, 15.0f, fragment.pathPaint)
        var label = ""
        if (event.eventType == EventType.CUSTOM_TEXT) {
            // Text labels keep at most their first 20 characters so long notes do not sprawl
            // across the path.
            label = event.eventText.take(20)
        } else if (event.eventType == EventType.TEMPTEXT) {
            label = event.eventText.take(20)
        } else if (event.eventType == EventType.VIDEO) {
            label = "Video"
        }

        if (label.length > 0) {
            val measureText = fragment.textPaint.measureText(label)
            fragment.textPaint.color = 0x70000000
            // The label is centered horizontally on the marker, with its baseline one text size
            // below the 15-pixel ring radius.
            canvas.drawText(label, startTime.x - measureText / 2f, (startTime.y + 15f) + fragment.textPaint.textSize, fragment.textPaint)
        }
        // Cancellation is checked only after drawing, so a cancelled scope still finishes this
        // event.
        scope.ensureActive()
    }
}
