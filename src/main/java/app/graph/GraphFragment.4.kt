package app.graph

import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentGraphBinding
import kotlinx.coroutines.Job
import com.google.android.material.snackbar.Snackbar
import app.device.ValueInfoLoader
import device.chooseTimeUnitDivisor
import device.timeUnitLabel
import androidx.appcompat.content.res.AppCompatResources
import app.filter.ChartCard
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.settings.GraphMode
import mode.GraphState
import sail.filter.BralaVex
import app.bralavex.MainViewModel
import com.rennevan.trusailviewer.R

class GraphFragment : Fragment() {
    private val mpxTextPaint = Paint()
    private val mpxLightPaint = Paint()
    private val mpxGridPaint = Paint()
    private var mpxPathPaint = Paint()
    private val mpxMarkerPaint = Paint()
    private lateinit var mpxGraphMode: GraphMode
    private var mpxGraphState: GraphState? = null
    private lateinit var sharedPref: SharedPreferences
    private lateinit var viewModel: MainViewModel
    private lateinit var binding: FragmentGraphBinding
    private var mpxPathThickness = 0f
    private var mpxTextSize = 0f
    private var mpxTimeScale = 0f
    private var mpxGraphWidth = 0.0f
    private var mpxGraphHeight = 0.0f
    private var mpxLabelStep = 0
    private var mpxFastMode = false
    private var mpxIsAttached = false
    private var isEventsVisible = false
    private var mpxIsLoading = false
    private var mpxShowValues = false
    private var mpxIsPanning = false
    private var mpxIsZoomed = false
    private var isVideoVisible = true
    private val mpxDataRows = ArrayList<ChartCard>()
    private val mpxFilterSlots = ArrayList<Any>()
    private val mpxDebugLogging = false
    private var mpxMinPanX = 0.0f
    private var mpxMinPanY = 0.0f
    private var mpxLastButtonTouchTime = 0L
    private var mpxChartData: Job? = null


    private val mpxEventsClickListener = View.OnClickListener { view -> toggleEventsVisibility(view) }

    private val mpxValuesClickListener = View.OnClickListener { view -> toggleValuesVisibility(view) }

    private val mpxVideosClickListener = View.OnClickListener { view -> toggleVideosVisibility(view) }

    private val mpxFilteredClickListener = View.OnClickListener { view -> toggleFilteredVisibility(view) }


    companion object {
        fun newInstance(): GraphFragment {
            val fragment = GraphFragment()
            return fragment
        }
    }

    private fun mpxInitGraphs() {
        val graphMode = sharedPref.getString("KEYMANEUVERSTATEGRAPH", "LOSS")
        // A null preference falls back to LOSS. A stored name that matches no GraphMode constant
        // makes valueOf throw IllegalArgumentException.
        mpxGraphMode = graphMode?.let { GraphMode.valueOf(it) } ?: GraphMode.LOSS
        mpxIsPanning = sharedPref.getBoolean("KEYMANEUVERTIMEGRAPH", false)
        mpxShowValues = sharedPref.getBoolean("KEYSHOWVALUES", true)
        mpxIsZoomed = sharedPref.getBoolean("KEYLEGLINES", true)
    }

