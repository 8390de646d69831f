/*
 * Draws one or more stacked time-series graph cards (ChartCard), each a bitmap rendered off the
 * main thread and shown in an image view above a table with one row per sail log. Buttons, pinch
 * gestures, dialogs and the long-press menu change fields on this fragment and then call
 * refreshDefaults. Under refreshLock, refreshDefaults cancels the previous chart job and launches
 * a ModeToggleJob. updateBitmapGraph sizes each card's bitmap and draws onto it in this order:
 * loaded data, maneuver and event overlays, grid, value paths and series labels. fillViews then
 * hands the bitmaps to their image views on the main thread. onCreate must size the graphs and
 * read preferences before onViewCreated builds the views, and refreshDefaults does nothing until
 * isInitialized is set.
 */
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
import app.device.saveScreenshot
import app.device.addProLabel
import app.device.formatTime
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
import android.graphics.Typeface
import android.os.Looper
import android.view.LayoutInflater
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sail.filter.ValInfo
import kotlin.math.abs
import kotlin.math.round
import android.graphics.Bitmap
import android.graphics.DashPathEffect
import android.view.MotionEvent
import androidx.appcompat.content.res.AppCompatResources
import app.device.ValueInfoLoader
import app.device.ValueInfoDialog.showValueInfo
import app.filter.StatsTableRow
import app.ui.binding.SingleGraphBinding
import app.device.getOrCreateValueInfo
import app.device.logException
import com.google.android.material.snackbar.Snackbar
import app.dialog.MultipleValuesDialog
import app.filter.ColumnItem
import kotlin.math.absoluteValue
import app.device.chooseTimeUnitDivisor
import app.device.timeUnitLabel
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong
import sail.filter.BralaVex
import app.settings.LabelMode

/**
 * Main-thread handlers write fields such as graphWidth, graphHeight, graphMode and the paints, and
 * drawing code on Dispatchers.Default reads them; refreshLock guards only the swap of the chart
 * job.
 */
class GraphFragment : Fragment() {




    /**
     * Within updateBitmapGraph, only RESIZE_MODE is tested: it gives each graph a fresh blank
     * bitmap of the current size and skips all drawing, while FAST_MODE and NORMAL_MODE take the
     * same full drawing path.
     */
    enum class ViewMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    /**
     * Shared with the hosting activity through ViewModelProvider(requireActivity()) and assigned
     * in onCreate; it is internal so that job classes given this fragment can read it.
     */
    internal lateinit var viewModel: MainViewModel

    /**
     * Gates drawLegLines and is stored as KEYLEGLINES; onRoundingClick flips it each time
     * graphMode cycles round to NONE, and the options dialog sets it from zoomCheck.
     */
    private var isZoomed = true
    /**
     * Gates drawManeuverLines and is stored as KEYMANEUVERTIMEGRAPH; mpxInitGraphs reads it with a
     * default of false.
     */
    private var isPanning = true
    private var autoScaling = true
    /**
     * NONE leaves out maneuver areas and loss text; LOSS labels each maneuver with its loss, and
     * any other mode labels it with its delta.
     */
    private var graphMode = GraphMode.LOSS
    private lateinit var binding: FragmentGraphBinding

    /**
     * Stroke width of the value paths, set in onViewCreated from graphHeight and held between 0
     * and 50 by onThicknessClick.
     */
    private var pathThickness = 0F
    /**
     * Card whose value the one-value dialog is changing; showOneValueDialog sets it and the
     * GRAPHONEVALUEVALKEY result listener in onCreate writes the chosen name into it.
     */
    private lateinit var graph: ChartCard
    /**
     * Series name labels are drawn only while this is false, and while it is true a refresh that
     * finds the previous job still running raises labelStep by 5.
     */
    internal var isRefreshing = true
    /**
     * True while the long-press cursor line and event menu are up; meanwhile touch-downs keep
     * their old position and long clicks only show the buttons, until dismissPopup or
     * updateSailData clears it.
     */
    private var isAttached = false

    private lateinit var preferences: SharedPreferences

    /**
     * Controls whether each card's value table is visible, and fillViews2 returns at once when it
     * is false.
     */
    private var showValues = true
    private var isWindVisible = true

    /**
     * Bounds for graphWidth and graphHeight in onScale and onPanZoomClick; onCreate replaces the
     * two maximums with the screen width and four fifths of the screen height.
     */
    private var maxPanX = 2000F
    private var maxPanY = 600F
    private var minPanX = 300F
    private var minPanY = 100F

    private var fastMode = true

    /**
     * Pixels per millisecond on the time axis, recomputed in updateBitmapGraph as graphWidth /
     * (endTime - startTime); for example, 1600 px over 160000 ms gives 0.01.
     */
    internal var lineSpacing = 0F
    /**
     * refreshDefaults sets this to 2 or raises it by 5 when the previous drawing job has not
     * completed while isRefreshing is on.
     */
    internal var labelStep = 1


    /**
     * onCreate replaces this with screenHeight / 50, for example 40 px on a 2000 px screen;
     * initPaints copies it into the text paints.
     */
    internal var textSize = 25F

    /**
     * Internal, so code outside this class that draws grids and labels can share these paints.
     */
    internal val graphPaint = Paint()
    internal val gridPaint = Paint()
    private val textPaint = Paint()
    private val lightPaint = Paint()
    private val headerPaint = Paint()
    private val cursorPaint = Paint()
    /**
     * drawEvents reassigns its colour for each event, so it holds the colour of the last event
     * drawn.
     */
    private val eventPaint = Paint()
    /**
     * Draws the event that equals viewModel.selectedEvent, dashed 10 px on and 5 px off.
     */
    private val dashedPaint = Paint()
    /**
     * Outlines VIDEO and AUDIO time ranges in drawEventRects, dashed 20 px on and 10 px off.
     */
    private val eventPaint2 = Paint()
    private val currentPaint = Paint()
    private val cursorPaint2 = Paint()
    private val axisPaint = Paint()
    internal val dashedGridPaint = Paint()
    /**
     * Its colour is set to each log's colour before that log's leg lines or loss texts are drawn.
     */
    private val markerPaint = Paint()
    private val finishPaint = Paint()

    /**
     * Polling interval in milliseconds for the wait loops in refreshDefaults.
     */
    private val creationTime = 10L;
    // Redraws running at once (updateBitmapGraph), and the wind recalculation it starts.
    private var activeInstances = 0
    /**
     * Wind-only recalculation started by the last updateBitmapGraph with windChange set; it is
     * cancelled and joined before the next one starts.
     */
    private var windJob: Job? = null


    /**
     * Smoothing choices that cycleSmoothing steps through. Index 0 stands for automatic smoothing,
     * and indexes 1 to 6 are fixed values passed to ChartCard.setPosition.
     */
    internal val dataRows = ArrayList(listOf(-1, 0, 3, 5, 10, 30, 60))

    /**
     * Replaced by a new list on every add or remove instead of being changed in place, so loops
     * that hold the old reference keep a list of stable size.
     */
    private lateinit var graphArrayList: ArrayList<ChartCard>


    /**
     * Bitmap size of each card in pixels; onCreate sets them to a quarter of the screen height and
     * four fifths of the screen width, for example 500 by 864 on a 2000 by 1080 screen.
     */
    internal var graphHeight = 200F
    internal var graphWidth = 1600F


    internal val debugLogging = true

    /**
     * Receives every touch event from each card's image view; ScaleListener turns pinches into
     * width or height changes.
     */
    private lateinit var scaleDetector: ScaleGestureDetector

    /**
     * Current drawing job. The initial Job() has no body and no children, so the first
     * cancelAndJoin in refreshDefaults completes it at once.
     */
    private var chart: Job = Job()
    /**
     * Serializes refreshDefaults calls so that only one of them at a time cancels the old job and
     * assigns the new one.
     */
    private val refreshLock = Mutex()


    private var buttonsShown = true;


    /**
     * Built in onViewCreated on the main looper, so buttonsTimeOutRunnable always runs on the main
     * thread.
     */
    private lateinit var buttonsTimeOutHandler: Handler

    private lateinit var buttonsTimeOutRunnable: Runnable

    /**
     * Time of the last button or graph interaction; onButtonTimeout hides the controls once more
     * than 4000 ms have passed since then.
     */
    private var lastButtonTouchTime = 0L


    private var sailDataSet = true
    /**
     * Value names that the basic plan draws in full; the names themselves appear in
     * setupGraphValues as viewModel.nonProValues.
     */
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
    internal var isLoading = false
    private val longClickListener = View.OnLongClickListener {
        onTitleLongClick(it)
    }

    /**
     * Last touch-down position in image view coordinates, used for the cursor line and the menu
     * anchor, and turned into a time by mpxXToTime.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Label size mode cycled by onModeClick; HIDDEN suppresses series labels, and the mode's
     * divisor divides viewModel.textSize for the others.
     */
    private var seriesData: DetailLevel = DetailLevel.MEDIUM

