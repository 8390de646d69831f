package app.graph

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import app.ui.binding.FragmentGraphBinding
import app.ui.binding.DialogHolder
import app.device.AppHelpers
import device.ValueInfoStore
import device.addProLabel
import device.formatTime
import app.dialog.EventEditFragment
import app.dialog.EventsFragment
import app.dialog.ValueDialogFragment
import app.filter.ChartCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.settings.LabelMode as DetailLevel
import events.EventType
import app.settings.GraphMode
import app.plan.PlanType
import app.bralavex.MainViewModel
import kotlin.math.roundToInt

class GraphFragment : Fragment() {


    companion object {
        fun newInstance(): GraphFragment {
            return GraphFragment()
        }

    }

    private var initialized = true

    enum class ViewMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    private lateinit var viewModel: MainViewModel

    private var isZoomed = true
    private var isPanning = true
    private var autoScaling = true
    private var graphMode = GraphMode.LOSS
    private lateinit var binding: FragmentGraphBinding

    private var pathThickness = 0F
    private lateinit var graph: ChartCard
    private var isRefreshing = true
    private var isAttached = false

    private lateinit var preferences: SharedPreferences

    private var showValues = true
    private var isWindVisible = true

    private var maxPanX = 2000F
    private var maxPanY = 600F
    private var minPanX = 300F
    private var minPanY = 100F

    private var fastMode = true

    private var lineSpacing = 0F
    private var labelStep = 1


    private var textSize = 25F

    private val graphPaint = Paint()
    private val gridPaint = Paint()
    private val textPaint = Paint()
    private val lightPaint = Paint()
    private val headerPaint = Paint()
    private val cursorPaint = Paint()
    private val eventPaint = Paint()
    private val dashedPaint = Paint()
    private val eventPaint2 = Paint()
    private val currentPaint = Paint()
    private val cursorPaint2 = Paint()
    private val axisPaint = Paint()
    private val dashedGridPaint = Paint()
    private val markerPaint = Paint()
    private val finishPaint = Paint()

    private var chartData: Job? = null
    private val creationTime = 10L;


    private val dataRows = ArrayList(listOf(-1, 0, 3, 5, 10, 30, 60))

    private lateinit var graphArrayList: ArrayList<ChartCard>


    private var graphHeight = 200F
    private var graphWidth = 1600F


    private val debugLogging = true

    private lateinit var scaleDetector: ScaleGestureDetector

    private var chart: Job = Job()


    private var buttonsShown = true;


    private lateinit var buttonsTimeOutHandler: Handler

    private lateinit var buttonsTimeOutRunnable: Runnable

    private var lastButtonTouchTime = 0L


    private var sailDataSet = true
    private val filterSlots = arrayListOf(
        "sog",
        "vmg",
        "leg",
        "upwindleg",
        "starboard",
        "cog",
        "altitude"
    )


    private val buttonClickListener = View.OnClickListener {
        onRoundingClick(it)
    }

    private var pageMode = 0

    private val onFastModeClick = View.OnClickListener {

        toggleValuesVisibility(it)

    }


    private val fastModeClickListener = View.OnClickListener {
        onModeClick(it)
    }

    private val normalModeClickListener = View.OnClickListener {
        toggleEventsVisibility(it)
    }
    private val maneuverClickListener = View.OnClickListener {
        toggleVideosVisibility(it)
    }
    private val onShareClick = View.OnClickListener {
        toggleFilteredVisibility(it)
    }
    private val audioToggleListener = View.OnClickListener {
        onPanZoomClick(it)
    }
    private val onOptionsClick = View.OnClickListener {
        onThicknessClick(it)
    }

    private val onGraphClick = View.OnClickListener {
        onCloseClick(it)
    }
    private var isLoading = false
    private val longClickListener = View.OnLongClickListener {
        onTitleLongClick(it)
    }

    private var touchDownX = 0f
    private var touchDownY = 0f

    private var seriesData: DetailLevel = DetailLevel.MEDIUM

