/*
 * Draws maneuver statistics for every loaded sail log: a wind-rotated plot of each tack or gybe
 * track and a timing graph of one chosen value across each maneuver, plus a table of per-log
 * averages or medians. Every redraw goes through scheduleUpdate, which cancels the previous job
 * and runs drawGraph on a background dispatcher. drawGraph calls ManeuverPathBuilder once per log
 * to build track paths and widen graphBounds, then renders both bitmaps, fills the table through
 * populateTable, and hands the bitmaps to the views on the main thread. Zoom, the tack/gybe toggle
 * and the value picker change shared fields and then schedule a redraw.
 */
package app.graph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.device.saveScreenshot
import app.device.formatFloat as formatDecimals
import app.device.logException
import app.device.splineInterpolate as medianOf
import app.device.roundToStep
import app.device.roundToStepLong
import app.device.smoothNumbers
import app.dialog.ManeuverDialogFragment
import app.dialog.ValueDialogFragment
import app.bralavex.MainViewModel
import app.ui.binding.ManeuverTimingsViewBinding
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.ManeuverTimings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.jvm.internal.Ref
import sail.filter.Maneuver
import sail.filter.BralaVex
import sail.filter.SailPoint
import mode.PointMode

/**
 * The fragment owns the selection state (tackSelected, valueKey, graphWidth) that the builders and
 * drawGraph read, so the nested classes take the fragment and read its private fields directly.
 */
class ManeuverFragment : Fragment() {

    /**
     * Pinch zoom changes only the target width of the timing graph and the track scale; the redraw
     * is scheduled, not run inline.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (debugLogging)
                Log.d("FragmentManeuvers", "On Scale, factor: " + detector.scaleFactor)
            // Example: width 600 with a scale factor of 1.2 gives 720; the next lines clamp the
            // result to the range 200 to 1400, the same limits the zoom buttons use.
            graphWidth = (graphWidth * detector.scaleFactor).toInt()
            if (graphWidth > 1400)
                graphWidth = 1400
            if (graphWidth < 200)
                graphWidth = 200
            // A delay of 0 still goes through the cancel-and-relaunch path, so a burst of scale
            // events leaves only the newest draw running.
            CoroutineScope(Dispatchers.Default).launch { scheduleUpdate(0) }
            return true
        }
    }

    /**
     * Union of all track path bounds in track units; drawGraph empties it before each rebuild and
     * ManeuverPathBuilder widens it per log.
     */
    private val graphBounds = RectF(0f, 0f, 0f, 0f)
    /**
     * Target pixel width of both graphs; the timing graph height is always a quarter of it.
     */
    private var graphWidth = 600
    private lateinit var viewModel: MainViewModel
    private val strokePaint: Paint = Paint()
    private val fillPaint: Paint = Paint()
    private val highlightPaint: Paint = Paint()
    /**
     * Starts at 600 by 150 and is replaced on every draw that has maneuvers to show.
     */
    private var graphBitmap = Bitmap.createBitmap(graphWidth, graphWidth/4, Bitmap.Config.ARGB_8888)
    /**
     * Name of the value plotted in the timing graph; the picker dialog replaces it with a
     * lowercased name.
     */
    private var valueKey = "vmg"
    /**
     * False plots gybes and true plots tacks; each filter in this class compares it with
     * Maneuver.isTack.
     */
    private var tackSelected: Boolean = false
    /**
     * Starts as a plain active Job so the first scheduleUpdate has something to cancel and join.
     */
    private var updateJob: Job = Job()
    /**
     * Serialises scheduleUpdate calls so two callers never cancel and relaunch updateJob at the
     * same time.
     */
    private val updateMutex = Mutex()
    private var scaleDetector: ScaleGestureDetector? = null
    private var drawJob: Job? = null
    /**
     * Both fields are overwritten from manTimings in drawGraph for the selected maneuver kind;
     * millisBefore is stored as a negative offset.
     */
    private var millisBefore: Long = 0
    private var millisAfter: Long = 0
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    /**
     * Gates the debug log calls in this class; error logs and some warning and debug logs ignore
     * it.
     */
    private var debugLogging: Boolean = false


    fun setGraphWidth(graphWidth: Int) {
        this.graphWidth = graphWidth
    }

    fun getGraphWidth(): Int {
        return graphWidth
    }

    /**
     * Returns the live RectF, not a copy, so callers see it change as drawGraph resets and
     * rebuilds it.
     */
    fun getGraphBounds(): RectF {
        return graphBounds
    }

    /**
     * Any touch on the widget shows the buttons and restarts the hide timer; the handler and
     * runnable are created in onViewCreated, before any touch can reach this listener.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Check if the container is in front, if not bring it to front
            bringToFrontIfNeeded()
        }
        // The scale detector sees every event, including those on buttons, so pinch zoom works
        // anywhere on the widget.
        scaleDetector?.onTouchEvent(event)
        setButtonsVisibility(View.VISIBLE)
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        // Reposting after removeCallbacks keeps a single pending check one second out instead of
        // stacking several.
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        // The timer runnable hides the buttons once more than 3000 ms have passed since this
        // stamp.
        lastTouchTime = System.currentTimeMillis()

        // Return true only if the touch is on the container but not on the buttons
        v.id == R.id.containerLayout
    }

    /**
     * scheduleUpdate returns at once while this is false, so a closed panel never redraws.
     */
    private var panelOpen : Boolean = false
    /**
     * Polling interval used while scheduleUpdate waits for a previous job to finish.
     */
    private var updateDelayMs : Long = 50
    fun setPanelOpen(open: Boolean) { panelOpen = open }
    fun isPanelOpen(): Boolean { return panelOpen }

