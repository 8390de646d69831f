package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.settings.LabelMode as AppSettings
import app.settings.BoatSize
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode
import course.LegType
import app.device.angleDifference
import app.device.cosDegrees
import app.device.roundDouble
import app.device.sinDegrees
import app.bralavex.MainViewModel
import app.ui.binding.ToolbarBinding
import com.rennevan.trusailviewer.core.LogEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import sail.filter.GeoPoint
import sail.filter.Leg
import kotlin.math.abs
import kotlin.math.roundToInt

class PathFragment : Fragment() {

    private lateinit var binding: ToolbarBinding
    private lateinit var scaleDetector: ScaleGestureDetector
    private val touchListener = View.OnTouchListener { view, event -> onPathTouch(view, event) }

    private lateinit var gestureDetector: GestureDetector
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    private var lastButtonTouchTime = 0L
    private lateinit var viewModel: MainViewModel

    private var debugEnabled: Boolean = false
    private var buttonsVisible =
        false      // whether the buttons are currently shown

    private var isPanning = false
    private var pendingJobs = 0
    private val scope: CoroutineDispatcher = Dispatchers.Default

    private val scope2: CoroutineDispatcher = Dispatchers.Main
    private var graphHeight = 600
    private var j = Job()
    private var autoScroll = true   // auto scroll to the latest data
    private var boatLengthM = 10F           // meters
    private var boat = BoatSize.MEDIUM
    private var clickMode = 1

    private var graphLoaded = false
    private var isZooming = false
    private var isResizing = false
    private var boundsValid = false
    private var isFullscreen = false
    private var legendVisible = false

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var pathScaleX = 0f
    private var pathScaleY = 0f

    // model variables
    private var selectedIndex = 5

    private var boatShape = GraphMode.LOSS
    private var boatPosition = DistanceLines.END

    private var eventsVisible = true    // events currently visible