    /**
     * Makes the graph buttons visible and records when this happened.
     */
    private fun showButtons() {
        Log.d("FragmentGraph", "ShowButtons")
        lastButtonTouchTime = System.currentTimeMillis()
        applyGraphVisibility(View.VISIBLE)
        // The buttons timeout runnable is posted to run 1000 ms after the buttons are shown.
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000L)
    }

    private fun showEventList(timeStamp: Long) {
        // Shows nothing when no event exists at the given time.
        val tag = viewModel.sd.eventAt(timeStamp) ?: return
        val eventsFragment = EventsFragment.newInstance(viewModel.sd.events)
        eventsFragment.setSelectedEvent(tag)
        eventsFragment.show(parentFragmentManager, "EventList")

    }

    private fun openGraphsHelp() {
        val browserIntent =
            android.content.Intent(
                android.content.Intent.ACTION_VIEW,
                Uri.parse("https://help.example/viewer-app/graphs-window/")
            )
        startActivity(browserIntent)
    }

    //add a new graph to the graph list
    private fun addGraph(valueName: String) {


        // graphY takes the rounded width and graphX the rounded height, e.g. 1600 and 200, and are
        // passed to ChartCard in that order.
        val graphY = graphWidth.roundToInt()
        val graphX = graphHeight.roundToInt()

        val chartCardView = ChartCard(graphY, graphX, valueName, this.requireContext())
        val valueInfo = ValueInfoStore.getOrCreateValueInfo(valueName)

        // A new card starts at the value's default smoothing time.
        chartCardView.setPosition(valueInfo.defaultSmoothingTime)

        graphArrayList.add(chartCardView)
    }

    private fun showOneValueDialog(singleGraph: ChartCard) {
        val valuesFragment =

            ValueDialogFragment()


        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.sd.valueNames)
        args.putString("request_key", "GRAPHONEVALUEVALKEY")
        // The target card is stored in graph before the dialog opens; the dialog's result comes
        // back under the request key set in args.
        graph = singleGraph
        valuesFragment.arguments = args

        valuesFragment.show(parentFragmentManager, "one_value_graph")

    }


    private var changeScrollPos = false

    /**
     * Returns true only when the parent had z at or below zero and was asked to come forward;
     * false means it was already raised.
     */
    private fun bringToFront(): Boolean {
        val parentView = requireView().parent as ViewGroup
        if (parentView.z <= 0f) {
            (activity as MainActivity).bringViewToFront(parentView)
            return true
        }
        return false
    }


    private fun showGraphOptionsDialog() {
        val graphsOptionsDialogBinding = DialogHolder.inflate(layoutInflater)
        graphsOptionsDialogBinding.zoomCheck.isChecked = isZoomed
        graphsOptionsDialogBinding.lossCheck.isChecked = graphMode == GraphMode.LOSS
        graphsOptionsDialogBinding.panCheck.isChecked = isPanning
        graphsOptionsDialogBinding.valuesCheck.isChecked = showValues
        MaterialAlertDialogBuilder(requireContext())
            .setView(graphsOptionsDialogBinding.root)
            .setPositiveButton(
                getString(R.string.ok)
            ) { _, _ ->


                // Respond to positive button press
                if (graphsOptionsDialogBinding.lossCheck.isChecked) {
                    graphMode = GraphMode.LOSS
                }

                isPanning = graphsOptionsDialogBinding.panCheck.isChecked
                isZoomed = graphsOptionsDialogBinding.zoomCheck.isChecked
                showValues = graphsOptionsDialogBinding.valuesCheck.isChecked
                // Views are rebuilt and defaults refreshed before pending updates are cancelled.
                rebuildGraphViews()
                refreshDefaults(redrawMode = 4)
                cancelUpdates()
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { _, _ ->
            }
            .show()


    }


    private suspend fun loadGraphData(
        singleGraph: ChartCard,
        skipPoints: Int,
        reduce360: Boolean
    ) {

        val valueInfo = ValueInfoStore.getOrCreateValueInfo(singleGraph.valueName)

        // Runs the load job on Dispatchers.Default, off the main thread; the caller suspends until
        // it finishes.
        withContext(
            Dispatchers.Default,
            GraphLoadJob(singleGraph, this, valueInfo, reduce360, skipPoints)
        )

    }

    private suspend fun drawEvents(canvas: Canvas) {
        coroutineScope {
            if (isDebug()) {
                Log.d("FragmentGraph", "Drawing Events")
            }


            viewModel.sd.events.forEach {
                // Checks for cancellation on each event, so a cancelled redraw stops between
                // events.
                ensureActive()
                val path = Path()
                // Start-line, video, windward-mark and offset-mark events get no line here.
                if ((it.eventType == EventType.PORT_START || it.eventType == EventType.STARBOARD_START) ||
                    it.eventType == EventType.VIDEO || it.eventType == EventType.WINDWARDMARK ||
                    it.eventType == EventType.OFFSETMARK
                ) {
                    return@forEach
                }

                val line = getTimeToX(it.startTimeStamp)


                // Start times and custom text span the full height; other events get a tick of a
                // quarter height, e.g. 50 px when graphHeight is 200.
                if (it.eventType != EventType.START_TIME && it.eventType != EventType.CUSTOM_TEXT) {
                    path.moveTo(line, 0f)
                    path.lineTo(line, graphHeight / 4)
                } else {
                    path.moveTo(line, 0f)

                    path.lineTo(line, graphHeight)
                }

                eventPaint.color = when (it.eventType) {
                    EventType.START_TIME -> Color.BLACK
                    else -> resources.getColor(R.color.goldLine, null)
                }
                // The selected event is drawn with the dashed paint instead of its type colour.
                if (it == viewModel.selectedEvent) {
                    canvas.drawPath(path, dashedPaint)
                } else {
                    canvas.drawPath(path, eventPaint)
                }

            }
        }


    }

    private suspend fun drawEventLabels(canvas: Canvas, eventsList: List<LogEvent>) {
        // Labels are drawn on Dispatchers.Default; this call returns only after the drawer
        // finishes.
        withContext(Dispatchers.Default, EventMarkerDrawer(eventsList, this, canvas))
    }


    private fun showEventMenu(activity: Activity) {
        val decorView: ViewGroup =
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // invisible 1x1 view placed at the touch point to anchor the popup
        val anchorView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setBackgroundColor(Color.TRANSPARENT)
        }
        decorView.addView(anchorView)

        // The 1x1 anchor sits 20 px right of the touch and is shifted down by half of
        // viewModel.viewHeight, so the popup opens beside the finger.
        anchorView.x = touchDownX + 20
        anchorView.y = (viewModel.viewHeight / 2f + touchDownY)
        // The time under the touch point; every menu action below uses this value.
        val clickTime = pixelsToMillis(touchDownX)

        val popupMenu = PopupMenu(context, anchorView, Gravity.CENTER)
        popupMenu.menuInflater.inflate(R.menu.event_menu, popupMenu.menu)
        // set the time in the menu
        val tag = viewModel.sd.eventAt(clickTime)

        val grafOptions = popupMenu.menu.findItem(R.id.action_time)

        val labelTime = formatTime(clickTime, (viewModel.sd.timeZone.toZoneId()))
        grafOptions.setTitle(labelTime)


        val listItem = popupMenu.menu.findItem(R.id.action_graphs_list)

        // The event list entry is offered only when an event exists at the touched time, which
        // matches the early return in showEventList.
        listItem.isVisible = tag != null

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {

                R.id.action_graphs_options -> {
                    showGraphOptionsDialog()
                }

                R.id.action_graph_new_event -> {


                    // The event is added first, then the touched time is written to
                    // viewModel.currentEvent before the editor dialog opens.
                    viewModel.addEvent(LogEvent())
                    viewModel.currentEvent.startTimeStamp = clickTime
                    val eventFragment = EventEditFragment()
                    eventFragment.show(parentFragmentManager, "NewTag")


                }

                R.id.action_graphs_list -> {
                    showEventList(clickTime)

                }

                R.id.action_graph_help -> {
                    openGraphsHelp()
                }

                R.id.action_screenshot -> {

                    // Overlay controls are hidden before binding.root is captured.
                    applyGraphVisibility(View.GONE)
                    AppHelpers.saveScreenshot(
                        requireContext(),
                        binding.root,
                        viewModel,
                        "graph"
                    )
                }

                R.id.action_mark_start -> {
                    (activity as MainActivity).setStartSliderTime(clickTime)
                    activity.refreshViews()
                }

                R.id.action_mark_end -> {
                    (activity as MainActivity).setEndSliderTime(clickTime)
                    activity.refreshViews()
                }

            }

            true
        }

        // Hands the anchor view and its parent to dismissPopup once the menu closes, whether an
        // item was picked or not.
        popupMenu.setOnDismissListener {
            dismissPopup(decorView, anchorView, it)

        }

        // On the basic plan the new-event entry carries the pro label, and it is disabled while
        // anything is selected.
        if (viewModel.planType == PlanType.BASIC) {
            val grafOptions = popupMenu.menu.findItem(R.id.action_graph_new_event)
            addProLabel(grafOptions)

            if (viewModel.selectionCount > 0) {
                popupMenu.menu.findItem(R.id.action_graph_new_event).isEnabled = false
            }

        }
        popupMenu.show()

    }

    private suspend fun drawHorizontalLines(
        canvas: Canvas,
        matrix: Matrix,
        minValue: Double,
        maxValue: Double,
        isOnlyRound: Boolean,
        skipPoints: Int,
        reduce360: Boolean
    ) {
        if (debugLogging) {
            Log.d("FragmentGraph", "Drawing Horizontal Lines")
        }

        // A new path on each call, so no segments carry over from the last draw.
        var graphPath = Path()

        withContext(
            Dispatchers.Default, GridLinesDrawer(
                maxValue, minValue, this,
                isOnlyRound, graphPath, reduce360, skipPoints, canvas, matrix
            )
        )

    }

}
