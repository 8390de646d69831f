package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentGraphBinding
import app.dialog.MultipleValuesDialog
import app.filter.ChartCard
import app.filter.ColumnItem
import app.bralavex.MainViewModel
import events.EventType
import app.settings.GraphMode
import app.settings.LabelMode as SeriesMode
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.R
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class GraphFragment : Fragment() {
    private var lastButtonTouchTime = 0L
    private lateinit var viewModel: MainViewModel
    private lateinit var binding: FragmentGraphBinding
    private lateinit var graphArrayList: ArrayList<ChartCard>
    private var popupShowing = false
    private var seriesData: SeriesMode
    private var maxScaleX = 0f
    private var maxScaleY = 0f
    private val filterSlots: ArrayList<String>
    private val eventPaint2: Paint
    private val highlightPaint: Paint
    private var graphMode: GraphMode
    private var isScaling = false
    private var isScrolling = false
    private var graphWidth = 0f
    private var graphHeight = 0f
    private val smoothValuesList: ArrayList<Int>
    private val modeClickListener: View.OnClickListener
    private val graphClickListener: View.OnClickListener
    private val graphLongClickListener: View.OnLongClickListener

    companion object {
        fun newInstance(): GraphFragment = GraphFragment()
    }

    private suspend fun drawLegLines(canvas: Canvas) {
        // The paths are built on the Default dispatcher. The caller suspends until every log has
        // been drawn.
        withContext(Dispatchers.Default) {
            if (isDebug) Log.d("FragmentGraph", "Writing legLines")
            // Iterates a toList() snapshot of sailLogs rather than the collection itself.
            viewModel.sessionData.sailLogs.toList().forEach {
                val legMarks = it.legs.map { leg -> leg.startIndex }
                labelPaint.setColor(it.displayStyle.color)
                val legLine = Path()
                // Leg lines are only added when zoomed. Otherwise the path stays empty and
                // drawPath draws nothing.
                if (isZoomed) {
                    legMarks.forEach { legMark ->
                        val marker = it.dataPoints[legMark]
                        // The bounds are inclusive, so marks exactly at startTime or endTime are
                        // drawn.
                        if (marker.timeStamp in viewModel.startTime..viewModel.endTime) {
                            // The x position is the time offset from the window start scaled by
                            // lineSpacing. With startTime 1000, a timeStamp of 1500 and
                            // lineSpacing 0.2, the line falls at x = 100.
                            val time = (marker.timeStamp - viewModel.startTime) * lineSpacing
                            legLine.moveTo(time, 0f)
                            legLine.lineTo(time, graphHeight)
                        }
                    }
                }

                // A cancelled redraw stops here, before this log's path reaches the canvas.
                ensureActive()

                canvas.drawPath(legLine, labelPaint)
            }
        }
    }

    private suspend fun drawManeuverLines(canvas: Canvas) {
        withContext(Dispatchers.Default) {
            if (isDebug) Log.d("FragmentGraph", "Drawing maneuver lines")

            viewModel.sessionData.sailLogs.toList().forEach {
                var mark: Long
                val line = Path()
                markerLinePaint.setColor(it.displayStyle.color)
                // Sorting by data-point index makes the maneuvers come in index order.
                it.maneuverHashMap.toSortedMap().forEach { man ->
                    mark = it.dataPoints[man.key].timeStamp
                    if (mark in viewModel.startTime..viewModel.endTime) {
                        // Partial maneuvers are drawn only when showPartialManeuvers is set.
                        if (!(man.value.isPartial && !viewModel.showPartialManeuvers)) {
                            val time = (mark - viewModel.startTime) * lineSpacing
                            line.moveTo(time, 0f)
                            line.lineTo(time, graphHeight)

                        }
                    }
                }

                ensureActive()

                canvas.drawPath(line, markerLinePaint)
            }
        }
    }

    private fun setupGraphValues(): Boolean {
        val mvd = MultipleValuesDialog()
        mvd.setRequestKey("graphrequestkey")
        mvd.setTitle(getString(R.string.graph_select_values_graph))
        val settingsArray = resources.getStringArray(R.array.default_values_graph)
        mvd.setValues(ArrayList(listOf(*settingsArray)))
        // only show supported types
        val selectedValuesArrayList = graphArrayList.mapTo(ArrayList()) { it.valueName }
        val it = selectedValuesArrayList.iterator()
        // Values the session has no data for are dropped. Removing through the iterator keeps the
        // loop valid while the list shrinks.
        while (it.hasNext()) {
            if (!viewModel.sessionData.hasValue(it.next())) it.remove()
        }

        val currentGraphs = selectedValuesArrayList.map { ColumnItem(it, 0) }

        viewModel.setGraphColumns(currentGraphs)

        viewModel.setFilters(filterSlots)
        viewModel.setIgnoredValues(resources.getStringArray(R.array.ignoredValuesGraph).toList() as ArrayList<String>)
        viewModel.setAvailableValues(viewModel.sessionData.availableValues)

        mvd.show(parentFragmentManager, "graphrequestkey")

        return true
    }

    private suspend fun drawManeuverLoss(canvas: Canvas) {
        // Unlike the line drawers, this runs on the caller's dispatcher.
        coroutineScope {
            if (isDebug) Log.d("FragmentGraph", "Writing maneuver loss")
            viewModel.sessionData.sailLogs.toList().forEach {
                markerPaint.setColor(it.displayStyle.color)
                it.maneuverHashMap.toSortedMap().forEach { man ->
                    val maneuver = man.value
                    val mark = it.dataPoints[man.key].timeStamp
                    if (mark in viewModel.startTime..viewModel.endTime) {
                        if (!(maneuver.isPartial && !viewModel.showPartialManeuvers)) {
                            val time = (mark - viewModel.startTime) * lineSpacing
                            val loss = maneuver.loss.roundToInt()
                            canvas.drawText(
                                when (graphMode) {
                                    GraphMode.LOSS -> {
                                        // A loss that rounds to zero or below is shown as "-".
                                        if (loss > 0) loss.toString()
                                        else "-"
                                    }

                                    else -> maneuver.delta.roundToInt().absoluteValue.toString()
                                },
                                time,
                                textBaselineOffset,
                                markerPaint
                            )

                            // Checked after each label, so a cancelled redraw stops partway
                            // through the text and draws no more.
                            ensureActive()
                        }
                    }
                }
            }
        }
    }

    private fun cycleSmoothing(singleGraph: ChartCard) {

        val graphLineBinding = singleGraph
        val current = smoothValuesList.indexOf(graphLineBinding.position)
        // automatic smoothing restarts at the first fixed value
        val nextValue = (if (graphLineBinding.isVisible) 0 else current) + 1
        // Stepping past the last row wraps to 0 and turns automatic smoothing back on. With four
        // entries, row 3 goes to 4 and then wraps to 0.
        var nextRow = if (nextValue >= smoothValuesList.size) 0 else nextValue

        var snackBarLabel: String
        if (nextRow != 0) {
            singleGraph.setVisible(false)
            singleGraph.setPosition(smoothValuesList[nextRow])
            snackBarLabel = getString(2131952023, smoothValuesList[nextRow])
        } else {
            singleGraph.setVisible(true)
            snackBarLabel = getString(2131952022)
        }
        val snack = Snackbar.make(
            graphLineBinding.imageView, snackBarLabel, Snackbar.LENGTH_INDEFINITE
        )
        snack.setAnchorView(graphLineBinding.leftButton).setDuration(1000).show()
    }

    private suspend fun drawManeuverAreas(canvas: Canvas) {
        coroutineScope {
            viewModel.sessionData.sailLogs.toList().forEach {
                val maneuvers = it.maneuverHashMap.values.toList()
                // Keeps the RGB bits and masks alpha down to bit 0x20, so an opaque colour such as
                // 0xFF1E88E5 is filled as the faint 0x201E88E5.
                cursorPaint.setColor(it.displayStyle.color and 0x20FFFFFF)

                val maneuverArea = Path()

                maneuvers.forEach { man ->
                    if (!(man.isPartial && !viewModel.showPartialManeuvers)) {
                        val timeStart = it.dataPoints[man.startIndex].timeStamp
                        val timeEnd = it.dataPoints[man.endIndex].timeStamp

                        if (!(timeStart >= viewModel.endTime && timeEnd <= viewModel.startTime)) {
                            val timeBegin = (timeStart - viewModel.startTime) * lineSpacing
                            val timeFinish = (timeEnd - viewModel.startTime) * lineSpacing
                            maneuverArea.addRect(
                                timeBegin, 0F, timeFinish, graphHeight, Path.Direction.CW
                            )
                        }
                    }
                }

                ensureActive()
                canvas.drawPath(maneuverArea, cursorPaint)
            }
        }
    }

    private fun onModeClick(view: View) {
        val nextSel = seriesData.next()
        seriesData = nextSel
        Snackbar
            .make(binding.root,
                nextSel.label, Snackbar.LENGTH_SHORT)
            .setAnchorView(view)
            .show()
        // Records when the mode button was last tapped.
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(drawFlags = 4)
    }


    private fun drawEventRects(canvas: Canvas, mediaType: EventType) {
        val eventRects = Path()

        viewModel.sessionData.logEvents
            .filter { it.getEventType() == mediaType }
            .forEach {
                val start = xAtTime(it.getStartTimeStamp())
                val finish = xAtTime(it.getEndTimeStamp())
                // Only events that overlap the visible span from 0 to graphWidth are added.
                if (start <= graphWidth && finish >= 0f) eventRects
                    .addRect(start,
                        0f,
                        finish,
                        graphHeight,
                        Path.Direction.CW)
            }

        canvas.drawPath(eventRects, eventPaint2)
    }

    private fun dismissPopup(root: ViewGroup, view: View, menu: PopupMenu) {
        popupShowing = false
        root.removeView(view)
    }

    enum class ViewMode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }
}
