/*
 * Draws a histogram of one selected value field over every log held by the shared view model,
 * limited to its start and end time and optionally trimmed to percentiles, into a bitmap shown in
 * an image view. Buttons, pinch gestures, the popup menu and the distribution dialog change the
 * size, trim step, field or colour mode and then call restartUpdate. restartUpdate serialises
 * redraws with a mutex, cancels and joins the running updateJob, and launches a new one.
 * updateBitmapSuspend draws on a background dispatcher and hands the bitmap to the main thread.
 * The control buttons are hidden by a handler that checks once a second for four seconds without a
 * touch.
 */
package app.graph

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import app.ui.binding.HistogramBinding
import app.dialog.DistributionDialog
import sail.filter.SailPoint
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.roundToInt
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
import sail.filter.ValInfo
import app.device.scaleStep as binSize
import app.device.logException
import app.device.roundDouble as roundTo
import app.device.saveScreenshot as showBackgroundDialog
import app.device.niceStep as tickStep
import mode.PointMode
import sail.filter.ChartState
import app.bralavex.MainViewModel

class HistogramFragment : Fragment() {
    /**
     * Listeners are built once as fields and installed in onViewCreated; each forwards its view to
     * one private handler below.
     */
    private val onZoomInClick = View.OnClickListener { v: View -> zoomIn(v) }
    private val onZoomOutClick = View.OnClickListener { v: View -> zoomOut(v) }
    private val onCloseClick = View.OnClickListener { v: View -> closeHistogram(v) }
    private val onDistributionClick = View.OnClickListener { v: View -> showDistributionDialog(v) }
    private val onStepClick = View.OnClickListener { v: View -> onStepClick(v) }
    private val onHistoryLongClick = View.OnLongClickListener { v: View -> onHistoryLongClick(v) }
    private val onChartTouch = View.OnTouchListener { v: View, e: MotionEvent ->
        onChartTouch(v, e)
    }
    private val onChartLongClick =
        View.OnLongClickListener { v: View -> onChartLongClick(v) }
    /**
     * Used by both wait loops in restartUpdate, which log a warning on every round they spend
     * waiting.
     */
    private val pollDelay = 10L //polling interval while the previous updateJob is not yet completed
    /**
     * Bitmap size in pixels, changed by the zoom buttons and pinch gestures and kept within the
     * min and max bounds below.
     */
    var histogramWidth = 600
    var histogramHeight = 300
    var maxWidth = 2000
        private set
    var maxHeight = 1000
        private set
    var minWidth = 300
        private set
    var minHeight = 100
        private set
    /**
     * Copied from stepValues at the start of each draw, so a step change only shows after the next
     * redraw.
     */
    private var selectedStep = 0 //percent cut off each tail of the distribution

    private lateinit var viewModel: MainViewModel
    private lateinit var binding: HistogramBinding

    /**
     * Falls back to "sog" inside updateBitmapSuspend when the repository has no value of this
     * name.
     */
    var selectedField = "sog"
    private val requestKey = "request_distribution"
    private var scaleDetector: ScaleGestureDetector? = null
    private var scaling:Boolean = false


    // percent cut off each tail: 0, 1, 5 or 10
    private val stepValues = arrayOf(0, 1, 5, 10)
    private var stepIndex = 0
    private var debug = false
    private var colorize = true

    /**
     * Starts as an empty Job so the first restartUpdate has something to cancel and join.
     */
    private var updateJob: Job = Job()
    /**
     * Held across the cancel, wait and launch steps of restartUpdate, so two restarts never
     * replace updateJob at the same time.
     */
    private val updateMutex = Mutex()
    /**
     * Checked at the start of every restartUpdate; once closeHistogram sets it false, later redraw
     * requests do nothing.
     */
    var histogramVisible = false

    /**
     * Set on every button or chart touch; onButtonsTimeout hides the buttons when it is more than
     * 4000 ms old.
     */
    private var lastTouchTime:Long = 0

    /**
     * Both are created in onViewCreated, which runs before onResume, so the lateinit fields are
     * set when onResume posts the runnable.
     */
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable

    /**
     * RESIZE_MODE first shows an empty bitmap of the new size at once and then draws the full
     * chart after the delay; NORMAL_MODE draws only once.
     */
    enum class UpdateMode {
        RESIZE_MODE,
        NORMAL_MODE,
    }