    /**
     * Each call makes the controls visible and queues a timeout check one second later, which
     * keeps checking every second until the controls hide.
     */
    private fun showButtons() {
        Log.d("FragmentGraph", "ShowButtons")
        lastButtonTouchTime = System.currentTimeMillis()
        applyGraphVisibility(View.VISIBLE)
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000L)
    }

    /**
     * Does nothing when getNearestLogEvent finds no event for the time; otherwise opens the event
     * list with that event preselected.
     */
    private fun showEventList(timeStamp: Long) {
        val tag = viewModel.sd.getNearestLogEvent(timeStamp) ?: return
        val eventsFragment = EventsFragment.newInstance(viewModel.sd.events)
        eventsFragment.selectedEvent = tag
        eventsFragment.show(parentFragmentManager, "EventList")

    }

    /**
     * Hands the help page to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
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


        // ChartCard takes the bitmap width first and the height second, taken from the current
        // graph size.
        val graphY = graphWidth.roundToInt()
        val graphX = graphHeight.roundToInt()

        val chartCardView = ChartCard(graphY, graphX, valueName, this.requireContext())
        val valueInfo = ValueInfoLoader.getOrCreateValueInfo(valueName)

        // A new card starts at its value's default smoothing time.
        chartCardView.setPosition(valueInfo.defaultSmoothingTime)

        // The list is replaced by a copy with the card added (see the comment on graphArrayList).
        graphArrayList = ArrayList(graphArrayList).apply { add(chartCardView) }
    }

    /**
     * The dialog's result comes back through the GRAPHONEVALUEVALKEY listener registered in
     * onCreate, which uses the card stored here in graph.
     */
    private fun showOneValueDialog(singleGraph: ChartCard) {
        val valuesFragment =

            ValueDialogFragment()


        val args = Bundle()
        // The choices are every value name from viewModel.sd, and request_key tells the dialog
        // which result key to answer on.
        args.putStringArrayList("valuesarraydialog", viewModel.sd.getAllValueNames())
        args.putString("request_key", "GRAPHONEVALUEVALKEY")
        graph = singleGraph
        valuesFragment.arguments = args

        valuesFragment.show(parentFragmentManager, "one_value_graph")

    }


    private var changeScrollPos = false

    /**
     * Returns true only when the parent container had z <= 0 and MainActivity was asked to bring
     * it to the front.
     */
    private fun bringToFront(): Boolean {
        val parentView = requireView().parent as ViewGroup
        if (parentView.z <= 0f) {
            (activity as MainActivity).bringViewToFront(parentView)
            return true
        }
        return false
    }


    /**
     * The check boxes start from the current fields, and nothing changes unless OK is pressed.
     */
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
                    // A checked loss box selects LOSS. An unchecked box moves off LOSS to
                    // graphMode.next() and leaves any other mode as it is.
                    graphMode = GraphMode.LOSS
                } else if (graphMode == GraphMode.LOSS) {
                    graphMode = graphMode.next()
                }

                // The fields are written before rebuildGraphViews and refreshDefaults read them,
                // and cancelUpdates then saves them to preferences.
                isPanning = graphsOptionsDialogBinding.panCheck.isChecked
                isZoomed = graphsOptionsDialogBinding.zoomCheck.isChecked
                showValues = graphsOptionsDialogBinding.valuesCheck.isChecked
                rebuildGraphViews()
                refreshDefaults(mode = 4)
                cancelUpdates()
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { _, _ ->
            }
            .show()


    }


    /**
     * Runs GraphLoadJob for the card on Dispatchers.Default and suspends until it finishes;
     * reduce360 is the card's isExpanded flag, passed in by updateBitmapGraph.
     */
    private suspend fun loadGraphData(
        singleGraph: ChartCard,
        skipPoints: Int,
        reduce360: Boolean
    ) {

        val valueInfo = ValueInfoLoader.getOrCreateValueInfo(singleGraph.valueName)

        withContext(
            Dispatchers.Default
        ) { GraphLoadJob(singleGraph, this@GraphFragment, valueInfo, reduce360, skipPoints).runOn(this) }

    }

    /**
     * Draws vertical event markers from viewModel.sd.events at their start times, checking for
     * cancellation before each event.
     */
    private suspend fun drawEvents(canvas: Canvas) {
        coroutineScope {
            if (debugLogging) {
                Log.d("FragmentGraph", "Drawing Events")
            }


            viewModel.sd.events.forEach {
                ensureActive()
                val path = Path()
                // Start, video, windward mark and offset mark events get no marker line here.
                if ((it.eventType == EventType.PORT_START || it.eventType == EventType.STARBOARD_START) ||
                    it.eventType == EventType.VIDEO || it.eventType == EventType.WINDWARDMARK ||
                    it.eventType == EventType.OFFSETMARK
                ) {
                    return@forEach
                }

                // The x position comes from mpxScaleTimeToX, which measures from
                // viewModel.mainTime().
                val line = mpxScaleTimeToX(it.startTimeStamp)


                // Most events get a short tick over the top quarter of the graph, while START_TIME
                // and CUSTOM_TEXT events span the full height.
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
                // The selected event is drawn with dashedPaint instead, so its colour stays gray
                // whatever was chosen above.
                if (it == viewModel.selectedEvent) {
                    canvas.drawPath(path, dashedPaint)
                } else {
                    canvas.drawPath(path, eventPaint)
                }

            }
        }


    }

    /**
     * Draws the marker text for the given events on Dispatchers.Default through drawEventMarkers;
     * updateBitmapGraph calls it once for non-video events and once for video events.
     */
    private suspend fun drawEventLabels(canvas: Canvas, eventsList: List<LogEvent>) {
        withContext(Dispatchers.Default) { drawEventMarkers(this, eventsList, canvas) }
    }


    /**
     * Opens the graph context menu at the last touch-down and adds a temporary anchor view to the
     * activity's content root, which dismissPopup removes again.
     */
    private fun showEventMenu(activity: Activity) {
        val decorView: ViewGroup =
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // invisible 1x1 view placed at the touch point to anchor the popup
        val anchorView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setBackgroundColor(Color.TRANSPARENT)
        }
        decorView.addView(anchorView)

        // The anchor sits 20 px right of the touch, and its y offset adds half of
        // viewModel.viewHeight to the touch y.
        anchorView.x = touchDownX + 20
        anchorView.y = (viewModel.viewHeight / 2f + touchDownY)
        // The touched x is turned into a log time once, and every menu action below uses that same
        // time.
        val clickTime = mpxXToTime(touchDownX)

        val popupMenu = PopupMenu(context, anchorView, Gravity.CENTER)
        popupMenu.menuInflater.inflate(R.menu.event_menu, popupMenu.menu)
        // set the time in the menu
        val tag = viewModel.sd.getNearestLogEvent(clickTime)

        val grafOptions = popupMenu.menu.findItem(R.id.action_time)

        // The time is formatted in the log's own time zone, not in the device's.
        val labelTime = formatTime(clickTime, (viewModel.sd.timeZone.toZoneId()))
        grafOptions.setTitle(labelTime)


        val listItem = popupMenu.menu.findItem(R.id.action_graphs_list)

        // The event list entry appears only when a nearest event exists, which matches the early
        // return in showEventList.
        listItem.isVisible = tag != null

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {

                R.id.action_graphs_options -> {
                    showGraphOptionsDialog()
                }

                R.id.action_graph_new_event -> {


                    // The event is added first, then the touched time is written to
                    // viewModel.event (the editor's copy) before the editor dialog opens.
                    viewModel.addEvent(LogEvent())
                    viewModel.event.startTimeStamp = clickTime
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

                    // The controls are hidden first so they do not appear in the screenshot of
                    // binding.root.
                    applyGraphVisibility(View.GONE)
                    saveScreenshot(
                        requireContext(),
                        binding.root,
                        viewModel,
                        "graph"
                    )
                }

                // The activity parameter shadows the fragment's activity property, so these calls
                // go to the activity passed to showEventMenu.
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

        // Dismissal removes the anchor view and clears isAttached, so the next long press can open
        // the menu again.
        popupMenu.setOnDismissListener {
            dismissPopup(decorView, anchorView, it)

        }

        // On the basic plan the new-event entry carries a pro label and is disabled while
        // viewModel.selectionCount is above zero.
        if (viewModel.planType == PlanType.BASIC) {
            val grafOptions = popupMenu.menu.findItem(R.id.action_graph_new_event)
            addProLabel(grafOptions)

            if (viewModel.selectionCount > 0) {
                popupMenu.menu.findItem(R.id.action_graph_new_event).isEnabled = false
            }

        }
        popupMenu.show()

    }

    /**
     * Draws the value grid lines on Dispatchers.Default through drawGridLines, with a new empty
     * Path, the card's value range and the same matrix that updateBitmapGraph uses for the paths.
     */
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

        var graphPath = Path()

        // drawGridLines receives maxValue before minValue.
        withContext(
            Dispatchers.Default) { drawGridLines(this,
                maxValue, minValue,
                isOnlyRound, graphPath, reduce360, skipPoints, canvas, matrix
            )
        }

    }



    /**
     * DEBUG_TAG is the log tag that most of this class's log calls use.
     */
    companion object {
        @JvmStatic
        fun newInstance() = GraphFragment()
        const val DEBUG_TAG = "FragmentGraph"
    }



    //All possible graph views


    //Custom zooming



    //Text and color for labels


    //Buttons handling

    var isInitialized = false
        /**
         * Set at the end of onViewCreated and cleared in onCloseClick; refreshDefaults ignores
         * calls while it is false.
         */
        private set

    //Resize related variables



    suspend fun fillViews() {
        // Each bitmap is handed to its image view on the main thread, one card at a time; a
        // cancellation is logged and swallowed here, so the caller continues after fillViews
        // returns.
        try {
            val gal = graphArrayList
            // Index loop: the list may be replaced while suspended on the main thread
            var i = 0
            while (i < gal.size) {
                val item = gal[i]
                if (debugLogging) Log.d(DEBUG_TAG, "Graph value setting bmp to imageview: " + gal[i].valueName)
                withContext(Dispatchers.Main) { applyBitmap(item, this) }
                i++
            }
        } catch (e: CancellationException) {
            if (debugLogging) Log.d(DEBUG_TAG, "Graph canceled in fill views")
        }
    }

    /**
     * Stops the button timeout loop and saves the display settings.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        cancelUpdates()
        super.onPause()
    }

    /**
     * Restarts the button timeout loop that onPause stopped; one run hides the controls if more
     * than 4000 ms have passed since the last touch.
     */
    override fun onResume() {
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }


    // mode is a bit mask for ModeToggleJob (2: reduced pass, 4: normal pass after it); 6 draws fast, then in full.
    fun refreshDefaults(time: Long = 0L, redraw: Boolean = false, mode: Int = 6) {
        // Calls made before onViewCreated has finished, or after onCloseClick, are dropped without
        // drawing.
        if (!isInitialized) return
        // Each call launches in a new CoroutineScope on Dispatchers.Default, which is not tied to
        // the fragment's lifecycle.
        CoroutineScope(Dispatchers.Default).launch {
            refreshLock.withLock {
                // For example, two quick refreshes while isRefreshing is on move labelStep from 2
                // to 7, and a refresh after the job has completed resets it to 2.
                if (!chart.isCompleted && isRefreshing) labelStep += 5 else labelStep = 2
                var count = 0
                // Waits while the old job is cancelled but still finishing, polling every
                // creationTime ms and warning once per 1000 polls, which is about every 10
                // seconds.
                while (chart.isCompleted == false && chart.isCancelled && chart.isActive == false) {
                    if (++count % 1000 == 0) Log.w(DEBUG_TAG, "updateJob is canceled, but not completed")
                    delay(creationTime)
                }
                // Cancels the old drawing job and waits for it to finish, so two jobs never draw
                // into the cards at the same time.
                chart.cancelAndJoin()
                while (chart.isActive || chart.isCompleted == false) {
                    Log.w(DEBUG_TAG, "updateJob not completed or still active")
                    delay(creationTime)
                }
                // The new job is a child of this refresh coroutine, and the lock is released as
                // soon as the job has been launched, not when it finishes.
                chart = launch { ModeToggleJob(mode, this@GraphFragment, redraw, time).runOn(this) }
            }
        }
    }

    /**
     * Runs after onCreate has sized the graphs and created the paints, and wires the views that
     * the drawing code uses.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // For example, graphHeight 500 gives 500 / 70 = 7.14, rounded to a 7 px stroke.
        pathThickness = round(graphHeight / 70.0f)
        currentPaint.apply {
            isAntiAlias = true
            textSize = this@GraphFragment.textSize
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }
        cursorPaint2.apply {
            isAntiAlias = true
            textSize = this@GraphFragment.textSize
            style = Paint.Style.FILL
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        // The runnable must exist before any showButtons call, because showButtons posts it.
        buttonsTimeOutRunnable = Runnable { onButtonTimeout() }

        // Clipping to the outline keeps drawn content inside the container's rounded shape.
        binding.graphContainer.clipToOutline = true

        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())

        bindClickListeners()

        // The whole-graph touch view brings the fragment to the front and shows the buttons on
        // each touch-down.
        binding.graphTouchView.setOnTouchListener { v, event -> onGraphTouch(v, event) }

        rebuildGraphViews()
        // Views and bitmaps exist from here on: refreshDefaults may draw.
        isInitialized = true
    }

    /**
     * Registers the fragment result listeners and sets the initial size, settings, graph list and
     * paints before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null or empty result leaves the card unchanged, but the reload still runs.
        setFragmentResultListener("GRAPHONEVALUEVALKEY") { _, bundle ->
            val result = bundle.getString("RETURN VALUE")
            if (!result.isNullOrEmpty()) {
                val s2 = result.lowercase()
                // Names are stored in lowercase, and isExpanded follows the registry's
                // is360Degrees flag, which is false for names the registry does not know.
                graph?.valueName = s2
                graph?.isExpanded = ValInfo.registry[s2]?.is360Degrees ?: false
            }
            CoroutineScope(Dispatchers.Default).launch {
                reloadAfterSuspend()
            }
        }
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        // The width is computed as screenWidth × 4 / 5 in floating point, so a 1080 px screen
        // gives 864 px.
        graphWidth = viewModel.screenWidth.times(4f) / 5
        graphHeight = viewModel.screenHeight / 4f

        Log.d(DEBUG_TAG,"Height: $graphHeight")

        textSize = viewModel.screenHeight / 50f
        maxPanX = viewModel.screenWidth.toFloat()
        maxPanY = viewModel.screenHeight.times(4f) / 5

        // The list must exist before addGraph copies it; every fragment starts with a single sog
        // graph.
        graphArrayList = ArrayList()

        addGraph("sog")
        // preferences has to be assigned before mpxInitGraphs reads the saved settings from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        mpxInitGraphs()
        // initPaints reads textSize and graphHeight, so it runs after both have been set from the
        // screen size above.
        initPaints()

        // Replaces the whole graph list with the values returned by the multi-value dialog that
        // setupGraphValues opens.
        setFragmentResultListener("graphrequestkey") { _, _ ->
            val columns: MutableList<String> = viewModel.returnValues.map { it.value }.toMutableList()
            graphArrayList = ArrayList()
            // UnsavedItemFilter decides which returned names are dropped before the graphs are
            // built.
            columns.removeAll(UnsavedItemFilter(this@GraphFragment))
            // At least one graph always remains, because an empty selection falls back to sog.
            if (columns.isEmpty()) columns.add("sog")
            columns.forEach { addGraph(it) }
            CoroutineScope(Dispatchers.Default).launch {
                refreshTask()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGraphBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Starts a wind-only recalculation in the background without waiting for it and rebuilds the
     * card views at once on the calling thread.
     */
    fun updateSailData() {
        if (debugLogging) Log.d(DEBUG_TAG, "SetSailData")
        CoroutineScope(Dispatchers.Default).launch {
            if (debugLogging) Log.d(DEBUG_TAG, "Recalc trees from setsaildata")
            recalcTrees(true)
            if (debugLogging) Log.d(DEBUG_TAG, "have trees from setsaildata")
        }
        // The rebuilt graphs carry no cursor, so none is attached (the wind phase update may
        // still be running).
        isAttached = false
        if (debugLogging) Log.d(DEBUG_TAG, "SetLayout starts")
        rebuildGraphViews()
        if (debugLogging) Log.d(DEBUG_TAG, "SetLayout ends")
        lastButtonTouchTime = System.currentTimeMillis()
    }

    //Multitouch handling stuff
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Scales only one axis per event: the width for mostly horizontal pinches and the height
         * for the rest.
         */
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // Ratio of the vertical span change to the horizontal span change.
            val ratioY =
                abs(scaleGestureDetector.currentSpanY - scaleGestureDetector.previousSpanY) / abs(scaleGestureDetector.currentSpanX - scaleGestureDetector.previousSpanX)
            // If the horizontal span did not change, ratioY is Infinity, or NaN when neither span
            // changed; both fail ratioY < 1, so the height is scaled.
            if (debugLogging) Log.d(DEBUG_TAG, "RatioY: $ratioY")
            // Ratio less than 1 => horizontal scaling. Otherwise vertical.
            if (ratioY < 1f) {
                graphWidth = graphWidth * scaleGestureDetector.scaleFactor
            }
            else graphHeight = graphHeight * scaleGestureDetector.scaleFactor

            // For example, width 1600 × 1.2 = 1920 on a 1080 px screen is clamped to maxPanX,
            // 1080.
            if (graphWidth > maxPanX) graphWidth = maxPanX
            if (graphWidth < minPanX) graphWidth = minPanX
            if (graphHeight > maxPanY) graphHeight = maxPanY
            if (graphHeight < minPanY) graphHeight = minPanY

            // Each scale step requests a redraw with time 300 and mode 7; because refreshDefaults
            // cancels the previous job, a fast pinch ends with only its last redraw running.
            refreshDefaults(300L, mode = 7)
            return true
        }
    }

    private var active = false

    // Touch tracking for selection/cursors

    // UI flags

    // View state flags

    // View state

    private var debugEnabled = false

    // Styling

    // Data for the graphs



    private fun applyGraphVisibility(visibility: Int) {
        // The smoothing button stays hidden for values that cannot be smoothed, and the close
        // button stays hidden while only one graph exists, which matches removeGraph's refusal to
        // remove the last one.
        binding.graphControlsLayout.visibility = visibility
        for (chart in graphArrayList) {
            val info = ValueInfoLoader.getOrCreateValueInfo(chart.valueName)
            chart.leftButton.visibility = visibility
            chart.imageButton.visibility = visibility
            chart.rightButton.visibility = visibility
            chart.centerButton.visibility = visibility
            if (!info.isSmoothable) chart.leftButton.visibility = View.GONE
            if (graphArrayList.size < 2) chart.imageButton.visibility = View.GONE
        }
    }

    private fun updateToggleIcon() {
        for (chart in graphArrayList) {
            // Value tables follow showValues, and the toggle button's icon is chosen from the same
            // flag.
            chart.table.visibility = if (showValues) View.VISIBLE else View.GONE
        }
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            if (showValues) R.drawable.ic_action_list else R.drawable.ic_action_list_box
        )
        binding.valuesToggleButton.setImageDrawable(drawable)
    }

    internal fun rebuildGraphViews() {
        // Rebuilds every card view from graphArrayList, including new tables, bitmaps at the
        // current size and listeners; cards hold references to views made here, so it must run
        // before their buttons or bitmaps are used.
        binding.graphsLayout.removeAllViews()
        for (chart in graphArrayList) {
            val info = ValueInfoLoader.getOrCreateValueInfo(chart.valueName)
            val view = SingleGraphBinding.inflate(layoutInflater)
            // No value in dataRows equals -100, so each rebuilt card has a position that differs
            // from maxPoints, and updateBitmapGraph applies its average label.
            chart.maxPoints = -100
            chart.items.clear()
            chart.table = view.singleGraphTableLayout
            // One StatsTableRow per sail log, and only the first row writes the labels.
            for (log in viewModel.sailLogs.toList()) {
                val row = StatsTableRow(log, requireContext())
                chart.items.add(row)
                if (chart.items.size == 1) row.setLabels()
                chart.table.addView(row.row)
                if (debugLogging) Log.d("FragmentGraph", "Adding textview for log " + log.info.name)
            }
            // On the basic plan with a positive graphLimit(), names outside filterSlots are shown
            // with a (Pro) suffix.
            val label = if (viewModel.planType == PlanType.BASIC) {
                if (viewModel.graphLimit() > 0 && !filterSlots.contains(chart.valueName)) "${chart.valueName}(Pro)" else chart.valueName
            } else chart.valueName
            view.graphNameTextView.text = label
            chart.avgTextView = view.avgTextView
            updateToggleIcon()
            chart.imageView = view.singleGraphImageView
            // A blank bitmap at the current graph size is created and shown straight away, and
            // updateBitmapGraph later replaces it with a drawn one.
            chart.bitmap = Bitmap.createBitmap(
                graphWidth.roundToInt(), graphHeight.roundToInt(), Bitmap.Config.ARGB_8888
            )
            chart.imageView.setImageBitmap(chart.bitmap)
            // The card is stored on its image view under the R.id.start_time key.
            chart.imageView.setTag(R.id.start_time, chart)
            chart.imageView.setOnTouchListener { _, event ->
                if (debugLogging) Log.d("FragmentGraph", "Motion event on imageview=${event.action} ")
                if (event.action == MotionEvent.ACTION_DOWN) {
                    debugEnabled = false
                    // The touch-down position is kept while a cursor is attached, so the menu's
                    // time and cursor line stay where the long press was.
                    if (!isAttached) { touchDownX = event.x; touchDownY = event.y }
                    bringToFront()
                }
                // Every event also goes to the shared scale detector, so a pinch on any card
                // resizes all of them.
                scaleDetector!!.onTouchEvent(event)
                showButtons()
                // Returning false leaves the event unconsumed, so the view's long click handling
                // still sees the gesture.
                false
            }
            // The first long press opens the menu and paints a cursor line straight into the
            // card's bitmap; it stays there until the bitmap is redrawn.
            chart.imageView.setOnLongClickListener {
                if (!isAttached && !debugEnabled) {
                    showEventMenu(requireActivity())
                    // Draw a vertical cursor line at the touch position
                    val canvas = Canvas(chart.bitmap)
                    cursorPaint.color = Color.BLACK
                    canvas.drawLine(touchDownX, graphHeight, touchDownX, 0f, cursorPaint)
                    // Blocks further menus and touch-down updates until dismissPopup clears it.
                    isAttached = true
                    true
                } else {
                    showButtons()
                    false
                }
            }
            chart.rightButton = view.graphValButton
            // Opens the value picker for this card.
            chart.rightButton.setOnClickListener { showOneValueDialog(chart) }
            chart.centerButton = view.graphInfoButton
            // Shows value info only for names found in ValInfo.registry and does nothing for
            // others.
            chart.centerButton.setOnClickListener {
                ValInfo.registry[chart.valueName]?.let { showValueInfo(requireContext(), it) }
            }
            chart.leftButton = view.graphSmthButton
            // The next smoothing choice is picked on the main thread, then the row is smoothed and
            // a redraw requested on Dispatchers.Default.
            chart.leftButton.setOnClickListener { cycleSmoothing(chart); CoroutineScope(Dispatchers.Default).launch { smoothRow(chart); refreshDefaults(mode = 4) } }
            // Cards whose value cannot be smoothed leave automatic smoothing off and sit at
            // position 0.
            if (!info.isSmoothable) { chart.isVisible = false; chart.position = 0 }
            chart.imageButton = view.singleGraphCloseButton
            // removeGraph ignores the click when only one graph is left, but the redraw is still
            // requested.
            chart.imageButton.setOnClickListener { removeGraph(chart); refreshDefaults(mode = 4) }
            binding.graphsLayout.addView(view.root)
        }
    }

    private fun bindClickListeners() {
        // The listener fields do not match their buttons by name: actionButton cycles graphMode,
        // valuesToggleButton toggles the tables, optionsButton changes thickness, normalModeButton
        // toggles events, fastModeButton cycles label size, maneuverButton toggles media ranges,
        // the four audio views resize, graphSelect closes, and shareButton toggles outlines.
        binding.actionButton.setOnClickListener(buttonClickListener)
        binding.valuesToggleButton.setOnClickListener(onFastModeClick)
        binding.optionsButton.setOnClickListener(onOptionsClick)
        binding.normalModeButton.setOnClickListener(normalModeClickListener)
        binding.fastModeButton.setOnClickListener(fastModeClickListener)
        binding.maneuverButton.setOnClickListener(maneuverClickListener)
        binding.audioToggleButton.setOnClickListener(audioToggleListener)
        binding.audioToggleIcon.setOnClickListener(audioToggleListener)
        binding.audioToggleLabel.setOnClickListener(audioToggleListener)
        binding.audioToggleLayout.setOnClickListener(audioToggleListener)
        binding.graphSelectButton.setOnClickListener(onGraphClick)
        binding.graphSelectLabel.setOnClickListener(onGraphClick)
        binding.graphValuesButton.setOnClickListener { setupGraphValues() }
        binding.shareButton.setOnClickListener(onShareClick)
        binding.headerLayout.setOnLongClickListener(longClickListener)
    }

    private fun initPaints() {
        // Stroke widths scale with viewModel.displaySize(); most use 1/700 of it, and the
        // selected-event paint uses 1/350, which is twice as thick.
        dashedGridPaint.style = Paint.Style.FILL
        dashedGridPaint.color = resources.getColor(R.color.chartPaper, null)
        dashedGridPaint.isAntiAlias = false

        eventPaint.strokeWidth = viewModel.displaySize()/700f
        eventPaint.color = resources.getColor(R.color.historical_wind, null)
        eventPaint.isAntiAlias = false
        eventPaint.style = Paint.Style.FILL_AND_STROKE

        dashedPaint.strokeWidth = viewModel.displaySize()/350f
        dashedPaint.color = resources.getColor(R.color.gray, null)
        dashedPaint.isAntiAlias = false
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dashedPaint.style = Paint.Style.FILL_AND_STROKE

        cursorPaint.strokeWidth = viewModel.displaySize()/700f
        cursorPaint.isAntiAlias = false
        cursorPaint.style = Paint.Style.STROKE

        eventPaint2.strokeWidth = viewModel.displaySize()/700f
        eventPaint2.isAntiAlias = false
        eventPaint2.style = Paint.Style.STROKE
        eventPaint2.pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)

        markerPaint.strokeWidth = viewModel.displaySize()/700f
        markerPaint.color = resources.getColor(R.color.marker, null)
        markerPaint.style = Paint.Style.STROKE

        finishPaint.strokeWidth = viewModel.displaySize()/700f
        finishPaint.color = resources.getColor(R.color.chartLine, null)
        finishPaint.style = Paint.Style.STROKE

        // The graph lines are strokes, not filled areas.
        mpxPathPaint.style = Paint.Style.STROKE

        graphPaint.textSize = textSize
        graphPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        graphPaint.isAntiAlias = true
        graphPaint.color = resources.getColor(R.color.chartAxis, null)

        gridPaint.isAntiAlias = true
        gridPaint.typeface = Typeface.DEFAULT_BOLD

        textPaint.textSize = textSize
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.isAntiAlias = true
        textPaint.color = resources.getColor(R.color.graph_text2, null)

        lightPaint.textSize = textSize
        lightPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        lightPaint.isAntiAlias = true
        lightPaint.color = resources.getColor(R.color.graph_text3, null)

        // Header text is a quarter of the graph height at the time initPaints runs, and it does
        // not follow later resizes.
        headerPaint.textSize = graphHeight/4
        headerPaint.style = Paint.Style.FILL
        headerPaint.color = resources.getColor(R.color.collected_wind, null)
        headerPaint.typeface = Typeface.DEFAULT_BOLD
        headerPaint.isAntiAlias = true
    }

    /**
     * Only stores the flag.
     */
    fun setActive(active: Boolean) {
        this.active = active
    }



    private var thicknessIncDec = 0f





    private val liftPaint = Paint()
    private val myLiftPen = Paint()



    private fun onCloseClick(view: View){
        // The fragment removes itself, and clearing isInitialized makes any later refreshDefaults
        // calls return at once.
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
        isInitialized = false

        val mainActivity = activity as MainActivity
        mainActivity.syncToggleButtons()
    }

    /**
     * Each press moves graphMode to the next mode and turns leg lines on or off when the cycle
     * reaches NONE, then saves and redraws.
     */
    private fun onRoundingClick(view: View) {
        // Switch to the next mode
        graphMode = graphMode.next()

        // Toggle the leg lines once per full cycle,
        // when we reach the NONE mode
        if (graphMode == GraphMode.NONE) {
            isZoomed = !isZoomed
        }

        // Pick the correct message
        val legText =
            if (isZoomed) "Rounding Lines Visible." else "Rounding Lines Hidden."

        // Update the Snackbar with both messages
        Snackbar.make(
            view,
            legText + getString(graphMode.labelResId()),
            Snackbar.LENGTH_SHORT
        ).setAnchorView(binding.snackbarAnchor).show()

        // Saves the new mode and leg line setting before the redraw.
        cancelUpdates()
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(mode = 4)
    }

    /**
     * A long press on the header starts a drag of this fragment and consumes the long click.
     */
    private fun onTitleLongClick(view: View) : Boolean {
        val mainActivity  = activity as MainActivity
        mainActivity.startDraggingView(resources.getString(R.string.graph_tag))
        return true
    }

    /**
     * For example, a last touch 3500 ms ago queues another check after one second, which then sees
     * 4500 ms and hides the controls.
     */
    private fun onButtonTimeout(){
        val dwell = System.currentTimeMillis() - lastButtonTouchTime
        if (dwell > 4000) {
            applyGraphVisibility(View.GONE)
        }else{
            buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        }
    }
    /**
     * Only ACTION_DOWN is consumed; later events in the gesture return false.
     */
    private fun onGraphTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            // Finger down on a fragment in the stack
            MotionEvent.ACTION_DOWN -> {
                // Push it to the front
                bringToFront()
                showButtons()
                true
            }
            else -> false
        }
    }

    /**
     * Steps of 1 px, kept between 0 and 50; a view with neither id only redraws with the current
     * thickness.
     */
    private fun onThicknessClick(view: View) {
        when (view.id){
            R.id.thickness_down->{
                if (pathThickness > 0) pathThickness += -1f
            }
            R.id.thickness_up->{
                if (pathThickness < 50) pathThickness += 1f
            }
        }
        // mpxDrawPaths sets the stroke width from pathThickness again on every draw, so
        // pathThickness is the value that counts.
        mpxPathPaint.strokeWidth = pathThickness
        Snackbar
            .make(view, "Path Thickness: ${pathThickness.roundToInt()}.", Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor)
            .show()

        refreshDefaults(mode = 4)
    }

    /**
     * The width changes by 100 px and the height by 25 px per press, each clamped to the pan
     * bounds.
     */
    private fun onPanZoomClick(view: View){
        when (view.id){
            R.id.graph_turn_right -> {
                graphWidth += 100f
                if (graphWidth > maxPanX ) graphWidth = maxPanX

            }
            R.id.graph_turn_left -> {
                graphWidth -= 100f
                if (graphWidth < minPanX ) graphWidth = minPanX
            }
            R.id.graphs_place_down -> {
                graphHeight += 25f
                if (graphHeight > maxPanY ) graphHeight = maxPanY
            }
            R.id.graphs_heat_down ->{
                graphHeight -= 25f
                if (graphHeight < minPanY ) graphHeight = minPanY
            }
        }
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(mode = 4)
    }

    /**
     * Does nothing when only one graph is left; otherwise removes the card from a copied list and
     * recalculates values in the background before redrawing.
     */
    private fun removeGraph(singleGraph: ChartCard) {
        if (graphArrayList.size > 1){
            graphArrayList = ArrayList(graphArrayList).apply { remove(singleGraph) }
            CoroutineScope(Dispatchers.Default).launch {
                recalcAll()
                refreshDefaults(mode = 4)
            }
        }

    }

    // Persists the graph display settings
    private fun  cancelUpdates(){
        // commit() writes synchronously on the calling thread and its boolean result is not
        // checked.
        val spe = preferences.edit()
        spe.putString("KEYMANEUVERSTATEGRAPH", graphMode.name)
        spe.putBoolean("KEYMANEUVERTIMEGRAPH", isPanning)
        spe.putBoolean("KEYLEGLINES",isZoomed)
        spe.putBoolean("KEYSHOWVALUES",showValues)
        spe.commit()
    }

    /**
     * The value trees are recalculated first, and refreshViewModelTask runs on the main thread
     * only after that.
     */
    internal suspend fun recalcAll(){
        recalcTrees()
        withContext(Dispatchers.Main){
            refreshViewModelTask()
        }
    }
    /**
     * Restarts the value job of each graph; with onlyWind set, only values flagged
     * needsRecalcWithWindChange are restarted and the others are only re-smoothed. Values that no
     * graph uses are then cleared from the manager.
     */
    private suspend fun recalcTrees(onlyWind: Boolean = false){
        try {
            graphArrayList.forEach { it ->
                val name = it.getValueName()
                val value = getOrCreateValueInfo(name)
                if (!onlyWind  || value.needsRecalcWithWindChange) {
                    if (debugLogging) {
                        Log.d("FragmentGraph", "ReCalc tree $name")
                    }
                    viewModel.sailDataManager.launchValueJob(name)
                    if (debugLogging) {
                        Log.d("FragmentGraph", "ReCalc tree ends $name")
                    }
                    // Stale item removal is launched in a separate scope and not awaited, so it
                    // can still be running when this method returns.
                    if (value.isSmoothable) {
                        CoroutineScope(Dispatchers.Default).launch {
                              removeStaleItems(it)
                        }
                    }
                    if (value.is360Degrees) {
                        if (debugLogging) {
                            Log.d("FragmentGraph", "ReCalc 360 tree $name")
                        }
                        // For a value named x the variant is named _x360; updateBitmapGraph
                        // compares the two ranges.
                        val name360 = "_$name" + "360"
                        viewModel.sailDataManager.launchValueJob(name360)
                    }
                } else if (value.isSmoothable) smoothRow(it)
            }
            // Build set of names we want to keep
            val validNames = graphArrayList.map { it.getValueName() }.toSet()

            // Clear only the ones that exist in the manager but not in validNames
            val allNames = viewModel.sailDataManager.getAllValueNames()

            allNames
                .minus(validNames)
                .forEach { viewModel.sailDataManager.clearValue(it)   }

        } catch (e: Exception) {
            // Errors are logged and swallowed unless viewModel.hasFailed() is true, in which case
            // they are rethrown.
            if (viewModel.hasFailed()) {
                throw e
            }
            logException(viewModel, "Recalc Trees Graph", e)
        }
    }

    private var popupShowing = false
    private val highlightPaint = Paint()
    private var isScaling = false
    private var isScrolling = false


    /**
     * Draws a vertical line at the start of each leg of each log, in that log's colour; with leg
     * lines off an empty path is drawn.
     */
    private suspend fun drawLegLines(canvas: Canvas) {
        withContext(Dispatchers.Default) {
            if (debugLogging) Log.d("FragmentGraph", "Writing isZoomed")
            viewModel.sailLogs.toList().forEach {
                val legMarks = it.getLegs().map { leg -> leg.startIndex }
                markerPaint.setColor(it.info.color)
                val legLine = Path()
                if (isZoomed) {
                    legMarks.forEach { legMark ->
                        val marker = it.getSailPoints()[legMark]
                        if (marker.timeStamp in viewModel.startTime..viewModel.endTime) {
                            // For example, a leg 30000 ms after startTime at 0.01 px/ms falls at x
                            // = 300.
                            val time = (marker.timeStamp - viewModel.startTime) * lineSpacing
                            legLine.moveTo(time, 0f)
                            legLine.lineTo(time, graphHeight)
                        }
                    }
                }

                ensureActive()

                canvas.drawPath(legLine, markerPaint)
            }
        }
    }

    /**
     * Draws a full-height line at each maneuver in the visible time span, in each log's colour,
     * going through the maneuvers in index order.
     */
    private suspend fun drawManeuverLines(canvas: Canvas) {
        withContext(Dispatchers.Default) {
            if (debugLogging) Log.d("FragmentGraph", "Drawing maneuver lines")

            viewModel.sailLogs.toList().forEach {
                var mark: Long
                val line = Path()
                finishPaint.setColor(it.info.color)
                it.getManeuverHashMap().toSortedMap().forEach { man ->
                    mark = it.getSailPoints()[man.key].timeStamp
                    if (mark in viewModel.startTime..viewModel.endTime) {
                        // Partial maneuvers are drawn only when viewModel.showPartialManeuvers is
                        // on.
                        if (!(man.value.isPartial && !viewModel.showPartialManeuvers)) {
                            val time = (mark - viewModel.startTime) * lineSpacing
                            line.moveTo(time, 0f)
                            line.lineTo(time, graphHeight)

                        }
                    }
                }

                ensureActive()

                canvas.drawPath(line, finishPaint)
            }
        }
    }

    /**
     * Prepares the view model for the multi-value dialog and opens it; the choice comes back
     * through the graphrequestkey listener in onCreate.
     */
    private fun setupGraphValues(): Boolean {
        val mvd = MultipleValuesDialog()
        mvd.requestKey = "graphrequestkey"
        mvd.title = getString(R.string.graph_select_values_graph)
        val settingsArray = resources.getStringArray(R.array.default_values_graph)
        mvd.defaultValuesList = ArrayList(listOf(*settingsArray))
        // only show supported types
        val selectedValuesArrayList = graphArrayList.mapTo(ArrayList()) { it.valueName }
        // Graph names that viewModel.sailData no longer has are left out of the preselection.
        val it = selectedValuesArrayList.iterator()
        while (it.hasNext()) {
            if (!viewModel.sailData.hasValue(it.next())) it.remove()
        }

        val currentGraphs = selectedValuesArrayList.map { ColumnItem(it, 0) }

        viewModel.selectedValues = ArrayList(currentGraphs)

        viewModel.nonProValues = filterSlots
        viewModel.setIgnoredValues(resources.getStringArray(R.array.ignoredValuesGraph).toList())
        viewModel.setAvailableValues(viewModel.sailData.getAllValueNames())

        mvd.show(parentFragmentManager, "graphrequestkey")

        return true
    }

    /**
     * Writes each visible maneuver's number at the top of the graph, baseline at textSize, in its
     * log's colour.
     */
    private suspend fun drawManeuverLoss(canvas: Canvas) {
        coroutineScope {
            if (debugLogging) Log.d("FragmentGraph", "Writing maneuver loss")
            viewModel.sailLogs.toList().forEach {
                markerPaint.setColor(it.info.color)
                it.getManeuverHashMap().toSortedMap().forEach { man ->
                    val maneuver = man.value
                    val mark = it.getSailPoints()[man.key].timeStamp
                    if (mark in viewModel.startTime..viewModel.endTime) {
                        if (!(maneuver.isPartial && !viewModel.showPartialManeuvers)) {
                            val time = (mark - viewModel.startTime) * lineSpacing
                            // In LOSS mode a loss of 3.6 shows as 4, and 0.4 rounds to 0 and shows
                            // as "-"; in other modes a delta of -12.7 shows as 13.
                            val loss = maneuver.loss.roundToInt()
                            canvas.drawText(
                                when (graphMode) {
                                    GraphMode.LOSS -> {
                                        if (loss > 0) loss.toString()
                                        else "-"
                                    }

                                    else -> maneuver.delta.roundToInt().absoluteValue.toString()
                                },
                                time,
                                textSize,
                                markerPaint
                            )

                            ensureActive()
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the card to the next smoothing choice in dataRows and shows it in a one-second
     * snackbar.
     */
    private fun cycleSmoothing(singleGraph: ChartCard) {

        val graphLineBinding = singleGraph
        // indexOf gives -1 when the position is not in dataRows, so nextValue becomes 0 and the
        // card switches to automatic smoothing.
        val current = dataRows.indexOf(graphLineBinding.position)
        // automatic smoothing restarts at the first fixed value
        val nextValue = (if (graphLineBinding.isVisible) 0 else current) + 1
        // For example, from automatic the next row is 1, which gives 0; from 60 at index 6 the
        // next index, 7, wraps to 0, which is automatic.
        var nextRow = if (nextValue >= dataRows.size) 0 else nextValue

        var snackBarLabel: String
        // Fixed rows turn automatic smoothing off; row 0 turns it back on, and updateBitmapGraph
        // then sets the position from the time scale.
        if (nextRow != 0) {
            singleGraph.setVisible(false)
            singleGraph.setPosition(dataRows[nextRow])
            snackBarLabel = getString(2131952023, dataRows[nextRow])
        } else {
            singleGraph.setVisible(true)
            snackBarLabel = getString(2131952022)
        }
        // Created as indefinite and then given a 1000 ms duration, so it shows for one second.
        val snack = Snackbar.make(
            graphLineBinding.imageView, snackBarLabel, Snackbar.LENGTH_INDEFINITE
        )
        snack.setAnchorView(graphLineBinding.leftButton).setDuration(1000).show()
    }

    private suspend fun drawManeuverAreas(canvas: Canvas) {
        coroutineScope {
            viewModel.sailLogs.toList().forEach {
                val maneuvers = it.getManeuverHashMap().values.toList()
                // ANDing with 0x20FFFFFF keeps the RGB part and turns an opaque alpha into 0x20,
                // so the areas are faint.
                cursorPaint.setColor(it.info.color and 0x20FFFFFF)

                val maneuverArea = Path()

                maneuvers.forEach { man ->
                    if (!(man.isPartial && !viewModel.showPartialManeuvers)) {
                        val timeStart = it.getSailPoints()[man.startIndex].timeStamp
                        val timeEnd = it.getSailPoints()[man.endIndex].timeStamp

                        // Rectangles that lie partly outside the visible span are still added; the
                        // canvas clips whatever falls outside the bitmap.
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

    /**
     * Cycles the label size mode and redraws; the mode's label is shown in a snackbar anchored to
     * the button.
     */
    private fun onModeClick(view: View) {
        val nextSel = seriesData.next()
        seriesData = nextSel
        Snackbar
            .make(binding.root,
                nextSel.label, Snackbar.LENGTH_SHORT)
            .setAnchorView(view)
            .show()
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(mode = 4)
    }


    /**
     * Outlines the time range of every event of the given type, using viewModel.sailData.events
     * and mpxScaleTimeToX.
     */
    private fun drawEventRects(canvas: Canvas, mediaType: EventType) {
        val eventRects = Path()

        viewModel.sailData.events
            .filter { it.eventType == mediaType }
            .forEach {
                val start = mpxScaleTimeToX(it.startTimeStamp)
                val finish = mpxScaleTimeToX(it.endTimeStamp)
                // A range is added only when it overlaps 0 to graphWidth; for example, start -50
                // and finish 20 is still drawn.
                if (start <= graphWidth && finish >= 0f) eventRects
                    .addRect(start,
                        0f,
                        finish,
                        graphHeight,
                        Path.Direction.CW)
            }

        canvas.drawPath(eventRects, eventPaint2)
    }

    /**
     * popupShowing is cleared here.
     */
    private fun dismissPopup(root: ViewGroup, view: View, menu: PopupMenu) {
        popupShowing = false
        // The menu's cursor is released with it: the next long press opens the menu again.
        isAttached = false
        root.removeView(view)
    }

    /**
     * Shared by all value paths and outlines; colour and width are set again for each series in
     * mpxDrawPaths.
     */
    private var mpxPathPaint = Paint()
    /**
     * Event markers and labels start hidden, and media ranges start visible.
     */
    private var isEventsVisible = false
    private var isVideoVisible = true


    private val mpxEventsClickListener = View.OnClickListener { view -> toggleEventsVisibility(view) }

    private val mpxValuesClickListener = View.OnClickListener { view -> toggleValuesVisibility(view) }

    private val mpxVideosClickListener = View.OnClickListener { view -> toggleVideosVisibility(view) }

    private val mpxFilteredClickListener = View.OnClickListener { view -> toggleFilteredVisibility(view) }



    /**
     * Settings saved by cancelUpdates are read back here, defaulting to LOSS mode, maneuver lines
     * off, tables on and leg lines on.
     */
    private fun mpxInitGraphs() {
        val graphModeName = preferences.getString("KEYMANEUVERSTATEGRAPH", "LOSS")
        // valueOf throws IllegalArgumentException if the stored name matches no GraphMode
        // constant.
        graphMode = graphModeName?.let { GraphMode.valueOf(it) } ?: GraphMode.LOSS
        isPanning = preferences.getBoolean("KEYMANEUVERTIMEGRAPH", false)
        showValues = preferences.getBoolean("KEYSHOWVALUES", true)
        isZoomed = preferences.getBoolean("KEYLEGLINES", true)
    }

    /**
     * startMillis is the spacing between vertical grid lines, taken from mpxStepForDuration, and
     * updateBitmapGraph passes its skipPoints as daysSpan.
     */
    private suspend fun mpxDrawTimeGrid(
        canvas: Canvas,
            startMillis: Long,
            daysSpan: Int
    ) = withContext(Dispatchers.Default) {
        if (debugLogging) {
            Log.d("FragmentGraph", "Drawing time scale text")
        }


        // The step label is drawn only when daysSpan is 1 or less, twice along the bottom: near
        // the left edge and near the right.
        if (daysSpan <= 1) {
            val divisor = chooseTimeUnitDivisor(startMillis)
            val unit = timeUnitLabel(startMillis)
            ensureActive()
            val label = "$divisor$unit"
            canvas.drawText(label, graphWidth / 10, graphHeight - textSize, lightPaint)
            canvas.drawText(label, graphWidth - graphWidth / 7, graphHeight - textSize, lightPaint)
            ensureActive()
        }

        if (debugLogging) {
            Log.d("FragmentGraph", "Drawing vertical Lines")
        }
        val gridPath = Path()
        ensureActive()
        // Grid lines start at viewModel.mainTime() and stop before viewModel.endTime().
        var days = viewModel.mainTime()
        while (days < viewModel.endTime()) {
            val x = (days - viewModel.mainTime()) * lineSpacing
            gridPath.moveTo(x, 0.0.toFloat())
            gridPath.lineTo(x, graphHeight)
            // startMillis is the step between grid lines and must be positive, or this loop never
            // reaches endTime. For example, with lineSpacing 0.01 px/ms and a 5000 ms step, lines
            // fall 50 px apart.
            days += startMillis
        }
        ensureActive()
        canvas.drawPath(gridPath, textPaint)
        if (debugLogging) {
            Log.d("FragmentGraph", "Drawing vertical Lines Ends")
        }
    }

    /**
     * Draws every series path of the card with the matrix that maps values to pixels, drawing
     * highlighted series 1.5 times thicker.
     */
    private suspend fun mpxDrawPaths(
        canvas: Canvas,
            baseMatrix: Matrix,
            series: ArrayList<BralaVex>
    ) = withContext(Dispatchers.Default) {
        mpxPathPaint.strokeWidth = pathThickness
        for (seriesItem in series) {
            mpxPathPaint.color = seriesItem.info.color
            // Path.transform with one argument changes the path itself, so after the call it holds
            // pixel coordinates.
            seriesItem.path.transform(baseMatrix)
            ensureActive()
            if (seriesItem.isHighlighted()) {
                mpxPathPaint.strokeWidth = pathThickness * 1.5f
            } else {
                mpxPathPaint.strokeWidth = pathThickness
            }
            canvas.drawPath(seriesItem.path, mpxPathPaint)
            ensureActive()
            // The outline is drawn only while isLoading is on, which toggleFilteredVisibility
            // flips.
            if (isLoading) {
                seriesItem.outlinePath.transform(baseMatrix)
                ensureActive()
                // Outline is drawn in the series colour at reduced alpha
                mpxPathPaint.color = mpxPathPaint.color and 0x40FFFFFF
                canvas.drawPath(seriesItem.outlinePath, mpxPathPaint)
                ensureActive()
            }
        }
    }

    /**
     * Toggles event markers and labels, swaps the button icon and message, and redraws with redraw
     * set.
     */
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
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(0L, true, 4)
    }

    /**
     * Toggles the value tables straight away through updateToggleIcon; fillViews2 also stops
     * filling them while they are hidden.
     */
    private fun toggleValuesVisibility(view: View) {
        showValues = !showValues
        updateToggleIcon()
        Snackbar.make(view, if (showValues) "Value Data Shown." else "Value Data Hidden.", Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor).show()
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(0L, true, 4)

    }

    /**
     * Toggles the VIDEO and AUDIO range outlines and the video labels.
     */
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
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(0L, true, 4)
    }

    /**
     * Toggles isLoading, which controls whether mpxDrawPaths draws the outline paths.
     */
    private fun toggleFilteredVisibility(view: View) {
        isLoading = !isLoading
        val message = if (isLoading) {
            binding.btnFiltered.setImageResource(R.drawable.ic_filtered_loading)
            "Only Filtered Data Visible."
        } else {
            binding.btnFiltered.setImageResource(R.drawable.ic_filtered)
            "Data Out Of Filters Also Visible."
        }
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
            .setAnchorView(view).show()
        lastButtonTouchTime = System.currentTimeMillis()
        refreshDefaults(0L, true, 4)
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

    /**
     * Fills the value tables for each card with one graphRowUpdater call per sail log, checking
     * for cancellation between calls.
     */
    internal suspend fun fillViews2() {
        if (!showValues) return
        withContext(Dispatchers.Default) {
            for (graph in graphArrayList) {
                ensureActive()
                val sensorName = graph.valueName
                val valueInfo = ValueInfoLoader.getOrCreateValueInfo(sensorName)
                // The cursor is shared by reference with graphRowUpdater; the loop stops once it
                // reaches the card's table row count or when the logs run out.
                val cursor = Ref.IntRef()
                val rows = viewModel.sailLogs.toList().iterator()
                while (rows.hasNext() && cursor.element < graph.items.size) {
                    ensureActive()
                    val row = rows.next()
                    withContext(Dispatchers.Default) {
                        graphRowUpdater(graph, this@GraphFragment, row, sensorName, valueInfo, cursor)
                    }
                }
            }
            if (debugLogging) {
                Log.d("FragmentGraph", "Fill Views finished")
            }
        }
    }

    /**
     * showEventMenu uses this to turn touchDownX into the time of the menu actions.
     */
    private fun mpxXToTime(x: Float): Long {
        // This is the inverse of mpxScaleTimeToX, rounded to the nearest millisecond. For example,
        // x = 50 at 0.01 px/ms gives mainTime + 5000. lineSpacing must be nonzero, because 0/0
        // gives NaN, which roundToLong rejects with an exception.
        return (x / lineSpacing).roundToLong() + viewModel.mainTime()
    }

    /**
     * Converts a time to an x position; for example, mainTime + 5000 ms at 0.01 px/ms gives x =
     * 50.
     */
    internal fun mpxScaleTimeToX(timeStamp: Long): Float {
        return (timeStamp - viewModel.mainTime()) * lineSpacing
    }

    //region Constants


    //endregion

    //region Properties




    private var zoomLevel: Float = 0f

    private var initialPaused: Boolean = false






    //endregion

    internal suspend fun updateBitmapGraph(skipPoints: Int, mode: ViewMode, windChange: Boolean = false) {
        // Renders every card's bitmap on Dispatchers.Default and then hands the bitmaps over
        // through fillViews; a cancellation anywhere ends the pass without error.
        withContext(Dispatchers.Default) {
            try {
                // Each path through the try block lowers the count again, either at its end or in
                // the catch.
                activeInstances++

                if (activeInstances > 1) Log.w(DEBUG_TAG, "Active instances: $activeInstances")

                if (debugLogging) Log.d(DEBUG_TAG, "Update Bitmap Graph Starts, skip points:$skipPoints, fastMode:$mode")

                // The same list of logs is drawn into every card; a summary log is added to it
                // temporarily for swd.
                val tempData = viewModel.sailData.getSortedLogs()

                // The wind recalculation is not awaited, so drawing goes on with the values as
                // they are now.
                if (windChange) {
                    windJob?.cancelAndJoin()
                    windJob = CoroutineScope(Dispatchers.Default).launch { recalcTrees(true) }
                }
                val startTime = System.currentTimeMillis()

                // For example, a 600000 ms span gives grid lines every 60000 ms, that is ten
                // lines; a span on a shared bound such as 20000 takes the first matching branch,
                // 1000.
                val duration = mpxStepForDuration(viewModel.endTime - viewModel.startTime)

                val f = (viewModel.endTime - viewModel.startTime) / graphWidth
                // For example, 2400000 ms over 1600 px is 1500 ms per pixel, which gives position
                // 5; 375 ms per pixel gives 0.
                val pos: Int = mpxLabelStepForScale(f.toInt())

                // A local reference, so a list replaced by addGraph or removeGraph during drawing
                // does not change this pass.
                val graphs = graphArrayList
                for (c in graphs) {
                    // Only cards on automatic smoothing follow the time scale, and they are
                    // smoothed again only when the position actually changes.
                    if (c.isVisible && pos != c.position) {
                        c.position = pos
                        smoothRow(c)
                    }
                }

                var valueNameCounter = 0
                while (valueNameCounter < graphs.size) {
                    val c = graphs[valueNameCounter]
                    val valueName = c.valueName
                    val v = getOrCreateValueInfo(valueName)
                    if (v.is360Degrees) {
                        // The comparison runs only when the 0-360 variant exists in sailData.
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
                            // For example, a plain range of 350 against a variant range of 40
                            // gives 8.75, above 1.1, so isExpanded becomes true.
                            c.isExpanded = minMaxDifference / minMaxDifference360 > 1.1
                            Log.d(
                                DEBUG_TAG,
                                "minMaxDifference=$minMaxDifference, minMaxDifference360=$minMaxDifference360, reduce360=${c.isExpanded}"
                            )
                        }
                    }

                    if (debugLogging) Log.d(DEBUG_TAG, "Graph $valueName starts")
                    // The same for every card, because it depends only on graphWidth and the
                    // visible time span.
                    lineSpacing = graphWidth / (viewModel.endTime - viewModel.startTime)
                    ensureActive()
                    if (debugLogging) Log.d(DEBUG_TAG, "Creating Bitmap")
                    // Every card gets a new bitmap at the current size, so width or height changes
                    // take effect here; the image view shows it only after fillViews.
                    c.bitmap = Bitmap.createBitmap(graphWidth.roundToInt(), graphHeight.roundToInt(), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(c.bitmap)
                    ensureActive()

                    // Overlays come before the grid and paths, so the value lines are drawn on top
                    // of them.
                    if (mode != ViewMode.RESIZE_MODE) {
                        loadGraphData(c, skipPoints, c.isExpanded)
                        if (graphMode != GraphMode.NONE) drawManeuverAreas(canvas)
                        // skipPoints above 1 marks a reduced pass, which leaves out the text
                        // overlays, the maneuver and leg lines, and the time step label.
                        if (graphMode != GraphMode.NONE && skipPoints <= 1) drawManeuverLoss(canvas)
                        if (isPanning && skipPoints <= 1) drawManeuverLines(canvas)
                        if (skipPoints <= 1) drawLegLines(canvas)
                        if (isEventsVisible) drawEvents(canvas)
                        if (isEventsVisible && skipPoints <= 1) {
                            drawEventLabels(canvas, viewModel.sailData.events.filter { it.eventType != EventType.VIDEO })
                        }
                        if (isVideoVisible) drawEventRects(canvas, EventType.VIDEO)
                        if (isVideoVisible) drawEventRects(canvas, EventType.AUDIO)
                        if (isVideoVisible && skipPoints <= 1) {
                            drawEventLabels(canvas, viewModel.sailData.events.filter { it.eventType == EventType.VIDEO })
                        }

                        // Avoid a zero range and leave a 5% margin above and below
                        if (c.scaleX == c.scaleY) {
                            // For example, a flat range of 5 to 5 becomes 4 to 6.
                            c.scaleX = c.scaleX + 1
                            c.scaleY = c.scaleY - 1
                        }
                        // The second line uses the already widened scaleX; for example, 0 to 10
                        // becomes -0.525 to 10.5.
                        c.scaleX = c.scaleX + (c.scaleX - c.scaleY) * 0.05f
                        c.scaleY = c.scaleY - (c.scaleX - c.scaleY) * 0.05f
                        // A range that is not finite falls back to -1 to 1.
                        if (c.scaleY.isNaN() || c.scaleY.isInfinite() || c.scaleX.isNaN() || c.scaleX.isInfinite()) {
                            c.scaleY = -1f
                            c.scaleX = 1f
                        }
                        // With range = scaleX - scaleY, the translation equals scaleX × scaleY;
                        // for example, graphHeight 200 over range 11.025 gives a scale of about
                        // 18.14 and a translation of about 190.5.
                        val range = c.scaleX - c.scaleY
                        val scaleY = graphHeight / range
                        val matrix = Matrix()
                        matrix.postScale(1f, scaleY)
                        matrix.postTranslate(0f, range * scaleY + c.scaleY * scaleY)
                        // Runs on the main thread because applyAverageLabel updates a view.
                        if (c.position != c.maxPoints) {
                            withContext(Dispatchers.Main) { c.applyAverageLabel() }
                        }
                        drawHorizontalLines(canvas, matrix, c.scaleY.toDouble(), c.scaleX.toDouble(), v.isOnlyRoundNumber, skipPoints, c.isExpanded)
                        // skipPoints is passed as daysSpan, so the step label appears only on
                        // passes with skipPoints of 1 or less.
                        mpxDrawTimeGrid(canvas, duration, skipPoints)

                        if (debugLogging) Log.d(DEBUG_TAG, "Graph Drawing paths")
                        // The basic plan only draws a limited set of graphs
                        val restricted = viewModel.planType == PlanType.BASIC &&
                            viewModel.licenseLimit > 0 && !filterSlots.contains(c.valueName)
                        // On the basic plan with a positive licenseLimit, graphs not in
                        // filterSlots keep their grid and time axis but get no paths or
                        // labels.
                        if (!restricted) {
                            if (c.valueName == "swd") {
                                // The item is taken out of tempData again once this graph is drawn.
                                tempData.add(viewModel.sailData.getSummaryLog())
                            }
                            mpxDrawPaths(canvas, matrix, tempData)
                            // Label positions go through the same scale and offset as the path
                            // matrix, applied by hand, before the names are drawn.
                            if (!isRefreshing && seriesData != LabelMode.HIDDEN) {
                                for (item in tempData) {
                                    item.labelPosition.y *= scaleY
                                    item.labelPosition.y += c.scaleX * scaleY
                                    textPaint.color = item.info.color
                                    textPaint.textSize = viewModel.textSize / seriesData.divisor
                                    canvas.drawText(item.info.name, item.labelPosition.x, item.labelPosition.y, textPaint)
                                }
                            }
                            // Removes the summary log added above, so the shared list is the same
                            // again for the next card.
                            if (c.valueName == "swd") tempData.removeAt(tempData.size - 1)
                        }
                    }
                    valueNameCounter++
                }

                if (debugLogging) Log.d(DEBUG_TAG, "Drawing bitmaps")
                // Runs after all cards are drawn, so the views change together.
                fillViews()
                if (debugLogging) Log.d(DEBUG_TAG, "Graph in ms: ${System.currentTimeMillis() - startTime}, Skip: $skipPoints")
                activeInstances--
            } catch (e: Exception) {
                activeInstances--
                if (e !is CancellationException) {
                    Log.e(DEBUG_TAG, e.stackTraceToString())
                    val description = "$DEBUG_TAG:\nSkip:$skipPoints\nFastMode:$mode\nWindChange:$windChange"
                    viewModel.logException(description, e)
                    // Non-cancellation errors are logged with the pass parameters and rethrown
                    // only when viewModel.shouldRethrow is set.
                    if (viewModel.shouldRethrow) throw e
                } else {
                    if (debugLogging) Log.d(DEBUG_TAG, "Update Bitmap Graph Cancelled")
                }
            }
        }
        if (debugLogging) Log.d(DEBUG_TAG, "Update Bitmap Graph Ends,skipPoints:$skipPoints")
    }
}
