package app.graph

import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.filter.ChartCard
import app.bralavex.MainViewModel
import app.ui.binding.FragmentGraphBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sail.filter.ValInfo
import kotlin.math.abs
import kotlin.math.round

class GraphFragment() : Fragment() {

    private var isAttached = false

    companion object {
        @JvmStatic
        fun newInstance() = GraphFragment()
        const val DEBUG_TAG = "FragmentGraph"
    }

    private lateinit var binding: FragmentGraphBinding

    private lateinit var viewModel: MainViewModel

    enum class ViewMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    //All possible graph views
    private lateinit var graphArrayList: ArrayList<ChartCard>

    private var pathThickness = 0f
    private var maxPanX = 0f
    private var maxPanY = 0f

    //Custom zooming
    private lateinit var scaleDetector: ScaleGestureDetector

    private lateinit var preferences: SharedPreferences

    private val dataRows = ArrayList<MutableList<String>>(0)

    //Text and color for labels

    private val currentPaint = Paint()
    private val cursorPaint2 = Paint()

    //Buttons handling
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    private var lastButtonTouchTime = 0L

    var isInitialized = false
        private set

    //Resize related variables
    private var textSize = 0f
    private var graphWidth = 0f
    private var graphHeight = 0f

    private var isLoading = false
    private var showValues = false
    private var buttonsShown = false
    private var fastMode = false
    private var graph: ChartCard? = null
    private lateinit var maneuverClickListener: View.OnClickListener
    private lateinit var longClickListener: View.OnLongClickListener
    private lateinit var buttonClickListener: View.OnClickListener

    private val debugLogging = false

    suspend fun fillViews() {
        try {
            // Holds the list taken at entry. The size is rechecked on each pass, so a list cleared
            // between main-thread hops ends the loop.
            val gal = graphArrayList
            // Index loop: the list may be replaced while suspended on the main thread
            var i = 0
            while (i < gal.size) {
                val item = gal[i]
                if (debugLogging) Log.d(DEBUG_TAG, "Graph value setting bmp to imageview: " + gal[i].valueName)
                withContext(Dispatchers.Main) { applyBitmap(item) }
                i++
            }
        } catch (e: CancellationException) {
            if (debugLogging) Log.d(DEBUG_TAG, "Graph canceled in fill views")
        }
    }

