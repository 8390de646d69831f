package app.graph

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.settings.DistanceLines
import app.chart.GraphState
import app.device.dpToPx
import app.bralavex.MainViewModel
import com.rennevan.trusailviewer.R
import app.ui.binding.ToolbarBinding
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PathFragment : Fragment() {
    private var showLabels: Boolean = false

    private lateinit var binding: ToolbarBinding

    private val job: CoroutineDispatcher = Dispatchers.Default
    private lateinit var viewModel: MainViewModel

    private var sailPath: Path? = null

    private var endLabel: String? = null
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f
    private var fullWidth: Float = 600f
    private var maxX: Double = 0.0
    private var minX: Double = 0.0
    private var maxY: Double = 0.0
    private var minY: Double = 0.0

    private var arrowLength: Float = 0f
    private var arrowWidth: Float = 0f
    private var arrowTipRatio: Float = 0f

    private lateinit var pathPaint: Paint
    private lateinit var gridPaint: Paint
    private lateinit var debugPaint: Paint

    private var previousFetchFailed: Boolean = false

    private lateinit var scaleDetector: ScaleGestureDetector

    private var isDragging = false
    private var baseDp: Float = 0f

    private var pixelsPerUnit: Double = 100.0

    private var timeDebug = false

    private var hasValidSize = false

    private var autoScroll = true
    private var zoomLevel = 1
    private var counter: Int = 0

    private var dataList: ArrayList<Any>? = null
    private var distanceLines: DistanceLines? = null
    private var graphState: GraphState? = null

    private var initialSpan: Float = 0f

    private var isTracking: Boolean = false
    private var isAnimating: Boolean = false

    private lateinit var gestureDetector: GestureDetector

    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable

    private lateinit var titleTextView: TextView

    // Data structure to hold the start and end label TextViews
    private val boatLogs = mutableListOf<TextViewPair>()

    /**
     * A long press on the root is forwarded as a click on the same root.
     */
    private val longClickListener = View.OnLongClickListener { binding.root.performClick() }

    // Inner class for holding start and end label TextViews
    inner class TextViewPair(private val startTextView: TextView, private val endTextView: TextView) {
        fun getStartTextView(): TextView = startTextView
        fun getEndTextView(): TextView = endTextView
    }


    fun bindSailData() {
        if (timeDebug) {
            Log.d("FragmentPath", "SetSailData")
        }

        // set trackingButton
        binding.actionButton5.setImageResource(
            if (isTracking) {
                R.drawable.ic_center_track
            } else {
                R.drawable.ic_grid_track_off
            }
        )

        // Clear existing rows from the TableLayout
        binding.tableLayout.removeAllViews()
        // boatLogs is rebuilt together with the rows so its order matches the data rows.
        boatLogs.clear()

        // With one entry or none the table stays empty and boatLogs stays cleared.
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
                    text = entry.getInfo().getId().take(6)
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

                // This resizes every cell added so far, header rows included.
                for (row1 in binding.tableLayout.children) {
                    for (textView in (row1 as TableRow).children) {
                        // Set the text size when inflating layout or programmatically
                        (textView as TextView).setTextSize(resources.getDimension(R.dimen.text_size_xsmall))
                    }
                }
                // Storing references to the TextViews for updating them later
                boatLogs.add(TextViewPair(latTextView, lngTextView))
                visibilityTableHeadRow.setOnClickListener { onTableClicked(it) }
            }
        }
    }

    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this view model is shared with the activity's other
        // fragments.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        loadPreferences()
        // Results are delivered only while this fragment is at least STARTED. The value is
        // lowercased before it is shown and used.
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

    fun isEnabled(): Boolean {
        return autoScroll
    }


    fun isZoomed(): Boolean {
        return isTracking
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        baseDp = dpToPx(requireContext(), 48)
        initPaints()

        setViewScale(arrowTipRatio)
        binding.contentLayout.clipToOutline = true
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())
        gestureDetector = GestureDetector(requireContext(), PanGestureListener())
        buttonsTimeOutRunnable = Runnable {
            hideButtonsAfterTimeout()
        }
        // Bound to the main looper so the timeout runnable touches views on the UI thread.
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())

        // The graph area is a square three fifths of the screen width. Example: a width of 1080
        // gives 648.
        viewWidth = viewModel.getScreenWidth() * 3f / 5
        viewHeight = viewWidth

        fullWidth = viewModel.getScreenWidth()
        updatePaints()
        bindClickListeners()
    }


    fun scheduleUpdate(timewindowlookback: Long = 0L, isMinute: Boolean = false, nodesPseconds: Int) {
        // With autoScroll off, no redraw is scheduled at all.
        if (!autoScroll) return
        CoroutineScope(job).launch {
            // While an update is still running and a redraw is pending, the step grows by 5
            // instead of being recomputed, so rapid gestures coarsen the next draw.
            if (!updateJob.isCompleted && pendingRedraw) {
                setStep(getStep() + 5)
            }
            else {
                // Step size depends on the visible time span multiplied by the number of entries
                var secondsInView: Long = viewModel.timeMilliSecStop - viewModel.timeMilliSec
                var numNodes = viewModel.getChronoBoat().getEntries().size
                var totalSeconds = secondsInView * numNodes

                // totalSeconds is in milliseconds times entry count, so 30*60*1000 is half an hour
                // of span. Example: a 10-minute window with 2 entries gives 1,200,000 and step 1,
                // while 45 minutes with 2 entries gives 5,400,000 and step 5. Exact boundaries go
                // to the lower step, and a negative span falls through to 10.
                setStep(if (totalSeconds >= 0 && totalSeconds <= 30*60*1000) 1 else if (totalSeconds >= 30*60*1000 && totalSeconds <= 60*60*1000) 2 else if (totalSeconds >= 60*60*1000 && totalSeconds <= 120*60*1000) 5 else 10)
            }

            while (
                updateJob.isCancelled && !(updateJob.isCompleted || updateJob.isActive)) {
                Log.w("FragmentPath", "updateJob is canceled, but not completed")
                delay(startTimestamp)
            }
            // Cancel updateJob and wait until it has finished
            updateJob.cancelAndJoin()
            // Retry until updateJob is done, then start a new one
            while (true) {
                if (!updateJob.isActive && updateJob.isCompleted) {
                    // Launched as a child of this coroutine, so it runs inside the same scope
                    // built on job.
                    updateJob = launch {
                        modeSwitch(nodesPseconds, this@PathFragment, isMinute, timewindowlookback)
                    }
                    break
                }
                else {
                    Log.w("FragmentPath", "updateJob not completed or still active")
                    delay(startTimestamp)
                }
            }
        }
    }


    fun applyZoom(scaleFactor: Float) {
        isAnimating = true

        if (scaleFactor.toDouble() < 1) {
            // Zooming out widens each side by half the extra span. Example: width 100 and factor
            // 0.5 give dx = 50, so the new width is 200.
            val dx: Double = ((maxX - minX) * (1 / scaleFactor - 1.0)) / 2.0
            val dy: Double = ((maxY - minY) * (1 / scaleFactor - 1.0)) / 2.0

            maxY += dy
            maxX += dx
            minY -= dy
            minX -= dx
        }
        else {
            // Zooming in trims each side by half of (factor - 1) times the width. Example: width
            // 100 and factor 1.15 give dx = 7.5, so the new width is 85.
            val dx: Double = ((maxX - minX) * (scaleFactor - 1.0)) / 2.0
            val dy: Double = ((maxY - minY) * (scaleFactor - 1.0)) / 2.0

            maxY -= dy
            maxX -= dx
            minY += dy
            minX += dx
        }
        isTracking = true
        binding.actionButton5.setImageResource(R.drawable.ic_center_track)
        // Once set here, onScroll returns early, so panning stops after any zoom.
        showLabels = true
        scheduleUpdate(300L, nodesPseconds = 7)
    }


    fun setLocked(newLocked: Boolean) {
        isDragging = newLocked
    }


    fun setViewScale(percentageOfView: Float) {
        arrowLength = viewWidth * percentageOfView
        arrowWidth = viewHeight * percentageOfView
    }

    inner class PanGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(event: MotionEvent): Boolean {
            // A double tap zooms in by a fixed 1.15.
            applyZoom(1.15f)
            return super.onDoubleTap(event)
        }
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {

            // The gesture is consumed without moving the bounds.
            if (showLabels) {
                return true
            }

            Log.w("FragmentPath", "Action Scroll " + e2.x + " " + e2.y + ", distanceX: " + distanceX + ", distanceY: " + distanceY)
            suppressClick = true

            // distanceX is positive when the finger moves left. It is scaled from pixels across
            // the drawable width, less the margins on both sides, to data units. Example: a 600 px
            // view, dragStartX 50, a 100-unit range and a 50 px drag give moveX 10.
            val moveX = distanceX / (viewWidth - dragStartX * 2) * (maxX - minX)
            // Negated because screen y grows downward while data y grows upward.
            val moveY = -distanceY / (viewHeight - dragStartY * 2) * (maxY - minY)

            Log.d("FragmentPath", "Scroll " + "moveX: " + moveX + ", moveY: " + moveY)
            maxY += moveY
            minY += moveY
            minX += moveX

            maxX += moveX
            setPendingRedraw(true)
            binding.actionButton5.setImageResource(R.drawable.ic_center_track)
            scheduleUpdate(300L, nodesPseconds = 7)

            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            initialSpan = detector.currentSpan
            // Returning true keeps the detector sending onScale for this gesture.
            return true
        }
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (timeDebug) {
                Log.w(
                    "FragmentPath",
                    "On Scale, factor: " + scaleGestureDetector.scaleFactor
                )
            }

            val scaleFactor: Float = scaleGestureDetector.scaleFactor
            if (canScale(scaleGestureDetector)) {
                applyZoom(scaleFactor)
                return true
            } else
                return false
        }
    }

    companion object {
        fun newInstance(): PathFragment {
            return PathFragment()
        }
    }

}
