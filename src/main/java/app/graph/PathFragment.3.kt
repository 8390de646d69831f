package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import com.rennevan.trusailviewer.core.LogEvent
import device.distance
import device.formatDuration
import device.lineIntersection
import device.roundFloat
import app.dialog.ValueDialogFragment
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.bralavex.MainViewModel
import app.settings.LabelMode as AppSettings
import app.settings.ColoringMode
import app.settings.DistanceLines
import events.EventType
import course.LegType
import settings.ValueSelection

class PathFragment : Fragment() {
    private lateinit var valueTextView: TextView
    private lateinit var gestureDetector: GestureDetector
    private var redrawRunnable: Runnable? = null
    private lateinit var viewModel: MainViewModel
    private var drawingStarted = false
    private var markersVisible = false
    private var touchActive = false
    private var labelInterval = 0
    private var coloringMode: ColoringMode? = null
    private var distanceLines: DistanceLines? = null
    private var linesVisible = false
    private var appSettings: AppSettings? = null
    private var settingsApplied = false
    private var valueSelection: ValueSelection? = null
    private var selectedValue: String? = null

    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled) Log.w("FragmentPath", "On Scale, factor: ${detector.scaleFactor}")
            val factor = detector.scaleFactor
            // Returning false leaves the event unconsumed, so the detector keeps accumulating the
            // scale factor until a step is accepted.
            return if (canScale(detector)) {
                applyZoom(factor)
                true
            } else false
        }
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Returning true is needed for the detector to go on sending onScale for this gesture.
            setInitialSpan(detector.currentSpan)
            return true
        }
    }

    private var valuesShown = false

    private lateinit var pathPaint: Paint
    private lateinit var axisPaint: Paint
    private lateinit var axisPaint3: Paint
    private lateinit var endLabelPaint: Paint
    private lateinit var accentPaint: Paint
    private lateinit var bigTextPaint: Paint

    private fun onSnapToggled(buttonView: CompoundButton, isChecked: Boolean) {
        valuesShown = isChecked
    }

    private suspend fun drawDynamicEventMarkers(canvas: Canvas) {
        coroutineScope {
            if (viewModel.logRepository().selectedLogs().isEmpty()) return@coroutineScope

            if (!viewModel.eventsVisible()) {
                return@coroutineScope
            }

            // Event markers are skipped once the visible span is more than three times the
            // distance between the area's min and max corners.
            val currentzoom = viewWidth / baseScale
            val defaultzoom = viewModel.logRepository().areaMin().distanceTo(viewModel.logRepository().areaMax()) * 3
            if (currentzoom > defaultzoom) {
                return@coroutineScope
            }

            // Markers are only drawn while some log has no leg yet or is still in its prestart leg
            if (viewModel.logRepository().selectedLogs().none { log ->
                    log.legs().isEmpty() || log.legs().last().type() == LegType.PRESTART
                }) {
                return@coroutineScope
            }

            val o = viewModel.logRepository().timeState().currentTime()
            var last = o
            for (log in viewModel.logRepository().selectedLogs()) { // do that for all logs
                var i = o   // Marker is on actual time
                // 5 * 60 * 1000 = 300000 ms; markers go back from the current time in
                // eventInterval steps until the log start time or this limit is reached.
                var maxlast = 5 * 60 * 1000L              // but not more than 5 minutes

                while (i > viewModel.logRepository().startTime() && (last - i) < maxlast) {

                    val start = viewModel.visibleStart()
                    // Steps outside the visible window draw nothing but still move back by one
                    // interval.
                    if (i > viewModel.visibleEnd() || start > i) {
                        i = i - viewModel.eventInterval()
                        continue
                    }

                    val newevent = LogEvent(time = i, eventType = EventType.TEMPTEXT)

                    // last stays at the current time, so this offset is zero for the first marker
                    // and negative for each earlier one.
                    newevent.eventText = formatDuration(i - last, false, false)
                    newevent.color = log.info().color()
                    val p = log.findPoint(log.points(), i)?.position //Find the location of where we are now.
                    // When no point is found for this time, the event keeps its default location.
                    if (p != null) {
                        newevent.loc = p
                    }
                    ensureActive()// We could be cancelled at this point
                    drawEvent(canvas, newevent)

                    i = i - viewModel.eventInterval()
                }
            }
        }
    }

    private fun onShowValueClicked(v: View?) {
        // The clicked button is kept so the dialog's result can be applied to it later.
        fullscreenButton = v as Button
        val dialog = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.logRepository().valueNames())
        // The request key separates this result from the colour selection, which uses the same
        // dialog and tag.
        args.putString("request_key", "VALUETOSHOWREQUESTKEY")
        dialog.arguments = args
        dialog.show(this.parentFragmentManager, "OneValueDialog")
    }

    private fun drawArrow(pointA: PointF, pointB: PointF, canvas: Canvas, heading: Float) {
        val h = heading.toDouble()
        // The two legs from pointA and pointB meet at the intersection; if the lines do not meet,
        // nothing is drawn.
        val intersection = lineIntersection(pointA, 90 - h, pointB, 270 + h)
        var numberpos: PointF

        var aktpos: PointF
        var akt: Float
        if (intersection != null) {
            canvas.drawLine(pointB.x, pointB.y, intersection.x, intersection.y, axisPaint)
            canvas.drawLine(pointA.x, pointA.y, intersection.x, intersection.y, axisPaint)
            val sideA = distance(pointA, intersection)
            val sideB = distance(pointB, intersection)
            // The longer leg gets the ratio and the shorter leg gets "1"; legs of 30 and 10 px
            // give "3.0" and "1".
            if (sideA > sideB) {
                aktpos = PointF((pointA.x + intersection.x) / 2, ((pointA.y + intersection.y) / 2))
                akt = sideA / sideB
                numberpos = PointF((pointB.x + intersection.x) / 2, ((pointB.y + intersection.y) / 2))
            } else {
                aktpos = PointF((pointB.x + intersection.x) / 2, ((pointB.y + intersection.y) / 2))
                akt = sideB / sideA
                numberpos = PointF((pointA.x + intersection.x) / 2, ((pointA.y + intersection.y) / 2))
            }

            canvas.drawText(
                roundFloat(akt, 2).toString(),
                aktpos.x,
                aktpos.y,
                endLabelPaint
            )
            canvas.drawText("1", numberpos.x, numberpos.y, endLabelPaint)
        }

    }

    enum class DrawMode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }
    private var boatWidth = 600

    private val pathDispatcher = Dispatchers.Default
    private val secondaryDispatcher = Dispatchers.Main

    private suspend fun drawAllPaths(canvas: Canvas, fastdraw: Boolean = false) {
        withContext(pathDispatcher) {
            ensureActive()
            if (isDebugEnabled) Log.d("FragmentPath", "Draw Paths on Canvas")
            // 0 also builds the ghost path, 8 is used for fast drawing
            var fastpathdrawstate = labelInterval
            if (fastdraw) {
                fastpathdrawstate = 8
            }

            val logs = viewModel.logRepository().displayedLogs()
            logs.forEach { log ->
                if (isDebugEnabled) Log.d("FragmentPath", "Path for ${log.info().displayName()} starts")

                val measuredPath = Path()
                val markerPath = Path()
                if (log.points().isNotEmpty()) {
                    var i = log.startIndex()
                    val last = log.endIndex()

                    // Move to the first active point; the next loop goes on from there
                    while (i <= last) {
                        val current = log.points()[i]
                        if (!current.isActive) {
                            i++
                            continue
                        }
                        val position = current.origin
                        // Screen y is measured from viewHeight because it grows downward while
                        // latitude grows upward.
                        val x = (offsetX + ((position.longitude() - centerY) * scale)).toFloat()
                        val y = (viewHeight - ((position.latitude() - centerX) * scale) - offsetY).toFloat()
                        ensureActive()
                        when (fastpathdrawstate) {
                            0 -> {
                                measuredPath.moveTo(x, y)
                                markerPath.moveTo(x, y)
                            }
                            1, 8 -> measuredPath.moveTo(x, y)
                            else -> measuredPath.moveTo(x, y)
                        }
                        break
                    }

                    ensureActive()
                    val millis1 = System.currentTimeMillis()
                    var lastX = 0f
                    var lastY = 0f
                    var skipped = 0
                    var totalCount = 0
                    var skippingStart = false
                    while (i < last) {
                        val current = log.points()[i]
                        if (current.isActive) {
                            totalCount++
                            val position = current.origin
                            val x = (offsetX + ((position.longitude() - centerY) * scale)).toFloat()
                            val y = (viewHeight - ((position.latitude() - centerX) * scale) - offsetY).toFloat()
                            if (log.isInRange(current.time)) {
                                when (fastpathdrawstate) {
                                    0 -> {
                                        // In mode 0 the ghost path moves on in-range points and
                                        // draws lines only to out-of-range points, so it holds
                                        // only the out-of-range stretches.
                                        markerPath.moveTo(x, y)
                                        // After out-of-range points, the first in-range point
                                        // starts a new subpath, so no line is drawn across the
                                        // gap.
                                        if (skippingStart) {
                                            measuredPath.moveTo(x, y)
                                        } else if (abs(x - lastX) > 3 || abs(y - lastY) > 3) {
                                            measuredPath.lineTo(x, y)
                                            lastX = x
                                            lastY = y
                                        }
                                    }
                                    1, 8 -> {
                                        if (skippingStart) {
                                            measuredPath.moveTo(x, y)
                                        } else if (abs(x - lastX) > 3 || abs(y - lastY) > 3) {
                                            measuredPath.lineTo(x, y)
                                            lastX = x
                                            lastY = y
                                        }
                                    }
                                }
                                skippingStart = false
                            } else {
                                // Points outside the range go into the ghost path in mode 0
                                when (fastpathdrawstate) {
                                    0 -> {
                                        markerPath.lineTo(x, y)
                                        // The measured path stays positioned at each out-of-range
                                        // point, so its next line starts where the range resumes.
                                        measuredPath.moveTo(x, y)
                                    }
                                    1, 8 -> skippingStart = true
                                }
                            }
                        } else {
                            skipped++
                        }
                        // True only when i is a multiple of 32 (i shr 5 shl 5 clears the low five
                        // bits), so cancellation is checked every 32 points rather than on every
                        // point.
                        if (i shr 5 shl 5 == i) ensureActive()
                        i++
                    }
                    if (isDebugEnabled) Log.d(
                        "FragmentPath",
                        "Path for ${log.info().displayName()} Created in ${
                            System.currentTimeMillis() - millis1
                        } Points:$totalCount, skipped:$skipped"
                    )
                }
                // Paths are stored even when the log has no points, so the drawing pass below
                // always has a path for each log.
                log.storePath(measuredPath)
                log.storeGhostPath(markerPath)
            } //Pathes ready for all logs

            //Second run draws the paths on the canvas
            logs.forEach { log ->
                val millis1 = System.currentTimeMillis()
                markerPaint.color = log.info().color()
                // The stroke follows gridStep; a highlighted log draws at 1.5 times, so a gridStep
                // of 4 gives 6.
                markerPaint.strokeWidth = gridStep.toFloat()
                if (log.isHighlighted()) markerPaint.strokeWidth = gridStep * 1.5f
                if (isDebugEnabled) Log.d("FragmentPath", "Drawing Path on Canvas")
                canvas.drawPath(log.storedPath(), markerPaint)
                ensureActive()
                if (fastpathdrawstate == 0) {
                    // The mask keeps the RGB bits and leaves at most 0x40 of the alpha, so an
                    // opaque 0xFF3366CC becomes 0x403366CC, a faint copy of the log colour.
                    ghostPaint.color = (markerPaint.color and 0x40FFFFFF)
                    canvas.drawPath(log.storedGhostPath(), ghostPaint)
                }
                if (isDebugEnabled) Log.d(
                    "FragmentPath",
                    "Path for log ${log.info().id()}" + "drawn on canvas in ms:" + (System.currentTimeMillis() - millis1)
                )
                ensureActive()
            }
        }
    }

    private lateinit var fullscreenButton: Button
    private lateinit var actionButton: Button

    private fun onColorValueClicked(v: View?) {
        actionButton = v as Button
        val dialog = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.logRepository().valueNames())
        args.putString("request_key", "VALUETOCOLORREQUESTKEY")
        dialog.arguments = args
        dialog.show(this.parentFragmentManager, "OneValueDialog")
    }
}
