/*
 * Draws the rotated sailing tracks of the loaded logs into an off-screen bitmap and hosts that
 * bitmap in a fragment. The fragment also provides pinch zoom, drag panning, toggle buttons, a
 * long-press menu, a settings dialog and a per-log distance table. Every input that changes the
 * picture ends in scheduleUpdate (refresh is the same call), which under a mutex cancels and joins
 * the running updateJob and then launches ModeSwitchCoroutine as the next one. drawPath, reachable
 * as resumeUpdateMode, fixes the geometry first: rotatePoints sets centerDistance and, unless
 * isTracking is on, the view bounds minX..maxY; updatePathVariables turns those bounds into
 * pixelsPerUnit and the insets; metersInPixels is then measured through mapToScreen. Only after
 * that are the grid, tracks and optional layers drawn, because each layer projects through that
 * same state, and the finished bitmap is handed to the main dispatcher.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.util.Log
import android.util.TypedValue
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
import app.device.angleDelta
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
import sail.filter.GeoBounds
import sail.filter.Leg
import kotlin.math.abs
import kotlin.math.roundToInt
import app.device.roundFloat
import app.filter.PositionedText
import app.ui.binding.SettingsFormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import com.rennevan.trusailviewer.R
import android.os.Bundle
import android.widget.CompoundButton
import app.device.formatDuration
import app.device.lineIntersection
import app.dialog.ValueDialogFragment
import events.EventType
import android.content.DialogInterface
import android.graphics.Matrix
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import app.galrofen.NumberInputView
import app.bralavex.NumberParser
import app.device.BitmapUtilsKt.heartPath
import app.device.mapAsync
import sail.filter.BralaVex
import sail.filter.SailPoint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.net.toUri
import androidx.preference.PreferenceManager
import com.rennevan.trusailviewer.MainActivity
import app.device.saveScreenshot
import app.device.EventHelper
import app.device.addProLabel
import app.device.rotatePointF
import app.dialog.EventEditFragment
import app.dialog.EventsFragment
import kotlinx.coroutines.MainScope
import app.settings.LabelMode as OverlaySize
import app.plan.PlanType
import android.graphics.Bitmap
import app.device.logException
import java.util.concurrent.CancellationException
import kotlin.math.sqrt
import android.view.MotionEvent
import app.device.BitmapUtilsKt.applyShadow
import app.settings.GraphMode as ManeuverMode
import com.google.android.material.snackbar.Snackbar
import app.device.formatPointValueFloat
import sail.filter.ValInfo
import kotlin.math.pow
import app.list.LegendAdapter
import mode.PointMode
import kotlinx.coroutines.launch
import android.graphics.DashPathEffect
import android.graphics.Typeface
import app.device.distance
import kotlin.math.ceil
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TableRow
import androidx.core.view.children
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.device.dpToPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

// Fragment that draws the sail path graph.
class PathFragment : Fragment() {
    /**
     * Set in onCreateView, so every click handler, setButtonsVisibility and the table code in
     * bindSailData depend on onCreateView having run before them.
     */
    internal lateinit var binding: ToolbarBinding
    private lateinit var scaleDetector: ScaleGestureDetector
    /**
     * Installed on pathView by bindClickListeners; handleTouch returns false, so the view's own
     * long-click handling still sees each event after the detectors have.
     */
    private val touchListener = View.OnTouchListener { view, event -> handleTouch(view, event) }
    private lateinit var gestureDetector: GestureDetector
    /**
     * Created on the main looper in onViewCreated; onResume posts the timeout runnable and onPause
     * removes every pending post of it.
     */
    private lateinit var buttonsTimeOutHandler: Handler
    /**
     * Calls hideButtonsAfterTimeout, which posts this same runnable again one second later, so the
     * check keeps repeating while the fragment is resumed.
     */
    private lateinit var buttonsTimeOutRunnable: Runnable
    /**
     * Refreshed by every touch and by most buttons; hideButtonsAfterTimeout hides the button bar
     * once more than BUTTONS_TIMEOUT (3000 ms) has passed since this stamp.
     */
    private var lastButtonTouchTime = 0L
    internal lateinit var viewModel: MainViewModel
    private var debugEnabled: Boolean = false
    private var buttonsVisible =
        false      // whether the buttons are currently shown
    private var isPanning = false
    /**
     * drawPath decrements it once at the end of every call, whether the pass finished, failed or
     * was cancelled.
     */
    private var pendingJobs = 0
    /**
     * Default dispatcher for geometry and drawing work: drawPath, rotatePoints, rotatePointsBody
     * and drawBackgroundLines switch to it.
     */
    private val scope: CoroutineDispatcher = Dispatchers.Default
    /**
     * Main dispatcher; every write to a TextView or binding from the drawing coroutines goes
     * through withContext on it (also reachable as uiDispatcher and secondaryDispatcher).
     */
    private val scope2: CoroutineDispatcher = Dispatchers.Main
    private var graphHeight = 600
    private var j = Job()
    /**
     * When false, scheduleUpdate returns at once, so nothing is redrawn; onNavigateBackClick
     * clears it when the fragment is removed and setAutoScroll sets it from outside.
     */
    private var autoScroll = true   // auto scroll to the latest data
    /**
     * Boat length read from the settings dialog and stored under keyBoatLengthInM; only
     * BoatSize.REAL uses it, multiplied by metersInPixels to get a length in pixels.
     */
    private var boatLengthM = 10F           // meters
    /**
     * BoatSize chosen in settings or cycled by onNextLog; HIDDEN makes drawBoatShapesBody return
     * before drawing anything.
     */
    private var boat = BoatSize.MEDIUM
    /**
     * Path drawing mode read by drawAllPaths as labelInterval: 0 also builds a faint ghost path of
     * points outside the filtered range, 1 draws only points inside it. onFilterToggle alternates
     * between the two.
     */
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
    /**
     * Aliased as maneuverMode; drawEventLayer shows wind speed in LOSS mode and the absolute gust
     * value otherwise, and NONE makes drawPath skip that layer.
     */
    private var boatShape = GraphMode.LOSS
    /**
     * Aliased as distanceLinesMode and distanceLines; drawSailLines uses it to choose which start
     * and end lines, gap lines or mark circles to draw.
     */
    private var boatPosition = DistanceLines.END
    private var eventsVisible = true    // events currently visible
    /**
     * Also reached as appSettings and overlaySize; HIDDEN suppresses the boat names in
     * drawBoatNames, and any other state supplies the text divisor for their size.
     */
    private var cursorState = AppSettings.MEDIUM
    private var cursorEnabled = true
    /**
     * NONE draws each track in one color; any other mode makes drawPath use drawPercentilePaths in
     * NORMAL_MODE passes, while FAST and RESIZE passes still use drawAllPaths.
     */
    private var colorMode: ColoringMode = ColoringMode.NONE
    /**
     * Holds the start and end cells of one distance table row; updateLabels writes a log's
     * distances into the pair with the same index as that log.
     */
    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)
    private lateinit var fullscreenButton: Button
    private lateinit var actionButton: Button
    private lateinit var infoTextView: TextView
    private var axisPaint3: Paint = Paint()
    private var axisPaint4: Paint = Paint()
    private var gridPaint: Paint = Paint()
    private var gridLinePaint = Paint()
    internal var labelPaint = Paint()
    private var bigTextPaint = Paint()
    // Path drawing properties
    internal var pathPaint = Paint()
    private var smallTextPaint = Paint()
    private var axisPaint = Paint()
    private var path = Path()
    // Label properties
    private val startLabel get() = colorValue
    private var endLabel = "sog"
    private var endLabelPaint = Paint()
    private var circlePaint = Paint()
    private var axisPaint2 = Paint()
    private var boatFillPaint = Paint()
    private var markerPaint = Paint()
    private var labelPaint2 = Paint()
    private var fillPaint = Paint()
    internal var scalePaint = Paint()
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
    private var pathShapeMinX = Double.MAX_VALUE
    private var pathShapeMaxX = -Double.MAX_VALUE
    private var pathShapeMinY = Double.MAX_VALUE
    private var pathShapeMaxY = -Double.MAX_VALUE
    private var startIndex = 100
    internal var label = ""
    private var leftInset = 0f
    private var pathWidth = 0f
    // Geometry constants
    private var minViewportHeight = 400f
    private var minStrokeWidth = 2f
    private var maxStrokeWidth = 2f
    /**
     * Vertical inset computed by updatePathVariables; mapToScreen subtracts it and pixelToLocation
     * adds it back.
     */
    internal var offsetY = 0f
    /**
     * Pixels per rotated coordinate unit, set by updatePathVariables so that the larger bound
     * range fills the drawable area; also reachable as scale.
     */
    private var pixelsPerUnit = 0.0
    /**
     * Set by rotatePoints to the cosine of the origin's latitude; mapToScreen multiplies
     * longitudes by it and pixelToLocation divides by it, so east-west distances keep their true
     * proportion.
     */
    private var centerDistance = 1.0
    // Zoom and pan state
    private var zoomLevel: Int = 1      // current zoom level
    private var targetScale = 1.0
    /**
     * Horizontal margin, set by setViewScale to a fraction of viewWidth; updatePathVariables keeps
     * it out of the drawable width.
     */
    private var arrowLength = 100f
    /**
     * Vertical margin, set by setViewScale to a fraction of viewHeight; updatePathVariables keeps
     * it out of the drawable height.
     */
    private var arrowWidth = 100f
    /**
     * Margin fraction passed to setViewScale; 0.1 on a 600 px view gives 60 px margins.
     */
    private var arrowTipRatio = 0.1f
    var panOffset = 0f
    // measured
    internal var viewWidth = 600F
    internal var viewHeight = 600F
    /**
     * Set to the screen width in onViewCreated; the grow button compares the new view height
     * against it.
     */
    private var fullWidth = 2400F
    /**
     * Span recorded by onScaleBegin; isScaleSignificant measures the pinch movement from this
     * value.
     */
    private var initialSpan = 0F        // initial scale detector span
    /**
     * Shared by the step up and step down buttons; onZoomButtonClick tells the two apart by view
     * id.
     */
    private val clickListener = View.OnClickListener { view -> onZoomButtonClick(view) }
    /**
     * Retry delay used by both waiting loops in scheduleUpdate while the previous updateJob
     * settles.
     */
    private val refreshIntervalMs = 10L     // graph refresh in ms
    /**
     * Depth of a drawPath pass: RESIZE_MODE draws only the grid and tracks; FAST_MODE adds start
     * line, boats, names, sail lines, value text and countdown; NORMAL_MODE also adds events,
     * losses, the editable leg, percentile coloring and the distance table update.
     */
    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }
    // Scale gesture listener for zooming
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Returns true only when the pinch has moved past the threshold. Returning false leaves
         * the detector's reference span where it was, so the factor applied once the pinch counts
         * covers all movement since the last handled event.
         */
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (debugEnabled) {
                Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}")
            }
            val scaleFactor = scaleGestureDetector.scaleFactor
            return if (isScaleSignificant(scaleGestureDetector)) {
                applyZoom(scaleFactor)
                true
            } else {
                false
            }
        }

        /**
         * Records the span at the start of each pinch and returns true so that the detector keeps
         * delivering onScale calls.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            initialSpan = detector.currentSpan
            return true
        }
    }
    /**
     * Reached through drawLosses when the events toggle is on in a NORMAL_MODE pass. It draws
     * every event of cicLog first and then the time markers from drawDynamicEventMarkers over
     * them.
     */
    private suspend fun drawAllEvents(m: Canvas) = coroutineScope {
        // draw all events
        if (debugEnabled) Log.d("FragmentPath", "Drawing events")

        for (i in viewModel.cicLog.events) {
            drawLogEvent(m, i)
        }

        drawFirstLayer(this@PathFragment, m)
        if (debugEnabled) Log.d("FragmentPath", "Drawing events done")
    }
    /**
     * Draws geometry for one upwind or downwind leg: the chord from start to end, a vertical line
     * from the start, the angle to the wind, the distance in nautical miles, a heading arrow and a
     * ratio triangle. Nothing is drawn unless exactly one such leg lies in the time range.
     */
    private suspend fun drawPathLayer(m: Canvas) {
        // draw the upwind or downwind leg within the displayed time range
        val cicLog = viewModel.cicLog
        val mylog = cicLog.logs.firstOrNull() ?: return

        // A 30 s margin on each side, so a leg that starts or ends just outside the displayed
        // range still qualifies.
        val deltaTime = 30000L
        val start = viewModel.startTime - deltaTime
        val end = viewModel.endTime + deltaTime
        // collect the legs with both ends inside the range
        val legsIn = mylog.legs()
            .filter { (it.type == LegType.UPWIND) || (it.type == LegType.DOWNWIND) }
            .filter { mylog.points[it.startIndex].time in start..end && mylog.points[it.endIndex].time in start..end }
        if (legsIn.size > 1) return // only a single leg is drawn
        if (legsIn.isEmpty()) return // no legs to display
        // get the start and end point
        val leg = legsIn.single()
        val from = mylog.points[leg.startIndex]
        val to = mylog.points[leg.endIndex]

        // A missing location at either end of the leg leaves the layer empty.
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
        // The absolute angleDelta, rounded, is drawn next to the start point followed by a degree
        // sign.
        val oc = abs(bearingOc.angleDelta(cicLog.getWindDirection()).roundToInt())
        // draw the angle and the distance
        val dist = roundDouble(loc0.distanceTo(loc1) / 1852.0, 2)
        val down =
            if (pos0.y < pos1.y) 1 else 0   // 1 if the end point is lower on the screen than the start point
        // When the end point lies lower on the screen, the angle text moves down by one text size
        // so that it stays clear of the chord.
        m.drawText(oc.toString() + "°", pos0.x + 10, pos0.y + down * labelPaint.textSize, labelPaint)
        m.drawText("${dist}nm", (pos0.x + pos1.x) / 2, (pos0.y + pos1.y) / 2, labelPaint)
        // Averages "atw" over the leg's time span and falls back to 45 when the log returns no
        // value; values above 90 are mirrored below, so 135 becomes 45.
        var angle: Float = (mylog.averageValue("atw", from.time, to.time) ?: 45f).toFloat()
        // correction of angle to display proper value 180 - 91 = 89
        if (angle > 90) {
            angle = 180 - angle
        }
        // The heading arrow is drawn first and the ratio triangle from drawArrow second, both
        // using the same corrected angle.
        drawHeadingArrow(pos0, pos1, m, angle)
        drawArrow(pos0, pos1, m, angle)
    }
    private suspend fun drawLayers(canvas: Canvas) = coroutineScope {
        drawPoints(canvas)
        drawValues(canvas, startLabel)
        drawValues(canvas, endLabel)
        drawBoat(canvas)
        drawCursor(canvas)
    }
    /**
     * Draws two lines from the end point that open at the given angle, with tips at a height
     * between the two points, and labels the angle next to the end point.
     */
    private fun drawHeadingArrow(pos0: PointF, pos1: PointF, m: Canvas, angle: Float) {
        // draw the arrow left and right
        // calculate position in the center of the line
        val offset = 0.1F * (pos1.y - pos0.y)
        // The tips sit at the midpoint moved 10% of the vertical span back toward the start. With
        // start y 100 and end y 300, the offset is 20 and centerY is 180.
        val centerY = (pos1.y + pos0.y) / 2 - offset
        // sin/cos gives the tangent, so the half width equals tan(angle) times the drop from the
        // tips to the end point; at 45° with a drop of 120 px each line reaches 120 px to the
        // side.
        val width1 = (sinDegrees(angle) / angle.cosDegrees() * (pos1.y - centerY))
        val width2 = width1
        m.drawLine(pos1.x, pos1.y, pos1.x - width1, centerY, pathPaint)
        m.drawLine(pos1.x, pos1.y, pos1.x + width2, centerY, pathPaint)
        // draw text above or below the end point
        val upDown = if (pos1.y > pos0.y) -1 else 2
        m.drawText(angle.roundToInt().toString() + "°", pos1.x + labelPaint.textSize, pos1.y + upDown * labelPaint.textSize, smallTextPaint)
    }
    /**
     * Fills the distance table rows created by bindSailData. Each log's distance at the start and
     * end of the visible time range is measured either as its "dtl" value or as the distance to a
     * reference log's positions. Called as loadAsync after every NORMAL_MODE drawPath pass.
     */
    private suspend fun updateLabels() {
        coroutineScope {
            if (isDebugEnabled) {
                Log.d("FragmentPath", "Distance Table:")
            }
            // With fewer than two logs, or with the table switched off, every row is blanked on
            // the main dispatcher and the method returns.
            if (viewModel.getSession().getLogs().size < 2 || (!showDistanceTable)) {
                withContext(scope2) {
                    for (row in boatLogs) {
                        row.startTextView.text = ""
                        row.endTextView.text = ""
                    }
                }
                return@coroutineScope
            }
            // Trova il log di riferimento
            val goFast = statusText
            // Picks the log whose name equals label, else the first log. Because label is then set
            // to the chosen log's name, later calls keep following the same log by name until it
            // is gone.
            val refLog = viewModel.getSession().getLogs().find { it.getInfo().getName() == goFast }
                ?: viewModel.getSession().getLogs()[0]

            val startPoint = refLog.findPoint(
                refLog.getPoints(),
                viewModel.getStartTime()
            )?.position
            val endPoint = refLog.findPoint(
                refLog.getPoints(),
                viewModel.getEndTime()
            )?.position

            this@PathFragment.label = refLog.getInfo().getName()

            // The header reads "Race" in race-distance mode (isRunning, toggled by tapping the
            // table head) and "Upwd" otherwise.
            val label =
                if (tableRaceDistance) "Race" else "Upwd"
            val boatLogs = viewModel.getSession().getLogs()
            var index = 0
            // Iterates over a copy of the list and pairs each log with the row at the same index;
            // logs past the last row, or any log when the reference positions are missing, leave
            // their row untouched.
            for (log in boatLogs.toList()) {
                if (startPoint != null && endPoint != null && index < this@PathFragment.boatLogs.size) {
                    val startInfo = log.findPoint(
                        log.getPoints(),
                        viewModel.getStartTime()
                    )
                    val endInfo = log.findPoint(
                        log.getPoints(),
                        viewModel.getEndTime()
                    )
                    val startDist: String
                    val endDist: String
                    // Race mode shows each log's own "dtl" value at the two times, rounded, with 0
                    // when a point or value is missing.
                    if (tableRaceDistance) {
                        val startDtl = startInfo?.getValue("dtl")
                        val endDtl = endInfo?.getValue("dtl")
                        startDist =
                            (if (startDtl != null) startDtl.roundToInt() else 0).toString()
                        endDist =
                            (if (endDtl != null) endDtl.roundToInt() else 0).toString()
                    } else {
                        // The other mode shows the distance from this log's position to the
                        // reference log's position, computed with the session wind direction,
                        // negated and rounded; a missing point shows 0.
                        val startDis =
                            startInfo?.position?.distanceTo(
                                startPoint, viewModel.getSession().getWindDirection()
                            )?.roundToInt() ?: 0
                        val endDis =
                            endInfo?.position?.distanceTo(
                                endPoint, viewModel.getSession().getWindDirection()
                            )?.roundToInt() ?: 0
                        startDist = (-startDis).toString()
                        endDist = (-endDis).toString()
                    }
                    val startView = this@PathFragment.boatLogs[index].startTextView
                    val endView = this@PathFragment.boatLogs[index].endTextView
                    // Texts and colors are written on the main dispatcher, one log at a time, with
                    // a cancellation check after each log.
                    withContext(scope2) {
                        startView.text = startDist
                        startView.setTextColor(log.getInfo().getColor())
                        endView.text = endDist
                        endView.setTextColor(log.getInfo().getColor())
                    }
                }
                index++
                ensureActive()
            }
            withContext(scope2) {
                binding?.distanceHeader?.text = label
            }
        }
    }
    /**
     * Draws one text label per maneuver-loss entry of each log at the entry's position, colored
     * like the log; drawPath calls it in NORMAL_MODE unless maneuverMode is NONE.
     */
    private suspend fun drawEventLayer(canvas: Canvas) {

        // Loss labels of every boat log
        coroutineScope {
            if (isDebugEnabled) {
                Log.d("FragmentPath", "Drawing man losses")
            }

            val boatLogs = viewModel.getSession().getLogs()
            for (log in boatLogs.toList()) {
                ensureActive()
                // Log Marker
                markerPaint.color = log.getInfo().getColor()

                // Draw Losses
                val labels: MutableList<PositionedText> = ArrayList<PositionedText>()
                val losses = log.getLosses().toMap()
                distanceTextPaint.color = log.getInfo().getColor()

                for ((key, gustInfo) in losses.entries) {
                    ensureActive()

                    // Entries marked ready are shown only while the view model's isShowReady is
                    // on.
                    if (gustInfo.ready) {
                        if (!viewModel.isShowReady()) continue
                    }

                    val idx = key
                    val lastIdx = log.getLastIndex()
                    // Check timeRanges

                    if (idx < log.getEndIndex() &&
                        lastIdx + 1 <= idx &&
                        log.isInTimeRange(
                            log.getPoints().get(idx).time
                        )
                    ) {
                        val p =
                            projectPoint(
                                GeoPoint(gustInfo.latitude, gustInfo.longitude)
                            )
                        val windInt =
                            gustInfo.windSpeed.roundToInt()

                        // LOSS mode shows the wind speed rounded, or "-" when it rounds to 0 or
                        // below; other modes show the absolute rounded gust value.
                        val text = when (maneuverMode) {
                            GraphMode.LOSS -> {
                                "${if (windInt > 0) windInt.toString() else "-"}"
                            }

                            else -> {
                                "${gustInfo.gust.roundToInt().let { abs(it).toString() }}"
                            }
                        }
                        labels.add(
                            PositionedText(
                                text,
                                p.x,
                                p.y
                            )
                        )
                    }
                }
                distanceTextPaint.color = log.getInfo().getColor()

                // Labels are collected first and drawn after the loop with the log's color,
                // through markerPaint, whose fill style drawAllPaths restores after stroking the
                // tracks.
                for ((text, x, y) in labels.map { Triple(it.text, it.x, it.y) }) {
                    canvas.drawText(
                        text,
                        x,
                        y, distanceTextPaint
                    )
                    ensureActive()
                }
            }
        }
    }
    /**
     * Builds the settings dialog from the current fields. Changes go through the listed handlers
     * and are applied only by applySettings on OK.
     */
    private fun showSettingsDialog() {
        val dialogBinding = SettingsFormBinding.inflate(layoutInflater)
        dialogBinding.notifySwitch.isChecked = valuesShown
        // The switch writes valuesShown as soon as it flips, before OK is pressed, and Cancel does
        // not undo it.
        dialogBinding.notifySwitch.setOnCheckedChangeListener { button, value ->
            onSnapToggled(button, value)
        }
        dialogBinding.saveButton.text = endLabel
        dialogBinding.resetButton.text = colorValue
        // These two buttons open value pickers whose results arrive through the fragment result
        // listeners set up in onCreate; those listeners change endLabel and colorValue straight
        // away, whatever the dialog's outcome.
        dialogBinding.saveButton.setOnClickListener {
            onShowValueClicked(it)
        }
        dialogBinding.resetButton.setOnClickListener {
            onColorValueClicked(it)
        }
        // Checks the radio button for the current size; applySettings maps the checked id back to
        // a BoatSize.
        val radioId = when (boat) {
            BoatSize.SMALL -> R.id.radioSmall
            BoatSize.MEDIUM -> R.id.radioMedium
            BoatSize.LARGE -> R.id.radioLarge
            BoatSize.REAL -> R.id.radioReal
            BoatSize.HIDDEN -> R.id.radioHidden
        }
        dialogBinding.optionGroup.check(radioId)
        dialogBinding.titleText.text =
            roundFloat(boatLengthM, 1).toString()
        dialogBinding.descriptionText.text = gifSize.toString()
        // The switch shows whether boat names are visible; on OK, applySettings turns a checked
        // switch into MEDIUM and an unchecked one into HIDDEN.
        dialogBinding.enableSwitch.isChecked =
            cursorState != AppSettings.HIDDEN
        // Imposta i listener per apertura dialoghi successivi
        dialogBinding.titleText.setOnClickListener {
            showLengthInputDialog(this, dialogBinding, it)
        }
        dialogBinding.descriptionText.setOnClickListener {
            showGifSizeDialog(dialogBinding)
        }
        // Cancel only closes the dialog, so the length and gif size entered in the sub-dialogs
        // stay only in the form's text views.
        MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton(
                getString(R.string.dialog_ok)
            )
            { dialog, which -> applySettings(dialogBinding) }
            .setNegativeButton(
                getString(R.string.dialog_cancel)
            )
            { dialog, which -> dialog.cancel() }
            .show()
    }
    private lateinit var valueTextView: TextView
    private var redrawRunnable: Runnable? = null
    private var drawingStarted = false
    private var markersVisible = false
    private var touchActive = false
    private val labelInterval get() = clickMode
    internal val coloringMode get() = colorMode
    private var linesVisible = false
    private val appSettings get() = cursorState
    private var settingsApplied = false
    private val selectedValue get() = endLabel
    /**
     * Called from the settings switch listener; the new value is used by the next redraw and saved
     * by saveSettings.
     */
    private fun onSnapToggled(buttonView: CompoundButton, isChecked: Boolean) {
        valuesShown = isChecked
    }
    /**
     * Draws temporary time markers along each selected log at intervals going back from the
     * current time. It returns early when no log is selected, events are hidden, the view is
     * zoomed far out, or every log already has a leg after prestart.
     */
    private suspend fun drawDynamicEventMarkers(canvas: Canvas) {
        coroutineScope {
            if (viewModel.logRepository().selectedLogs().isEmpty()) return@coroutineScope

            if (!viewModel.eventsVisible()) {
                return@coroutineScope
            }

            // viewWidth divided by pixels per metre is the visible width in metres; markers are
            // skipped when it exceeds three times the distance between the area's min and max
            // corners.
            val currentzoom = viewWidth / baseScale
            val defaultzoom = viewModel.logRepository().areaMin().distanceTo(viewModel.logRepository().areaMax()) * 3
            if (currentzoom > defaultzoom) {
                return@coroutineScope
            }

            // Markers are only drawn while some log has no leg yet or is still in its prestart leg
            if (viewModel.logRepository().selectedLogs().none { log ->
                    log.legs().isEmpty() || log.legs().last().type == LegType.PRESTART
                }) {
                return@coroutineScope
            }

            // Each log walks back from the current time by eventInterval. With an interval of
            // 60,000 ms, markers fall at 0 to 4 minutes back, and the next step stops the loop
            // because it reaches the 5 minute limit.
            val o = viewModel.currentTime()
            var last = o
            for (log in viewModel.logRepository().selectedLogs()) { // do that for all logs
                var i = o   // Marker is on actual time
                var maxlast = 5 * 60 * 1000L              // but not more than 5 minutes

                // Also stops at the repository start time; last stays at the current time, so each
                // label text is the negative offset from now.
                while (i > viewModel.logRepository().startTime() && (last - i) < maxlast) {

                    val start = viewModel.visibleStart()
                    // A time outside the visible window draws nothing but still steps back by one
                    // interval.
                    if (i > viewModel.visibleEnd() || start > i) {
                        i = i - viewModel.eventInterval()
                        continue
                    }

                    val newevent = LogEvent(startTimeStamp = i, eventType = EventType.TEMPTEXT)

                    newevent.eventText = formatDuration(i - last, false, false)
                    newevent.color = log.info().color
                    // When no point is found for that time, the event is drawn without a location.
                    val p = log.findPoint(log.points(), i)?.position //Find the location of where we are now.
                    if (p != null) {
                        newevent.loc = p
                    }
                    ensureActive()// We could be cancelled at this point
                    drawLogEvent(canvas, newevent)

                    i = i - viewModel.eventInterval()
                }
            }
        }
    }
    /**
     * Keeps the pressed button so that the VALUETOSHOWREQUESTKEY listener in onCreate can write
     * the chosen name on it; the request key passed here must match that listener.
     */
    private fun onShowValueClicked(v: View?) {
        fullscreenButton = v as Button
        val dialog = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.logRepository().valueNames())
        args.putString("request_key", "VALUETOSHOWREQUESTKEY")
        dialog.arguments = args
        dialog.show(this.parentFragmentManager, "OneValueDialog")
    }
    /**
     * Draws lines from both points to the intersection of two lines through them, at angles
     * derived from the heading, and labels the longer side with the length ratio and the shorter
     * side with 1. When the lines do not meet, nothing is drawn.
     */
    private fun drawArrow(pointA: PointF, pointB: PointF, canvas: Canvas, heading: Float) {
        val h = heading.toDouble()
        val intersection = lineIntersection(pointA, 90 - h, pointB, 270 + h)
        var numberpos: PointF

        var aktpos: PointF
        var akt: Float
        if (intersection != null) {
            canvas.drawLine(pointB.x, pointB.y, intersection.x, intersection.y, axisPaint)
            canvas.drawLine(pointA.x, pointA.y, intersection.x, intersection.y, axisPaint)
            // With a 300 px side and a 200 px side, "1.5" goes at the middle of the longer one and
            // "1" at the middle of the shorter one.
            val sideA = pointA.distance(intersection)
            val sideB = pointB.distance(intersection)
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
    private var boatWidth = 600
    private val pathDispatcher = Dispatchers.Default
    private val secondaryDispatcher get() = scope2
    /**
     * Two passes over the displayed logs: the first builds and stores each log's main path and
     * ghost path in pixels, and the second strokes them onto the canvas. It runs on the default
     * dispatcher and checks for cancellation throughout.
     */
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
                if (isDebugEnabled) Log.d("FragmentPath", "Path for ${log.info().name} starts")

                val measuredPath = Path()
                val markerPath = Path()
                if (log.points().isNotEmpty()) {
                    // Skips inactive points and starts the path at the first active one; i then
                    // keeps that index, so the next loop also handles this point.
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
                        // Same projection as mapToScreen without the rotation: the point's origin
                        // longitude runs along x from minY and its latitude up the y axis from
                        // minX.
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
                    // Starting at 0,0 means the first in-range point is compared with the canvas
                    // corner.
                    var lastX = 0f
                    var lastY = 0f
                    var skipped = 0
                    var totalCount = 0
                    var skippingStart = false
                    while (i <= last) {
                        val current = log.points()[i]
                        if (current.isActive) {
                            totalCount++
                            val position = current.origin
                            val x = (offsetX + ((position.longitude() - centerY) * scale)).toFloat()
                            val y = (viewHeight - ((position.latitude() - centerX) * scale) - offsetY).toFloat()
                            // A point only extends the path when it moves more than 3 px on either
                            // axis from the last drawn point; a move of 2 px in x and 2 px in y is
                            // dropped, which thins dense tracks.
                            if (log.isInRange(current.time)) {
                                when (fastpathdrawstate) {
                                    0 -> {
                                        markerPath.moveTo(x, y)
                                        // After a run of out-of-range points, skippingStart makes
                                        // the next in-range point begin a new subpath instead of
                                        // drawing a line across the gap.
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
                                        measuredPath.moveTo(x, y)
                                    }
                                    1, 8 -> skippingStart = true
                                }
                            }
                        } else {
                            skipped++
                        }
                        // Shifting right and then left by 5 gives back i only when i is a multiple
                        // of 32, so cancellation is checked every 32 points.
                        if (i shr 5 shl 5 == i) ensureActive()
                        i++
                    }
                    if (isDebugEnabled) Log.d(
                        "FragmentPath",
                        "Path for ${log.info().name} Created in ${
                            System.currentTimeMillis() - millis1
                        } Points:$totalCount, skipped:$skipped"
                    )
                }
                // Paths are stored on the log even when it has no points, in which case they are
                // empty.
                log.storePath(measuredPath)
                log.storeGhostPath(markerPath)
            } //Pathes ready for all logs

            //Second run draws the paths on the canvas
            logs.forEach { log ->
                val millis1 = System.currentTimeMillis()
                // The stroke color comes from the log, and the width follows the thickness
                // selected with the skip buttons.
                markerPaint.color = log.info().color
                // The stroke follows the path thickness; a highlighted log draws at 1.5 times, so a
                // thickness of 4 gives 6.
                markerPaint.strokeWidth = selectedIndex.toFloat()
                if (log.isHighlighted()) markerPaint.strokeWidth = selectedIndex * 1.5f
                if (isDebugEnabled) Log.d("FragmentPath", "Drawing Path on Canvas")
                // The track is a line, not a filled shape; the loss labels drawn later fill their text.
                markerPaint.style = Paint.Style.STROKE
                canvas.drawPath(log.storedPath(), markerPaint)
                markerPaint.style = Paint.Style.FILL
                ensureActive()
                if (fastpathdrawstate == 0) {
                    // ANDing with 0x40FFFFFF keeps the RGB bits and reduces an opaque color's
                    // alpha from 0xFF to 0x40, so the ghost path shows faintly.
                    ghostPaint.color = (markerPaint.color and 0x40FFFFFF)
                    canvas.drawPath(log.storedGhostPath(), ghostPaint)
                }
                if (isDebugEnabled) Log.d(
                    "FragmentPath",
                    "Path for log ${log.info().name}" + "drawn on canvas in ms:" + (System.currentTimeMillis() - millis1)
                )
                ensureActive()
            }
        }
    }
    /**
     * Same flow as onShowValueClicked, but for the coloring value; the result arrives through the
     * VALUETOCOLORREQUESTKEY listener, which writes on this button.
     */
    private fun onColorValueClicked(v: View?) {
        actionButton = v as Button
        val dialog = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.logRepository().valueNames())
        args.putString("request_key", "VALUETOCOLORREQUESTKEY")
        dialog.arguments = args
        dialog.show(this.parentFragmentManager, "OneValueDialog")
    }
    /**
     * Another name for isTracking; setting it changes whether rotatePoints recomputes the view
     * bounds.
     */
    private var zoomFixEnabled get() = isTracking; set(value) { isTracking = value }
    private var viewCenterX: Double = 0.0
    /**
     * Draws a shape per log at its current point, sized by the boat size setting and rotated by
     * the point's course against the wind direction. HIDDEN returns before the loop, and logs
     * without points are skipped.
     */
    private suspend fun drawBoatShapesBody(m: Canvas) =  coroutineScope{


        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Drawing boat shapes")
        if (getBoatSize(this@PathFragment) == BoatSize.HIDDEN) return@coroutineScope

        viewModel.getState().logList.forEach { log ->
            if (log.getPoints().isEmpty()) return@forEach
            getHighlightPaint(this@PathFragment).color = log.colorInfo.color

            var pos = log.getPoints()[log.getIndex()].getPosition()!!
            val pp = projectPoint(this@PathFragment,pos)
            val boatSize = getBoatSize(this@PathFragment)
            // The preset sizes divide the view height by the size factor; REAL multiplies the boat
            // length in metres by pixels per metre, so a 10 m boat at 3 px/m is 30 px long.
            val boatLength:Float = when(boatSize){
                BoatSize.MEDIUM,BoatSize.LARGE,BoatSize.SMALL->{
                    getViewHeight(this@PathFragment) / (boatSize.sizeFactor)
                }
                BoatSize.REAL -> {
                    getBoatLength(this@PathFragment) *
                    getBaseScale(this@PathFragment).toFloat()
                }
                BoatSize.HIDDEN -> 0f
            }
            val boat = heartPath(boatLength)
            val matrix = android.graphics.Matrix()
            val b = boatLength/2
            val angle :Float = log.getPoints()[log.getIndex()].getFloat("cog") ?: 0f
            // Rotates about (b, b) by the course minus the wind direction, with a course of 0 when
            // the point has no "cog" value. The translation then moves that pivot onto the
            // projected position.
            matrix.postRotate( angle- viewModel.getState().getWindDirection(),  b, b)

            // Move the boat shape to its position
            matrix.postTranslate(pp.x-b, pp.y-b)
            boat.transform(matrix)
            getHighlightPaint(this@PathFragment).color = log.colorInfo.color
            m.drawPath(boat,getHighlightPaint(this@PathFragment))
            ensureActive()
        }
    }
    /**
     * Marks the start and end points of the start line when they fall inside the view and, once
     * the line is set, draws it and its extension across the full view width.
     */
    private suspend fun drawStartLineBody(m: Canvas) = coroutineScope  {
        val startPointA = projectPoint(this@PathFragment,viewModel.getState().getStartPoint())
        if (isDebugEnabled(this@PathFragment))
            Log.d("FragmentPath", "Drawing Start Line")

        if (isPointInBoundsOf(this@PathFragment,startPointA)) {
            val boat = heartPath(getScaleSpan(this@PathFragment)*2)
            val matrix = android.graphics.Matrix()
            matrix.postTranslate(startPointA.x-getScaleSpan(this@PathFragment), startPointA.y-getScaleSpan(this@PathFragment))
            boat.transform(matrix)
            m.drawPath(boat,getBoatPaint2(this@PathFragment))
        }
        ensureActive()

        val endPointA = projectPoint(this@PathFragment,viewModel.getState().getEndPoint())
        if(isPointInBoundsOf(this@PathFragment,endPointA)) {
            val boat = heartPath(getScaleSpan(this@PathFragment) * 2)
            val matrix = android.graphics.Matrix()
            matrix.postTranslate(endPointA.x - getScaleSpan(this@PathFragment), endPointA.y - getScaleSpan(this@PathFragment))
            boat.transform(matrix)
            m.drawPath(boat, getGridPaint(this@PathFragment))
        }
        if (viewModel.getState().isStartLineSet) {
            m.drawLine(startPointA.x, startPointA.y, endPointA.x, endPointA.y, getLossPaint(this@PathFragment))
            // Extend the start line across the whole view width
            val slope = (endPointA.y - startPointA.y) / (endPointA.x - startPointA.x)
            val startX = 0f
            val startY = (endPointA.y - (endPointA.x * slope)).toFloat()
            val endX = getViewWidth(this@PathFragment)
            val endY = (slope * endX + startY).toFloat()
            val startSLineA = PointF(startX, startY)
            val endSLineA = PointF(endX, endY)

            m.drawLine(startSLineA.x, startSLineA.y, endSLineA.x, endSLineA.y, getLabelPaint(this@PathFragment))

            if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Start Line Done")
        }
    }
    /**
     * Writes "Val:" and the selected key at 80% of the width and 5% of the height while value
     * labels are enabled.
     */
    private suspend fun drawValueTextBody(canvas: Canvas) = coroutineScope {
        if(isLabelsEnabled(this@PathFragment)) {
            getFillPaint(this@PathFragment).color = -0xddddde
            canvas.drawText(
                "Val: ${getSelectedKey(this@PathFragment)}",
                (getViewWidth(this@PathFragment) * 8) / 10, getViewHeight(this@PathFragment) / 20, getFillPaint(this@PathFragment)
            )
        }
    }
    /**
     * Copies the newest maxPoints points of each long enough log, with positions passed through
     * withSpan, and stores them as the log's rotated path and bounding box. Unless zoomed, it then
     * takes the view bounds from the logs.
     */
    private suspend fun rotatePointsBody(maxPoints: Int, isComplete: Boolean) = withContext(scope) {
        val startTime = System.currentTimeMillis()
        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Fill Rotated Points")
        ensureActive()

        val geo: GeoPoint = viewModel.getState().getCenterPoint()
        viewCenterX = geo.longitude
        val centerY = geo.latitude
        val normalizedViewWidth = geo.getSpan() * viewCenterX

        // Reset the bounds before they are recomputed
        viewModel.getState().getLogs().forEach {
            it.setMinX(Double.MAX_VALUE)
            it.setMaxX(-Double.MAX_VALUE)
            it.setMinY(Double.MAX_VALUE)
            it.setMaxY(-Double.MAX_VALUE)
        }

        val logs = viewModel.getState().getLogs()

        logs.mapAsync {

            // Logs with fewer than maxPoints points keep the reset bounds set above and get no
            // rotated path.
            if (it.getPoints().size < maxPoints ) return@mapAsync

            // The copy runs from the last index down to size - maxPoints: with 10 points and
            // maxPoints 3, it copies indexes 9, 8 and 7, newest first.
            val indexEnd = maxOf(0, it.getPoints().size - maxPoints)
            val x: ArrayList<SailPoint> = arrayListOf()
            for (j in it.getPoints().size - 1 downTo indexEnd) {
                val x1 = it.getPoints()[j].getPosition()!!
                val dp = x1.withSpan(normalizedViewWidth)
                x.add(
                    it.getPoints()[j].clonePoint().apply { setPosition(dp) } )
            }

            if (x.isNotEmpty()) {

                it.setRotatedPath(
                        x
                )

                it.getRotatedPath().forEach{ point ->
                    if (!isComplete) {
                        val ds = point.getPosition()!!
                        it.setMinX(minOf(it.getMinX(), ds.longitude))
                        it.setMaxX(maxOf(it.getMaxX(), ds.longitude))

                        it.setMinY(minOf(it.getMinY(), ds.latitude))
                        it.setMaxY(maxOf(it.getMaxY(), ds.latitude))
                    }
                }

                it.setBoundingBox(GeoBounds(it.getMaxX(),it.getMaxY(),it.getMinX(),it.getMinY()))
            }
        }
        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Rotated Points all logs calculated in ms:" +
                "${System.currentTimeMillis() - startTime}")

        // The aliases swap axes: the logs' largest X becomes maxY and their smallest Y becomes
        // minX, matching mapToScreen, which lays X along the screen's vertical axis.
        if(!isZoomed()) {
            this@PathFragment.end = viewModel.getState().getLogs().maxOfOrNull { it.getMaxX() } ?: 0.0
            this@PathFragment.startG = viewModel.getState().getLogs().maxOfOrNull { it.getMaxY() } ?: 0.0
            this@PathFragment.endG = viewModel.getState().getLogs().minOfOrNull { it.getMinX() } ?: 0.0
            this@PathFragment.start = viewModel.getState().getLogs().minOfOrNull { it.getMinY() } ?: 0.0

        }
    }
    /**
     * Flips tracking, updates the toggle icon and asks for a normal pass after 100 ms, with the
     * flag value the refresh comment calls the normal pass.
     */
    private fun updateZoomFix(isZoomFix: Boolean) {
        zoomFixEnabled = isZoomFix
        binding.zoomToggleButton.setImageResource(if (zoomFixEnabled) 2131231049 else 2131231048)
        scheduleUpdate(100L, false, 4)
    }
    companion object {
        fun create(): PathFragment {
            return PathFragment()
        }

        /**
         * Opens a number pad for the boat length. OK, Enter and the pad's own OK button copy a
         * parsable entry into the settings form only; applySettings reads it from there.
         */
        private fun showLengthInputDialog(
            fragment: PathFragment,
            binding: SettingsFormBinding,
            view: View
        ) {

            val numberInputView = NumberInputView(fragment.requireContext(), 2, 5).apply {
                // The title is left empty in metric mode.
                setTitleText(if (fragment.viewModel.isMetric()) { "" } else {"Boat Length in m"})
            }

            // Create the dialog using the custom NumberInputView
            val dialog = MaterialAlertDialogBuilder(fragment.requireContext())
                .setView(numberInputView)
                .setOnKeyListener { di: DialogInterface, keyCode: Int, event: KeyEvent ->
                    handleDialogKey(numberInputView, binding, di, keyCode, event)
                }
                .show()

            // Set up OK and Cancel buttons
            numberInputView.okButton.setOnClickListener {
                confirmLengthInput(dialog,numberInputView,binding,it)
            }

            numberInputView.cancelButton.setOnClickListener {
                cancelLengthInput(dialog,it)
            }
        }

        private fun confirmLengthInput(dialog: AlertDialog, numberInputView:NumberInputView, binding: SettingsFormBinding, view: View) {
            saveLengthInput(numberInputView,binding)
            dialog.dismiss()
        }

        /**
         * Writes the raw text into the form only when NumberParser returns a value; applySettings
         * later reads it with toFloatOrNull and keeps the old length when that fails.
         */
        private fun saveLengthInput(numberInputView: NumberInputView, binding: SettingsFormBinding) {
            val length = NumberParser.parse(numberInputView.getText())
            length?.let {
                binding.titleText.text = numberInputView.getText()
            }
        }

        private fun cancelLengthInput(dialog: AlertDialog, view: View) {
            dialog.dismiss() // Cancel the dialog
        }

        fun getStateFlow(f: PathFragment): CoroutineDispatcher {
            return f.job
        }

        fun getBoatLogs(f: PathFragment): List<TextViewPair> {
            return f.boatLogs
        }

        fun getValueLabel(f: PathFragment): String? {
            return f.colorValue
        }

        fun getLayoutSettings(f: PathFragment): ColoringMode? {
            return f.colorMode
        }

        fun getStatusText(f: PathFragment): String? {
            return f.label
        }

        suspend fun drawBoatShapes(f: PathFragment, canvas: Canvas) {
            f.drawBoatShapesBody(canvas)
        }

        suspend fun drawStartLine(f: PathFragment, canvas: Canvas) {
            f.drawStartLineBody(canvas)
        }

        suspend fun rotatePoints(f: PathFragment, maxPoints: Int, isComplete: Boolean) {
            f.rotatePointsBody(maxPoints, isComplete)
        }

        suspend fun drawValueText(f: PathFragment, canvas: Canvas) {
            f.drawValueTextBody(canvas)
        }

        suspend fun drawFirstLayer(f: PathFragment, canvas: Canvas) {
            f.drawDynamicEventMarkers(canvas)
        }

        /**
         * Consumes every key, so the dialog never handles keys itself: Enter dismisses the dialog
         * and saves, and every other key goes to the pad.
         */
        private fun handleDialogKey(
            numberInputView: NumberInputView,
            binding:SettingsFormBinding,
            di: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Handle the Enter key press
                di.dismiss() // Close the dialog
                saveLengthInput(numberInputView,binding)
            } else {
                numberInputView.handleKey(keyCode, event) // Pass other keys to the NumberInputView
            }
            return true
        }

        fun newInstance(): PathFragment {
            return PathFragment()
        }

        /**
         * Switches the table between race distance and upwind distance and redraws at once with
         * the default flags.
         */
        private fun onTableClicked(fragment: PathFragment, view: View) {
            if (fragment.debugEnabled) {
                Log.d("FragmentPath", "Table clicked")
            }
            fragment.isRunning = !fragment.isRunning
            fragment.refresh(0L, false)
        }
        /**
         * Returns maxY, the upper bound of the view's horizontal range.
         */
        fun getMaxDistance(fragment: PathFragment): Double {
            return fragment.maxY
        }

        /**
         * Returns minX, the lower bound of the view's vertical range, despite the name.
         */
        fun getCenterX(fragment: PathFragment): Double {
            return fragment.minX
        }

        /**
         * Returns minY, the lower bound of the view's horizontal range.
         */
        fun getCenterY(fragment: PathFragment): Double {
            return fragment.minY
        }

        /**
         * Widens the given log's bounds to include the point's origin through updateBounds.
         */
        fun forwardBralaVex(
            fragment: PathFragment,
            newPoint: SailPoint,
            log: BralaVex,
        ) {
            fragment.updateBounds(newPoint, log)
        }

        /**
         * Draws the background grid; the value returned is the Unit result of drawBackgroundLines.
         */
        suspend fun drawCanvasSails(fragment: PathFragment, canvas: Canvas): Any? {
            return fragment.drawBackgroundLines(canvas)
        }

        // The decompiled accessors: plain reads of the fragment's fields.
        private fun isDebugEnabled(f: PathFragment) = f.debugEnabled
        private fun getViewWidth(f: PathFragment) = f.viewWidth
        private fun getViewHeight(f: PathFragment) = f.viewHeight
        private fun getViewModel(f: PathFragment) = f.viewModel
        private fun getTextPaint(f: PathFragment) = f.textPaint
        private fun getFillPaint(f: PathFragment) = f.fillPaint
        private fun getGridPaint(f: PathFragment) = f.gridPaint
        private fun getLabelPaint(f: PathFragment) = f.labelPaint
        private fun getHighlightPaint(f: PathFragment) = f.highlightPaint
        private fun getBoatPaint2(f: PathFragment) = f.badgePaint
        private fun getLossPaint(f: PathFragment) = f.boundaryPaint
        private fun getScaleSpan(f: PathFragment) = f.scaleSpan
        private fun getBoatSize(f: PathFragment) = f.boat
        private fun getBoatLength(f: PathFragment) = f.boatLengthM
        private fun getBaseScale(f: PathFragment) = f.baseScale
        private fun getSelectedKey(f: PathFragment) = f.endLabel
        private fun getDistanceLines(f: PathFragment) = f.boatPosition
        private fun isLabelsEnabled(f: PathFragment) = f.valuesShown
        private fun isPointInBoundsOf(f: PathFragment, point: PointF) = f.isInsideView(point)
        private fun projectPoint(f: PathFragment, loc: GeoPoint) = f.mapToScreen(loc)
    }
    private lateinit var pathShape: android.graphics.Path
    /**
     * Field that drawPercentilePaths colors by; stored under COLORVALUE and replaced, lowercased,
     * by the value picker result.
     */
    private var colorValue = "vmg"
    /**
     * Edge length in pixels of each square GIF frame; applyGifSize accepts only entries between 0
     * and 1000.
     */
    private var gifSize = 600
    /**
     * Turned off, updateLabels blanks every row; toggled by the table button and stored under
     * DISTANCETABLE.
     */
    private var showDistanceTable = true
    private var overlaySize get() = cursorState; set(value) { cursorState = value }
    /**
     * True while the long-press menu is open: it blocks a second menu and keeps the anchor from
     * moving. The menu's dismiss listener clears it.
     */
    private var isRedrawNeeded = false
    /**
     * Position of the last ACTION_DOWN on the path view; the long press converts it to a location
     * and places the menu there.
     */
    private var anchorX: Float = 0f
    private var anchorY: Float = 0f
    internal var textPaint = Paint()
    /**
     * Must run after viewModel is set, because updatePaints at the end reads the view model's text
     * size.
     */
    private fun loadPreferences() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The stored value is a scale, not an ordinal; BoatSize.fromScale turns it back into a
        // size.
        val boatIndex = prefs.getFloat("keyBoatSize2", BoatSize.MEDIUM.scale)

        boat = BoatSize.fromScale(boatIndex)

        gifSize = prefs.getInt("keyGifSize", 600)

        boatLengthM = prefs.getFloat("keyBoatLengthInM", 10.0f)
        selectedIndex = prefs.getInt("PATHTHICKNESS", 5)

        val shapeName = prefs.getString("MANEUVERLOSSPATH", "LOSS")
        // Only a missing value falls back to LOSS; a stored name that matches no GraphMode makes
        // valueOf throw IllegalArgumentException.
        boatShape = GraphMode.valueOf(shapeName ?: "LOSS")

        showDistanceTable = prefs.getBoolean("DISTANCETABLE", true)
        isRunning = prefs.getBoolean("TABLERACEDISTANCE", false)

        // The stored value is an ordinal; a missing key reads as NONE's ordinal, and an ordinal
        // that fromOrdinal does not know gives END.
        boatPosition = DistanceLines
            .fromOrdinal(prefs.getInt("DISTANCELINES", DistanceLines.NONE.ordinal))
            ?: DistanceLines.END

        valuesShown = prefs.getBoolean("ISVALUESHOWN", false)

        endLabel = prefs.getString("SHOWVALUE", "sog") ?: "sog"
        colorValue = prefs.getString("COLORVALUE", "vmg") ?: "vmg"

        // Recomputes stroke widths, since two of them follow the path thickness just loaded.
        updatePaints()
    }
    /**
     * Opens the help page with an ACTION_VIEW intent, so any app that handles web links can show
     * it.
     */
    private fun openHelpPage() {
         startActivity(
             Intent(
                 Intent.ACTION_VIEW,
                 "https://help.example/viewer-app/path-window/".toUri()
             )
         )
     }
    /** Whether the pinch moved far enough from its starting span to count as a zoom */
    private fun isScaleSignificant(scaleGestureDetector: ScaleGestureDetector,): Boolean {
        // The pinch counts once its span has moved more than baseDp, the pixel value of 48 dp,
        // from where it began; with a 144 px threshold, a move from 400 to 500 px does not count
        // and one to 560 px does.
        val span = scaleGestureDetector.currentSpan
        return abs(initialSpan - span) > baseDp
    }
    /** Converts a canvas pixel position back to a geographic location */
    private fun pixelToLocation(px: Double, py: Double): GeoPoint {

        val distanceOrigin = viewModel.track.getOrigin()
        val brgToPoint     = distanceOrigin.latitude
        val distToPoint    = distanceOrigin.longitude * centerDistance

        // The horizontal pixel gives the Y value and the vertical pixel the X value, measured
        // upward from the bottom after removing offsetY.
        val xUnit = (px - leftInset) / pixelsPerUnit + minY
        val yUnit = (viewHeight-py-offsetY) / pixelsPerUnit + minX

        val rc = rotatePointF(
            xUnit,
            yUnit,
            distToPoint,
            brgToPoint,
            viewModel.track.rotationAngle
        )

        // Turn rotated x,y into lat/lon points; x was scaled by centerDistance
        rc.x = (rc.x / centerDistance).toFloat()

        // After the rotation, y is the latitude and x the longitude.
        return GeoPoint(rc.y.toDouble(), rc.x.toDouble())
    }
    /** Converts a geographic location to a canvas pixel position */
    private fun mapToScreen(loc: GeoPoint): PointF {

        val distanceOrigin = viewModel.track.getOrigin()
        val brgToPoint     = distanceOrigin.latitude
        val distToPoint    = distanceOrigin.longitude * centerDistance

        val distancePixelDevice = (loc.longitude * centerDistance)
        val angleNorth = loc.latitude

        val centerAngle = viewModel.track.rotationAngle

        val rc = rotatePointF(
            distancePixelDevice,
            angleNorth,
            distToPoint,
            brgToPoint,
            360.0 - centerAngle
        )

        // Convert device pixel to canvas abstract pixel
        val xPx = leftInset + (rc.x - minY) * pixelsPerUnit

        val yPx = viewHeight - (rc.y - minX) * pixelsPerUnit - offsetY

        return PointF(xPx.toFloat(), yPx.toFloat())
    }
    /**
     * Both ends are inclusive, so points on the view's edges count as inside.
     */
    private fun isInsideView(point: PointF): Boolean {
        return point.x in 0f..viewWidth && point.y in 0f..viewHeight
    }
    /**
     * Shows the long-press menu at the touched point. The menu can show the nearest event, add a
     * new event, set the port or starboard start, open help or settings, or save a screenshot.
     */
    private fun showPointMenu(activity: Activity, loc: GeoPoint) {
        val root = activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // PopupMenu needs a view to anchor to, so a transparent 1×1 view is added at the touch
        // position, 20 px to the right, and removed again when the menu closes.
        val anchor = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setBackgroundColor(Color.TRANSPARENT)
        }
        root.addView(anchor)

        anchor.x = anchorX + 20
        anchor.y = anchorY

        // minBy throws NoSuchElementException on an empty event list; that case gives null and
        // hides the "show event" item.
        val nearestEvent = try {

            viewModel.track.events.minBy { ev ->
                loc.distanceTo(GeoPoint(ev.latitude, ev.longitude))
            }
        }
        catch (_: NoSuchElementException) {
            null
        }

        // Popup menu anchored at the touched point
        val popup = PopupMenu(context, anchor, Gravity.CENTER)
        popup.menuInflater.inflate(R.menu.pathview_context_menu, popup.menu)

        if(nearestEvent==null) popup.menu.findItem(R.id.item_showevent).isVisible = false
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_showevent ->{
                    // Show the event list with the nearest event selected
                    nearestEvent?.let {
                        EventsFragment
                            .newInstance(viewModel.track.events)
                            .apply {
                                selectedEvent = it
                            }.show(parentFragmentManager, "EventList")
                    }
                }
                R.id.item_help -> openHelpPage()
                R.id.action_path_new_event -> {

                    // The new event's coordinates are rounded to 8 decimal places and stamped with
                    // the current timestamp before the edit dialog opens.
                    viewModel.newEvent.latitude = roundDouble(loc.latitude, 8)
                    viewModel.newEvent.longitude = roundDouble(loc.longitude, 8)
                    viewModel.newEvent.startTimeStamp = viewModel.currentTimestamp
                    EventEditFragment().show(parentFragmentManager, "NewTag")
                }
                R.id.item_settings -> showSettingsDialog()

                // Places the port start at the touched point, adds the event to both event lists,
                // and asks the activity to refresh its fragments.
                R.id.action_path_pin ->{

                    val newEvent = LogEvent(
                        loc.latitude,
                        loc.longitude,
                        viewModel.currentTimestamp,
                        eventType = EventType.PORT_START
                    )

                    viewModel.track.setPortStart(newEvent)
                    EventHelper.addEvent(viewModel.track.events, newEvent)
                    EventHelper.addEvent(viewModel.eventList, newEvent)

                    (activity as MainActivity).updateFragments(
                        true,
                        true
                    )

                }
                R.id.action_path_rc ->{
                    val newEvent = LogEvent(
                        loc.latitude,
                        loc.longitude,
                        viewModel.currentTimestamp,
                        eventType = EventType.STARBOARD_START
                    )
                    viewModel.track.setStarboardStart(newEvent)
                    EventHelper.addEvent(viewModel.track.events, newEvent)
                    EventHelper.addEvent(viewModel.eventList, newEvent)

                    (activity as MainActivity).updateFragments(
                        true,
                        true
                    )

                }
                // Hides the button bar before capturing, so the buttons do not appear in the saved
                // image.
                R.id.item_save_screenshot -> {
                    setButtonsVisibility(View.GONE)

                    saveScreenshot(requireContext(), binding.root,viewModel,
                        "path")
                }
            }
            true
        }

        // Clearing isRedrawNeeded lets the next touch move the anchor and lets a long press open
        // the menu again.
        popup.setOnDismissListener {
            isRedrawNeeded = false
            root.removeView(anchor)
        }

        // This adds "PRO" tags in front of menu entries that are only supported in pro mode
        if (viewModel.planType == PlanType.BASIC) {
            val gpsFeatureItem1 = popup.menu.findItem(R.id.action_path_new_event)
            addProLabel(gpsFeatureItem1)
            val gpsFeatureItem2 = popup.menu.findItem(R.id.action_path_rc)
            addProLabel(gpsFeatureItem2)
            val gpsFeatureItem3 = popup.menu.findItem(R.id.action_path_pin)
            addProLabel(gpsFeatureItem3)

            if (viewModel.lockedFeatureCount > 0){
                popup.menu.findItem(R.id.action_path_new_event).isEnabled = false
                popup.menu.findItem(R.id.action_path_rc).isEnabled = false
                popup.menu.findItem(R.id.action_path_pin).isEnabled = false
            }
        }

        popup.show()
    }
    /**
     * Opens a number pad for the GIF size; Enter and OK copy an accepted value into the settings
     * form, and Cancel only closes the pad.
     */
    private fun showGifSizeDialog(binding: SettingsFormBinding) {
        val numberInputView = NumberInputView(requireContext(), 0, 3)
        numberInputView.titleText = if (viewModel.isCompactMode) "" else "Gif Size in px"
        numberInputView.hintText = "Gift size in px"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInputView)
            .setOnKeyListener { dialogInterface, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    dialogInterface.dismiss()
                    applyGifSize(numberInputView, binding)
                } else {
                    numberInputView.handleKey(keyCode, event)
                }
                true
            }
            .show()
        numberInputView.okButton.setOnClickListener {
            applyGifSize(numberInputView, binding)
            dialog.dismiss()
        }
        numberInputView.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
    }
    /** Copies the entered gif size into the settings form if it lies between 0 and 1000 */
    private fun applyGifSize(numberInputView: NumberInputView, binding: SettingsFormBinding) {
        // The check parses as a float, while applySettings reads the form with toIntOrNull, so an
        // entry such as 12.5 is shown in the form but leaves gifSize unchanged.
        val size = numberInputView.text.toFloatOrNull()
        if (size != null && size > 0f && size < 1000f) {
            binding.descriptionText.setText(numberInputView.text)
        }
    }
    /**
     * Copies the settings form into the fields, asks for a normal pass and saves the settings. The
     * radio ids are compared as literal numbers, and any id not listed gives MEDIUM.
     */
    private fun applySettings(binding: SettingsFormBinding) {
        // Radio button ids of the boat size group
        boat = when (binding.optionGroup.checkedRadioButtonId) {
            2131362387 -> BoatSize.HIDDEN
            2131362445 -> BoatSize.LARGE
            2131362567 -> BoatSize.MEDIUM
            2131362800 -> BoatSize.REAL
            2131362881 -> BoatSize.SMALL
            else -> BoatSize.MEDIUM
        }
        binding.descriptionText.text.toString().toIntOrNull()?.let { gifSize = it }
        binding.titleText.text.toString().toFloatOrNull()?.let { boatLengthM = it }
        // A checked switch always sets MEDIUM, so any other visible state chosen earlier with the
        // label toggle is replaced.
        overlaySize = if (binding.enableSwitch.isChecked) OverlaySize.MEDIUM else OverlaySize.HIDDEN
        refresh(flags = 4)
        saveSettings()
    }
    private fun showPathTag(): Boolean {
        val mainActivity = activity as MainActivity
        val tagText = resources.getString(R.string.path_tag)
        // A long press starts dragging the panel, as on the other panels.
        mainActivity.startDraggingView(tagText)
        return true
    }
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    var dirty = true
    /**
     * Read by drawBoatNames and drawValueTextBody; changed only from inside this class, either by
     * the settings switch or by loadPreferences.
     */
    var valuesShown = false
        private set
    /**
     * MAX_SKIP and SKIP_STEP bound the path thickness buttons, and BUTTONS_TIMEOUT is the idle
     * time in milliseconds before the button bar hides.
     */
    object SkipButtons {
        const val SKIP_STEP = 1
        const val MIN_SKIP = 1
        const val MAX_SKIP = 30
        const val MIN_ZOOM = 0.75f
        const val MAX_ZOOM = 300f
        const val BUTTONS_TIMEOUT : Long = 3000
    }
    private val adjustClickListener = View.OnClickListener {
            view -> onSkipButtonClick(view)
    }
    /**
     * Steps the path thickness by one within 1 to 30, refreshes the paints that use it, and asks
     * for a normal pass.
     */
    private fun onSkipButtonClick(view: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        when(view.id) {
            R.id.buttonIncrSkip -> {
                if (selectedIndex < SkipButtons.MAX_SKIP) {
                    selectedIndex += SkipButtons.SKIP_STEP
                }
            }

            R.id.adjustDecreaseButton -> {
                if (selectedIndex > 1) {
                    selectedIndex -= SkipButtons.SKIP_STEP
                }
            }
        }
        updatePaints()
        refresh(flags = 4)
    }
    /**
     * Hides the button bar after 3 s without interaction and always schedules the next check one
     * second later; onPause stops the chain.
     */
    private fun hideButtonsAfterTimeout() {
        if (System.currentTimeMillis() - lastButtonTouchTime > SkipButtons.BUTTONS_TIMEOUT) {
            setButtonsVisibility(View.GONE)
        }
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }
    /**
     * Draws one complete frame into a new bitmap and shows it. Geometry comes first, because grid
     * and layers project through it; the layer set depends on fastMode; a NORMAL_MODE pass then
     * updates the distance table; and a frame is kept for the GIF while capture is on.
     */
    private suspend fun drawPath(windChange: Boolean = true, skip: Int=1, fastMode: DrawMode=DrawMode.FAST_MODE){
        val currentTimeInMillis = System.currentTimeMillis()
        if (debugEnabled) { Log.d("FragmentPath", "Path starts, skipPoints $skip, fastMode:${fastMode}")}
        try {
            withContext(scope) {
                // rotatePoints sets centerDistance and the bounds, and resetView turns them into
                // pixelsPerUnit and the insets; pixelToGeoPoint and geoPointToPixel below depend
                // on both.
                rotatePoints(skip, windChange)
                resetView()
                // Pixels per meter, first from the view's diagonal, then refined near the boat position
                val origin = pixelToGeoPoint(0.0, 0.0)
                val diagonalMeters = origin.distanceTo(pixelToGeoPoint(viewHeight.toDouble(), viewHeight.toDouble()))
                val diagonalPixels = viewHeight * sqrt(2.0)
                metersInPixels = diagonalPixels / diagonalMeters
                Log.d("FragmentPath", "sailBoatSize Meter in Pixels 1: $metersInPixels")
                // Second estimate: a point 0.0001° south and 0.001° west of the boat, its distance
                // in metres and its projected pixel distance give pixels per metre at the boat's
                // location.
                val offsetPoint = GeoPoint(
                    viewModel.boatState.position.latitude - 0.0001,
                    viewModel.boatState.position.longitude - 0.001
                )
                val offsetMeters = offsetPoint.distanceTo(viewModel.boatState.position)
                val offsetPixel = geoPointToPixel(offsetPoint)
                val positionPixel = geoPointToPixel(viewModel.boatState.position)
                val offsetPixels = sqrt(
                    (offsetPixel.x - positionPixel.x) * (offsetPixel.x - positionPixel.x)
                            + (offsetPixel.y - positionPixel.y) * (offsetPixel.y - positionPixel.y)
                )
                metersInPixels = offsetPixels / offsetMeters
                Log.d("FragmentPath", "sailBoatSize Meter in Pixels 2: $metersInPixels")
                if (debugEnabled) {
                    Log.d("FragmentPath", "Creating Bitmap and Canvas")
                }
                ensureActive()
                val pathBitmap =
                    Bitmap.createBitmap(viewWidth.toInt(), viewHeight.toInt(), Bitmap.Config.ARGB_8888)
                val pathCanvas = Canvas(pathBitmap)
                ensureActive()
                // The grid spacing depends on metersInPixels, so the grid can only be drawn after
                // the two estimates above.
                drawGrid(pathCanvas)

                // Layers
                if (layoutSettings != ColoringMode.NONE && fastMode == DrawMode.NORMAL_MODE) { drawPercentilePaths(pathCanvas, valueLabel) } else { drawAllPaths(pathCanvas) }
                if (fastMode != DrawMode.RESIZE_MODE) {
                    drawStartLineBody(pathCanvas)
                    drawRouteAsync(pathCanvas)
                    drawBoatShapesBody(pathCanvas)
                    drawCanvasLayer(pathCanvas)
                    drawMarkerLayerFor(pathCanvas)
                    drawValueTextBody(pathCanvas)
                    drawCanvasOverlay(pathCanvas)

                    if (fastMode == DrawMode.NORMAL_MODE) {
                        // Events Markers
                        if (maneuverMode != GraphMode.NONE) { drawEventLayerFor(pathCanvas) }
                        if (showGates) { drawLosses(pathCanvas) }

                        // Draw editable path
                        if (editable) drawPathLayerFor(pathCanvas)
                    }
                }

                // Display results in UI
                if(debugEnabled) { Log.d("FragmentPath", "Drawing bitmap to imageview") }
                // The bitmap and the info text are handed over on the main dispatcher, each in its
                // own switch.
                withContext(scope2) { BitmapDisplayCoroutine(this@PathFragment, pathBitmap).invoke(this) }
                withContext(scope2) { PathInfoCoroutine(this@PathFragment).invoke(this) }

                if (fastMode == DrawMode.NORMAL_MODE) { loadAsync(); }
                // While capture is on and fewer than 500 frames are kept, the frame is scaled to
                // gifSize square and drawn over a fixed opaque background color.
                if (tableVisible && gifFrames.size < 500) {
                    val alphaBitmap = Bitmap.createBitmap(gifSize, gifSize, Bitmap.Config.ARGB_8888)
                    alphaBitmap.eraseColor(Color.argb(255, 175, 211, 255))
                    val alphaCanvas = Canvas(alphaBitmap)
                    val scaleBitmap = Bitmap.createScaledBitmap(pathBitmap, gifSize, gifSize, true)
                    alphaCanvas.drawBitmap(scaleBitmap, 0f, 0f, null)
                    gifFrames += alphaBitmap
                }
                if (debugEnabled) {
                    val pathTimeLapse: Long = System.currentTimeMillis() - currentTimeInMillis
                    Log.d("FragmentPath", "Path All finished in ms: $pathTimeLapse, FastMode: $fastMode, Skip: $skip")
                }
            }
        } catch (pathException: Exception) {
            if (pathException !is CancellationException) {
                Log.e("FragmentPath", pathException.stackTraceToString())
                logException(viewModel, "FragmentPath:\nSkip:$skip\nFastMode:$fastMode\nWindChange:$windChange", pathException)
                if (viewModel.rethrow) throw pathException
            } else if (debugEnabled) {
                Log.d("FragmentPath", "Update Bitmap Path Cancelled")
            }
        }
        // Runs after any caught exception and after a cancellation, but not when an exception is
        // rethrown.
        pendingJobs--
    }
    internal val offsetX get() = leftInset
    private var isLabelVisible = false
    /* ------------------------------------------------------------------
     * GESTURE DETECTION
     * ------------------------------------------------------------------ */

    private val mScaleGestureDetector get() = scaleDetector
    private val mScrollGestureDetector get() = gestureDetector
    /** User action state */
    private var isGeometryVisible = false
    /* ------------------------------------------------------------------
     * ANIMATION / ZOOM PARAMETERS
     * ------------------------------------------------------------------ */

    private var scaleSpan = 0f
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
    private var infoText: String? = null
    private var currentIndex = 0
    private var highlightIndex = 0
    /**
     * Alias of minY, the horizontal bound that drawAllPaths subtracts from longitudes.
     */
    private val centerY get() = minY
    private var translateX = 0f
    private var translateY = 0f
    private var pathThickness get() = selectedIndex; set(value) { selectedIndex = value }
    private var distanceLinesMode get() = boatPosition; set(value) { boatPosition = value }
    private var isEventsVisible = false
    private var isDistanceTableVisible get() = showDistanceTable; set(value) { showDistanceTable = value }
    private val defaultClickListener get() = clickListener
    /* ------------------------------------------------------------------
     * TOUCH / GESTURE
     * ------------------------------------------------------------------ */

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            isLabelVisible = false
            if (!isRedrawNeeded) {
                anchorX = event.x
                anchorY = event.y
            }
            bringToFront()
        }
        if (event.action == MotionEvent.ACTION_UP)
            isAnimating = false

        mScaleGestureDetector.onTouchEvent(event)
        mScrollGestureDetector.onTouchEvent(event)
        setButtonsVisibility(View.VISIBLE)
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000L)
        lastButtonTouchTime = System.currentTimeMillis()
        return false
    }
    /* ------------------------------------------------------------------
     * PAINT SIZES
     * ------------------------------------------------------------------ */

    private fun updatePaints() {
        boatFillPaint!!.strokeWidth = viewHeight / 300f
        axisPaint2!!.strokeWidth = viewHeight / 300f
        circlePaint!!.strokeWidth = viewHeight / 200f
        circlePaint!!.style = Paint.Style.STROKE
        gridPaint!!.strokeWidth = viewHeight / 200f
        gridLinePaint!!.strokeWidth = viewHeight / 200f
        labelPaint!!.textSize = viewModel.baseTextSize / 30f
        bigTextPaint!!.textSize = viewModel.baseTextSize / 10f
        pathPaint!!.strokeWidth = viewHeight / 250f
        smallTextPaint!!.textSize = viewModel.baseTextSize / 40f
        endLabelPaint!!.textSize = viewModel.baseTextSize / 40f
        axisPaint!!.strokeWidth = viewHeight / 250f
        gridPaint.textSize = viewHeight / 20f

        fillPaint.strokeWidth = viewHeight / 200f
        errorPaint.strokeWidth = viewWidth / 300f
        hintPaint.strokeWidth = pathThickness.toFloat()
        backgroundPaint.strokeWidth = pathThickness.toFloat()

        axisPaint4.textSize = viewModel.baseTextSize / 50f
        applyShadow(axisPaint4, viewModel.baseTextSize / 50f, Color.LTGRAY)
        axisPaint3.textSize = viewModel.baseTextSize / 50f

        markerPaint.textSize = viewModel.baseTextSize / 50f
        labelPaint2.textSize = viewModel.baseTextSize / 50f

        scalePaint.strokeWidth = viewHeight / 300f

        boundaryPaint.strokeWidth = viewHeight / 200f

        minStrokeWidth = axisPaint4.textSize / 10
        scaleSpan = viewHeight / 40f
    }
    /** Settings save  */
    private fun saveSettings() {
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()

        pref.putFloat("keyBoatSize2", boat.size)
        pref.putFloat("keyBoatLengthInM", boatLengthM)
        pref.putInt("PATHTHICKNESS", pathThickness)
        pref.putInt("keyGifSize", gifSize)
        pref.putString("MANEUVERLOSSPATH", maneuverMode.name)
        pref.putString("SHOWVALUE", endLabel)
        pref.putString("COLORVALUE", colorValue)
        pref.putBoolean("ISVALUESHOWN", valuesShown)
        pref.putInt("DISTANCELINES", distanceLinesMode.ordinal)
        pref.putBoolean("DISTANCETABLE", isDistanceTableVisible)
        pref.putBoolean("TABLERACEDISTANCE", isRunning)

        pref.apply()
    }
    /** Grows or shrinks the view in steps of 100 px, keeping its aspect ratio */
    private fun onZoomButtonClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()

        val aspectRatio =
            viewWidth / viewHeight

        when (v.id) {
            // grow
            2131362729 -> {
                val newHeight = viewHeight + 100f
                val newWidth = viewWidth + 100f * aspectRatio

                // The height limit is the screen width. With a 1000 px screen, the view starts at
                // 600 px and grows in 100 px steps up to 1000; a step to 1100 is refused.
                if (newHeight <= fullWidth) {
                    viewWidth = newWidth
                    viewHeight = newHeight
                }
                updatePaints()
            }

            // shrink
            2131362727 -> {
                val newHeight = viewHeight - 100f
                val newWidth = viewWidth - 100f * aspectRatio

                if (newHeight >= minViewportHeight) {
                    viewWidth = newWidth
                    viewHeight = newHeight
                }
                updatePaints()
            }
        }
        // Margins follow the new size, and a normal pass redraws at that size.
        setViewScale(arrowTipRatio)
        scheduleUpdate(nodesPseconds = 4)
    }
    private fun setButtonsVisibility(visibility: Int) {
        binding.buttonsLayout.visibility = visibility
    }
    /**
     * CLICK LISTENERS
     */
    private fun bindClickListeners() {
        // Several buttons share listeners: the step buttons share clickListener and the adjust
        // buttons share adjustClickListener, each split by view id.
        binding.nextLogButton.setOnClickListener { onNextLog(it) }
        binding.labelToggleButton.setOnClickListener { onLabelToggle(it) }

        binding.menuButton.setOnLongClickListener(longClickListener)

        binding.zoomToggleButton.setOnClickListener { onZoomToggle(it) }

        binding.zoomInButton.setOnClickListener { onZoomInClick(it) }
        binding.zoomOutButton.setOnClickListener { onZoomOutClick(it) }

        binding.stepUpButton.setOnClickListener(defaultClickListener)
        binding.stepDownButton.setOnClickListener(defaultClickListener)

        binding.pathView.setOnTouchListener(touchListener)

        binding.adjustUpButton.setOnClickListener(adjustClickListener)
        binding.adjustDownButton.setOnClickListener(adjustClickListener)

        binding.pathView.setOnLongClickListener { onMapLongPress(it) }
        binding.maneuverModeButton.setOnClickListener { onManeuverModeClick(it) }
        binding.distanceLinesButton.setOnClickListener { onDistanceLinesClick(it) }
        binding.distanceTableButton.setOnClickListener { onDistanceTableClick(it) }
        binding.closeButton.setOnClickListener { onNavigateBackClick(it) }
        binding.eventsButton.setOnClickListener { onEventsToggleClick(it) }
        binding.geometryButton.setOnClickListener { onGeometryToggleClick(it) }
        binding.filterButton.setOnClickListener { onFilterToggle(it) }
        binding.modeButton.setOnClickListener { onModeToggle(it) }
    }
    private fun onZoomInClick(it: View) {
        applyZoom(1.15f)
    }
    private fun onZoomOutClick(it: View) {
        applyZoom(0.85f)
    }
    /** Long press on the path opens the dialog for the pressed location */
    private fun onMapLongPress(v: View): Boolean {
        if (!isRedrawNeeded && !isLabelVisible) {
            val loc = pixelToLocation(anchorX.toDouble(), anchorY.toDouble())
            Log.d("FragmentPath", "Long Clicked at loc:$loc")
            showPointMenu(requireActivity(), loc)

            isRedrawNeeded = true
            return true
        }
        return false
    }
    private fun onManeuverModeClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // Cycles maneuverMode, shows the new mode's name, and asks for a normal pass at once.
        maneuverMode = maneuverMode.next()
        val text = getString(maneuverMode.stateStringID)
        Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(isMinute = false, nodesPseconds = 4)
    }
    private fun onDistanceLinesClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // Cycles the distance lines mode, shows its name, and asks for a normal pass.
        distanceLinesMode = distanceLinesMode.next()
        val text = getString(distanceLinesMode.stringId)
        Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(isMinute = false, nodesPseconds = 4)
    }
    private fun onDistanceTableClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // Also decides whether updateLabels fills or blanks the table; the new state is saved
        // under DISTANCETABLE.
        isDistanceTableVisible = !isDistanceTableVisible
        // shown / hidden message
        val text = if (isDistanceTableVisible) getString(2131951811) else getString(2131951810)
        Snackbar.make(v, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(isMinute = false, nodesPseconds = 4)
    }
    /**
     * Removes this fragment and clears autoScroll, so scheduleUpdate ignores further calls from
     * this instance.
     */
    private fun onNavigateBackClick(v: View) {
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()

        (activity as MainActivity).apply {
            this@PathFragment.autoScroll = false
            syncToggleButtons()
        }
    }
    /** Toggle to show or hide event points  */
    private fun onEventsToggleClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // This flag is showGates, which makes NORMAL_MODE passes draw all events and time markers
        // through drawLosses.
        isEventsVisible = !isEventsVisible

        val (icon, message) = if (isEventsVisible) {
            2131231011 to getString(2131951899)
        } else {
            2131231012 to getString(2131951891)
        }

        binding.eventsButton.setImageResource(icon)

        val snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
        snackbar.setAnchorView(v).apply { show() }

        scheduleUpdate(isMinute = false, nodesPseconds = 4)
    }
    /** Toggle to show or hide geometry points  */
    private fun onGeometryToggleClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // This flag is editable, which makes NORMAL_MODE passes draw the single-leg geometry from
        // drawPathLayer.
        isGeometryVisible = !isGeometryVisible

        val (icon, message) = if (isGeometryVisible) {
            2131231020 to getString(2131952005)
        } else {
            2131231021 to getString(2131952004)
        }

        binding.geometryButton.setImageResource(icon)

        val snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
        snackbar.setAnchorView(v).apply { show() }

        scheduleUpdate(isMinute = false, nodesPseconds = 4)
    }
    private var startX: Double = 0.0
    /**
     * Draws a square grid whose spacing is 1, 2, 5 or 10 times a power of ten metres, chosen from
     * the distance from GeoPoint(startX, maxDistance) to GeoPoint(minX, minY). The grid is drawn
     * only when that spacing spans more than 30 px.
     */
    private suspend fun drawBackgroundLines(canvas: Canvas) {
        val t1 = System.currentTimeMillis()
        withContext(scope) {
            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing Background Lines")
            val distance: Double = GeoPoint(
                startX,
                maxDistance
            ).distanceTo(GeoPoint(centerX, centerY))
            // An infinite distance counts as 0. For 25,000 m, size starts at 2500 and is divided
            // down to 2 with pow 3, which selects 2; the step is then 2 × 1000 = 2000 m.
            var size = (if (distance == Double.POSITIVE_INFINITY) 0.0 else distance).toInt() / 10
            var pow = 0.0
            while (size > 10) {
                size /= 10
                pow++
            }
            // Grid step of 1, 2, 5 or 10 times a power of ten
            gridStep = when (size) {
                in 0..1 -> 1
                in 1..2 -> 2
                in 2..5 -> 5
                else -> 10
            }
            gridStep = gridStep * 10.0.pow(pow).toInt()

            // Taking the reference point's screen y modulo the spacing makes one horizontal line
            // pass through that point, and the vertical lines use the same offsets.
            val firstLineX = (mapToScreen(viewModel.getLogManager().getReferencePoint()).y % (baseScale * gridStep)).toFloat()

            val gridDistance = (baseScale * gridStep).toInt()
            // At 0.05 px per metre a 2000 m step is 100 px and is drawn; spacing of 30 px or less
            // draws no grid.
            if (gridDistance > 30) {
                backgroundPath = Path()
                var i = firstLineX
                while (i < viewWidth) {
                    backgroundPath.moveTo(0.0f, i)
                    backgroundPath.lineTo(viewWidth, i)
                    backgroundPath.moveTo(i, 0.0f)
                    backgroundPath.lineTo(i, viewWidth)
                    i += gridDistance.toFloat()
                    ensureActive()
                }
                canvas.drawPath(backgroundPath, linePaint)
            }
        }
        Log.d("FragmentPath", "BackGround lines in ms:${System.currentTimeMillis() - t1}.")
    }
    private fun onNextLog(view: View) {
        // Despite its name, this cycles the boat size and asks for a normal pass.
        boat = boat.next()
        val str = boat.getLabel()
        val snackbar = Snackbar.make(binding.root, str, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(flags = 4)
    }
    private fun onLabelToggle(view: View) {
        // Cycles the boat name display state, which also sets the name text size, and asks for a
        // normal pass.
        cursorState = cursorState.next()
        val snackbar = Snackbar.make(binding.root, cursorState.getLabel(), Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(flags = 4)
    }
    private fun onModeToggle(view: View) {
        colorMode = colorMode.next()
        // If the next mode is ALL_LOGS while fewer than two logs are loaded, it advances once
        // more.
        if (colorMode == ColoringMode.ALL_LOGS && viewModel.getLogManager().getLogs().size < 2) {
            colorMode = colorMode.next()
        }
        val string = when (colorMode) {
            ColoringMode.NONE -> getString(R.string.message_single_color_selected)
            ColoringMode.INDIVIDUAL -> getString(R.string.message_logs_mixed_color_selected)
            ColoringMode.ALL_LOGS -> getString(2131951727)
        }
        val snackbar = Snackbar.make(view, string, Snackbar.LENGTH_LONG).setAnchorView(view)
        snackbar.show()
        refresh(flags = 4)
    }
    private fun onZoomToggle(view: View) {
        // updateZoomFix flips isTracking first, so the message below describes the new state.
        updateZoomFix(!isTracking)
        val string = if (isTracking) {
            getString(2131952497)
        } else {
            getString(R.string.zoom_auto)
        }
        val snackbar = Snackbar.make(binding.root, string, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
    }
    private fun onFilterToggle(view: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // clickMode alternates between 0 (filtered-out points shown as ghost) and 1 (only filtered
        // points); the redraw leaves windChange off.
        clickMode += 1
        if (clickMode > 1) {
            clickMode = 0
        }
        val string = when (clickMode) {
            0 -> {
                binding.filterButton.setImageResource(R.drawable.ic_filter_on);
                getString(R.string.snackbar_out_of_filter_visible)
            }
            1 -> {
                binding.filterButton.setImageResource(R.drawable.ic_filter_off);
                getString(R.string.snackbar_only_filtered_visible)
            }
            else -> ""
        }
        val snackbar = Snackbar.make(view, string, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(windChange = false, flags = 4)
    }
    /**
     * Widens the log's min/max by the point's origin; a bound is changed only when the point lies
     * outside it.
     */
    private fun updateBounds(sp: SailPoint, bralaVex: BralaVex) {
        val location = sp.getOrigin()
        if (location.x < bralaVex.getMinX()) {
            bralaVex.setMinX(location.x)
        }
        if (location.x > bralaVex.getMaxX()) {
            bralaVex.setMaxX(location.x)
        }
        if (location.y < bralaVex.getMinY()) {
            bralaVex.setMinY(location.y)
        }
        if (location.y > bralaVex.getMaxY()) {
            bralaVex.setMaxY(location.y)
        }
    }
    /**
     * Asks the activity to raise the parent view when its elevation is 0 or below; the result
     * tells whether it did.
     */
    private fun bringToFront(): Boolean {
        val parent = requireView().parent as ViewGroup
        val view = parent as View
        val viewZ = view.z
        if (viewZ <= 0.0f) {
            (activity as MainActivity).bringViewToFront(view)
            return true
        }
        return false
    }
    // Drawing

    private suspend fun drawBoatNames(canvas: Canvas) =
        coroutineScope {
            if (cursorState == AppSettings.HIDDEN) {
                return@coroutineScope
            }

            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing boat names")
            val logs = viewModel.getLogManager().getLogs().toList()

            for (bralaVex in logs) {
                val currentPoint = bralaVex.getPoints()[bralaVex.getCurrentIndex()]
                val loc = mapToScreen(currentPoint.getPosition()!!)
                val xOffset = loc.x
                val yOffset = loc.y
                val selectedBoatName = bralaVex.getBoat().getName().take(6)
                ensureActive()
                val textSize = viewModel.getBigTextSize() / cursorState.getTextDivisor()

                fillPaint.textSize = textSize
                applyShadow(fillPaint, textSize, -12303292)
                // Clearing the bits of 0x555555 darkens each channel; a channel of 0xFF becomes
                // 0xAA.
                fillPaint.color = bralaVex.getBoat().getColor() and 0x555555.inv()

                ensureActive()
                canvas.drawText(
                    selectedBoatName,
                    xOffset,
                    yOffset,
                    fillPaint
                )

                if (isLabelsEnabled()) {
                    // An unknown key skips the value line for this log; later logs still get
                    // their names.
                    val valInfo = ValInfo.registry[selectedKey] ?: continue
                    val value = bralaVex.computeValue(
                        bralaVex.getPoints(),
                        selectedKey,
                        bralaVex.getCurrentIndex(),
                        valInfo.pointMode
                    )
                    value?.run {
                        val selectedBoatValue =
                            formatPointValueFloat(
                                value,
                                1, valInfo.pointMode
                            )
                        ensureActive()
                        canvas.drawText(
                            selectedBoatValue,
                            xOffset,
                            yOffset + fillPaint.textSize,
                            fillPaint
                        )
                    }
                }
                ensureActive()
            }
        }
    private var pathDrawn = false
    private var legendShown = false
    private var touchEnabled = false
    private var scrolling = false
    private var zoomInButton: Button? = null
    private var zoomOutButton: Button? = null
    private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
    private var selectedLogIndex = 0
    private var maneuverMode: ManeuverMode get() = boatShape; set(value) { boatShape = value }
    private var gridVisible = false
    private val layoutSettings get() = colorMode
    private val selectedField get() = colorValue
    private var fieldLabel: String? = null
    private var fullScreen = false
    /**
     * Draws each log's track in ten colors by percentile band of one field and shows a legend. The
     * band limits come from all logs together (ALL_LOGS, or a single log) or from each log on its
     * own (INDIVIDUAL).
     */
    private suspend fun drawPercentilePaths(targetCanvas: Canvas, field: String) = withContext(backgroundDispatcher) {

        if (isDebugEnabled()) Log.d("FragmentPath", "Drawing colored path $layoutSettings")

        // "atw" and "heeltravel" run from green to red, every other field from red to green
        val isFrugal = field == "atw" || field == "heeltravel"
        val worstColor = if (isFrugal) Color.GREEN else Color.RED
        val bestColor = if (isFrugal) Color.RED else Color.GREEN

        // Generate colors for each 10% band (0-10%, 10-20%, ..., 90-100%); blue stays 0
        val colors = IntArray(10)
        for (i in 0 until 10) {
            val percent = i * (20.0 / 9)
            val fraction = percent / 20.0
            val startRed = worstColor shr 16 and 0xff
            val startGreen = worstColor shr 8 and 0xff
            colors[i] = Color.rgb(
                (startRed + ((bestColor shr 16 and 0xff) - startRed) * fraction).toInt(),
                (startGreen + ((bestColor shr 8 and 0xff) - startGreen) * fraction).toInt(),
                0
            )
        }

        // Create legend
        val legendItems = colors.mapIndexed { index, colorInt ->
            val percent = (index + 1) * 10
            LegendAdapter.LegendItem(colorInt, percent)
        }
        val legendAdapter = LegendAdapter(legendItems)

        // Show the legend on the UI dispatcher
        val partOfScreenStatusBar = resources.getDimensionPixelSize(R.dimen.part_of_screen_status_bar)
        val legendText = "Colored By: ${getValueLabel()}\n" +
            (if (layoutSettings == ColoringMode.ALL_LOGS) "All Logs" else "Individual")

        withContext(uiDispatcher) {
            AdapterSetupCoroutine(this@PathFragment, legendText, legendAdapter, partOfScreenStatusBar).invoke(this)
        }

        // Calculate percentiles in background thread
        val percentilesSize: Int = colors.size
        val list = ArrayList<Float>()

        val numBands = percentilesSize
        val divideFactor = 100 / numBands

        // Values are read in the field's registered point mode, and "atw" is always read as
        // ABSOLUTE.
        var pointMode = ValInfo.registry[field]?.pointMode ?: PointMode.NORMAL
        if (field == "atw") {
            pointMode = PointMode.ABSOLUTE
        }

        // If in ALL_LOGS mode or single log, calculate aggregate percentiles
        if (layoutSettings == ColoringMode.ALL_LOGS || viewModel.dataManager.logs.size == 1) {
            if (isDebugEnabled()) Log.d("FragmentPath", "Getting saildatapercentiles")

            val allValues = viewModel.dataManager.getMinValue(field, viewModel.startTime, viewModel.endTime, pointMode)
            list.add(allValues)

            // Get the actual values for each percentile band
            val valuesList = viewModel.dataManager.getValues(field, viewModel.startTime, viewModel.endTime, pointMode)
            if (valuesList.isNotEmpty()) {
                valuesList.sort()
                for (i in divideFactor until 100 step (100 / numBands)) {
                    val index = (i / 100.0 * (valuesList.size - 1)).toInt()
                    val num = if (index >= 0 && index < valuesList.size) valuesList[index] else 0.0f
                    list.add(num)
                }
                if (isDebugEnabled()) Log.d("FragmentPath", "Got saildata percentiles of: $list")
            }
        }

        // Update legend with calculated percentile values
        list.forEachIndexed { index, value ->
            legendAdapter.legendItems[index].setLowerLimit(value)
        }
        legendAdapter.setUsePercentLabels(
            layoutSettings != ColoringMode.ALL_LOGS && viewModel.dataManager.logs.size > 1
        )

        // Store percentiles for use in path drawing
        val finalPercentiles = list

        for (slogView in viewModel.dataManager.logs) {
            val logPercentiles = ArrayList<Float>()
            if (layoutSettings == ColoringMode.INDIVIDUAL) {
                if (isDebugEnabled()) Log.d("FragmentPath", "Getting sail log percentiles")
                // Per-log limits start at 0.0, followed by the value at index percent/100 × size −
                // 1. With 50 values, 10% is index 4 and 90% is index 44.
                var percent = 100 / percentilesSize
                logPercentiles.add(0.0f)
                val fieldData = slogView.getFieldData(field)
                val startIndex = slogView.indexForTime(fieldData, viewModel.startTime)
                val endIndex = slogView.indexForTime(fieldData, viewModel.endTime)
                val valueArrayList = slogView.getValues(fieldData, field, startIndex, endIndex, pointMode)
                if (valueArrayList.isNotEmpty()) {
                    valueArrayList.sort()
                    while (percent < 100) {
                        logPercentiles.add(valueArrayList[(percent / 100.0 * valueArrayList.size - 1).toInt()])
                        percent += 100 / percentilesSize
                    }
                    Log.d("FragmentPath", "BralaVexPercentiles: $logPercentiles")
                }
            }

            val pathList = ArrayList<Path>()
            val paintList = ArrayList<Paint>()

            if (isDebugEnabled()) Log.d("FragmentPath", "Sail Log Percentiles size= ${logPercentiles.size}")

            // One path and paint per percentile band
            val numPaths = kotlin.math.max(logPercentiles.size, finalPercentiles.size)

            for (i in 0 until numPaths) {
                pathList.add(Path())
                val tempPaint = Paint().apply {
                    style = Paint.Style.STROKE
                    strokeWidth = selectedIndex.toFloat()
                    color = colors[i]
                }
                paintList.add(tempPaint)
            }

            if (isDebugEnabled()) Log.d("FragmentPath", "PathList size= ${pathList.size}")

            // Each log is drawn in a child coroutine; withContext returns only after all of them
            // finish, so the canvas is complete when drawPath continues.
            launch {
                PathDrawCoroutine(this@PathFragment, slogView, pathList, field, Ref.ObjectRef<PointMode>().also { it.element = pointMode }, logPercentiles, finalPercentiles, targetCanvas, paintList).invoke(this)
            }
        }

        // This loop only sets markerPaint's color and logs timings; it draws nothing.
        for (slogView in viewModel.dataManager.logs) {
            val startTimeMs = System.currentTimeMillis()
            markerPaint.color = slogView.logInfo.color
            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing Path on Canvas")
            ensureActive()
            if (isDebugEnabled()) Log.d("FragmentPath", "Path for log ${slogView.logInfo.name}drawn on canvas in ms:" + (System.currentTimeMillis() - startTimeMs))
            ensureActive()
        }
    }
    /**
     * View bounds in rotated units: the X range runs up the screen and the Y range across it.
     * Manual zoom and pan change them, and rotatePoints resets them unless tracking is on.
     */
    private var minX= Double.MAX_VALUE
    private var maxX = -Double.MAX_VALUE
    private var minY = Double.MAX_VALUE
    private var maxY = -Double.MAX_VALUE
    /**
     * Alias of minX, the vertical bound that drawAllPaths subtracts from latitudes.
     */
    private val centerX get() = minX
    private var pathHeight = 0f
    private var dragging = false
    private var useImages = false
    /**
     * Race-distance mode of the distance table, aliased as tableRaceDistance and stored under
     * TABLERACEDISTANCE.
     */
    private var isRunning    = false
    private var badgePaint = Paint()
    private var backgroundPaint2 = Paint()
    /**
     * Sets colors, styles and typefaces only; updatePaints sets the sizes that depend on the view
     * size.
     */
    private fun initPaints() {
        gridPaint.style = Paint.Style.STROKE
        gridPaint.color = 0xaaaaaaaa.toInt()

        gridLinePaint.color = resources.getColor(2131099757,null)
        gridLinePaint.style = Paint.Style.STROKE
        pathPaint.color = resources.getColor(2131099679,null)
        pathPaint.style = Paint.Style.STROKE
        axisPaint.color = resources.getColor(2131099679,null)
        axisPaint.style = Paint.Style.STROKE
        labelPaint.color = resources.getColor(2131099757,null)
        labelPaint.style = Paint.Style.FILL
        labelPaint.typeface= Typeface.DEFAULT_BOLD
        bigTextPaint.color = resources.getColor(2131099687,null)
        bigTextPaint.style = Paint.Style.FILL
        bigTextPaint.typeface= Typeface.DEFAULT_BOLD

        smallTextPaint.color = resources.getColor(2131099657,null)
        smallTextPaint.style = Paint.Style.FILL
        smallTextPaint.typeface= Typeface.DEFAULT_BOLD
        
        endLabelPaint.color = resources.getColor(2131099657,null)
        endLabelPaint.style = Paint.Style.FILL
        endLabelPaint.typeface= Typeface.DEFAULT_BOLD
        axisPaint4.typeface = Typeface.DEFAULT_BOLD
        axisPaint4.isAntiAlias = true
        axisPaint3.color = 0xccaaaaaa.toInt()
        axisPaint3.typeface = Typeface.DEFAULT_BOLD
        axisPaint3.style = Paint.Style.FILL
        axisPaint3.isAntiAlias = true
        markerPaint.typeface = Typeface.DEFAULT_BOLD
        markerPaint.isAntiAlias = true
        markerPaint.color = 0xff222222.toInt()
        labelPaint2.color = 0xccaaaaaa.toInt()
        labelPaint2.typeface = Typeface.DEFAULT_BOLD
        labelPaint2.style = Paint.Style.FILL
        labelPaint2.isAntiAlias = true

        scalePaint.color= Color.BLACK
        boundaryPaint.color = resources.getColor(2131099654,null)
        boundaryPaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.color =  0xffff8080.toInt()


        hintPaint.isAntiAlias = true
        hintPaint.strokeCap  = Paint.Cap.ROUND
        hintPaint.strokeJoin = Paint.Join.ROUND
        hintPaint.style      = Paint.Style.STROKE

        backgroundPaint.isAntiAlias = true
        backgroundPaint.strokeCap  = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.style      = Paint.Style.STROKE


        errorPaint.isAntiAlias = true
        errorPaint.style = Paint.Style.STROKE

        accentPaint.typeface = Typeface.DEFAULT_BOLD
        accentPaint.isAntiAlias = true
        boatPaint.typeface = Typeface.DEFAULT_BOLD
        boatPaint.isAntiAlias = true
        boatPaint.color = 0xccaaaaaa.toInt()
        boatPaint.textSize = resources.getDimension(2131166047)
        axisPaint2.color = Color.BLACK
        axisPaint2.style = Paint.Style.STROKE
                boatFillPaint.style = Paint.Style.STROKE
        boatFillPaint.color = 0x40000000
        boatFillPaint.setPathEffect(DashPathEffect(floatArrayOf(viewWidth/100, viewWidth/100), 0f))
        badgePaint.isAntiAlias = true
        badgePaint.style = Paint.Style.FILL_AND_STROKE
        badgePaint.color = 0xffff2020.toInt()
        backgroundPaint2.isAntiAlias = true
        backgroundPaint2.style= Paint.Style.FILL_AND_STROKE
        backgroundPaint2.color= 0xff20ff20.toInt()

    }
    /**
     * During the last 60 s before the start, draws the whole seconds still to go, rounded up and
     * centred. With 12,300 ms left it shows 13, and at the start time itself it shows 0.
     */
    private fun drawCountdown(canvas: Canvas) {
        val delay       = viewModel.raceData().startInfo().getStartTime()
        if( viewModel.currentTime() <= delay ){
            if( viewModel.currentTime() > delay -60000 ){
                val ss = ceil((delay-viewModel.currentTime()) / 1000.0).toInt().toString()
                val w = bigTextPaint.measureText(ss)
                canvas.drawText(ss, (viewWidth-w)/2, viewHeight/2f, bigTextPaint)
            }
        }
    }
    /**
     * Fits the bounds into the view minus its margins and centres them. With a 600 px view, 60 px
     * margins, an X range of 100 and a Y range of 50, the scale is 540/100 = 5.4, the left inset
     * is 165 and offsetY is 30.
     */
    private fun updatePathVariables() {
        if (debugEnabled) {
            Log.d("FragmentPath", "Set Path Variables")
        }
        val pathGeoWidth = maxX - minX
        val pathGeoHeight = maxY - minY
        val width = viewWidth - arrowLength
        pathWidth = width
        val height = viewHeight - arrowWidth
        pathHeight = height
        // The x range is laid out vertically and the y range horizontally.
        if (pathGeoWidth / pathGeoHeight > (height - arrowWidth) / (width - arrowLength)) {
            pixelsPerUnit = height / pathGeoWidth
        } else {
            pixelsPerUnit = width / pathGeoHeight
        }
        leftInset = (arrowLength + width - pathGeoHeight * pixelsPerUnit).toFloat() / 2
        offsetY = (arrowWidth + height - pixelsPerUnit * pathGeoWidth).toFloat() / 2
    }
    /**
     * Draws, per log, horizontal lines through the start and end positions, or a circle around the
     * mark for circular legs, plus the gap between two boats' distances to the line, depending on
     * the distance lines mode.
     */
    private suspend fun drawSailLines(canvas: Canvas) {

        coroutineScope {
            if (getDistanceLines(this@PathFragment) == DistanceLines.NONE) {
                return@coroutineScope
            }
            val viewModel = getViewModel(this@PathFragment)
            val sailLogs =  viewModel.raceData().sailLogs()
            for (log in sailLogs) {
                if (log.points().isEmpty()) {
                    continue
                }
                val showDistanceLines = getDistanceLines(this@PathFragment)

                val color = log.style().color
                val textPaint = getTextPaint(this@PathFragment)
                textPaint.color = color
                // Highlighted logs are drawn thicker: at a 600 px height the width is 2 px instead
                // of 1.5 px.
                textPaint.strokeWidth = (getViewHeight(this@PathFragment) / (if (log.isHighlighted()) 300 else 400))
                val firstIndex = log.startIndex()
                val secondIndex = log.endIndex()
                ensureActive()
                // The end point's leg position, rounded, selects the leg; an index outside the leg
                // list draws nothing for this log.
                val legIndex = log.points().get(secondIndex).legPosition().roundToInt()
                if (legIndex < log.legs().size) {
                    if (!log.legs().get(legIndex).type.isCircular()) {
                        val geoPoint = log.points().get(firstIndex).position()!!
                        val fromPoint = projectPoint(this@PathFragment, geoPoint)
                        val geoPoint2 = log.points().get(secondIndex).position()!!
                        val toPoint = projectPoint(this@PathFragment, geoPoint2)
                        if (showDistanceLines == DistanceLines.START || showDistanceLines == DistanceLines.ALL) {
                            canvas.drawLine(0.0f, fromPoint.y,
                                getViewWidth(this@PathFragment), fromPoint.y, getTextPaint(this@PathFragment)
                            )
                        }
                        // LEADER shows only a log whose "dtl" at the end point is exactly 0.
                        if (showDistanceLines == DistanceLines.HIGHLIGHTED && log.isHighlighted()
                            || showDistanceLines == DistanceLines.END
                            || showDistanceLines == DistanceLines.ALL
                            || showDistanceLines == DistanceLines.LEADER && log.points().get(secondIndex)
                                .getValue("dtl") == 0.0f
                        ) {
                            canvas.drawLine(
                                0.0f,
                                toPoint.y,
                                getViewWidth(this@PathFragment),
                                toPoint.y,
                                getTextPaint(this@PathFragment)
                            )

                            // With two boats, draw the gap between their distances to the line.
                            val logsWithDistanceToLine = sailLogs.filter { it.isHighlighted() }
                            val isTwoBoatsModeDTL = logsWithDistanceToLine.size == 2
                            // Draws the gap either when there are exactly two logs and this is the
                            // one first() picks, or when exactly two logs are highlighted. In the
                            // second case only a highlighted log draws it, so each pair gets one
                            // gap line per highlighted log.
                            if ((sailLogs.size == 2 && log == sailLogs.first() || isTwoBoatsModeDTL)
                                && (!isTwoBoatsModeDTL || log.isHighlighted())
                            ) {
                                val rgb = resources.getColor(
                                    2131099800,
                                    null
                                )
                                getTextPaint(this@PathFragment).setColor(rgb)
                                val bralaVex2: BralaVex?
                                bralaVex2 = if (!isTwoBoatsModeDTL) {
                                    sailLogs.last()
                                } else {
                                    sailLogs.firstOrNull { it.isHighlighted() && it != log }
                                }
                                if (bralaVex2 != null) {
                                    // The gap line runs vertically at 10% of the width, between
                                    // the two end positions. Its label is the absolute "dtl"
                                    // difference to one decimal, placed halfway between them; a
                                    // missing value on either side leaves the label out.
                                    val lineX = getViewWidth(this@PathFragment) / 10
                                    val startY = toPoint.y
                                    val otherIndex = bralaVex2.endIndex()
                                    val geoPoint3 = bralaVex2.points().get(otherIndex).position()!!
                                    val fromPoint2 = projectPoint(this@PathFragment, geoPoint3)
                                    canvas.drawLine(
                                        lineX,
                                        startY,
                                        lineX,
                                        fromPoint2.y,
                                        getTextPaint(this@PathFragment)
                                    )
                                    val otherDistance = bralaVex2.value("dtl", otherIndex)
                                    val ownDistance = log.value("dtl", secondIndex)
                                    if (otherDistance != null && ownDistance != null) {
                                        getFillPaint(this@PathFragment).setColor(rgb)
                                        canvas.drawText(
                                            roundFloat(Math.abs(otherDistance - ownDistance), 1).toString(),
                                            (lineX + (getViewWidth(this@PathFragment) / 60.0f)),
                                            (fromPoint2.y + startY + getFillPaint(this@PathFragment).textSize) / 2,
                                            getFillPaint(this@PathFragment)
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // For circular legs, the circle's radius is the screen distance from the
                        // mark to the boat's end position.
                        if (showDistanceLines == DistanceLines.HIGHLIGHTED && log.isHighlighted()
                            || showDistanceLines == DistanceLines.END
                            || showDistanceLines == DistanceLines.ALL
                            || showDistanceLines == DistanceLines.LEADER && log.points().get(secondIndex)
                                .getValue("dtl") == 0.0f
                        ) {
                            val geoPoint4 = log.legs().get(legIndex).markLoc
                            val centerPoint = projectPoint(this@PathFragment, geoPoint4)
                            val geoPoint5 = log.points().get(secondIndex).position()!!
                            val radius = projectPoint(this@PathFragment, geoPoint5).distance(
                                centerPoint
                            )
                            canvas.drawCircle(
                                centerPoint.x,
                                centerPoint.y,
                                radius,
                                getTextPaint(this@PathFragment)
                            )
                        }
                    }
                }
                ensureActive()
            }
        }


        }
    /**
     * Each event is drawn by EventDrawCoroutine in its own coroutine scope, so drawing one event
     * is complete before the caller continues.
     */
    private suspend fun drawLogEvent(canvas: Canvas, event: LogEvent) {
            coroutineScope { EventDrawCoroutine(event,this@PathFragment,canvas).invoke(this) }
    }
    fun setStep(step: Int) {
        zoomLevel = step
    }
    fun setAutoScroll(on: Boolean) {
        autoScroll = on
    }
    /**
     * Sets isTracking, the same flag the zoom toggle controls.
     */
    fun setNeedsRedraw(redraw:Boolean){
        this.isTracking = redraw
    }
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }
    /**
     * Returns the flag that setLocked sets; drawPath keeps GIF frames while it is true.
     */
    fun getTableVisible(): Boolean {
        return isDragging
    }
    override fun onResume() {
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }
    /**
     * Returns the live list that drawPath appends to, not a copy.
     */
    fun getGifFrames(): ArrayList<Bitmap> {
        return gifFrames
    }
    override fun onStop() {
        super.onStop()
        saveSettings()
    }
    private var showLabels: Boolean = false
    /**
     * Used as the context of the fresh CoroutineScope in scheduleUpdate; getStateFlow returns it.
     */
    private val job: CoroutineDispatcher = Dispatchers.Default
    private var sailPath: Path? = null
    private lateinit var debugPaint: Paint
    private var previousFetchFailed: Boolean = false
    private var isDragging = false
    /**
     * Set to 48 dp in pixels in onViewCreated; it is the pinch threshold.
     */
    private var baseDp: Float = 0f
    private var timeDebug = false
    private var hasValidSize = false
    private var counter: Int = 0
    private var dataList: ArrayList<Any>? = null
    private val distanceLines get() = boatPosition
    /**
     * While true, rotatePoints keeps the current bounds, so zoomed and panned views survive
     * redraws; applyZoom sets it and the zoom toggle flips it.
     */
    private var isTracking: Boolean = false
    /**
     * Set by applyZoom and cleared on ACTION_UP; while it is set, onScroll consumes drags without
     * panning.
     */
    private var isAnimating: Boolean = false
    internal lateinit var titleTextView: TextView
    // Data structure to hold the start and end label TextViews
    private val boatLogs = mutableListOf<TextViewPair>()
    /**
     * A long press on the menu button starts dragging the panel.
     */
    private val longClickListener = View.OnLongClickListener { showPathTag() }
    /**
     * Rebuilds the distance table from the entries: two header rows and one row per entry. It is
     * built only when more than one entry exists; otherwise the table stays empty.
     */
    fun bindSailData() {
        if (timeDebug) {
            Log.d("FragmentPath", "SetSailData")
        }

        // set trackingButton
        binding.zoomToggleButton.setImageResource(
            if (isTracking) {
                R.drawable.ic_center_track
            } else {
                R.drawable.ic_grid_track_off
            }
        )

        // Clear existing rows from the TableLayout
        binding.tableLayout.removeAllViews()
        boatLogs.clear()

        if (viewModel.getChronoBoat().getEntries().size > 1) {
            //Head Row Headers
            val visibilityTableHeadRow = TableRow(context)

            titleTextView = TextView(context).apply {
                setTextColor(Color.BLACK)
                setTextSize(resources.getDimension(R.dimen.text_size_xsmall))
            }
            visibilityTableHeadRow.addView(titleTextView)

            val logHeader = TextView(context).apply {
                setTextColor(Color.BLACK)
                setPadding(10, 0, 0, 0)
                text = getString(R.string.sail_log)
            }

            visibilityTableHeadRow.addView(logHeader)
            binding.tableLayout.addView(visibilityTableHeadRow)

            // Header row
            val headerRow = TableRow(context)

            val idHeader = TextView(context).apply {
                setTextColor(Color.BLACK)
                text = getString(R.string.id)
            }
            headerRow.addView(idHeader)

            val latHeader = TextView(context).apply {
                setTextColor(Color.BLACK)
                text = getString(R.string.start)
                setPadding(0, 0, 5, 0)
                gravity = Gravity.END
            }
            headerRow.addView(latHeader)

            val lngHeader = TextView(context).apply {
                setTextColor(Color.BLACK)
                gravity = Gravity.END
                text = getString(R.string.end)
                setPadding(5, 0, 0, 0)
            }
            headerRow.addView(lngHeader)

            binding.tableLayout.addView(headerRow)

            // Data rows
            viewModel.getChronoBoat().getEntries().toList().forEach { entry ->
                val row = TableRow(context)

                val idTextView = TextView(context).apply {
                    setTextColor(entry.getInfo().getColor())
                    text = entry.getInfo().getName().take(6)
                }
                row.addView(idTextView)

                val latTextView = TextView(context).apply {
                    gravity = Gravity.END
                    setPadding(0, 0, 5, 0)
                    setTextColor(entry.getInfo().getColor())
                }
                row.addView(latTextView)

                val lngTextView = TextView(context).apply {
                    gravity = Gravity.END
                    setTextColor(entry.getInfo().getColor())
                }
                row.addView(lngTextView)
                binding.tableLayout.addView(row)

                // Each added row resets the text size of every cell in the table, including the
                // header rows.
                for (row1 in binding.tableLayout.children) {
                    for (textView in (row1 as TableRow).children) {
                        // Set the text size when inflating layout or programmatically
                        (textView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_xsmall))
                    }
                }
                // Storing references to the TextViews for updating them later
                boatLogs.add(TextViewPair(latTextView, lngTextView))
                // The same click handler is set again on the head row for every entry; a tap on
                // the head row toggles race distance.
                visibilityTableHeadRow.setOnClickListener { onTableClicked(this@PathFragment, it) }
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * The view model must exist before loadPreferences, which reads its text size through
     * updatePaints.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        loadPreferences()
        // The buttons written here are stored by onShowValueClicked and onColorValueClicked, which
        // open the pickers whose results arrive in these listeners.
        setFragmentResultListener("VALUETOSHOWREQUESTKEY") { _, bundle ->
            val result = bundle.getString("RETURN VALUE")
            if (result != null) {
                showValue = result.lowercase()
                showValueButton.text = showValue
                scheduleUpdate(nodesPseconds = 4)
            }

        }
        setFragmentResultListener("VALUETOCOLORREQUESTKEY") { _, bundle ->
            val result = bundle.getString("RETURN VALUE")
            if (result != null) {
                colorValue = result.lowercase()
                colorValueButton.text = colorValue
                scheduleUpdate(nodesPseconds = 4)
            }
        }

    }
    fun getStep(): Int {
        return zoomLevel
    }

    // PathFragment: what MainActivity calls. refresh is scheduleUpdate: (delay, windChange, flags);
    // flags 0x2 fast pass, 0x1 resize pass, 0x4 normal pass after the delay.
    fun refresh(delay: Long = 0L, windChange: Boolean = false, flags: Int = 6) = scheduleUpdate(delay, windChange, flags)

    /** The current step (points skipped per drawn point). */
    val skipRate: Int get() = getStep()
    fun isEnabled(): Boolean {
        return autoScroll
    }
    fun isZoomed(): Boolean {
        return isTracking
    }
    /**
     * Order matters: margins need the default sizes, the screen-based size is set next, and
     * updatePaints runs after it so that strokes follow the real height.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        baseDp = requireContext().dpToPx(48).toFloat()
        initPaints()

        setViewScale(arrowTipRatio)
        binding.contentLayout.clipToOutline = true
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())
        gestureDetector = GestureDetector(requireContext(), PanGestureListener())
        buttonsTimeOutRunnable = Runnable {
            hideButtonsAfterTimeout()
        }
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())

        // The view starts square, three fifths of the screen width wide.
        viewWidth = viewModel.getScreenWidth() * 3f / 5
        viewHeight = viewWidth

        fullWidth = viewModel.getScreenWidth().toFloat()
        updatePaints()
        bindClickListeners()
    }
    /**
     * Does nothing while autoScroll is off. Otherwise it picks a step, then under updateMutex
     * cancels and joins the current updateJob and launches ModeSwitchCoroutine with these
     * arguments as the new one.
     */
    fun scheduleUpdate(timewindowlookback: Long = 0L, isMinute: Boolean = false, nodesPseconds: Int) {
        if (!autoScroll) return
        CoroutineScope(job).launch {
            // When a redraw is pending and the last job is still running, the step grows by 5
            // instead of being recomputed, so the next pass draws fewer points.
            if (!updateJob.isCompleted && pendingRedraw) {
                setStep(getStep() + 5)
            }
            else {
                // Step size depends on the visible time span multiplied by the number of entries
                var secondsInView: Long = viewModel.timeMilliSecStop - viewModel.timeMilliSec
                var numNodes = viewModel.getChronoBoat().getEntries().size
                var totalSeconds = secondsInView * numNodes

                setStep(if (totalSeconds >= 0 && totalSeconds <= 30*60*1000) 1 else if (totalSeconds >= 30*60*1000 && totalSeconds <= 60*60*1000) 2 else if (totalSeconds >= 60*60*1000 && totalSeconds <= 120*60*1000) 5 else 10)
            }

            // Only one caller at a time replaces updateJob, so two quick calls cannot both launch
            // a job.
            updateMutex.withLock {
                while (
                    updateJob.isCancelled && !(updateJob.isCompleted || updateJob.isActive)) {
                    Log.w("FragmentPath", "updateJob is canceled, but not completed")
                    delay(refreshIntervalMs)
                }
                // Cancel updateJob and wait until it has finished
                updateJob.cancelAndJoin()
                // Retry until updateJob is done, then start a new one
                while (true) {
                    // The new job is a child of this launch and starts only once the old one has
                    // completed.
                    if (!updateJob.isActive && updateJob.isCompleted) {
                        updateJob = launch {
                            ModeSwitchCoroutine(nodesPseconds, this@PathFragment, isMinute, timewindowlookback).invoke(this)
                        }
                        break
                    }
                    else {
                        Log.w("FragmentPath", "updateJob not completed or still active")
                        delay(refreshIntervalMs)
                    }
                }
            }
        }
    }
    /**
     * A factor below 1 widens each range by (1/f − 1)/2 on both sides; above 1 it narrows by (f −
     * 1)/2. With a range of 100, 1.15 gives 85 and 0.85 gives about 117.6.
     */
    fun applyZoom(scaleFactor: Float) {
        isAnimating = true

        if (scaleFactor.toDouble() < 1) {
            val dx: Double = ((maxX - minX) * (1 / scaleFactor - 1.0)) / 2.0
            val dy: Double = ((maxY - minY) * (1 / scaleFactor - 1.0)) / 2.0

            maxY += dy
            maxX += dx
            minY -= dy
            minX -= dx
        }
        else {
            val dx: Double = ((maxX - minX) * (scaleFactor - 1.0)) / 2.0
            val dy: Double = ((maxY - minY) * (scaleFactor - 1.0)) / 2.0

            maxY -= dy
            maxX -= dx
            minY += dy
            minX += dx
        }
        // Tracking keeps rotatePoints from replacing the new bounds, and the redraw follows 300 ms
        // later.
        isTracking = true
        binding.zoomToggleButton.setImageResource(R.drawable.ic_center_track)
        // onScroll ignores drags while isAnimating (set above) is on; handleTouch clears it on
        // ACTION_UP, so panning works again after the zoom gesture.
        showLabels = true
        scheduleUpdate(300L, nodesPseconds = 7)
    }
    fun setLocked(newLocked: Boolean) {
        isDragging = newLocked
    }
    /**
     * Margins are the given fraction of the current size: 0.1 of a 700 px view gives 70 px.
     */
    fun setViewScale(percentageOfView: Float) {
        arrowLength = viewWidth * percentageOfView
        arrowWidth = viewHeight * percentageOfView
    }
    /**
     * Turns double taps into a 1.15 zoom and drags into bound shifts, both followed by a delayed
     * redraw.
     */
    inner class PanGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(event: MotionEvent): Boolean {
            applyZoom(1.15f)
            return super.onDoubleTap(event)
        }
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {

            // During a zoom gesture the drag is consumed without moving the bounds.
            if (isAnimating) {
                return true
            }

            Log.w("FragmentPath", "Action Scroll " + e2.x + " " + e2.y + ", distanceX: " + distanceX + ", distanceY: " + distanceY)
            suppressClick = true

            // distanceX is positive when the finger moves left. It is scaled from pixels across
            // the drawable width, less the margins on both sides, to data units. Example: a 600 px
            // view, dragStartX 50, a 100-unit range and a 50 px drag give moveX 10.
            // The screen's x axis shows the Y range and its y axis the X range (mapToScreen).
            val moveX = distanceX / (viewWidth - dragStartX * 2) * (maxY - minY)
            val moveY = -distanceY / (viewHeight - dragStartY * 2) * (maxX - minX)

            Log.d("FragmentPath", "Scroll " + "moveX: " + moveX + ", moveY: " + moveY)
            maxY += moveX
            minY += moveX
            minX += moveY

            maxX += moveY
            // Marks a redraw as pending; scheduleUpdate then raises the step while the previous
            // job is still running.
            setPendingRedraw(true)
            binding.zoomToggleButton.setImageResource(R.drawable.ic_center_track)
            scheduleUpdate(300L, nodesPseconds = 7)

            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    // PathFragment: the pieces and helpers name one thing in several ways; the other names read
    // (and write) the one field or function that holds it.
    @get:JvmName("isDebugEnabledProperty") internal val isDebugEnabled get() = debugEnabled
    internal fun isDebugEnabled() = debugEnabled
    @get:JvmName("valueLabelProperty") private val valueLabel get() = colorValue
    private var showValue get() = endLabel; set(value) { endLabel = value }
    private val selectedKey get() = endLabel
    private val tableRaceDistance get() = isRunning
    private val statusText get() = label
    /**
     * Pixels per rotated unit, read by drawAllPaths.
     */
    internal val scale get() = pixelsPerUnit
    /**
     * originX is minY and originY is minX, matching the swapped axes of mapToScreen.
     */
    internal val originX get() = minY
    internal val originY get() = minX
    private val maxDistance get() = maxY
    private val uiDispatcher get() = scope2
    private val showValueButton get() = fullscreenButton
    private val colorValueButton get() = actionButton
    @get:JvmName("tableVisibleProperty") private val tableVisible get() = getTableVisible()
    private val showGates get() = isEventsVisible
    private val editable get() = isGeometryVisible
    private val ghostPaint get() = backgroundPaint
    private val linePaint get() = gridLinePaint
    private val distanceTextPaint get() = markerPaint
    private var metersInPixels = 1.0    // pixels per metre near the boats, set by drawPath
    private val baseScale get() = metersInPixels
    internal val step get() = getStep()
    internal val longitudeScale get() = centerDistance
    private var gridStep = 1            // grid spacing in metres, set by drawBackgroundLines
    private var backgroundPath = Path()
    /**
     * Set by panning; scheduleUpdate reads it together with the state of updateJob.
     */
    internal var pendingRedraw = false
    private fun setPendingRedraw(value: Boolean) { pendingRedraw = value }
    /**
     * Starts out completed, so the first scheduleUpdate call launches a job without waiting.
     */
    private var updateJob: Job = Job().apply { complete() }
    private val updateMutex = Mutex()
    private var suppressClick = false
    private val dragStartX get() = leftInset
    private val dragStartY get() = offsetY
    /**
     * Capped by drawPath at 500 frames; frameCount reports progress against that limit.
     */
    private val gifFrames = ArrayList<Bitmap>()
    internal fun projectPoint(loc: GeoPoint) = mapToScreen(loc)
    private fun geoPointToPixel(loc: GeoPoint) = mapToScreen(loc)
    private fun pixelToGeoPoint(px: Double, py: Double) = pixelToLocation(px, py)
    /**
     * Entry point to drawPath for helpers outside this class, with the step and draw mode passed
     * through.
     */
    internal suspend fun resumeUpdateMode(windChange: Boolean, step: Int, mode: DrawMode) = drawPath(windChange, step, mode)
    private suspend fun drawGrid(canvas: Canvas) = drawBackgroundLines(canvas)
    private fun resetView() = updatePathVariables()
    private suspend fun drawEventLayerFor(canvas: Canvas) = drawEventLayer(canvas)
    private suspend fun drawLosses(canvas: Canvas) = drawAllEvents(canvas)
    private suspend fun drawPathLayerFor(canvas: Canvas) = drawPathLayer(canvas)
    private suspend fun drawMarkerLayerFor(canvas: Canvas) = drawSailLines(canvas)
    private suspend fun drawCanvasLayer(canvas: Canvas) = drawBoatNames(canvas)
    private fun drawCanvasOverlay(canvas: Canvas) = drawCountdown(canvas)
    // No route layer is written anywhere in the code: nothing is drawn for it.
    private fun drawRouteAsync(canvas: Canvas) {}
    // drawLayers (called by nothing) names the layers drawPath draws.
    private suspend fun drawPoints(canvas: Canvas) = drawAllPaths(canvas)
    private suspend fun drawValues(canvas: Canvas, key: String) = drawValueTextBody(canvas)
    private suspend fun drawBoat(canvas: Canvas) = drawBoatShapesBody(canvas)
    private suspend fun drawCursor(canvas: Canvas) = drawBoatNames(canvas)
    // The GIF recording's progress, in percent of the 500 frames kept (CanvasLabelCoroutine's label).
    internal val frameCount get() = gifFrames.size * 100 / 500
    private suspend fun loadAsync() = updateLabels()
    private fun isLabelsEnabled() = valuesShown
    private fun getValueLabel() = colorValue
    private var end get() = maxY; set(value) { maxY = value }          // a log's X is the turned longitude,
    private var startG get() = maxX; set(value) { maxX = value }       // the view's X the turned latitude
    private var endG get() = minY; set(value) { minY = value }
    private var start get() = minX; set(value) { minX = value }

    /**
     * Turns every log's points to the wind and keeps one point in every step (FillRotatedPointsJob),
     * then, unless zoomed, takes the view bounds from the logs' bounds.
     */
    private suspend fun rotatePoints(step: Int, isRotated: Boolean) = withContext(scope) {
        val startTime = System.currentTimeMillis()
        val origin = viewModel.track.getOrigin()
        // A degree of longitude is cos(latitude) of a degree of latitude: east-west keeps its true length.
        centerDistance = origin.cosLatitude
        val logs = viewModel.getState().getLogs()
        logs.forEach {
            it.setMinX(Double.MAX_VALUE); it.setMaxX(-Double.MAX_VALUE)
            it.setMinY(Double.MAX_VALUE); it.setMaxY(-Double.MAX_VALUE)
        }
        // Every log is filled with the same step, start time and origin coordinates: the longitude
        // is scaled by centerDistance and the latitude is passed unchanged.
        for (log in logs) fillRotatedPoints(this@PathFragment, this, log, isRotated, step, startTime, origin.longitude * longitudeScale, origin.latitude)
        // Unless tracking is on, the view bounds become the union of the logs' bounds; with no
        // logs they are all 0.
        if (!isZoomed()) {
            end = logs.maxOfOrNull { it.getMaxX() } ?: 0.0
            startG = logs.maxOfOrNull { it.getMaxY() } ?: 0.0
            endG = logs.minOfOrNull { it.getMinX() } ?: 0.0
            start = logs.minOfOrNull { it.getMinY() } ?: 0.0
        }
    }
}
