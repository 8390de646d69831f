package app.graph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import app.device.ValueInfoLoader
import app.device.showValueInfo
import app.filter.ChartCard
import app.filter.StatsTableRow
import app.settings.GraphMode
import app.plan.PlanType
import app.bralavex.MainViewModel
import app.table.AverageTitleHelper
import app.ui.binding.FragmentGraphBinding
import app.ui.binding.SingleGraphBinding
import kotlinx.coroutines.Job
import kotlin.math.roundToInt
import sail.filter.ValInfo
import com.rennevan.trusailviewer.R

class GraphFragment : Fragment() {

    private val debugLogging = false
    private var active = false

    // Touch tracking for selection/cursors
    private var touchDownX = 0f
    private var touchDownY = 0f

    // UI flags
    private var isRefreshing = false
    private var isLoading = false
    private var isPanning = false
    private var isAttached = false
    private var isZoomed = false

    // View state flags
    private var autoScaling = false
    private var fastMode = false
    private var isWindVisible = false
    private var initialized = false
    private var showValues = true

    // View state
    private var pageMode = 0

    private var debugEnabled = false

    // Styling
    private var graphMode= GraphMode.WAVE
    private var textSize = 0f
    private var graphWidth = 0f
    private var graphHeight = 0f

    // Data for the graphs
    private lateinit var graphArrayList: ArrayList<ChartCard>
    private val filterSlots: ArrayList<String> = ArrayList<String>()
    private lateinit var binding: FragmentGraphBinding
    private var chartData: Job? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private lateinit var viewModel: MainViewModel

    private val graphPaint = Paint()
    private val textPaint = Paint()
    private val gridPaint = Paint()
    private val lightPaint = Paint()
    private val headerPaint = Paint()
    private val cursorPaint = Paint()
    private val eventPaint = Paint()
    private val dashedPaint = Paint()
    private val eventPaint2 = Paint()
    private val dashedGridPaint = Paint()
    private val markerPaint = Paint()
    private val finishPaint = Paint()

    private lateinit var buttonClickListener: View.OnClickListener
    private lateinit var onFastModeClick: View.OnClickListener
    private lateinit var fastModeClickListener: View.OnClickListener
    private lateinit var normalModeClickListener: View.OnClickListener
    private lateinit var maneuverClickListener: View.OnClickListener
    private lateinit var onShareClick: View.OnClickListener
    private lateinit var audioToggleListener: View.OnClickListener
    private lateinit var onOptionsClick: View.OnClickListener
    private lateinit var onGraphClick: View.OnClickListener
    private lateinit var longClickListener: View.OnLongClickListener

    /**
     * Shows or hides the controls of every chart; the per-chart rules below still hide smoothing
     * and close buttons where they do not apply.
     */
    private fun applyGraphVisibility(visibility: Int) {
        binding.graphControlsLayout.visibility = visibility
        for (chart in graphArrayList) {
            val info = ValueInfoLoader.getOrCreateValueInfo(chart.valueName)
            chart.leftButton.visibility = visibility
            chart.imageButton.visibility = visibility
            chart.rightButton.visibility = visibility
            chart.centerButton.visibility = visibility
            // Applied after the blanket visibility so it overrides it for values that cannot be
            // smoothed.
            if (!info.isSmoothable) chart.leftButton.visibility = View.GONE
            // With a single graph the close button stays hidden, so the last graph cannot be
            // removed.
            if (graphArrayList.size < 2) chart.imageButton.visibility = View.GONE
        }
    }