    /**
     * Stop the button timeout and updates before pausing. onResume posts the timeout again at
     * once.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        cancelUpdates()
        super.onPause()
    }

    override fun onResume() {
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }

    private lateinit var chart: Job

    fun startUpdateJob(time: Long, redraw: Boolean = false, mode: Int = ViewMode.RESIZE_MODE.ordinal) {
        // Calls before initialization are ignored, not queued.
        if (!isInitialized) return
        CoroutineScope(Dispatchers.Default).launch {
            // While a previous update is still running on loaded data, allow labelStep + 5 rows;
            // otherwise just 2.
            if (!chart.isCompleted && isLoaded) setMaxRows(labelStep + 5) else setMaxRows(2)
            var count = 0
            // Spin while the previous job is cancelling but not yet completed, warning once per
            // 1000 polls, before joining it.
            while (chart.isCompleted == false && chart.isCancelled && chart.isActive == false) {
                if (++count % 1000 == 0) Log.w(DEBUG_TAG, "updateJob is canceled, but not completed")
                delay(creationTime)
            }
            chart.cancelAndJoin()
            // A new job starts only once the old one is neither active nor incomplete, so two
            // updates never draw at once.
            while (chart.isActive || chart.isCompleted == false) {
                Log.w(DEBUG_TAG, "updateJob not completed or still active")
                delay(creationTime)
            }
            // Launched inside this coroutine, so the new job is a child of the starter coroutine
            // rather than of a fresh scope.
            chart = launch { runModeToggle(mode, this@GraphFragment, redraw, time) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // E.g. a 2800 px screen gives graphHeight 700, so the stroke is 10 px and textSize is 56.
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

        buttonsTimeOutRunnable = Runnable { onButtonTimeout() }

        binding.graphContainer.clipToOutline = true

        // Bound to the main looper so onButtonTimeout runs on the UI thread.
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())

        bindClickListeners()

        binding.graphTouchView.setOnTouchListener { v, event -> onGraphTouch(v, event) }

        rebuildGraphViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentResultListener("GRAPHONEVALUEVALKEY") { _, bundle ->
            val result = bundle.getString("RETURN VALUE")
            // An empty result keeps the current value name, but the reload below still runs.
            if (!result.isNullOrEmpty()) {
                val s2 = result.lowercase()
                graph?.valueName = s2
                // Values not found in ValInfo.reg are treated as not 360-degree.
                graph?.expanded = ValInfo.reg[s2]?.is360Degrees ?: false
            }
            CoroutineScope(Dispatchers.Default).launch {
                reloadAfterSuspend()
            }
        }
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        // Four fifths of the screen width, e.g. 1080 gives 864.
        graphWidth = viewModel.screenWidth.times(4f) / 5
        graphHeight = viewModel.screenHeight / 4f

        Log.d(DEBUG_TAG,"Height: $graphHeight")

        textSize = viewModel.screenHeight / 50f
        maxPanX = viewModel.screenWidth.toFloat()
        maxPanY = viewModel.screenHeight.times(4f) / 5

        graphArrayList = ArrayList()

        addGraph("sog")
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        initGraphs()
        initPaints()

        setFragmentResultListener("graphrequestkey") { _, _ ->
            val columns: MutableList<String> = viewModel.columns.map { it.name }.toMutableList()
            graphArrayList.clear()
            // If every column is filtered out, fall back to "sog" so at least one graph remains.
            columns.removeIf(::filterItem)
            if (columns.isEmpty()) columns.add("sog")
            columns.forEach { addGraph(it) }
            CoroutineScope(Dispatchers.Default).launch {
                refreshAfterRequest()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGraphBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun updateSailData() {
        if (debugLogging) Log.d(DEBUG_TAG, "SetSailData")
        CoroutineScope(Dispatchers.Default).launch {
            if (debugLogging) Log.d(DEBUG_TAG, "Recalc trees from setsaildata")
            updateWindPhase()
            if (debugLogging) Log.d(DEBUG_TAG, "have trees from setsaildata")
        }
        // Marked attached before the layout rebuild, while the wind phase update may still be
        // running.
        isAttached = true
        if (debugLogging) Log.d(DEBUG_TAG, "SetLayout starts")
        rebuildGraphViews()
        if (debugLogging) Log.d(DEBUG_TAG, "SetLayout ends")
        lastButtonTouchTime = System.currentTimeMillis()
    }

    //Multitouch handling stuff
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // Ratio of the vertical span change to the horizontal span change.
            val ratioY =
                abs(scaleGestureDetector.currentSpanY - scaleGestureDetector.previousSpanY) / abs(scaleGestureDetector.currentSpanX - scaleGestureDetector.previousSpanX)
            if (debugLogging) Log.d(DEBUG_TAG, "RatioY: $ratioY")
            // Ratio less than 1 => horizontal scaling. Otherwise vertical.
            if (ratioY < 1f) {
                setPixelsPerHour(panX * scaleGestureDetector.scaleFactor)
            }
            else setGraphHeight(graphHeight * scaleGestureDetector.scaleFactor)

            // Clamp after scaling. Minimums are checked last, so they win if a limit pair is
            // inverted.
            if (panX > maxScaleX) setPixelsPerHour(maxScaleX)
            if (panX < minPixelsPerMs) setPixelsPerHour(minPixelsPerMs)
            if (graphHeight > maxScaleY) setGraphHeight(maxScaleY)
            if (graphHeight < minScaleY) setGraphHeight(minScaleY)

            // Every scale step restarts the update job, cancelling the one before.
            startUpdateJob(300L, mode = 7)
            setRedraw(true)
            return true
        }
    }
}