    /**
     * Counts the maneuvers drawn in the last build; drawGraph resets it to 0 and
     * ManeuverPathBuilder adds one per shown maneuver, and it sets how transparent the tracks are.
     */
    private var fadeLevel: Int = 0
    fun setFadeLevel(fadeLevel: Int) {
        this.fadeLevel = fadeLevel
    }
    fun getFadeLevel(): Int {
        return fadeLevel
    }

    private var lastTouchTime: Long = 0L // Tracks the last interaction time

    /**
     * Shows a menu with screenshot and settings entries; returning false leaves the long click
     * unconsumed.
     */
    private val longClickListener = View.OnLongClickListener {
        Log.d("FragmentManeuvers", "Long Click Mans")
        val popupMenu = PopupMenu(requireContext(), it)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.manPopUpScreenshot -> {
                    // Hiding the buttons first keeps them out of the captured image of
                    // binding.root.
                    setButtonsVisibility(View.GONE)
                    saveScreenshot(requireContext(), binding.root, viewModel, "mans")
                    true
                }

                R.id.manPopUpSettings -> {
                    val newFragment = ManeuverDialogFragment()
                    // This dialog instance is flagged to refresh the main activity; the one opened
                    // by firstImageButton is not.
                    newFragment.setRefreshMainActivityFlag(true)
                    newFragment.show(childFragmentManager, "Mans_tag")
                    true
                }

                else -> false
            }
        }
        val inflater: MenuInflater = popupMenu.menuInflater
        inflater.inflate(R.menu.popup_maneuver_widget, popupMenu.menu)
        popupMenu.show()
        // Returning false marks the long click as not consumed even though the menu has been
        // shown.
        false
    }

    // Handle Long Click of value icon to delete the value from the main table
    private val labelLongClickListener = View.OnLongClickListener {
        // Removes this widget's entry, identified by the mans_tag string, from the main value
        // table.
        val mainActivity = activity as MainActivity
        val valToRestore = resources.getString(R.string.mans_tag)
        mainActivity.removeValue(valToRestore)
        true
    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.buttonsLayout.visibility = visibility
    }
    /**
     * A parent with z at or below zero counts as behind the others, and only then does the
     * activity raise it; the result tells whether it did.
     */
    private fun bringToFrontIfNeeded(): Boolean {
        val containerView = requireView().parent as ViewGroup
        if (containerView.z <= 0) {
            (activity as MainActivity).bringViewToFront(containerView)
            return true
        }
        return false
    }

    private lateinit var binding: ManeuverTimingsViewBinding

    /**
     * Set at the start of each drawGraph from the view model; holds the before, after, total and
     * head-to-wind times per maneuver kind.
     */
    lateinit var manTimings: ManeuverTimings

    fun setMillisAfter(millis: Long) {
        this.millisAfter = millis
    }

    fun setMillisBefore(millis: Long) {
        this.millisBefore = millis
    }

    /**
     * The request_key must match the key registered with setFragmentResultListener in onCreate, or
     * the chosen value is never received.
     */
    private fun showValuePickerDialog() {
        val newFragment = ValueDialogFragment()
        val args = Bundle().apply {
            putStringArrayList("valuesarraydialog", viewModel.sailData.getAllValueNames())
            putString("request_key", "one_value_request_mans")
        }
        newFragment.arguments = args
        newFragment.show(parentFragmentManager, "one_value_mans")

    }

    /**
     * Runs the builder inside its own coroutineScope so cancellation checks inside it apply to
     * this draw.
     */
    private suspend fun processBralaVex(bralaVex: BralaVex) {
        coroutineScope {
            ManeuverPathBuilder(bralaVex, this@ManeuverFragment).body(this)
        }
    }
 
    /**
     * Builds and renders both graphs and then the table, on whatever dispatcher the caller uses,
     * and switches to Main only to attach views and bitmaps. Any exception other than cancellation
     * is logged and rethrown only when the view model asks for it.
     */
    suspend fun drawGraph(skipTrack: Boolean = false) {
        coroutineScope {
            try {
                // Emptying the bounds first lets the first non-empty union from a builder replace
                // them outright, since RectF.union sets an empty rect to the other rect.
                graphBounds.set(0f, 0f, 0f, 0f)
                manTimings = viewModel.sailData.timings
                var trackBitmap: Bitmap? = null
                // The builders increment this, so after the loop it holds the number of maneuvers
                // drawn across all logs.
                fadeLevel = 0
                // Copying the log list gives this pass a fixed set of logs even if the view
                // model's list changes meanwhile.
                val sailLogs = viewModel.sailLogs.toList()
                if (!skipTrack) {
                    for (bralaVex in sailLogs) {
                        processBralaVex(bralaVex)
                    }
                }

                // With no matching maneuver in any log the else branch just clears the timing
                // bitmap and the track image is set to null.
                if (fadeLevel > 0) {
                    val absGraphWidth = max(graphBounds.width(), graphBounds.height())
                    // The larger side of the bounds is scaled to graphWidth; example: bounds 0.02
                    // by 0.01 with width 600 give a factor of 30000 and a 600 by 300 bitmap.
                    // Zero-size bounds use a factor of 1.
                    val scaleFactor = if(absGraphWidth == 0f) 1f else graphWidth / absGraphWidth

                    val width = graphBounds.width() * scaleFactor
                    val height = graphBounds.height() * scaleFactor
                    if(debugLogging)
                        Log.d("FragmentManeuvers", "Width: $width, Height,$height")
                    // Very small bounds fall back to a square bitmap the size of the table's
                    // measured height, but never below 200 pixels.
                    val mainBmp = if (width < 10 || height < 10)
                    {
                        val pixels = max(binding.valueView.measuredHeight, 200)
                        Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888)
                    }

                    else  {
                        Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                    }
                    trackBitmap = mainBmp

                    val colorWord: Int
                    if (!skipTrack) {

                        val mainCanvas = Canvas(mainBmp)
                        val matrix = Matrix()
                        matrix.postScale(scaleFactor, scaleFactor)
                        // When the bounds' left and top are zero or negative, this moves their
                        // top-left corner to the bitmap origin so the scaled tracks start inside
                        // the bitmap.
                        matrix.postTranslate(abs(graphBounds.left * scaleFactor), abs(graphBounds.top * scaleFactor))
                        // Track transparency depends on the number of logs drawn
                        val alpha = 223 / (fadeLevel / 4 + 1) + 25
                        // Example: one maneuver gives alpha 223 / 1 + 25 = 248; eight give 223 / 3
                        // + 25 = 99. ANDing a log color with this word keeps its RGB and caps its
                        // alpha, so more overlapping tracks draw fainter.
                        colorWord = (alpha shl 24) or 0xffffff
                        if(debugLogging)
                            Log.d("FragmentManeuvers", "Transparency Word " + alpha.toString(16))

                        val manLogs = viewModel.sailLogs.toList()
                        for (bralaVex in manLogs) {
                            // Individual tracks get the faded log color; the averaged overlay and
                            // marker paths below are drawn opaque and thinner.
                            strokePaint.color = bralaVex.logInfo.color and colorWord
                            strokePaint.strokeWidth = 6f
                            // The transform changes the stored paths in place, so the log's paths
                            // hold bitmap coordinates after this loop.
                            bralaVex.trackPath.transform(matrix)
                            bralaVex.markerPath.transform(matrix)
                            bralaVex.overlayPath.transform(matrix)
                            mainCanvas.drawPath(bralaVex.trackPath, strokePaint)
                            // Clearing the low six bits of each channel darkens the log color and
                            // the OR makes it fully opaque; example: a channel of 200 becomes 192.
                            strokePaint.color = bralaVex.logInfo.color and 0x3f3f3f.inv() or 0xff000000.toInt()
                            strokePaint.strokeWidth = 3f
                            mainCanvas.drawPath(bralaVex.overlayPath, strokePaint)
                            mainCanvas.drawPath(bralaVex.markerPath, strokePaint)
                            ensureActive()
                        }

                    } else {
                        colorWord = 0
                    }
                    val valueBounds = RectF()
                    val graphW = graphWidth
                    val graphH = graphW / 4
                    // A fresh bitmap each pass means zooming changes the graph's resolution, not
                    // just its display size.
                    graphBitmap = Bitmap.createBitmap(graphW, graphH, Bitmap.Config.ARGB_8888)
                    val timingCanvas = Canvas(graphBitmap)
                    for (bralaVex in viewModel.sailLogs.toList()) {
                        // Values grouped by horizontal position, used for the typical curve
                        val valuesByPosition = HashMap<Int, ArrayList<Float>>()
                        val typicalPath = Path()
                        val valuePath = Path()
                        val headToWindPath = Path()
                        // The before time is stored negated so it reads as an offset before the
                        // maneuver; the other timings are chosen for the selected kind in the same
                        // way.
                        millisBefore = -(if (tackSelected) manTimings.tackMillisBefore else manTimings.gybeMillisBefore)
                        millisAfter = if (tackSelected) manTimings.tackMillisAfter else manTimings.gybeMillisAfter
                        val totalTime = if (tackSelected) manTimings.totalTackTime else manTimings.totalGybeTime
                        val headToWindTime = if (tackSelected) manTimings.tackHeadToWindTime else manTimings.gybeHeadToWindTime
                        val sailMillisBefore = if (tackSelected) manTimings.tackSailMillisBefore else manTimings.gybeSailMillisBefore
                        val finishedTime = if (tackSelected) manTimings.tackFinishedTime else manTimings.gybeFinishedTime
                        // A log with no total time is skipped, which also avoids dividing by zero
                        // in the x scale.
                        if (totalTime == 0L)
                            continue

                        // Pixels per millisecond; example: a 600 pixel graph over 30000 ms gives
                        // 0.02, so a head-to-wind time of 12000 ms draws its line at x 240.
                        val xScale = graphW.toFloat() / totalTime
                        val headToWindX = headToWindTime * xScale
                        headToWindPath.moveTo(headToWindX, 0f)
                        headToWindPath.lineTo(headToWindX, graphH.toFloat())
                        for (maneuver in bralaVex.maneuvers.values) {
                            var startIndex = maneuver.startIndex
                            var endIndex = maneuver.endIndex
                            val centerIndex = maneuver.centerIndex
                            val valuePoints = bralaVex.pointsFor(valueKey)
                            val startPoint = bralaVex.points[startIndex]
                            // Only maneuvers of the selected kind whose center time lies in the
                            // view model range and whose start time the log includes are plotted.
                            if (tackSelected == maneuver.isTack) {
                                val rangeStart = viewModel.rangeStart
                                val rangeEnd = viewModel.rangeEnd
                                val centerTime = bralaVex.points[centerIndex].time
                                if (centerTime in rangeStart..rangeEnd && bralaVex.isTimeIncluded(startPoint.time)) {
                                    // Maneuver indices refer to bralaVex.points. When the value
                                    // comes from secondaryPoints, the start and end are looked up
                                    // again by time in that series.
                                    if (valuePoints == bralaVex.secondaryPoints)
                                        startIndex = bralaVex.indexOfTime(bralaVex.secondaryPoints, bralaVex.points[startIndex].time)
                                    if (valuePoints == bralaVex.secondaryPoints)
                                        endIndex = bralaVex.indexOfTime(bralaVex.secondaryPoints, bralaVex.points[endIndex].time)
                                    var firstPoint = true
                                    for (i in startIndex until endIndex) {
                                        // x is time since the maneuver's start point, so every
                                        // maneuver starts at the left edge; example: 6000 ms later
                                        // at 0.02 gives x 120.
                                        val x = (valuePoints[i].time - valuePoints[startIndex].time) * xScale
                                        // Heel and atw use fixed point modes; any other value uses
                                        // the mode from the log's value info, or NORMAL when the
                                        // log has none.
                                        val pointMode = when (valueKey) {
                                            "heel" -> PointMode.NORMAL
                                            "atw" -> PointMode.ABSOLUTE
                                            else -> bralaVex.valueInfos[valueKey]?.pointMode ?: PointMode.NORMAL
                                        }
                                        var value = bralaVex.valueAt(valueKey, i, pointMode)
                                        if (value != null) {
                                            // Negating heel for maneuvers that start on starboard
                                            // makes both sides' curves lean the same way.
                                            if (valueKey == "heel" && maneuver.startsOnStarboard)
                                                value = -value
                                            // Values are grouped by x passed through roundToStep
                                            // with a step of graphW / 40, 15 for a width of 600;
                                            // each group later gives one point of the typical
                                            // curve.
                                            valuesByPosition[x.roundToStep(graphW / 40)] =
                                                valuesByPosition[x.roundToStep(graphW / 40)]?.apply { add(value) } ?: arrayListOf(value)
                                            if (firstPoint) {
                                                valuePath.moveTo(x, value)
                                                firstPoint = false
                                            } else {
                                                valuePath.lineTo(x, value)
                                            }
                                        }
                                    }
                                }
                            }
                            // Holds the value path in raw units (x pixels, y values); the vertical
                            // scaling is applied later once all logs' bounds are known.
                            bralaVex.valuePath = valuePath
                        }
                        val pathBounds = RectF()
                        bralaVex.valuePath.computeBounds(pathBounds, false)
                        valueBounds.union(pathBounds)
                        // Sorting by position lets the typical curve be drawn left to right,
                        // starting with moveTo at the smallest key.
                        val sortedMap = valuesByPosition.toSortedMap()
                        for (position in sortedMap.keys) {
                            val values = sortedMap[position] ?: continue
                            // Each point of the typical curve is the mean of all values that fell
                            // into that position group, across the log's plotted maneuvers.
                            val average = meanOf(values).toFloat()
                            if (position == sortedMap.keys.first())
                                typicalPath.moveTo(position.toFloat(), average)
                            else
                                typicalPath.lineTo(position.toFloat(), average)
                        }
                        bralaVex.typicalValuePath = typicalPath
                        strokePaint.color = resources.getColor(R.color.head_to_wind, null)
                        val beforeX = sailMillisBefore * xScale
                        // Draws three bands: the sail-before span and the span after the finished
                        // time in fillPaint, the span between them in highlightPaint, then the
                        // head-to-wind line on top.
                        timingCanvas.drawRect(0f, 0f, beforeX, graphH.toFloat(), fillPaint)
                        val finishedX = xScale * finishedTime
                        timingCanvas.drawRect(beforeX, 0f, finishedX, graphH.toFloat(), highlightPaint)
                        timingCanvas.drawRect(finishedX, 0f, graphW.toFloat(), graphH.toFloat(), fillPaint)
                        timingCanvas.drawPath(headToWindPath, strokePaint)
                    }

                    if (valueBounds.height() == 0f)
                        valueBounds.top = valueBounds.bottom + 1
                    // Example: values from 2 to 8 give a height of 6, and a 150 pixel graph gives
                    // 25 pixels per unit.
                    val yScale = graphH / valueBounds.height()
                    for (bralaVex in viewModel.sailLogs.toList()) {
                        val pathBounds = RectF()
                        if (debugLogging)
                            Log.d("FragmentManeuvers", "value path bounds 1: $valueBounds")
                        val matrix = Matrix()
                        // Scaling y by minus yScale flips it so larger values sit higher; the
                        // translate below shifts the maximum to the top edge. Example: 8 maps to
                        // minus 200 plus 200 = 0, and 2 to minus 50 plus 200 = 150.
                        matrix.postScale(1f, -yScale, 0f, 0f)
                        bralaVex.valuePath.transform(matrix)
                        bralaVex.typicalValuePath.transform(matrix)
                        bralaVex.valuePath.computeBounds(pathBounds, false)
                        if (debugLogging)
                            Log.d("FragmentManeuvers", "value path bounds 2: $pathBounds")
                        val translate = Matrix()
                        // valueBounds.bottom is the largest value in raw units, so this shift puts
                        // it at y 0.
                        translate.postTranslate(0f, valueBounds.bottom * yScale)
                        bralaVex.valuePath.transform(translate)
                        bralaVex.typicalValuePath.transform(translate)
                        if (debugLogging)
                            Log.d("FragmentManeuvers", "value path bounds 3: $pathBounds")
                        bralaVex.typicalValuePath.computeBounds(pathBounds, false)
                        if (debugLogging)
                            Log.d("FragmentManeuvers", "value path bounds typical: $pathBounds")
                        // Individual value curves use the same faded color word as the tracks,
                        // while the typical curve is drawn opaque and darkened.
                        strokePaint.color = bralaVex.logInfo.color and colorWord
                        timingCanvas.drawPath(bralaVex.valuePath, strokePaint)
                        strokePaint.color = bralaVex.logInfo.color and 0x3f3f3f.inv() or 0xff000000.toInt()
                        timingCanvas.drawPath(bralaVex.typicalValuePath, strokePaint)
                        ensureActive()
                    }
                } else {
                    // Erasing the existing bitmap to transparent keeps the old graph from staying
                    // visible when nothing matches.
                    graphBitmap.eraseColor(0)
                }
                // The table is rebuilt on every draw, even when no maneuver matched, so each log
                // still gets a column of dashes.
                populateTable()
                ensureActive()
                // Views may only be changed on the main thread; the track bitmap is passed in a
                // holder and is null when nothing was drawn.
                withContext(Dispatchers.Main) {
                    bindImages(Ref.ObjectRef<Bitmap?>().apply { element = trackBitmap })
                }
            }

            catch (e: Exception) {
                // Cancellation from a newer scheduleUpdate is expected and only logged when
                // debugging; other errors are recorded through logException.
                if (e !is CancellationException) {
                    Log.e("FragmentManeuvers", e.stackTraceToString())
                    logException(viewModel, "FragmentManeuvers", e)
                    if (viewModel.throwExceptions)
                        throw(e)
                } else if (debugLogging) {
                    Log.d("FragmentManeuvers", "Update Bitmap Path Cancelled")
                }

            }
        }
    }
    /**
     * Debounces redraws: each call cancels the running draw, waits until it has fully stopped,
     * then starts a new one after delayMs, so a burst of calls ends in one draw.
     */
    fun scheduleUpdate(delayMs: Long = 0) {
        if(!panelOpen) return
        // A fresh scope per call means the lock, not the scope, orders competing calls.
        CoroutineScope(Dispatchers.Default).launch {
            updateMutex.withLock {
                // Waits while the old job is in the cancelling state, polling every updateDelayMs.
                while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                    Log.w("FragmentManeuvers", "updateJob is canceled, but not completed")
                    delay(updateDelayMs)
                }
                // cancelAndJoin returns only after the old draw has finished or given up at its
                // next cancellation check, so two draws never share the paths and bitmaps.
                updateJob.cancelAndJoin()
                while (updateJob.isActive || !updateJob.isCompleted) {
                    Log.w("FragmentManeuvers", "updateJob not completed or still active")
                    delay(updateDelayMs)
                }
                // The new job is a child of this call's coroutine, and the lock is released once
                // it is launched, so a later call can cancel it during its delay before any
                // drawing starts.
                updateJob = launch {
                    delay(delayMs)
                    drawGraph()
                }
            }
        }
    }


    /**
     * Both fill paints are opaque colors used for the timing bands; strokePaint's color and width
     * are changed again while drawing.
     */
    private fun initPaints() {
        strokePaint.strokeWidth = 6f
        strokePaint.style = Paint.Style.STROKE
        fillPaint.color = -0x110012
        fillPaint.style = Paint.Style.FILL
        highlightPaint.color = -0x1112
        highlightPaint.style = Paint.Style.FILL
    }

    /**
     * Builds the cell on the calling thread but attaches it on Main, and returns it so callers can
     * change its gravity afterwards.
     */
    private suspend fun createCell(row: TableRow, rowText: String, textColor: Int = Color.BLACK): TextView {

        return with(TextView(row.context)) {
            setPadding(5, 0, 5, 0)
            gravity = Gravity.END
            text = rowText
            textSize = row.resources.getDimension(R.dimen.value_tiny_text_size)
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(textColor)

            // Attaching inside withContext means rows already in the layout are changed only from
            // the main thread.
            withContext(Dispatchers.Main) {
                row.addView(this@with)
            }

            this
        }
    }


    /**
     * The view model is taken from the activity, so this fragment shares logs, range and settings
     * with the other screens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        initPaints()

        // The result listener is registered here, so a value chosen in the dialog reaches this
        // fragment.
        setFragmentResultListener("one_value_request_mans") { _, bundle ->
            val returnValue = bundle.getString("RETURN VALUE")
            // A null or empty result keeps the current value key, but a redraw is still scheduled.
            if (returnValue != null && returnValue.isNotEmpty()) {
                valueKey = returnValue.lowercase()
                binding.titleView.text = valueKey
            }
            scheduleUpdate(0)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ManeuverTimingsViewBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Builds eight labeled rows, attaches them on Main to replace the old table, then appends one
     * cell per log to each row in the same order, so each log fills one column.
     */
    suspend fun populateTable() {
        coroutineScope {
            // Rows are created off the main thread and only attached inside the Main block below.
            val avgRow = TableRow(requireContext())
            createCell(avgRow, if (viewModel.useMedian) "Med" else "Avg").gravity = Gravity.START
            avgRow.setBackgroundColor(-0x111112)
            val countRow = TableRow(requireContext())
            createCell(countRow, "Count").gravity = Gravity.START
            countRow.setBackgroundColor(-0x222223)
            val lossRow = TableRow(requireContext())
            createCell(lossRow, "Loss").gravity = Gravity.START
            lossRow.setBackgroundColor(-0x111112)
            val preVmgRow = TableRow(requireContext())
            createCell(preVmgRow, "preVMG").gravity = Gravity.START
            preVmgRow.setBackgroundColor(-0x222223)
            val inVmgRow = TableRow(requireContext())
            createCell(inVmgRow, "inVMG").gravity = Gravity.START
            inVmgRow.setBackgroundColor(-0x111112)
            val postVmgRow = TableRow(requireContext())
            createCell(postVmgRow, "postVMG").gravity = Gravity.START
            postVmgRow.setBackgroundColor(-0x222223)
            val minSogRow = TableRow(requireContext())
            createCell(minSogRow, "MinSog").gravity = Gravity.START
            minSogRow.setBackgroundColor(-0x111112)
            val upDistRow = TableRow(requireContext())
            createCell(upDistRow, "UpDist").gravity = Gravity.START
            upDistRow.setBackgroundColor(-0x222223)
            // Removing all views first makes each rebuild replace the table instead of appending
            // another set of rows.
            withContext(Dispatchers.Main) {
                binding.valueView.removeAllViews()
                binding.valueView.addView(avgRow)
                binding.valueView.addView(countRow)
                binding.valueView.addView(lossRow)
                binding.valueView.addView(preVmgRow)
                binding.valueView.addView(inVmgRow)
                binding.valueView.addView(postVmgRow)
                binding.valueView.addView(minSogRow)
                binding.valueView.addView(upDistRow)
            }

            // Logs are read again here, so a log added after drawGraph's copy still gets a column.
            val sailLogs = viewModel.sailLogs.toList()
            for (bralaVex in sailLogs) {
                ensureActive()
                val maneuvers = ArrayList<Maneuver>()
                // Each maneuver is keyed by a point index; that point's time decides whether it
                // falls in the view model range and is included by the log.
                for ((index, maneuver) in bralaVex.maneuvers.toMap()) {
                    val point = bralaVex.points[index]
                    if (tackSelected == maneuver.isTack) {
                        val rangeStart = viewModel.rangeStart
                        val rangeEnd = viewModel.rangeEnd
                        if (point.time in rangeStart..rangeEnd && bralaVex.isTimeIncluded(point.time))
                            maneuvers.add(maneuver)
                    }
                }
                if (maneuvers.isNotEmpty()) {
                    // With useMedian every maneuver counts; otherwise loss and the three VMG
                    // averages use only positive values. Example: losses 10, minus 2 and 6 average
                    // to 8. If none is positive, the average of the empty list is NaN.
                    val loss = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.loss.toDouble() }).toFloat()
                    else
                        maneuvers.filter { it.loss > 0f }.map { it.loss }.average().toFloat()
                    val preVmg = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.preVmg.toDouble() }).toFloat()
                    else
                        maneuvers.filter { it.preVmg > 0f }.map { it.preVmg }.average().toFloat()
                    val inVmg = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.inVmg.toDouble() }).toFloat()
                    else
                        maneuvers.filter { it.inVmg > 0f }.map { it.inVmg }.average().toFloat()
                    // MinSog and UpDist average every maneuver, without the positive-only filter.
                    val minSog = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.minSog.toDouble() }).toFloat()
                    else
                        maneuvers.map { it.minSog }.average().toFloat()
                    val postVmg = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.postVmg.toDouble() }).toFloat()
                    else
                        maneuvers.filter { it.postVmg > 0f }.map { it.postVmg }.average().toFloat()
                    val upwindDistance = if (viewModel.useMedian)
                        medianOf(maneuvers.map { it.upwindDistance.toDouble() }).toFloat()
                    else
                        maneuvers.map { it.upwindDistance }.average().toFloat()
                    // Cells use the log's color so each column matches that log's tracks; the
                    // header shows at most five characters of the log name.
                    val color = bralaVex.logInfo.color
                    createCell(avgRow, bralaVex.logInfo.name.take(5), color)
                    createCell(countRow, maneuvers.size.toString(), color)
                    createCell(lossRow, formatDecimals(loss, 1) + "m", color)
                    createCell(preVmgRow, formatDecimals(preVmg, 2), color)
                    createCell(inVmgRow, formatDecimals(inVmg, 2), color)
                    createCell(minSogRow, formatDecimals(minSog, 2), color)
                    createCell(postVmgRow, formatDecimals(postVmg, 2), color)
                    createCell(upDistRow, formatDecimals(abs(upwindDistance), 1) + "m", color)
                } else {
                    // Logs with no matching maneuver still get a column of dashes so later columns
                    // stay aligned with their logs.
                    val color = bralaVex.logInfo.color
                    createCell(avgRow, bralaVex.logInfo.name.take(5), color)
                    createCell(countRow, "-", color)
                    createCell(lossRow, "-", color)
                    createCell(preVmgRow, "-", color)
                    createCell(inVmgRow, "-", color)
                    createCell(minSogRow, "-", color)
                    createCell(postVmgRow, "-", color)
                    createCell(upDistRow, "-", color)
                }
            }
        }
    }

    /**
     * Called from onViewCreated; the button handlers change shared state and then schedule a
     * redraw with a 100 ms delay, so quick repeated taps collapse into one draw.
     */
    fun bindListeners() {
        binding.containerLayout.setOnLongClickListener(longClickListener)
        binding.firstActionButton.setOnLongClickListener(longClickListener)

        binding.containerLayout.setOnLongClickListener(longClickListener)
        // The touch listener is set on the buttons as well, so touching them also keeps the
        // buttons visible and restarts the hide timer.
        binding.containerLayout.setOnTouchListener(touchListener)
        binding.valueView.setOnTouchListener(touchListener)
        binding.iconView.setOnTouchListener(touchListener)
        binding.buttonsLayout.setOnTouchListener(touchListener)
        binding.firstActionButton.setOnTouchListener(touchListener)

        binding.labelView.setOnLongClickListener(labelLongClickListener)

        binding.valueButton.setOnClickListener { showValuePickerDialog() }
        binding.firstImageButton.setOnClickListener {
            ManeuverDialogFragment().show(childFragmentManager, "Mans_tag")
        }
        // Zoom steps are 100 pixels, clamped to the same 200 to 1400 range as pinch zoom.
        binding.zoomInButton.setOnClickListener {
            graphWidth += 100
            if (graphWidth > 1400)
                graphWidth = 1400
            scheduleUpdate(100)
        }
        binding.secondActionButton.setOnClickListener {
            graphWidth -= 100
            if (graphWidth < 200)
                graphWidth = 200
            scheduleUpdate(100)
        }
        // Removes this fragment and marks the panel closed, so scheduleUpdate ignores any pending
        // requests.
        binding.footerLayout.setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
            val mainActivity = activity as MainActivity
            panelOpen = false
            mainActivity.updateControls()
        }

        // Flips between tacks and gybes; the next draw filters maneuvers and picks timings by the
        // new state.
        binding.primaryButton.setOnClickListener {
            tackSelected = !tackSelected
            binding.primaryButton.text = if (tackSelected) getString(R.string.entire_range) else getString(R.string.last_data)
            binding.secondaryButton.text = if (tackSelected) getString(R.string.entire_range) else getString(R.string.last_data)
            scheduleUpdate(100)
        }
    }

    /**
     * panelOpen must be set before the final scheduleUpdate, or that first draw would return
     * early.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        panelOpen = true
        binding.iconView.clipToOutline = true
        binding.titleView.text = "vmg"
        binding.primaryButton.text = if (tackSelected) getString(R.string.entire_range) else getString(R.string.last_data)
        binding.valueView.removeAllViews()
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())
        binding.secondaryButton.text = if (tackSelected) getString(R.string.entire_range) else getString(R.string.last_data)
        // The runnable hides the buttons after 3000 ms without touch and reposts itself every
        // second, so it keeps running until onPause removes it.
        buttonsTimeOutRunnable = Runnable {
            if (System.currentTimeMillis() - lastTouchTime > 3000) {
                setButtonsVisibility(View.GONE)
            }
            buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        }

        // Handler for button timeout - this is done with a handler in place of a setTimeout call
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        // First draw with no delay, run as soon as the view and handler exist.
        scheduleUpdate(0)
    }

    /**
     * Removing the callback stops the self-reposting hide check while the fragment is paused.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }

    /**
     * Restarts the hide check loop; the handler already exists because onViewCreated runs before
     * onResume.
     */
    override fun onResume() {

            buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
            super.onResume()

        }

    class RefreshLoop(private val fragment: ManeuverFragment) {
        suspend fun body(scope: CoroutineScope) {
            fragment.drawJob?.cancelAndJoin()
            fragment.drawGraph(true)
            fragment.drawJob = scope.launch {
                delay(500)
                fragment.drawGraph(true)
            }
        }
    }

    /**
     * Builds one log's track paths: each shown maneuver's positions relative to its center point,
     * rotated by the wind direction, plus one averaged path for port starts and one for starboard
     * starts. It also counts the shown maneuvers into fadeLevel and widens the fragment's
     * graphBounds.
     */
    internal class ManeuverPathBuilder(private val bralaVex: BralaVex,
                                       private val fragment: ManeuverFragment) {

        /**
         * The scope is only used to check for cancellation before the bounds are merged.
         */
        suspend fun body(scope: CoroutineScope) {
            var i: Int
            var maneuverEntry: SailPoint
            var shownManeuversPort = 0
            var shownManeuversStbd = 0
            // A new path per build discards the bitmap-space transform that the previous drawGraph
            // applied to this log's track.
            bralaVex.trackPath = Path()

            // Copying the maneuver values gives a fixed list to walk even if the map changes.
            val values1 = bralaVex.maneuvers.values.toList()
            val portCoords = HashMap<Long, ArrayList<PointF>>()
            val stbdCoords = HashMap<Long, ArrayList<PointF>>()
            var tack : Boolean
            var enabled : Boolean
            var pathPort = Path()
            var pathStbd = Path()

            var maxRange = -Float.MAX_VALUE
            outer@ for (item in values1) {
                i = item.startIndex
                maneuverEntry = bralaVex.entries[i]
                tack = item.isTack
                i = item.centerIndex
                // Maneuvers not starting on starboard are counted and grouped as port.
                enabled = !item.startsOnStarboard
                if (fragment.tackSelected != tack) { // Only maneuvers of the selected kind
                    continue
                }
                // Like drawGraph, this shows a maneuver only when its center time is in the view
                // model range; the start entry must also pass the log's isInRange check.
                val startTime = fragment.viewModel.rangeStart
                val endTime = fragment.viewModel.rangeEnd
                val refTime = bralaVex.entries[i].time
                if (refTime !in startTime..endTime) {
                    continue
                }
                if ( !bralaVex.isInRange(maneuverEntry.time) ) {
                    continue
                }

                // These counts tell the averaging step how many points a time bucket needs to
                // hold.
                if( enabled ) {
                    shownManeuversPort += 1
                }
                else {
                    shownManeuversStbd += 1
                }
                val path = Path()
                // Positions are taken relative to the center entry, so every maneuver's track
                // passes through the origin at its center.
                val refPosition = bralaVex.entries[i].position!!
                val refLat = refPosition.latitude
                val refLon = refPosition.longitude


                i = item.startIndex
                // Minimum and maximum of updistabs across the maneuver's entries, where present.
                var minimum = Float.MAX_VALUE
                var maximum = -Float.MAX_VALUE
                // Walks entries from item.startIndex up to but excluding item.endIndex. If endIndex is not
                // above count, the path stays empty.
                while( i < item.endIndex ) {
                    val entry = bralaVex.entries[i]

                    entry.getValue("updistabs")?.let {
                        if (it < minimum) {
                            minimum = it
                        }
                        if (it > maximum) {
                            maximum = it
                        }
                    }
                    val position = entry.position!!
                    // The longitude difference is multiplied by the entry's cosLatitude, and y is
                    // negated when added to the path.
                    val xAsFloat = ((position.longitude - refLon) * position.cosLatitude).toFloat()
                    val yAsFloat = (position.latitude - refLat).toFloat()
                    Log.d("FragmentManeuvers", "x: ${xAsFloat}, y: ${yAsFloat}")
                    if (i == item.startIndex) {
                        path.moveTo(xAsFloat, -yAsFloat); // Negate y so that north points up
                    } else {
                        path.lineTo(xAsFloat, -yAsFloat)
                    }

                    // generate hash map of positions with (nearly) same time delta

                    val sampleSpeed = bralaVex.sampleSpeed.coerceAtLeast(0.1f)
                    // Bucket step in milliseconds; example: a sample speed of 4 gives 250 ms, and
                    // 0.05 is raised to 0.1, rounds to 0, becomes 1 and gives 1000 ms.
                    val interval1 = 1000/sampleSpeed.roundToInt().coerceAtLeast(1)
                    val timeDelta = entry.time-refTime
                    // Entries from different maneuvers at about the same time from their center
                    // share a key and are averaged later.
                    val key = timeDelta.roundToStepLong(interval1)
                    if( enabled ) {
                        val list = portCoords[key] ?: ArrayList()
                        list.add(PointF(xAsFloat, -yAsFloat))
                        portCoords[key] = list
                    }
                    else {
                        val list = stbdCoords[key] ?: ArrayList()
                        list.add(PointF(xAsFloat, -yAsFloat))
                        stbdCoords[key] = list
                    }

                    ++i
                }

                // Rotating by the negative wind direction gives every maneuver the same
                // wind-relative orientation.
                val mat = Matrix()
                mat.postRotate(-fragment.viewModel.sailData.getWindDirection())
                path.transform(mat)
                bralaVex.trackPath.addPath(path)

                val range = maximum-minimum
                if( range > maxRange) {
                    maxRange = range
                }
                // One increment per drawn maneuver; drawGraph uses the total to skip empty graphs
                // and set track transparency.
                ++fragment.fadeLevel
            }
            // Done building raw pathes

            val listOfPaths = arrayOf(pathPort,pathStbd)
            // Index 0 is port and 1 starboard throughout this loop, matching listOfPaths and the
            // two shown-maneuver counts.
            val map = arrayOf(portCoords.toSortedMap(),stbdCoords.toSortedMap())

            // Average the points that all shown maneuvers share at the same time step
            for(tackIndex in map.indices) {
                val sortedMap = map[tackIndex]
                val path = listOfPaths[tackIndex]
                var first = true
                for( key in sortedMap.keys) {
                    val arrayList = sortedMap[key]?: continue
                    if (tackIndex == 0) {
                        Log.d("FragmentManeuvers", "portCoords size ${arrayList.size} shownManeuversPort ${shownManeuversPort}")
                    }
                    // Only buckets whose point count equals the number of shown maneuvers on that
                    // side are averaged, so the path covers time offsets that had that many
                    // points.
                    if (arrayList.size == (if (tackIndex == 0) shownManeuversPort else shownManeuversStbd)) {
                        val xArray = ArrayList<Float>()
                        val yArray = ArrayList<Float>()
                        for (pp in arrayList) {
                            xArray.add(pp.x)
                            yArray.add(pp.y)
                        }

                        // The x and y values of the bucket are combined separately through
                        // smoothNumbers into one point.
                        val xAsFloat = xArray.smoothNumbers().toFloat()
                        val yAsFloat = yArray.smoothNumbers().toFloat()

                        if (first) {
                            first = false
                            path.moveTo(xAsFloat, yAsFloat);
                        } else {
                            path.lineTo(xAsFloat, yAsFloat)
                        }
                    }
                }
                // The averaged path gets the same wind rotation as the individual tracks, since
                // the bucket points were stored before rotation.
                val mat = Matrix()
                mat.postRotate(-fragment.viewModel.sailData.getWindDirection())
                path.transform(mat)
            }

            // The port average becomes the overlay path and the starboard average the marker path;
            // drawGraph draws both darker and thinner over the tracks.
            bralaVex.overlayPath = pathPort
            bralaVex.markerPath = pathStbd

            scope.ensureActive()

            // Only the individual tracks widen graphBounds; an empty track leaves the bounds
            // unchanged.
            val rectF = RectF()
            bralaVex.trackPath.computeBounds(rectF,false)
            fragment.graphBounds.union(rectF)
        }
    }

    class AddRowViewTask(private val row: TableRow, private val view: TextView) {
        suspend fun body(scope: CoroutineScope) {
            row.addView(view)
        }
    }

    private class AddTableRowsTask(private val fragment: ManeuverFragment,
                                   private val row1: TableRow,
                                   private val row2: TableRow,
                                   private val row3: TableRow,
                                   private val row4: TableRow,
                                   private val row5: TableRow,
                                   private val row6: TableRow,
                                   private val row7: TableRow,
                                   private val row8: TableRow) {
        suspend fun body(scope: CoroutineScope) {
            fragment.binding.tableLayout.removeAllViews()
            fragment.binding.tableLayout.addView(row1)
            fragment.binding.tableLayout.addView(row2)
            fragment.binding.tableLayout.addView(row3)
            fragment.binding.tableLayout.addView(row4)
            fragment.binding.tableLayout.addView(row5)
            fragment.binding.tableLayout.addView(row6)
            fragment.binding.tableLayout.addView(row7)
            fragment.binding.tableLayout.addView(row8)
        }
    }

    /**
     * Runs on the main thread from drawGraph: the track bitmap, or null, goes to thirdIconView and
     * the timing graph to iconView.
     */
    internal fun ManeuverFragment.bindImages(holder: Ref.ObjectRef<Bitmap?>) {
        binding.thirdIconView.setImageBitmap(holder.element)
        binding.iconView.setImageBitmap(graphBitmap)
    }

    companion object {
        fun create(): ManeuverFragment {
            return ManeuverFragment()
        }
    }
}

/** The mean of the values, a point of the typical curve. */
private fun meanOf(values: List<Float>) = values.average()

// The table is the binding's valueView.
private val ManeuverTimingsViewBinding.tableLayout get() = valueView