    private fun updateToggleIcon() {
        for (chart in graphArrayList) {
            AverageTitleHelper.setValuesShown(chart.table, showValues)
        }
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            if (showValues) R.drawable.ic_action_list else R.drawable.ic_action_list_box
        )
        binding.valuesToggleButton.setImageDrawable(drawable)
    }

    /**
     * Builds one graph view per chart, with one table row for each selected log and a fresh bitmap
     * to draw into.
     */
    private fun rebuildGraphViews() {
        // Old views are dropped first; otherwise each rebuild would append a second set of graphs.
        binding.graphsLayout.removeAllViews()
        for (chart in graphArrayList) {
            val info = ValueInfoLoader.getOrCreateValueInfo(chart.valueName)
            val view = SingleGraphBinding.inflate(layoutInflater)
            chart.maxPoints = -100
            chart.items.clear()
            chart.table = view.singleGraphTableLayout
            // toList iterates a copy of the selected logs.
            for (log in viewModel.logRepository().selectedLogs().toList()) {
                val row = StatsTableRow(log, requireContext())
                chart.items.add(row)
                // Only the first row of each table gets labels, so they appear once per graph.
                if (chart.items.size == 1) row.setLabels()
                chart.table.addView(row.row)
                if (debugLogging) Log.d("FragmentGraph", "Adding textview for log " + log.logInfo().name())
            }
            val label = if (viewModel.planType() == PlanType.BASIC) {
                // On the basic plan, with a positive graph limit, values not in filterSlots get a
                // "(Pro)" suffix.
                if (viewModel.graphLimit() > 0 && !filterSlots.contains(chart.valueName)) "${chart.valueName}(Pro)" else chart.valueName
            } else chart.valueName
            view.graphNameTextView.text = label
            chart.avgTextView = view.avgTextView
            updateToggleIcon()
            chart.imageView = view.singleGraphImageView
            // Bitmap sizes come from graphWidth/graphHeight, which must be set first: createBitmap
            // throws when either rounds to 0. ARGB_8888 takes 4 bytes per pixel, so a 1000x300
            // graph uses 1.2 MB per chart.
            chart.bitmap = Bitmap.createBitmap(
                graphWidth.roundToInt(), graphHeight.roundToInt(), Bitmap.Config.ARGB_8888
            )
            chart.imageView.setImageBitmap(chart.bitmap)
            // The tag lets code holding only the image view get back to its chart.
            chart.imageView.setTag(R.id.start_time, chart)
            chart.imageView.setOnTouchListener { _, event ->
                if (debugLogging) Log.d("FragmentGraph", "Motion event on imageview=${event.action} ")
                if (event.action == MotionEvent.ACTION_DOWN) {
                    debugEnabled = false
                    // The press position is kept only while no cursor is attached, so a later
                    // press does not move a cursor that is already drawn.
                    if (!isAttached) { touchDownX = event.x; touchDownY = event.y }
                    bringToFront()
                }
                // Every touch is fed to the scale detector, so it must be created before any graph
                // can be touched.
                scaleDetector!!.onTouchEvent(event)
                showButtons()
                // Returning false leaves the event to the view, so its long-click detection still
                // fires after the scale detector has seen it.
                false
            }
            chart.imageView.setOnLongClickListener {
                if (!isAttached && !debugEnabled) {
                    showEventMenu(requireActivity())
                    // Draw a vertical cursor line at the touch position
                    val canvas = Canvas(chart.bitmap)
                    cursorPaint.color = Color.BLACK
                    // The line runs the full height from the bottom edge to the top at the x where
                    // the press started.
                    canvas.drawLine(touchDownX, graphHeight, touchDownX, 0f, cursorPaint)
                    // Once attached, later long presses only show the buttons until isAttached is
                    // cleared again.
                    isAttached = true
                    true
                } else {
                    showButtons()
                    false
                }
            }
            chart.rightButton = view.graphValButton
            chart.rightButton.setOnClickListener { showOneValueDialog(chart) }
            chart.centerButton = view.graphInfoButton
            chart.centerButton.setOnClickListener {
                ValInfo.registry[chart.valueName]?.let { requireContext().showValueInfo(it) }
            }
            chart.leftButton = view.graphSmthButton
            chart.leftButton.setOnClickListener { cycleSmoothing(chart); refreshDefaults(mode = 4) }
            // Values that cannot be smoothed start hidden, with position 0.
            if (!info.isSmoothable) { chart.isVisible = false; chart.position = 0 }
            chart.imageButton = view.singleGraphCloseButton
            chart.imageButton.setOnClickListener { removeGraph(chart); refreshDefaults(mode = 4) }
            binding.graphsLayout.addView(view.root)
        }
    }

    private fun bindClickListeners() {
        binding.actionButton.setOnClickListener(buttonClickListener)
        binding.valuesToggleButton.setOnClickListener(onFastModeClick)
        binding.optionsButton.setOnClickListener(onOptionsClick)
        binding.normalModeButton.setOnClickListener(normalModeClickListener)
        binding.fastModeButton.setOnClickListener(fastModeClickListener)
        binding.maneuverButton.setOnClickListener(maneuverClickListener)
        binding.audioToggleButton.setOnClickListener(audioToggleListener)
        // All four parts of the audio toggle share one listener, so a tap anywhere on it has the
        // same effect.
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
        dashedGridPaint.style = Paint.Style.FILL
        dashedGridPaint.color = resources.getColor(R.color.chartPaper, null)
        dashedGridPaint.isAntiAlias = false

        // Stroke widths scale with display size: at 1400, /700 gives 2 px and /350 gives 4 px.
        eventPaint.strokeWidth = viewModel.displaySize()/700f
        eventPaint.color = resources.getColor(R.color.historical_wind, null)
        eventPaint.isAntiAlias = false
        eventPaint.style = Paint.Style.FILL_AND_STROKE

        dashedPaint.strokeWidth = viewModel.displaySize()/350f
        dashedPaint.color = resources.getColor(R.color.gray, null)
        dashedPaint.isAntiAlias = false
        // Dashes of 10 px drawn, 5 px gap.
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dashedPaint.style = Paint.Style.FILL_AND_STROKE

        cursorPaint.strokeWidth = viewModel.displaySize()/700f
        cursorPaint.isAntiAlias = false
        cursorPaint.style = Paint.Style.STROKE

        eventPaint2.strokeWidth = viewModel.displaySize()/700f
        eventPaint2.isAntiAlias = false
        eventPaint2.style = Paint.Style.STROKE
        // Longer dashes, 20 px drawn and 10 px gap, to set these lines apart from dashedPaint.
        eventPaint2.pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)

        markerPaint.strokeWidth = viewModel.displaySize()/700f
        markerPaint.color = resources.getColor(R.color.marker, null)
        markerPaint.style = Paint.Style.STROKE

        finishPaint.strokeWidth = viewModel.displaySize()/700f
        finishPaint.color = resources.getColor(R.color.chartLine, null)
        finishPaint.style = Paint.Style.STROKE

        // textSize and graphHeight must be set before this runs; the paints copy them only once.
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

        // Header text is a quarter of the graph height, e.g. 100 px for a 400 px graph.
        headerPaint.textSize = graphHeight/4
        headerPaint.style = Paint.Style.FILL
        headerPaint.color = resources.getColor(R.color.collected_wind, null)
        headerPaint.typeface = Typeface.DEFAULT_BOLD
        headerPaint.isAntiAlias = true
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    companion object {

        fun newInstance(): GraphFragment {
            return GraphFragment()
        }
    }
}