    /**
     * Removing the runnable stops the once-a-second check while the fragment is paused; onResume
     * starts it again.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }

    override fun onResume() {
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        super.onResume()
    }


    /**
     * The result listener is registered here so the dialog started by showDistributionDialog can
     * deliver its choice under requestKey.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //listen for the Return from the Dialog
        setFragmentResultListener(requestKey) { _, bundle ->
            val result = bundle.getString("RETURN VALUE")

            // A missing field name leaves the current field; the name is lowercased before use as
            // a registry and repository key.
            if (result != null) {
                selectedField = result.lowercase()
                if(debug) Log.d("FragmentHistogram","Changing Value to: $selectedField")
            } // active value has changed
            // Read on every result, so the colour mode is updated even when no field name came
            // back.
            colorize = bundle.getBoolean(DistributionDialog.getColorizeKey())
            // The recalculation runs on its own scope, so the redraw started below is not ordered
            // after it.
            // The redraw starts once the recalculation has finished.
            CoroutineScope(Dispatchers.Default).launch {
                // recalculateTreesSuspend is awaited inside this coroutine, so restartUpdate is
                // called only after it returns.
                recalculateTreesSuspend()
                restartUpdate(100)
            }

        }
    }

    /**
     * Wires the buttons, the scale detector and the timeout handler; the touch and long-click
     * listeners on the image both feed the chart gestures.
     */
    @SuppressLint("ClickableViewAccessibility", "SoonBlockedPrivateApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.zoomInButton.setOnClickListener(onZoomInClick)
        binding.zoomOutButton.setOnClickListener(onZoomOutClick)
        binding.closeButton.setOnClickListener(onCloseClick)
        binding.stepButton.setOnClickListener(onStepClick)
        binding.distributionButton.setOnClickListener(onDistributionClick)
        binding.histogramImage.setOnTouchListener(onChartTouch)
        binding.historyButton.setOnLongClickListener(onHistoryLongClick)
        binding.chartFrame.clipToOutline = true

        // The view model is scoped to the activity, so this fragment reads the same repository and
        // time range as the rest of the screen.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        val context: Context = requireContext()
        val listener = ScaleListener()
        scaleDetector = ScaleGestureDetector(context, listener)
        buttonsTimeOutRunnable = Runnable{ onButtonsTimeout()}
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        // The label shows the share of the distribution kept: step 0 shows 100, step 5 shows 100 -
        // 2 * 5 = 90.
        binding.stepButton.text = getString(R.string.stepping_format, (100 - 2 * stepValues[stepIndex]))
        binding.histogramImage.setOnLongClickListener(onChartLongClick)
        // Shown from here on, until closeHistogram.
        histogramVisible = true

    }

    /**
     * The binding is created here and used by every later handler, so no handler may run before
     * this call.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = HistogramBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returning false lets the view's own touch handling run too, which the long-click popup on
     * the image needs.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun onChartTouch(v: View, e: MotionEvent): Boolean {
        //More complicated, because ScaleGestureDetector needs to deliver the event

        val action = e.action
        // A first touch brings the parent container to the front when it sits at or below z 0,
        // shows the buttons and restarts the idle timer.
        if (action == MotionEvent.ACTION_DOWN) {
            val cl: ViewGroup = requireView().parent as ViewGroup
            if(cl.z<= 0f)(activity as MainActivity).bringViewToFront(cl)

            setButtonsVisibility(View.VISIBLE)
            lastTouchTime = System.currentTimeMillis()
            return false
        }
        // Events after the first touch go to the scale detector, whose onScale sets scaling to
        // true; the flag is cleared again after each event.
        scaleDetector!!.onTouchEvent(e)
        scaling=false
        return false
    }
    /**
     * Re-posts itself every second; buttons are hidden only when the last touch is over 4000 ms
     * old, so a touch 3 s ago keeps them up.
     */
    private fun onButtonsTimeout(){
        if (System.currentTimeMillis()-lastTouchTime>4000) setButtonsVisibility(View.GONE)
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }

    private fun setButtonsVisibility(visible:Int){
        binding.buttonsLayout.visibility = visible
    }

    /**
     * Long-press on the chart opens a popup built from histogram_menu; its choices go to
     * onPopupItemSelected.
     */
    private fun onChartLongClick(v:View):Boolean{
        val popup = PopupMenu(requireContext(), v)
        popup.setOnMenuItemClickListener{ item -> onPopupItemSelected(item)}
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.histogram_menu, popup.menu)

