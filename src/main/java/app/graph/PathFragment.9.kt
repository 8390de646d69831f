package app.graph

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.list.LegendAdapter
import app.settings.LabelMode as AppSettings
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode as ManeuverMode
import mode.PointMode
import app.ui.binding.ToolbarBinding
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sail.filter.ValInfo
import com.rennevan.trusailviewer.R

class PathFragment : androidx.fragment.app.Fragment() {

    private var pathDrawn = false
    private var legendShown = false
    private var binding: ToolbarBinding? = null
    private var gestureDetector: GestureDetector? = null
    private var touchEnabled = false
    private var scrolling = false
    private var zoomInButton: Button? = null
    private var zoomOutButton: Button? = null
    private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
    private var selectedLogIndex = 0
    private var appSettings: AppSettings? = null
    private var distanceLines: DistanceLines? = null
    private var markersVisible = false
    private var maneuverMode: ManeuverMode? = null
    private var gridVisible = false
    private var layoutSettings: ColoringMode? = null
    private var selectedField: String? = null
    private var fieldLabel: String? = null
    private var fullScreen = false
    private var pathPaint: Paint? = null
    private var textPaint: Paint? = null
    private val longClickListener: View.OnLongClickListener = View.OnLongClickListener { false }

    companion object {
        fun newInstance(): PathFragment = PathFragment()
    }

    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled()) Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}")

            val factor = scaleGestureDetector.scaleFactor

            // Returning false lets the detector keep adding to the scale factor until a step is
            // applied.
            return if (canScale(scaleGestureDetector)) {
                applyZoom(factor)
                true
            } else {
                false
            }
        }

        /**
         * Returning true lets the gesture go on. The span is stored as the reference for later
         * steps.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            setInitialSpan(detector.currentSpan)
            return true
        }
    }

    private suspend fun drawPercentilePaths(targetCanvas: Canvas, field: String) = withContext(backgroundDispatcher) {

        if (isDebugEnabled()) Log.d("FragmentPath", "Drawing colored path $layoutSettings")

        // "atw" and "heeltravel" run from green to red, every other field from red to green
        val isFrugal = field == "atw" || field == "heeltravel"
        // Swapping the ends makes low values of these two fields show green and high values show
        // red.
        val worstColor = if (isFrugal) Color.GREEN else Color.RED
        val bestColor = if (isFrugal) Color.RED else Color.GREEN

        // Generate colors for each 10% band (0-10%, 10-20%, ..., 90-100%); blue stays 0
        val colors = IntArray(10)
        for (i in 0 until 10) {
            // fraction works out to i / 9, so the ten bands span the whole worst-to-best range: i
            // = 0 gives 0.0 and i = 9 gives 1.0. For red to green at i = 3, red is 255 - 255 *
            // 0.333 = 170 and green is 85.
            val percent = i * (20.0 / 9)
            val fraction = percent / 20.0
            // This reads as (worstColor shr 16) and 0xff, because these infix calls group left to
            // right.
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

        // Views are touched only on the UI dispatcher. The legend appears before its limits are
        // filled in below.
        withContext(uiDispatcher) {
            showLegend(legendText, legendAdapter, partOfScreenStatusBar)
        }

        // Calculate percentiles in background thread
        val percentilesSize: Int = colors.size
        val list = ArrayList<Float>()

        val numBands = percentilesSize
        val divideFactor = 100 / numBands

        var pointMode = ValInfo.infoMap[field]?.pointMode ?: PointMode.NORMAL
        // atw always uses absolute values, whatever its info map entry says.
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
            // If no values come back, the list keeps only the minimum, so only the first legend
            // band gets a limit.
            if (valuesList.isNotEmpty()) {
                valuesList.sort()
                // This runs i = 10, 20, ..., 90, giving nine cut points. With the minimum added
                // first, the list holds ten lower limits, one per color. With 101 sorted values, i
                // = 10 picks index 10.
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
        // Percent labels are used exactly when the aggregate branch was skipped, so the list
        // stayed empty.
        legendAdapter.setUsePercentLabels(
            layoutSettings != ColoringMode.ALL_LOGS && viewModel.dataManager.logs.size > 1
        )

        // Store percentiles for use in path drawing
        val finalPercentiles = list

        for (slogView in viewModel.dataManager.logs) {
            val logPercentiles = ArrayList<Float>()
            if (layoutSettings == ColoringMode.INDIVIDUAL) {
                if (isDebugEnabled()) Log.d("FragmentPath", "Getting sail log percentiles")
                var percent = 100 / percentilesSize
                // Each log's lowest band starts at a fixed 0.0, not at the log's minimum.
                logPercentiles.add(0.0f)
                val fieldData = slogView.getFieldData(field)
                val startIndex = slogView.indexForTime(fieldData, viewModel.startTime)
                val endIndex = slogView.indexForTime(fieldData, viewModel.endTime)
                val valueArrayList = slogView.getValues(fieldData, field, startIndex, endIndex, pointMode)
                if (valueArrayList.isNotEmpty()) {
                    valueArrayList.sort()
                    while (percent < 100) {
                        // Truncation toward zero keeps small logs in range. With 5 values, percent
                        // 10 gives 0.5 - 1 = -0.5, which becomes index 0. With 50 values it picks
                        // index 4.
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
                    strokeWidth = gridStep.toFloat()
                    color = colors[i]
                }
                paintList.add(tempPaint)
            }

            if (isDebugEnabled()) Log.d("FragmentPath", "PathList size= ${pathList.size}")

            // Each log gets its own path and paint lists. withContext waits for these child
            // coroutines, so this function returns only after every log is drawn.
            launch {
                drawLogPath(slogView, pathList, field, pointMode, logPercentiles, finalPercentiles, targetCanvas, paintList)
            }
        }

        for (slogView in viewModel.dataManager.logs) {
            val startTimeMs = System.currentTimeMillis()
            markerPaint.color = slogView.logInfo.color
            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing Path on Canvas")
            // This throws if the coroutine was cancelled, which ends the drawing early.
            ensureActive()
            if (isDebugEnabled()) Log.d("FragmentPath", "Path for log ${slogView.logInfo.name}drawn on canvas in ms:" + (System.currentTimeMillis() - startTimeMs))
            ensureActive()
        }
    }
}