    private suspend fun mpxDrawTimeGrid(
        canvas: Canvas,
            startMillis: Long,
            daysSpan: Int
    ) = withContext(Dispatchers.Default) {
        if (mpxDebugLogging) {
            Log.d("FragmentGraph", "Drawing time scale text")
        }


        // The unit label is drawn only for spans of at most one day. Vertical lines are drawn for
        // every span.
        if (daysSpan <= 1) {
            val divisor = chooseTimeUnitDivisor(startMillis)
            val unit = timeUnitLabel(startMillis)
            // These are cancellation checkpoints, so a superseded draw stops before it touches the
            // canvas again.
            ensureActive()
            val label = "$divisor$unit"
            canvas.drawText(label, mpxGraphWidth / 10, mpxGraphHeight - mpxTextSize, mpxLightPaint)
            canvas.drawText(label, mpxGraphWidth - mpxGraphWidth / 7, mpxGraphHeight - mpxTextSize, mpxLightPaint)
            ensureActive()
        }

        if (mpxDebugLogging) {
            Log.d("FragmentGraph", "Drawing vertical Lines")
        }
        val gridPath = Path()
        ensureActive()
        var days = viewModel.mainTime()
        while (days < viewModel.endTime()) {
            val x = (days - viewModel.mainTime()) * mpxTimeScale
            gridPath.moveTo(x, 0.0.toFloat())
            gridPath.lineTo(x, mpxGraphHeight)
            // startMillis is the step between grid lines and must be positive, or this loop never
            // reaches endTime. For example, with mpxTimeScale 0.01 px/ms and a 5000 ms step, lines
            // fall 50 px apart.
            days += startMillis
        }
        ensureActive()
        canvas.drawPath(gridPath, mpxTextPaint)
        if (mpxDebugLogging) {
            Log.d("FragmentGraph", "Drawing vertical Lines Ends")
        }
    }

    private suspend fun mpxDrawPaths(
        canvas: Canvas,
            baseMatrix: Matrix,
            series: ArrayList<BralaVex>
    ) = withContext(Dispatchers.Default) {
        mpxPathPaint.strokeWidth = mpxPathThickness
        for (seriesItem in series) {
            mpxPathPaint.color = seriesItem.style.argb
            // Path.transform(Matrix) rewrites the stored path in place, so after this call
            // seriesItem.path holds the transformed points.
            seriesItem.path.transform(baseMatrix)
            ensureActive()
            if (seriesItem.isHighlighted) {
                // Highlighted series are drawn 1.5 times thicker. The else branch resets the width
                // so one item's highlight does not carry over to the next.
                mpxPathPaint.strokeWidth = mpxPathThickness * 1.5f
            } else {
                mpxPathPaint.strokeWidth = mpxPathThickness
            }
            canvas.drawPath(seriesItem.path, mpxPathPaint)
            ensureActive()
            // The outline is drawn only while mpxIsLoading is on, which toggleFilteredVisibility
            // flips.
            if (mpxIsLoading) {
                seriesItem.outlinePath.transform(baseMatrix)
                ensureActive()
                // Outline is drawn in the series colour at reduced alpha
                mpxPathPaint.color = mpxPathPaint.color and 0x40FFFFFF
                // The mask keeps the RGB and only the 0x40 bit of alpha. For example, opaque
                // 0xFF3366CC becomes 0x403366CC, about 25% opacity, while an alpha without that
                // bit, such as 0x80, becomes 0. It starts from the colour set for this item, so
                // masking does not build up across series.
                canvas.drawPath(seriesItem.outlinePath, mpxPathPaint)
                ensureActive()
            }
        }
    }

