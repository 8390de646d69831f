/*
 * Draws a marker at the x position of each log event's start time. Most kinds get a tinted square
 * icon near the top, sized from graphHeight and centred on that x. Other kinds get their label
 * drawn as vertical text at mid height. The scope is checked after each event, so a cancelled
 * redraw stops early.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import events.EventType
import com.rennevan.trusailviewer.core.LogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import com.rennevan.trusailviewer.R

internal fun GraphFragment.drawEventMarkers(scope: CoroutineScope, events: List<LogEvent>, canvas: Canvas) {
    for (logEvent in events) {
        var num4: Int
        // Pixel x of the event's start time, moved 3 pixels right; icons are centred on it and
        // text is rotated around it.
        var num = (mpxScaleTimeToX(logEvent.startTimeStamp).toInt() + 3)
        when (logEvent.eventType) {
            EventType.START_TIME -> {
                num4 = (graphHeight / 20.0f).toInt()
                var num7 = 1881153568
                // Only the event whose start time matches the selected event's gets the second
                // tint.
                if (logEvent.startTimeStamp == viewModel.selectedEvent?.startTimeStamp) {
                    num7 = -14671840
                }
                val drawable = ResourcesCompat.getDrawable(resources, 2131230847, null)
                if (drawable != null) {
                    drawable.setTint(num7)
                    val num5 = (graphHeight / 8.0f).toInt()
                    // Shifts left by half the icon size to centre it. Example: graphHeight 800 and
                    // a time at x 200 give num 203, num4 40 and num5 100, so the bounds run 153 to
                    // 253 across and 40 to 140 down.
                    num -= num5 / 2
                    drawable.setBounds(num, num4, num + num5, num5 + num4)
                    drawable.draw(canvas)
                }
            }
            EventType.PORT_START, EventType.STARBOARD_START -> {
                num4 = (graphHeight / 20.0f).toInt()
                // a start event at one of the sail log's start locations gets the other icon
                val startIcon = if (logEvent.loc == viewModel.sailData.startLine.portLoc || logEvent.loc == viewModel.sailData.startLine.stbdLoc) 2131230852 else 2131230851
                val drawable = ResourcesCompat.getDrawable(resources, startIcon, null)
                if (drawable != null) {
                    // Port and starboard starts get one fixed tint per side and ignore selection.
                    drawable.setTint(if (logEvent.eventType == EventType.PORT_START) -65536 else -16711936)
                    val num5 = (graphHeight / 8.0f).toInt()
                    num -= num5 / 2
                    drawable.setBounds(num, num4, num + num5, num5 + num4)
                    drawable.draw(canvas)
                }
            }
            // These kinds draw nothing, and continue also skips the ensureActive check at the end
            // of the loop.
            EventType.WINDWARDMARK, EventType.OFFSETMARK -> continue
            EventType.VIDEO, EventType.AUDIO -> {
                num4 = (graphHeight / 20.0f).toInt()
                var num7 = 1881153568
                if (logEvent.startTimeStamp == viewModel.selectedEvent?.startTimeStamp) {
                    num7 = -14671840
                }
                val drawable2: Drawable?
                if (logEvent.eventType == EventType.VIDEO) {
                    drawable2 = ResourcesCompat.getDrawable(resources, R.drawable.ic_videocam, null)
                } else {
                    drawable2 = ResourcesCompat.getDrawable(resources, R.drawable.voice, null)
                }
                if (drawable2 != null) {
                    drawable2.setTint(num7)
                    val num8 = (graphHeight / 8.0f).toInt()
                    num -= num8 / 2
                    drawable2.setBounds(num, num4, num + num8, num8 + num4)
                    drawable2.draw(canvas)
                }
            }
            else -> {
                num4 = (graphHeight / 2.0f).toInt()
                val forwardsMarkedCustomText: String = when (logEvent.eventType) {
                    // Custom text shows at most its first 20 characters; other kinds show their
                    // type's display name.
                    EventType.START_TIME, EventType.PORT_START, EventType.STARBOARD_START, EventType.CUSTOM_TEXT -> logEvent.eventText.take(20)
                    else -> logEvent.eventType.displayName
                }
                if (!forwardsMarkedCustomText.isBlank()) {
                    val measureText = graphPaint.measureText(forwardsMarkedCustomText)
                    // save and restore keep the 90 degree rotation from affecting later drawing.
                    canvas.save()
                    canvas.rotate(90.0f, num.toFloat(), num4.toFloat())
                    // Moving x back by half the text width before rotating centres the vertical
                    // text on the pivot.
                    canvas.drawText(forwardsMarkedCustomText, num.toFloat() - (measureText / 2.0f), num4.toFloat(), graphPaint)
                    canvas.restore()
                }
            }
        }
        scope.ensureActive()
    }
}