    private var cursorState = AppSettings.MEDIUM
    private var cursorEnabled = true
    private var colorMode: ColoringMode = ColoringMode.NONE

    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)

    private lateinit var fullscreenButton: Button
    private lateinit var actionButton: Button
    private lateinit var infoTextView: TextView

    private var axisPaint3: Paint = Paint()
    private var axisPaint4: Paint = Paint()

    private var gridPaint: Paint = Paint()
    private var gridLinePaint = Paint()
    private var labelPaint = Paint()
    private var bigTextPaint = Paint()

    // Path drawing properties
    private var pathPaint = Paint()
    private var smallTextPaint = Paint()
    private var axisPaint = Paint()
    private var path = Path()

    // Label properties
    private var startLabel = "vmg"
    private var endLabel = "sog"

    private var valuesShown = true

    private var endLabelPaint = Paint()
    private var circlePaint = Paint()
    private var axisPaint2 = Paint()
    private var boatFillPaint = Paint()
    private var markerPaint = Paint()
    private var labelPaint2 = Paint()
    private var fillPaint = Paint()
    private var scalePaint = Paint()
    private var boundaryPaint = Paint()
    private var accentPaint = Paint()
    private var boatPaint = Paint()
    private var hintPaint = Paint()
    private var backgroundPaint = Paint()
    private var errorPaint = Paint()
    private var overlayPaint = Paint()
    private var highlightPaint = Paint()


    private val routePoints = ArrayList<GeoPoint>()
    private var legPoints = ArrayList<Leg>()
    private val textViewPairs = ArrayList<TextViewPair>()
    /**
     * Minimums start at the largest value and maximums at the most negative one, so the first
     * point sets both bounds.
     */
    private var pathShapeMinX = Double.MAX_VALUE
    private var pathShapeMaxX = -Double.MAX_VALUE
    private var pathShapeMinY = Double.MAX_VALUE
    private var pathShapeMaxY = -Double.MAX_VALUE

    private var startIndex = 100
    private var label = ""
    private var leftInset = 0f
    private var pathWidth = 0f

    // Geometry constants
    private var minViewportHeight = 400f
    private var minStrokeWidth = 2f
    private var maxStrokeWidth = 2f

    private var offsetY = 0f
    private var pixelsPerUnit = 0.0
    private var centerDistance = 1.0

    // Zoom and pan state
    private var zoomLevel: Int = 1      // current zoom level
    private var targetScale = 1.0
    private var arrowLength = 100f
    private var arrowWidth = 100f
    private var arrowTipRatio = 0.1f

    var panOffset = 0f

    // measured
    private var viewWidth = 600F
    private var viewHeight = 600F
    private var fullWidth = 2400F
    private var initialSpan = 0F        // initial scale detector span

    private val clickListener = View.OnClickListener { view -> onButtonClick(view) }
    private val actionClickListener = View.OnClickListener { view -> onActionClick(view) }
    private val longClickListener = View.OnLongClickListener { view -> onButtonLongClick(view) }

    private val refreshIntervalMs = 10L     // graph refresh in ms

    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    companion object {
        /**
         * fragment Factory
         */
        fun create(): PathFragment {
            return PathFragment()
        }
    }

    // Scale gesture listener for zooming
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (debugEnabled) {
                Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}")
            }
            val scaleFactor = scaleGestureDetector.scaleFactor
            // Returning false leaves the event unconsumed, so the detector keeps measuring from
            // the last accepted scale.
            return if (canScale(scaleGestureDetector)) {
                applyZoom(scaleFactor)
                true
            } else {
                false
            }
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Span at gesture start, kept for comparing later spans in the same pinch.
            initialSpan = detector.currentSpan
            return true
        }
    }

    private suspend fun drawAllEvents(m: Canvas) = coroutineScope {
        // draw all events
        if (debugEnabled) Log.d("FragmentPath", "Drawing events")

        for (i in viewModel.cicLog.events) {
            drawEvent(m, i)
        }

        // Drawn after the events so this layer paints over them.
        drawFirstLayer(m)
        if (debugEnabled) Log.d("FragmentPath", "Drawing events done")
    }

    private suspend fun drawPathLayer(m: Canvas) {
        // draw the upwind or downwind leg within the displayed time range
        val cicLog = viewModel.cicLog
        val mylog = cicLog.logs.firstOrNull() ?: return

        // Widens the displayed range by deltaTime on each side, so a leg ending just outside the
        // view still counts.
        val deltaTime = 30000L
        val start = viewModel.startTime - deltaTime
        val end = viewModel.endTime + deltaTime
        // collect the legs with both ends inside the range
        val legsIn = mylog.legs
            .filter { (it.type == LegType.UPWIND) || (it.type == LegType.DOWNWIND) }
            .filter { mylog.points[it.startIndex].time in start..end && mylog.points[it.endIndex].time in start..end }
        // When two or more legs qualify, nothing is drawn at all. The range must narrow to one
        // leg, which single() below relies on.
        if (legsIn.size > 1) return // only a single leg is drawn
        if (legsIn.isEmpty()) return // no legs to display
        // get the start and end point
        val leg = legsIn.single()
        val from = mylog.points[leg.startIndex]
        val to = mylog.points[leg.endIndex]

        // A missing location at either end skips the whole drawing.
        val loc0 = from.location ?: return
        val loc1 = to.location ?: return
        val pos0 = mapToScreen(loc0)
        val pos1 = mapToScreen(loc1)
        // draw the line start->end
        m.drawLine(pos0.x, pos0.y, pos1.x, pos1.y, gridLinePaint)
        // draw the height
        m.drawLine(pos0.x, pos0.y, pos0.x, pos1.y, gridLinePaint)
        // get the bearing start -> end
        val bearing = if (leg.type == LegType.UPWIND) loc0.bearingTo(loc1) else loc1.bearingTo(loc0)
        // angle between the leg bearing and the wind direction
        val bearingOc = bearing.toFloat()
        // Absolute angle between the leg bearing and the wind direction, rounded to whole degrees.
        // Downwind legs use the reversed bearing, so both leg types are measured against the wind
        // in the same way.
        val oc = abs(angleDifference(bearingOc, cicLog.windDirection).roundToInt())
        // draw the angle and the distance
        val dist = roundDouble(loc0.distanceTo(loc1) / 1852.0, 2)
        val down =
            if (pos0.y < pos1.y) 1 else 0   // 1 if the end point is lower on the screen than the start point
        m.drawText(oc.toString() + "°", pos0.x + 10, pos0.y + down * labelPaint.textSize, labelPaint)
        // The distance is the metres from distanceTo divided by 1852, the metres in a nautical
        // mile. For example, 3704 m shows as 2.0nm.
        m.drawText("${dist}nm", (pos0.x + pos1.x) / 2, (pos0.y + pos1.y) / 2, labelPaint)
        // Uses 45 when averageValue gives null for this time span.
        var angle: Float = (mylog.averageValue("atw", from.time, to.time) ?: 45f).toFloat()
        // correction of angle to display proper value 180 - 91 = 89
        if (angle > 90) {
            // Folds obtuse values, for example 135 to 45, so drawHeadingArrow gets an angle below
            // 90 for its tangent.
            angle = 180 - angle
        }
        drawHeadingArrow(pos0, pos1, m, angle)
        drawArrow(pos0, pos1, m, angle)
    }

    /**
     * Later calls paint over earlier ones, so the cursor always ends up on top.
     */
    private suspend fun drawLayers(canvas: Canvas) = coroutineScope {
        drawPoints(canvas)
        drawValues(canvas, startLabel)
        drawValues(canvas, endLabel)
        drawBoat(canvas)
        drawCursor(canvas)
    }

    private fun drawHeadingArrow(pos0: PointF, pos1: PointF, m: Canvas, angle: Float) {
        // draw the arrow left and right
        // calculate position in the center of the line
        val offset = 0.1F * (pos1.y - pos0.y)
        val centerY = (pos1.y + pos0.y) / 2 - offset
        // tan(angle) times the vertical distance from centerY to pos1. With the numbers above and
        // an angle of 45, each arm reaches 120 px sideways.
        val width1 = (sinDegrees(angle) / cosDegrees(angle) * (pos1.y - centerY))
        val width2 = width1
        m.drawLine(pos1.x, pos1.y, pos1.x - width1, centerY, pathPaint)
        m.drawLine(pos1.x, pos1.y, pos1.x + width2, centerY, pathPaint)
        // draw text above or below the end point
        val upDown = if (pos1.y > pos0.y) -1 else 2
        m.drawText(angle.roundToInt().toString() + "°", pos1.x + labelPaint.textSize, pos1.y + upDown * labelPaint.textSize, smallTextPaint)
    }
}