    private fun toggleEventsVisibility(view: View) {
        isEventsVisible = !isEventsVisible
        binding.btnEvents.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                if (isEventsVisible) R.drawable.ic_auto_scale else R.drawable.ic_location_scale
            )
        )
        Snackbar.make(view, if (isEventsVisible) getString(R.string.str_autoscale) else getString(R.string.str_location_scale), Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor).show()
        // The touch time is stamped before the redraw starts, the same as in every toggle handler.
        mpxLastButtonTouchTime = System.currentTimeMillis()
        startUpdateJob(0L, true, 4)
    }

    private fun toggleValuesVisibility(view: View) {
        mpxShowValues = !mpxShowValues
        updateToggleIcon()
        Snackbar.make(view, if (mpxShowValues) "Value Data Shown." else "Value Data Hidden.", Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor).show()
        mpxLastButtonTouchTime = System.currentTimeMillis()
        startUpdateJob(0L, true, 4)

    }

    private fun toggleVideosVisibility(view: View) {
        isVideoVisible = !isVideoVisible
        binding.btnVideos.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                if (isVideoVisible) R.drawable.ic_wind_current_visible else R.drawable.ic_wind_current_hidden
            )
        )
        Snackbar.make(view, if (isVideoVisible) getString(R.string.str_wind_current_visible) else getString(R.string.str_wind_current_hidden), Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor).show()
        mpxLastButtonTouchTime = System.currentTimeMillis()
        startUpdateJob(0L, true, 4)
    }

    private fun toggleFilteredVisibility(view: View) {
        mpxIsLoading = !mpxIsLoading
        val message = if (mpxIsLoading) {
            binding.btnFiltered.setImageResource(R.drawable.ic_filtered_loading)
            "Only Filtered Data Visible."
        } else {
            binding.btnFiltered.setImageResource(R.drawable.ic_filtered)
            "Data Out Of Filters Also Visible."
        }
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
            .setAnchorView(view).show()
        mpxLastButtonTouchTime = System.currentTimeMillis()
        startUpdateJob(0L, true, 4)
    }

    // Label step for the given time density on screen
    private fun mpxLabelStepForScale(
        milliSecondsPerPixel: Int
    ): Int = when (milliSecondsPerPixel) {
        in 0..500 -> 0
        in 500..1000 -> 3
        in 1000..2000 -> 5
        in 2000..6000 -> 10
        else -> 30
    }

    // Spacing in milliseconds between vertical grid lines for the visible time span
    private fun mpxStepForDuration(
        duration: Long
    ): Long = when (duration) {
        in 0L..20_000L -> 1_000L
        in 20_000L..60_000L -> 5_000L
        in 60_000L..120_000L -> 10_000L
        in 120_000L..300_000L -> 30_000L
        in 300_000L..1_200_000L -> 60_000L
        in 1_200_000L..3_600_000L -> 300_000L
        in 3_600_000L..14_400_000L -> 600_000L

        in 14_400_000L..172_800_000L -> 3_600_000L
        in 172_800_000L..345_600_000L -> 86_400_000L
        else -> 345_600_000L

    }

    private suspend fun fillViews2() {
        // When values are hidden, this returns at once without switching dispatcher.
        if (!mpxShowValues) return
        withContext(Dispatchers.Default) {
            for (graph in graphArrayList) {
                ensureActive()
                val sensorName = graph.valueName
                val valueInfo = ValueInfoLoader.getOrCreateValueInfo(sensorName)
                // An IntRef lets updateGraphRow's changes to the cursor be seen by the loop
                // condition between rows.
                val cursor = Ref.IntRef()
                val rows = viewModel.data().rows().toList().iterator()
                // The loop stops when the rows run out or the cursor reaches the graph's item
                // count, whichever comes first.
                while (rows.hasNext() && cursor.element < graph.items.size) {
                    // A cancellation check runs per row, so a restarted fill abandons long row
                    // lists quickly.
                    ensureActive()
                    val row = rows.next()
                    withContext(Dispatchers.Default) {
                        updateGraphRow(graph, cursor, row, sensorName, valueInfo, this@GraphFragment)
                    }
                }
            }
            if (mpxDebugLogging) {
                Log.d("FragmentGraph", "Fill Views finished")
            }
        }
    }

    private fun mpxXToTime(x: Float): Long {
        // This is the inverse of mpxScaleTimeToX, rounded to the nearest millisecond. For example,
        // x = 50 at 0.01 px/ms gives mainTime + 5000. mpxTimeScale must be nonzero, because 0/0
        // gives NaN, which roundToLong rejects with an exception.
        return (x / mpxTimeScale).roundToLong() + viewModel.mainTime()
    }

    private fun mpxScaleTimeToX(timeStamp: Long): Float {
        return (timeStamp - viewModel.mainTime()) * mpxTimeScale
    }
}
