package app.graph

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentGraphBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import events.EventType
import app.settings.GraphMode
import app.settings.LabelMode
import app.plan.PlanType
import util.applyTextStyle
import util.logException
import util.valInfo
import kotlin.math.roundToInt
import com.rennevan.trusailviewer.R

class GraphFragment : Fragment() {

    //region Constants

    companion object {
        private const val TAG = "FragmentGraph"

        fun create() = GraphFragment()
    }

    /**
     * Selects how much work an update does: RESIZE_MODE only resizes the bitmaps, while the other
     * modes draw the full content.
     */
    enum class ViewMode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }

    //endregion

    //region Properties

    private val debugLogging: Boolean = false

    private val textPaint = Paint()

    private var binding: FragmentGraphBinding? = null

    private var preferences: SharedPreferences? = null
    private var zoomLevel: Float = 0f
    private var graphMode: GraphMode? = null

    private var initialPaused: Boolean = false

    private var buttonsShown: Boolean = false
    private var fastMode: Boolean = false

    private val dataRows: ArrayList<Any> = ArrayList()

    private var panX: Float = 0f
    private var panY: Float = 0f

    private val onFastModeClick: View.OnClickListener = View.OnClickListener { handleFastModeClick() }
    private val fastModeClickListener: View.OnClickListener = View.OnClickListener { handleViewModeClick(R.id.fastmode) }
    private val normalModeClickListener: View.OnClickListener = View.OnClickListener { handleViewModeClick(R.id.normalmode) }
    private val maneuverClickListener: View.OnClickListener = View.OnClickListener { handleViewModeClick(R.id.zoom_out) }
    private val audioToggleListener: View.OnClickListener = View.OnClickListener { handleAudioToggle() }


    //endregion

    private suspend fun updateBitmapGraph(skipPoints: Int, mode: ViewMode, windChange: Boolean = false) {
        withContext(Dispatchers.Default) {
            try {
                activeInstances++

                if (activeInstances > 1) Log.w(TAG, "Active instances: $activeInstances")

                if (debugLogging) Log.d(TAG, "Update Bitmap Graph Starts, skip points:$skipPoints, fastMode:$mode")

                val tempData = viewModel.sailData.getSortedLogs()

                if (windChange) {
                    // Waits for any previous wind recalculation to finish cancelling before
                    // starting a new one. The new job runs in its own scope, so cancelling this
                    // update does not stop it.
                    windJob?.cancelAndJoin()
                    windJob = CoroutineScope(Dispatchers.Default).launch { recalculateWind() }
                }
                val startTime = System.currentTimeMillis()

                val duration = scaleDuration(viewModel.endTime - viewModel.startTime)

                // f is milliseconds per pixel of graph width.
                val f = (viewModel.endTime - viewModel.startTime) / graphWidth
                val pos: Int = pixelsForMillis(f.toInt())

                for (c in graphArrayList) {
                    if (c.isVisible && pos != c.position) {
                        c.position = pos
                    }
                }

                var valueNameCounter = 0
                while (valueNameCounter < graphArrayList.size) {
                    val c = graphArrayList[valueNameCounter]
                    val valueName = c.valueName
                    val v = valInfo(valueName)
                    if (v.is360Degrees) {
                        if (viewModel.sailData.hasValue("_" + valueName + "360")) {

                            // check for 360: compare the plain range with the range of the 0-360 variant
                            val minMaxDifference = viewModel.sailData.maxValue(
                                valueName,
                                viewModel.startTime,
                                viewModel.endTime,
                                v.pointMode
                            ) - viewModel.sailData.minValue(
                                valueName,
                                viewModel.startTime,
                                viewModel.endTime,
                                v.pointMode
                            )
                            val minMaxDifference360 = viewModel.sailData.maxValue(
                                "_" + valueName + "360",
                                viewModel.startTime,
                                viewModel.endTime,
                                v.pointMode
                            ) - viewModel.sailData.minValue(
                                "_" + valueName + "360",
                                viewModel.startTime,
                                viewModel.endTime,
                                v.pointMode
                            )
                            // Marks the graph expanded when the plain range exceeds the 0-360
                            // variant's range by more than 10%. For example, 350 / 20 = 17.5 gives
                            // true, and 100 / 95 ≈ 1.05 gives false.
                            c.expanded = minMaxDifference / minMaxDifference360 > 1.1
                            Log.d(
                                TAG,
                                "minMaxDifference=$minMaxDifference, minMaxDifference360=$minMaxDifference360, reduce360=${c.expanded}"
                            )
                        }
                    }

                    if (debugLogging) Log.d(TAG, "Graph $valueName starts")
                    pixelsPerMilli = graphWidth / (viewModel.endTime - viewModel.startTime)
                    // Cancellation is checked between the costly steps. A CancellationException
                    // lands in the catch and is not reported as an error.
                    ensureActive()
                    if (debugLogging) Log.d(TAG, "Creating Bitmap")
                    // Each graph gets a new bitmap on every pass, which replaces the one it held
                    // before.
                    c.bitmap = Bitmap.createBitmap(graphWidth.roundToInt(), graphHeight.roundToInt(), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(c.bitmap)
                    ensureActive()

                    // In RESIZE_MODE each graph gets only a new blank bitmap of the current size.
                    if (mode != ViewMode.RESIZE_MODE) {
                        calculateGraph(c, skipPoints, c.expanded)
                        if (showHighlights) drawHighlights(canvas)
                        if (graphMode != GraphMode.NONE) drawModeBackground(canvas)
                        // Labels, markers and event details are drawn only when skipPoints is at
                        // most 1, so coarse passes skip them.
                        if (graphMode != GraphMode.NONE && skipPoints <= 1) drawModeLabels(canvas)
                        if (showMarkers && skipPoints <= 1) drawMarkers(canvas)
                        if (showEvents) drawEventBands(canvas)
                        if (showEvents && skipPoints <= 1) {
                            drawEvents(canvas, viewModel.sailData.events.filter { it.eventType != EventType.VIDEO })
                        }
                        if (showVideos) drawMediaMarkers(canvas, EventType.VIDEO)
                        if (showAudio) drawMediaMarkers(canvas, EventType.AUDIO)
                        if (showVideos && skipPoints <= 1) {
                            drawEvents(canvas, viewModel.sailData.events.filter { it.eventType == EventType.VIDEO })
                        }

                        // Avoid a zero range and leave a 5% margin above and below
                        if (c.maxValue == c.minValue) {
                            c.maxValue = c.maxValue + 1
                            c.minValue = c.minValue - 1
                        }
                        c.maxValue = c.maxValue + (c.maxValue - c.minValue) * 0.05f
                        // This uses the max already widened on the line above. For example, min 0
                        // and max 10 become max 10.5 and min 0 - 10.5 * 0.05 = -0.525. Equal
                        // values 5 and 5 first become 4 and 6, then 3.895 and 6.1.
                        c.minValue = c.minValue - (c.maxValue - c.minValue) * 0.05f
                        // A NaN or infinite bound falls back to the range -1 to 1, so scaleY stays
                        // finite.
                        if (c.minValue.isNaN() || c.minValue.isInfinite() || c.maxValue.isNaN() || c.maxValue.isInfinite()) {
                            c.minValue = -1f
                            c.maxValue = 1f
                        }
                        val range = c.maxValue - c.minValue
                        val scaleY = graphHeight / range
                        val matrix = Matrix()
                        matrix.postScale(1f, scaleY)
                        // Shifts scaled values into bitmap pixels. With min -1, max 1 and height
                        // 100, scaleY is 50 and the offset is 50, so value 0 lands at y 50.
                        matrix.postTranslate(0f, range * scaleY + c.minValue * scaleY)
                        if (c.position != c.previousPosition) {
                            // previousPosition is written only on the main thread.
                            withContext(Dispatchers.Main) { c.previousPosition = c.position }
                        }
                        drawGrid(canvas, matrix, c.minValue.toDouble(), c.maxValue.toDouble(), v.isSymmetric, skipPoints, c.expanded)
                        drawTimeAxis(canvas, duration, skipPoints)

                        if (debugLogging) Log.d(TAG, "Graph Drawing paths")
                        // The basic plan only draws a limited set of graphs
                        val restricted = viewModel.planType == PlanType.BASIC &&
                            viewModel.licenseLimit > 0 && !basicPlanGraphs.contains(c.valueName)
                        // On the basic plan with a positive licenseLimit, graphs not in
                        // basicPlanGraphs keep their grid and time axis but get no paths or
                        // labels.
                        if (!restricted) {
                            if (c.valueName == "swd") {
                                // The item stays in tempData for every graph later in this loop.
                                tempData.add(viewModel.sailData.windDirectionItem)
                            }
                            drawPaths(canvas, matrix, tempData)
                            if (!hideLabels && labelMode != LabelMode.HIDDEN) {
                                for (item in tempData) {
                                    // Label y is changed in place on the shared items: it is
                                    // scaled to pixels and offset by maxValue * scaleY.
                                    item.labelPosition.y *= scaleY
                                    item.labelPosition.y += c.maxValue * scaleY
                                    textPaint.color = item.info.color
                                    textPaint.textSize = viewModel.textSize / labelMode.divisor
                                    textPaint.applyTextStyle(textScale)
                                    canvas.drawText(item.info.label, item.labelPosition.x, item.labelPosition.y, textPaint)
                                }
                            }
                        }
                    }
                    valueNameCounter++
                }

                if (debugLogging) Log.d(TAG, "Drawing bitmaps")
                // Runs only after every graph in graphArrayList has a finished bitmap.
                drawBitmaps()
                if (debugLogging) Log.d(TAG, "Graph in ms: ${System.currentTimeMillis() - startTime}, Skip: $skipPoints")
            } catch (e: Exception) {
                activeInstances--
                if (e !is CancellationException) {
                    Log.e(TAG, e.stackTraceToString())
                    val description = "$TAG:\nSkip:$skipPoints\nFastMode:$mode\nWindChange:$windChange"
                    viewModel.logException(description, e)
                    // Unless shouldRethrow is set, the failure is logged and reported, and the
                    // update ends without an exception.
                    if (viewModel.shouldRethrow) throw e
                } else {
                    if (debugLogging) Log.d(TAG, "Update Bitmap Graph Cancelled")
                }
            }
            activeInstances--
        }
        if (debugLogging) Log.d(TAG, "Update Bitmap Graph Ends,skipPoints:$skipPoints")
    }
}