        popup.show()
        return false
    }

    /**
     * Only the background entry is handled; it hides the buttons first so they are not part of
     * what showBackgroundDialog receives from the root view.
     */
    private fun onPopupItemSelected(item: MenuItem):Boolean{
        if (item.itemId == R.id.histogram_menu_background) {
            setButtonsVisibility(View.GONE)
            showBackgroundDialog(requireContext(), binding.root, viewModel, "histogram")

            return true
        }
        return false
    }

    /**
     * Cycles stepIndex through 0, 1, 2, 3 and back to 0, updates the label and schedules a redraw
     * after 100 ms.
     */
    private fun onStepClick(v: View) {

        stepIndex++
        if (stepIndex >= stepValues.size) stepIndex = 0
        binding.stepButton.text = getString(R.string.stepping_format, (100 - 2 * stepValues[stepIndex]))
        restartUpdate(100)
        lastTouchTime = System.currentTimeMillis()

    }

    /**
     * Long-press only: asks the activity to show the fragment tagged by hist_tag.
     */
    private fun onHistoryLongClick(v: View): Boolean {
        val mainActivity = activity as MainActivity
        mainActivity.showFragment(resources.getString(R.string.hist_tag))
        return true
    }


    /**
     * Removing the fragment and clearing histogramVisible makes any later restartUpdate call
     * return without drawing.
     */
    private fun closeHistogram(v: View) {
        parentFragmentManager.beginTransaction().remove(this).commit()
        val mainActivity = activity as MainActivity
        histogramVisible = false
        mainActivity.onHistogramClosed()
    }

    /**
     * Grows by 100 by 50 pixels per click, clamped to the maximum: a width of 1950 becomes 2050
     * and then 2000.
     */
    private fun zoomIn(v: View) {

        histogramWidth += 100
        histogramHeight += 50
        if (histogramWidth > maxWidth) histogramWidth = maxWidth
        if (histogramHeight > maxHeight) histogramHeight = maxHeight
        lastTouchTime = System.currentTimeMillis()
        restartUpdate(100)
    }

    /**
     * Shrinks by 100 by 50 pixels per click, clamped to the minimum: a height of 120 becomes 70
     * and then 100.
     */
    private fun zoomOut(v: View) {

        histogramWidth -= 100
        histogramHeight -= 50
        if (histogramWidth < minWidth) histogramWidth = minWidth
        if (histogramHeight < minHeight) histogramHeight = minHeight
        lastTouchTime = System.currentTimeMillis()
        restartUpdate(100)
    }

    /**
     * Passes all value names, the request key and the current colour mode; the dialog's answer
     * arrives through the listener set in onCreate.
     */
    private fun showDistributionDialog(v: View) {
        //create the dialog
        val dialog: DistributionDialog = DistributionDialog()
        val bundle = Bundle()

        // add the array to send to the dialog
        bundle.putStringArrayList("valuesarraydialog", viewModel.getRepository().getAllValueNames())
        bundle.putString("request_key", requestKey)
        bundle.putBoolean(DistributionDialog.getColorizeKey(), colorize)

        dialog.arguments = bundle
        // show the dialog
        dialog.show(parentFragmentManager, "distribution_tag")
    }

    /**
     * Entry point for every redraw; delayMillis waits inside the new job, so a newer restart can
     * cancel it before drawing starts.
     */
    fun restartUpdate(
        delayMillis: Long = 0L,
        fast: Boolean = false,
        mode: UpdateMode = UpdateMode.NORMAL_MODE
    ) {
        // Runs on lifecycleScope, so pending redraws are cancelled with the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.Default) {
            if (!histogramVisible) return@launch
            // The lock is released as soon as the new job is launched, not when it finishes
            // drawing.
            updateMutex.withLock {
                var counter = 0
                // Waits while the old job is cancelling but has not yet finished.
                while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                    counter++
                    Log.w("FragmentHistogram", "updateJob is canceled, but not completed $counter times.")

                    delay(pollDelay)
                }
                // Cancelling and joining the old job means at most one draw runs at a time and an
                // older, slower draw cannot replace a newer bitmap.
                updateJob.cancelAndJoin()
                counter = 0
                // Second wait until the old job reports completion before a new one is assigned.
                while (updateJob.isActive || !updateJob.isCompleted) {
                    counter++
                    Log.w("FragmentHistogram", "updateJob not completed or still active $counter times, mode $mode")
                    delay(pollDelay)
                }
                // The new job is a child of this outer coroutine, so it runs on
                // Dispatchers.Default and is cancelled with it.
                updateJob = launch {
                    // During a pinch the empty bitmap of the new size is shown immediately; the
                    // real chart follows after delayMillis if no newer gesture cancels it.
                    if (mode == UpdateMode.RESIZE_MODE) {
                        updateBitmapSuspend(false, UpdateMode.RESIZE_MODE)
                    }
                    delay(delayMillis)
                    if (debug) Log.d("FragmentHistogram", "Update Bitmap Histogram Launching.")
                    updateBitmapSuspend(fast, UpdateMode.NORMAL_MODE)
                }
            }
        }
    }

    /**
     * Hands the current field name to the repository's value job; the field read here is the one
     * set by the dialog result.
     */
    private suspend fun recalculateTreesSuspend() {
        Log.d("FragmentHistogram", "Recalculate trees $selectedField")
        viewModel.getRepository().launchValueJob(selectedField)

    }

    /**
     * Builds a new bitmap of the current size; early returns leave the previously shown image in
     * place because the bitmap is then never set.
     */
    private suspend fun updateBitmapSuspend(resizeTree:Boolean, mode:UpdateMode) {
        coroutineScope {
            if(debug){
                Log.d("FragmentHistogram", "UpdateBitmap")
            }
            try {

                //recalculate the trees when the selected field is weighted
                if(resizeTree){

                    val field =  ValInfo.registry[selectedField] //do we have a field with this name?
                    if (field?.needsAverage == true) {
                        CoroutineScope(Dispatchers.Default).launch {
                            recalculateTreesSuspend()
                        }
                    }
                }

                // Checked before drawing so an unknown field name falls back to "sog" for this and
                // later draws.
                if(!viewModel.getRepository().hasValue(selectedField)){
                    selectedField = "sog"
                }

                // initiate a Paint object for drawing lines and other visual effects with default properties.
                val paint = Paint()

                // set the width of the paint's stroke. In this case, it's set to 2 pixels, which means the items drawn with this paint will be outlined with a 2-pixel wide border.
                paint.strokeWidth = 2f

                val barPaint = Paint()

                val textPaint = Paint()
                // Text size follows the height: a 300-pixel-high chart gets a 100-pixel field
                // label.
                textPaint.textSize = (histogramHeight / 3).toFloat()
                textPaint.strokeWidth = 1f
                textPaint.style = Paint.Style.FILL_AND_STROKE
                textPaint.color = ("#CCCCCC").toColorInt()
                textPaint.typeface = Typeface.DEFAULT_BOLD
                textPaint.isAntiAlias = true

                // A new bitmap is made for every draw, so a size change never reuses an old one.
                val bitmap =
                    Bitmap.createBitmap(histogramWidth, histogramHeight, Bitmap.Config.ARGB_8888)

                // in resize mode the empty bitmap is shown without drawing
                if (mode != UpdateMode.RESIZE_MODE) {

                    val cv = Canvas(bitmap)
                    val t1 = System.nanoTime()

                    cv.run {
                        textPaint.measureText(selectedField)
                        drawText(
                            selectedField, histogramWidth/2-textPaint.measureText(selectedField) / 2,
                            histogramHeight/2 - (textPaint.textSize) / 2,
                            textPaint)

                        // The field's registered point mode is used for the min, max and per-point
                        // lookups; unknown fields use NORMAL.
                        val flowType =
                            ValInfo.registry[selectedField]?.pointMode ?: PointMode.NORMAL
                        var minValue = viewModel.getRepository().minValue(
                            selectedField, viewModel.getStartTime(), viewModel.getEndTime(), flowType)
                        var maxValue = viewModel.getRepository().maxValue(
                            selectedField, viewModel.getStartTime(), viewModel.getEndTime(), flowType)

                        // narrow the value range to the percentiles of all logs
                        selectedStep = stepValues[stepIndex]
                        // With a step, the range is narrowed per log: min is raised to each log's
                        // low percentile and max lowered to each high one, so the tightest limits
                        // win.
                        if (selectedStep != 0) {
                            for (bralaVex in viewModel.getRepository().logs) {
                                ensureActive()
                                val low = bralaVex.getSelectionPercentile(
                                    selectedStep.toDouble(), selectedField,
                                    viewModel.getStartTime(), viewModel.getEndTime(), ChartState())
                                // A NaN percentile from any log ends the draw without showing
                                // anything new.
                                if (low.isNaN()) return@coroutineScope
                                if (minValue < low) minValue = low
                                val high = bralaVex.getSelectionPercentile(
                                    100.0 - selectedStep, selectedField,
                                    viewModel.getStartTime(), viewModel.getEndTime(), ChartState())
                                if (high.isNaN()) return@coroutineScope
                                if (maxValue > high) maxValue = high
                            }
                        }

                        val range = maxValue - minValue
                        // An empty or inverted range, such as all values equal, ends the draw
                        // here.
                        if (range <= 0f) return@coroutineScope
                        // Column count comes from how many bin steps fit in the range, capped at
                        // 100, and is at least 1 after the zero check.
                        var columns = (range / binSize(range)).toInt()
                        if (debug) Log.d("FragmentHistogram", "Number of Columns $columns")
                        if (columns > 100) columns = 100
                        if (columns == 0) return@coroutineScope
                        // Example: 600 pixels wide with 50 columns gives 12 pixels per column.
                        val columnWidth = histogramWidth.toFloat() / columns

                        // count the values of every log per column
                        val counts = ArrayList<IntArray>()
                        // One maximum across all logs, so every log's bars share the same vertical
                        // scale; starting at 1 avoids dividing by zero later.
                        var maxCount = 1
                        for (bralaVex in viewModel.getRepository().logs) {
                            ensureActive()
                            val points = bralaVex.getValuePoints(selectedField)
                            if (columns < 0) continue
                            // One count array per log, in the same order as the repository's logs,
                            // which the drawing loop relies on by index.
                            val bins = IntArray(columns)
                            val startIndex = bralaVex.findIndex(points, viewModel.getStartTime())
                            // One past the last point at or before the end: a range reaching the log's
                            // end counts its last point too.
                            val endIndex = bralaVex.findEndIndex(points, viewModel.getEndTime(), true) + 1
                            for (pointIndex in startIndex until endIndex) {
                                // Inactive points and points with no value for the field are not
                                // counted.
                                if (points[pointIndex].isActive) {
                                    val value = points[pointIndex].getValue(selectedField, flowType)
                                    if (value != null && value >= minValue && value <= maxValue) {
                                        // Values from minValue to maxValue, both ends included,
                                        // are counted. Example: min 0, max 10, 11 columns, value 5
                                        // gives 5 / 10 * 10 = bin 5.
                                        val bin = ((value - minValue) / range * (columns - 1)).toInt()
                                        // Kept as a guard before indexing bins.
                                        if (bin >= 0 && bin < columns) {
                                            val count = bins[bin] + 1
                                            bins[bin] = count
                                            if (count > maxCount) maxCount = count
                                        }
                                    }
                                }
                            }
                            counts.add(bins)
                        }

                        // draw the columns, overlaid or side by side
                        var index = 0
                        // index walks counts in step with the logs, so the nth log draws the nth
                        // count array.
                        for (bralaVex in viewModel.getRepository().logs) {
                            // Colorize overlays every log at full column width with the alpha
                            // limited to the bits of 0x50, so bars show through each other;
                            // otherwise bars are opaque and share the column side by side.
                            if (colorize) {
                                barPaint.strokeWidth = columnWidth
                                barPaint.color = bralaVex.info.color and 0x50ffffff
                            } else {
                                // Example: 12-pixel columns with 3 logs give 4-pixel bars, the
                                // third log's bar placed 8 pixels to the right of the column
                                // start.
                                barPaint.strokeWidth = columnWidth / viewModel.getRepository().logs.size
                                barPaint.color = bralaVex.info.color
                            }
                            paint.color = bralaVex.info.color
                            var column = 0
                            while (index < counts.size && column < columns && column < counts[index].size) {
                                // Integer scaling: height 300, count 5, maxCount 20 gives 300 -
                                // 1500 / 20 = 225, so the bar rises 75 pixels from the bottom.
                                val top = (histogramHeight - counts[index][column] * histogramHeight / maxCount).toFloat()
                                if (colorize) {
                                    val x = column * columnWidth
                                    drawLine(x, histogramHeight.toFloat(), x, top, barPaint)
                                } else {
                                    val x = column * columnWidth
                                    drawLine(
                                        x + barPaint.strokeWidth * index, histogramHeight.toFloat(),
                                        x + barPaint.strokeWidth * index, top, barPaint)
                                }
                                column++
                            }
                            ensureActive()
                            index++
                        }

                        // axis ticks, first from zero up, then from zero down
                        paint.color = Color.BLACK
                        paint.pathEffect = null
                        val rangeD = range.toDouble()
                        // The requested tick count follows the height: 300 pixels gives 300 / 70 =
                        // 4.29, rounded to 4.
                        val tick = tickStep(rangeD, (histogramHeight / 70.0f).roundToInt())
                        var tickValue = 0.0
                        // Ticks are placed with the same value-to-x mapping as the bins, starting
                        // at zero; values outside the range land outside the bitmap.
                        while (tickValue < maxValue) {
                            val x = ((tickValue - minValue) / rangeD * (columns - 1)).toFloat() * columnWidth
                            drawLine(x, histogramHeight.toFloat(), x, histogramHeight * 0.4f, paint)
                            paint.textSize = 20f
                            drawText(roundTo(tickValue, 2).toString(), x, histogramHeight * 0.4f, paint)
                            tickValue += tick
                        }
                        tickValue = 0.0
                        // Starts at zero again and steps down, so zero is drawn by the first loop
                        // only when it is below maxValue.
                        while (tickValue > minValue) {
                            val x = ((tickValue - minValue) / rangeD * (columns - 1)).toFloat() * columnWidth
                            drawLine(x, histogramHeight.toFloat(), x, histogramHeight * 0.4f, paint)
                            paint.textSize = 20f
                            drawText(roundTo(tickValue, 2).toString(), x, histogramHeight * 0.4f, paint)
                            tickValue -= tick
                        }

                        if (debug) Log.d("FragmentHistogram", "Histogram in ms: " + (System.nanoTime() - t1) / 1000000)
                    }
                }

                // Only the image update runs on the main thread; all drawing above happened on the
                // background dispatcher.
                withContext(Dispatchers.Main) {
                    binding.histogramImage.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                // Cancellation from a newer restart is expected and only logged in debug; other
                // errors are logged and rethrown only when the view model asks for it.
                if (e !is CancellationException) {
                    Log.e("FragmentHistogram", e.stackTraceToString())
                    logException(viewModel, "FragmentHistogram", e)
                    if(viewModel.shouldRethrow){
                        throw e
                    }
                } else if (debug) Log.d("FragmentHistogram", "Update Histogram Cancelled")
            }
        }
    }

    /**
     * Each scale step resizes one axis, clamps it and schedules a resize redraw, so the chart
     * follows the pinch while the full draw waits 200 ms.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {

            // With no horizontal change the ratio is infinite, and with no change at all it is
            // NaN; both fail the test and scale the height.
            val diffY = scaleGestureDetector.currentSpanY - scaleGestureDetector.previousSpanY
            val diffX = scaleGestureDetector.currentSpanX - scaleGestureDetector.previousSpanX
            // Compares vertical and horizontal span changes to pick the axis. Example: dy 5 and dx
            // 20 gives 0.25, so the width scales, whichever way the fingers move.
            if (abs(diffY) / abs(diffX) < 1.0f) {
                histogramWidth = (histogramWidth * scaleGestureDetector.scaleFactor).toInt()
            } else {
                histogramHeight = (histogramHeight * scaleGestureDetector.scaleFactor).toInt()
            }

            // Read nowhere else in the shown code; onChartTouch clears it after every event.
            scaling = true
            // Don't let the object get too small or too large.
            if (histogramWidth > maxWidth) histogramWidth = maxWidth
            if (histogramWidth < minWidth) histogramWidth = minWidth
            if (histogramHeight > maxHeight) histogramHeight = maxHeight
            if (histogramHeight < minHeight) histogramHeight = minHeight
            // Each onScale restarts the update, so a continuing pinch keeps cancelling the delayed
            // full draw until the fingers stop.
            restartUpdate(200, mode = UpdateMode.RESIZE_MODE)

            return true
        }


    }

    companion object {
        fun newInstance(): HistogramFragment = HistogramFragment()
    }
}
