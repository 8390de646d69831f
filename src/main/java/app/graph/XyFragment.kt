/*
 * Renders a scatter chart of two selected values across the sorted logs into a bitmap of xSize by
 * ySize pixels, with grid lines and one translucent circle per point, then computes a Pearson
 * correlation for display. UI events such as zoom buttons, pinch, the transparency and radius
 * sliders and checkboxes, and value pickers answering through fragment results change the shared
 * size, paint and name fields and then call requestUpdate. requestUpdate runs on the main thread
 * and cancels and waits out the previous updateJob before starting refreshBitmap on the Default
 * dispatcher, so a new update starts only after the old job has completed. updateXyChart computes
 * padded axis ranges, draws the grid and points, and switches back to Main to show the bitmap and
 * the correlation text. binding and viewModel are set in onCreate and onCreateView, before any
 * listener or update can use them, and a main-thread handler hides the option buttons after idle
 * time.
 */
package app.graph

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.createBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.device.logException
import app.device.saveScreenshot
import app.dialog.ValueDialogFragment
import app.bralavex.MainViewModel
import app.ui.binding.SliderPanelBinding
import com.google.android.material.slider.Slider
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import mode.PointMode
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation
import sail.filter.BralaVex
import sail.filter.ValInfo

class XyFragment : Fragment() {

    /**
     * Within updateXyChart only RESIZE_MODE is tested, and it skips the grid and points. FAST_MODE
     * and NORMAL_MODE take the same path there.
     */
    enum class Mode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }


    companion object Factory {
        /**
         * Builds a fragment with the defaults below. The value names, sizes and paints start from
         * the field initialisers.
         */
        fun create(): XyFragment = XyFragment()
    }

    /**
     * Shared with the activity through ViewModelProvider(requireActivity()), so every fragment of
     * that activity reads the same sail data and range.
     */
    lateinit internal var viewModel: MainViewModel
    /**
     * Inflated in onCreateView. It must not be touched before that, including by fragment result
     * listeners, which fire only once the fragment is at least started.
     */
    lateinit internal var binding: SliderPanelBinding
    /**
     * Raw screen coordinates of the latest touch event. showPopupMenu places its anchor here.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f

    /*
    Zoom gesture
     */
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Set true by onScale and reset to false after each event is passed to the detector.
     */
    private var scaling = false

    /**
     * requestUpdate returns at once while this is false. closeFragment clears it so a removed
     * fragment stops scheduling redraws.
     */
    var isActive = false

    /**
     * Point modes used for the X and Y min/max queries
     */
    internal var xScaleMode = PointMode.NORMAL
    /**
     * Refreshed from the ValInfo registry at the start of each non-failing update. A name missing
     * from the registry falls back to NORMAL.
     */
    internal var yScaleMode = PointMode.NORMAL

    /**
     * Correlation variables
     */
    internal val xValues = arrayListOf<Double>()
    /**
     * Cleared at the start of every updateXyChart and later passed to PearsonsCorrelation, so both
     * lists must end up the same length.
     */
    internal val yValues = arrayListOf<Double>()
    // The current log's pairs, as collectPoints gathers them for drawing.
    internal val logXValues = arrayListOf<Float>()
    /**
     * Reused for each log in turn. The drawing loop reads index j from both lists, so they must
     * hold the same number of entries.
     */
    internal val logYValues = arrayListOf<Float>()

    /**
     * When true, the alpha comes from transparencyValue. When false, it is derived from the point
     * count of each log.
     */
    var isFixedTransparency = false
    private var fixedLineWidth = false
    /**
     * Gates the Log.d calls. Error logs and the cancellation check are written either way.
     */
    internal var isDebugLogging = true
    /**
     * XY Chart configurable values
     */
    internal var xSize = 600
    /**
     * Bitmap width and height in pixels. They also drive label text sizes, paddings and slider
     * widths in updateLayoutSizes.
     */
    internal var ySize = 600

    /**
     * Zoom buttons and pinch clamp the sizes into the range from the min to the max fields, here
     * 300 to 2000 on each axis.
     */
    private var maxXSize = 2000
    private var maxYSize = 2000

    private var minXSize = 300
    private var minYSize = 300

    /**
     * Lowercased with Locale.ROOT when picked, and used as the key for ValInfo.registry and the
     * sail data queries.
     */
    internal var xValueName: String = "sog"
    internal var yValueName: String = "vmg"

    /**
     * Passed to the dialog as its request_key. The matching listeners in onCreate tell an X pick
     * from a Y pick by this key.
     */
    private val requestKeyX = "request_x"
    private val requestKeyY = "request_y"

    private val circlePaint = Paint()
    internal val gridPaint = Paint()
    internal val textPaint = Paint()
    /**
     * Alpha from 0 to 255 used while isFixedTransparency is true. It is shifted into the top byte
     * of the circle colour.
     */
    private var transparencyValue = 40f
    /**
     * Radius of the circles drawn for each point
     */
    private var lineWidth = 10f
    /**
     * Recomputed in onCreate from viewModel.uiScale and applied to textPaint by configurePaints.
     */
    internal var textSize = 25f

    /**
     * The touch listener returns false and never calls performClick, hence the suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Button names don't match their roles: reset zooms in, close zooms out, previous removes
        // the fragment, and cancel and confirm open the X and Y value pickers.
        binding.resetButton.setOnClickListener(zoomInListener)

        binding.closeButton.setOnClickListener(zoomOutListener)
        binding.previousButton.setOnClickListener(closeListener)

        binding.cancelButton.setOnClickListener(pickXValueListener)
        binding.confirmButton.setOnClickListener(pickYValueListener)

        binding.iconView.setOnTouchListener(touchListener)
        // Sizes the labels and sliders to the current xSize and ySize before the first chart is
        // drawn.
        updateLayoutSizes()

        // The second checkbox toggles automatic transparency and the first one automatic radius.
        // Both trigger a full update.
        binding.secondCheckBox.setOnCheckedChangeListener { button, isChecked -> onTransparencyChecked(button, isChecked) }

        binding.nextButton.setOnLongClickListener(titleLongClickListener)

        binding.firstCheckBox.setOnCheckedChangeListener { button, isChecked -> onLineWidthChecked(button, isChecked) }

        binding.contentLayout.clipToOutline = true
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        // Created after the touch listener is set. onTouch dereferences it with !!, which is fine
        // because touches arrive only after this method returns.
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())

        // The handler and runnable must exist before onResume posts the runnable. onResume runs
        // after onViewCreated, so this order holds.
        hideRunnable = Runnable { hideButtonsIfIdle() }
        hideHandler = Handler(Looper.getMainLooper())

        binding.iconView.setOnLongClickListener(popupMenuListener)

        // The Slider listener also fires for programmatic changes. The handlers act only when
        // fromUser is true, so the value set during updates does not start a new update.
        binding.secondarySlider.addOnChangeListener { slider, value, fromUser ->
            onTransparencySlide(slider, value, fromUser)
        }

        binding.primarySlider.addOnChangeListener { slider, value, fromUser ->
            onLineWidthSlide(slider, value, fromUser)
        }

        // minLabelText shows the X value name and maxLabelText the Y name. The result listeners in
        // onCreate keep the same pairing.
        binding.minLabelText.text = xValueName
        binding.maxLabelText.text = yValueName

        // Needs viewModel for the grid stroke width, so it must run after viewModel is assigned
        // above.
        configurePaints()
    }

    /**
     * Derives text sizes and paddings from the chart size. With ySize 600 the value labels get
     * size 60 and the title 20, and with xSize 600 the side padding is 12 and the vertical padding
     * 30.
     */
    fun updateLayoutSizes() {
        binding.minLabelText.textSize = ySize / 10f
        binding.maxLabelText.textSize = ySize / 10f

        binding.minLabelText.setPadding(0, 0, xSize / 50, ySize / 20)
        binding.maxLabelText.setPadding(xSize / 50, ySize / 20, 0, 0)

        binding.titleText.textSize = ySize / 30f
        binding.titleText.setPadding(xSize / 50, 0, 0, ySize / 20)

        // The cast assumes both sliders sit in a ConstraintLayout. Any other parent would throw
        // ClassCastException here.
        val mParamsSecond: ViewGroup.LayoutParams = binding.secondarySlider.layoutParams
        (mParamsSecond as ConstraintLayout.LayoutParams).width = xSize
        binding.secondarySlider.setLayoutParams(mParamsSecond)

        val mParamsLine: ViewGroup.LayoutParams = binding.primarySlider.layoutParams
        (mParamsLine as ConstraintLayout.LayoutParams).width = xSize
        binding.primarySlider.setLayoutParams(mParamsLine)
    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.optionGroup.visibility = visibility
    }

    private fun configurePaints() {
        // Stroke width scales with gridStrokeBase. For example, a base of 1400 gives a 2 pixel
        // grid line.
        gridPaint.strokeWidth = viewModel.gridStrokeBase / 700f
        gridPaint.color = resources.getColor(R.color.colorVMGGridLines, null)
        gridPaint.style = Paint.Style.STROKE

        textPaint.textSize = textSize
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.isAntiAlias = true
        textPaint.color = resources.getColor(R.color.colorVMGText, null)
    }

    /**
     * Only logs. New data reaches the chart through requestUpdate, not through this method.
     */
    fun onSetSailData() {
        if (isDebugLogging)
            Log.d("FragmentXY", "SetSailData")
    }

    /**
     * Runs on the main looper and reposts itself every 1000 ms until onPause removes it. The
     * options hide once more than 3000 ms have passed since lastInteractionTime, and since that
     * starts at 0 the first check hides them right away.
     */
    private fun hideButtonsIfIdle() {
        val now = System.currentTimeMillis()
        if (now - lastInteractionTime > 3000) {
            setButtonsVisibility(View.GONE)
        }
        hideHandler.postDelayed(hideRunnable, 1000)
    }

    /**
     * The delay and forceRedraw values pass through unchanged to refreshBitmap, and updateMode
     * selects RESIZE_MODE for pinch resizing.
     */
    fun requestUpdate(delay: Long = 0, forceRedraw: Boolean = true, updateMode: Mode = Mode.NORMAL_MODE) {
        if (!isActive) {
            return
        }
        // On the main thread, so two requests can't both pass the wait below and run two updates
        // at once on the shared value lists; the update itself runs on Default.
        lifecycleScope.launch {
            // The count only feeds the warning log in the second wait loop.
            var count: Int = 0
            // Waits while the previous job is cancelling, meaning it is cancelled but neither
            // active nor completed, and polls every updateDelay ms.
            while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                count++
                delay(updateDelay)
            }
            // Cancels the previous update and suspends until it finishes. On the first call this
            // cancels the placeholder Job(), which completes at once.
            updateJob.cancelAndJoin()
            count = 0
            // After cancelAndJoin the job should be completed, so this loop normally exits at
            // once. It keeps polling if the job still reports active or incomplete.
            while (updateJob.isActive || !updateJob.isCompleted) {
                count++
                Log.w("FragmentXY", "updateJob not completed or still active ${count} times, mode ${updateMode}")
                delay(updateDelay)
            }
            // Launched as a child of the outer main-thread coroutine but on Default. The next
            // request cancels it through updateJob.
            updateJob = launch(Dispatchers.Default) {
                refreshBitmap(
                    updateMode,
                    delay,
                    forceRedraw
                )
            }
        }
    }

    /**
     * Always uses NORMAL_MODE.
     */
    fun requestUpdateWithDefaults(delay: Long, forceRedraw: Boolean) = requestUpdate(delay, forceRedraw)

    private suspend fun updateTrees(bralaVex: BralaVex, vNameX: String = xValueName, vNameY: String = yValueName) {
        // coroutineScope does not return until every coroutine collectPoints starts in the passed
        // scope has finished, so logXValues and logYValues are complete when the drawing loop
        // reads them.
        coroutineScope { collectPoints(this, bralaVex, vNameX, vNameY) }
    }

    /**
     * Used to invalidate caching
     */
    internal suspend fun recalculateTrees(valueName: String) {
        // For each log it clears the cache and reruns the job for that value, then starts the
        // named job on the sail data as a whole.
        Log.d("FragmentXY", "Recalculate trees "+valueName)
        for (bralaVex in viewModel.sailData.logs) {

            bralaVex.getCache().clear()
            bralaVex.runValueJob(valueName)
        }
        viewModel.sailData.launchNamedJobAlt(valueName)
    }


    /**
     * Creates the Path here and hands it to drawHorizontalLinesResume on Default, passing the max
     * value before the min.
     */
    private suspend fun drawHorizontalLines(canvas: Canvas, minValue: Float, maxValue: Float, isOnlyRound: Boolean) {
        if (isDebugLogging)
            Log.d("FragmentXY", "Drawing Horizontal Lines")

        val linePath = Path()

        withContext(Dispatchers.Default)
        {
            drawHorizontalLinesResume(this, maxValue, minValue, isOnlyRound, linePath, canvas)
        }

    }

    /**
     * Vertical counterpart of drawHorizontalLines for the X range, using the same max-then-min
     * argument order.
     */
    private suspend fun drawVerticalLines(canvas: Canvas, minValue: Float, maxValue: Float, isOnlyRound: Boolean) {
        if (isDebugLogging)
            Log.d("FragmentXY", "Drawing Horizontal Lines")

        val linePath = Path()

        withContext(Dispatchers.Default)
        {
            drawVerticalLinesResume(this, maxValue, minValue, isOnlyRound, linePath, canvas)
        }

    }


    /**
     * All failures except cancellation are logged and reported through logException, and rethrown
     * only when viewModel.shouldRethrow is set. A cancelled update just returns.
     */
    internal suspend fun updateXyChart(forceRedraw: Boolean, mode: Mode) {
        coroutineScope {
            try {
                // Cleared first so a redraw never mixes points from an earlier update into the
                // correlation.
                xValues.clear()
                yValues.clear()

                // forceRedraw only matters for values whose registry entry needs recalculation
                // when the wind changes. An unknown name is skipped.
                if (forceRedraw) {
                    if (ValInfo.registry[xValueName]?.isNeedsRecalcWithWindChange() == true) {
                        if (isDebugLogging)
                            Log.d("FragmentXY", "Update Bitmap X Max/Min Trees")

                        // This scope is not a child of the update, so cancelling the update does
                        // not cancel the load, and the drawing below does not wait for it.
                        CoroutineScope(Dispatchers.Default).launch {
                            loadLeftSeries()

                        }
                    }

                    if (ValInfo.registry[yValueName]?.isNeedsRecalcWithWindChange() == true) {
                        if (isDebugLogging)
                            Log.d("FragmentXY", "Update Bitmap Y Max/Min Trees")

                        CoroutineScope(Dispatchers.Default).launch {
                            loadRightSeries()
                        }


                    }
                }

                if (isDebugLogging)
                    Log.d("FragmentXY", "Update Bitmap XY Create bmp")

                // A fresh bitmap is made for every update. In RESIZE_MODE it stays blank but is
                // still shown.
                val bmp = createBitmap(xSize, ySize)

                xScaleMode = ValInfo.registry[xValueName]?.pointMode ?: PointMode.NORMAL
                yScaleMode = ValInfo.registry[yValueName]?.pointMode ?: PointMode.NORMAL

                // The ranges cover only viewModel.rangeStart to rangeEnd, using the point mode
                // just read for each axis.
                var minXValue =
                    viewModel.sailData.minValue(xValueName, viewModel.rangeStart, viewModel.rangeEnd, xScaleMode)
                var maxXValue =
                    viewModel.sailData.maxValue(xValueName, viewModel.rangeStart, viewModel.rangeEnd, xScaleMode)
                var minYValue =
                    viewModel.sailData.minValue(yValueName, viewModel.rangeStart, viewModel.rangeEnd, yScaleMode)
                var maxYValue =
                    viewModel.sailData.maxValue(yValueName, viewModel.rangeStart, viewModel.rangeEnd, yScaleMode)

                // 5% margin around the value range
                var xValueDiff = (maxXValue - minXValue) * .05f
                var yValueDiff = (maxYValue - minYValue) * .05f

                // Example: a min of 2 and a max of 12 give a margin of 0.5, so the axis runs from
                // 1.5 to 12.5.
                minXValue -= xValueDiff
                maxXValue += xValueDiff
                minYValue -= yValueDiff
                maxYValue += yValueDiff

                // A constant value leaves a zero span, which would divide by zero in the point
                // mapping. Widening it to value ±1, for example 5 to the range 4..6, keeps the
                // span nonzero.
                if (minXValue == maxXValue) {
                    minXValue -= 1f
                    maxXValue += 1f
                }

                if (minYValue == maxYValue) {
                    minYValue -= 1f
                    maxYValue += 1f
                }

                val canvas = Canvas(bmp)

                // Any non-finite bound ends the update before anything is drawn, shown or
                // correlated, so the previous bitmap stays on screen. NaN never equals itself, so
                // the widening above does not catch it.
                if (minXValue.isInfinite() || minXValue.isNaN()) {
                    Log.e("FragmentXY", "Error: Not finite values")
                    return@coroutineScope
                }
                if (maxXValue.isInfinite() || maxXValue.isNaN()) {
                    Log.e("FragmentXY", "Error: Not finite values")
                    return@coroutineScope
                }
                if (minYValue.isInfinite() || minYValue.isNaN()) {
                    Log.e("FragmentXY", "Error: Not finite values")
                    return@coroutineScope
                }

                if (maxYValue.isInfinite() || maxYValue.isNaN()) {
                    Log.e("FragmentXY", "Error: Not finite values")
                    return@coroutineScope
                }

                /*
                Resize mode doesn't required bitmap drawing
                 */
                if (mode != Mode.RESIZE_MODE) {

                    if (isDebugLogging)
                        Log.d("FragmentXY", "Update Bitmap XY Horizontal Lines: $minYValue, $maxYValue")

                    // isOnlyRoundNumber is passed to the grid drawing for each axis, and a missing
                    // registry entry counts as false.
                    val isOnlyRoundY: Boolean = ValInfo.registry[yValueName]?.isOnlyRoundNumber == true
                    drawHorizontalLines(canvas, minYValue, maxYValue, isOnlyRoundY)

                    val isOnlyRoundX: Boolean = ValInfo.registry[xValueName]?.isOnlyRoundNumber == true
                    drawVerticalLines(canvas, minXValue, maxXValue, isOnlyRoundX)

                    // Logs are drawn in the order getSortedLogs gives, so later logs paint over
                    // earlier ones where points overlap.
                    val sailDataTrees: List<BralaVex> = viewModel.sailData.getSortedLogs()

                    if (isDebugLogging)
                        Log.d("FragmentXY", "Creating arrays of points")


                    for (s in sailDataTrees) {

                        // Refills logXValues and logYValues for this log before its colour and
                        // circles are computed.
                        updateTrees(s)

                        // The value is an alpha shifted into the top byte of a colour int. Fixed
                        // mode uses the slider value, and auto mode fades as the point count
                        // rises.
                        val transparencyVal =
                            if (isFixedTransparency)
                                transparencyValue.toInt() shl 24
                            else {
                                // Example: 2500 points give alphaX = 64 - 24 × 0.5 = 52, so the
                                // alpha is 92. An empty log gives 104, and 40000 points give -88,
                                // which is clamped to 0.
                                val alphaX = (64 - (24 * (logXValues.size / 5000.0)))
                                val transparencyVal = (40 + alphaX).coerceAtLeast(0.0).toInt() shl 24
                                transparencyVal
                            }
                        if (!isFixedTransparency) {
                            // Shifts the alpha back down and clamps it to 0..255 for the slider.
                            // The slider set on Main reports fromUser as false, so it does not
                            // start another update.
                            val rgb = (transparencyVal shr 24).toFloat()
                            val f = rgb.coerceAtMost(255.0f)
                            val g = f.coerceAtLeast(0f)
                            withContext(Dispatchers.Main) { binding.secondarySlider.value = g }

                        }
                        if (isDebugLogging)
                            Log.d("FragmentXY", "Drawing circles")

                        // Keeps the log's RGB in the low 24 bits and replaces its alpha with the
                        // computed one.
                        circlePaint.color = (s.info.color and 0xFFFFFF) or transparencyVal

                        for (j in 0 until logXValues.size) {

                            val xValue: Float = logXValues[j]
                            val yValue: Float = logYValues[j]

                            // Maps values linearly onto pixels and flips Y so larger values sit
                            // higher. With the range 0..10 and a size of 600, the value 5 maps to
                            // 300 on either axis, and Y = 10 maps to row 0.
                            val circleX = (xValue - minXValue) / (maxXValue - minXValue) * xSize
                            val circleY = ySize - (yValue - minYValue) / (maxYValue - minYValue) * ySize

                            // lineWidth is used as the circle radius in pixels.
                            canvas.drawCircle(circleX, circleY, lineWidth, circlePaint)
                        }
                    }
                }

                // Views may be touched only on the main thread, so both the bitmap and the
                // correlation text switch to Main.
                withContext(Dispatchers.Main) { showBitmap(bmp) }

                // A suspension point: a request arriving during this wait cancels the update
                // before the correlation is computed.
                delay(500)
                Log.d("FragmentXY", "Correlation starts")

                val pra = PearsonsCorrelation()
                // The library throws when the arrays differ in length or hold fewer than two
                // entries, and that lands in the catch below.
                val corr = pra.correlation(xValues.toDoubleArray(), yValues.toDoubleArray())
                Log.d("FragmentXY", "Correlation Ends")
                withContext(Dispatchers.Main) {
                    showValueText(
                        corr
                    )
                }
            } catch (e: Exception) {
                // java.util.concurrent.CancellationException is the type coroutine cancellation
                // uses on the JVM, so cancelled updates take the quiet branch.
                if (e !is CancellationException) {
                    Log.e("FragmentXY", e.stackTraceToString())
                    logException(viewModel, "FragmentXY", e)
                    if (viewModel.shouldRethrow) {
                        throw e
                    }
                } else {
                    if (isDebugLogging)
                        Log.d("FragmentXY", "Update XY Cancelled")
                }
            }
        }
    }

    private val zoomInListener = View.OnClickListener { view -> onZoomIn(view) }

    /**
     * Grows both sides by 100 and clamps them at the maximum. For example, 1950 becomes 2050 and
     * is then capped to 2000. It then redraws in normal mode with no delay.
     */
    private fun onZoomIn(view: View) {
        xSize += 100
        ySize += 100

        if (xSize > maxXSize) {
            xSize = maxXSize
        }

        if (ySize > maxYSize) {
            ySize = maxYSize
        }

        requestUpdate(0)
        updateLayoutSizes()

        lastInteractionTime = System.currentTimeMillis()
    }

    private val zoomOutListener = View.OnClickListener { view -> onZoomOut(view) }

    /**
     * Shrinks both sides by 100 and clamps them at the minimum, so 350 becomes 300, then requests
     * a redraw after a 100 ms delay.
     */
    private fun onZoomOut(view: View) {
        xSize -= 100
        ySize -= 100

        if (xSize < minXSize) {
            xSize = minXSize
        }

        if (ySize < minYSize) {
            ySize = minYSize
        }

        lastInteractionTime = System.currentTimeMillis()

        requestUpdate(100)
        updateLayoutSizes()
    }

    private val closeListener = View.OnClickListener { view -> closeFragment(view) }

    private val pickXValueListener = View.OnClickListener { view -> onPickXValueClick(view) }

    /**
     * The dialog receives all value names and requestKeyX. Its answer comes back through the
     * requestKeyX listener set up in onCreate.
     */
    private fun onPickXValueClick(view: View) {
        val dialog: ValueDialogFragment = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.sailData.getAllValueNames())
        args.putString("request_key", requestKeyX)
        dialog.arguments = args
        dialog.show(parentFragmentManager, "xy_tag")
    }

    private val pickYValueListener = View.OnClickListener { view -> onPickYValueClick(view) }

    /**
     * Same as the X picker but with requestKeyY, so the answer updates yValueName.
     */
    private fun onPickYValueClick(view: View) {
        val dialog: ValueDialogFragment = ValueDialogFragment()
        val args = Bundle()
        args.putStringArrayList("valuesarraydialog", viewModel.sailData.getAllValueNames())
        args.putString("request_key", requestKeyY)
        dialog.arguments = args
        dialog.show(parentFragmentManager, "xy_tag")
    }

    private val touchListener = View.OnTouchListener { view, event -> onTouch(view, event) }
    /**
     * Initially 0 and updated on touches, zoom clicks and slider moves. hideButtonsIfIdle compares
     * it with the current time.
     */
    private var lastInteractionTime = 0L
    private lateinit var hideHandler: Handler
    private lateinit var hideRunnable: Runnable
    /**
     * Records the raw position of every event for the popup anchor. ACTION_DOWN brings the
     * container to the front when its z is zero or below and shows the options, and returns
     * without passing the event to the scale detector.
     */
    private fun onTouch(view: View, event: MotionEvent): Boolean {

        touchRawX = event.rawX
        touchRawY = event.rawY
        if (event.action == MotionEvent.ACTION_DOWN) {

            val parent = (requireView().getParent() as ViewGroup)
            val z = parent.z
            if(z<=0.0f) {
                (activity as MainActivity).bringViewToFront(parent)
            }
            setButtonsVisibility(View.VISIBLE)
            lastInteractionTime = System.currentTimeMillis()
            return false
        }

        // Every event except ACTION_DOWN goes to the detector. Returning false leaves the event
        // unconsumed.
        scaleDetector!!.onTouchEvent(event)
        scaling = false
        return false
    }

    private val popupMenuListener = View.OnLongClickListener { view -> showPopupMenu(view) }

    /**
     * After the removal is committed, isActive is cleared so further requestUpdate calls do
     * nothing, and the activity resyncs its toggle buttons.
     */
    private fun closeFragment(view: View) {
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
        val mainActivity = activity as MainActivity
        isActive = false
        mainActivity.syncToggleButtons()
    }

    private val titleLongClickListener = View.OnLongClickListener { view -> onTitleLongClick(view) }

    /**
     * Returns true so the long click is consumed once the activity starts dragging the view tagged
     * with the xy_tag string.
     */
    private fun onTitleLongClick(view: View): Boolean {

        val mainActivity: MainActivity = (activity as MainActivity)
        mainActivity.startDraggingView(resources.getString(R.string.xy_tag))

        return true
    }

    /**
     * A checked box means automatic transparency and an unchecked one means fixed.
     */
    private fun onTransparencyChecked(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            isFixedTransparency = false
        } else {
            isFixedTransparency = true
        }
        requestUpdate()
    }

    /**
     * Checking the box restores the default radius of 10. Unchecking it keeps the current
     * lineWidth.
     */
    private fun onLineWidthChecked(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fixedLineWidth = false
            lineWidth = 10f
        } else {
            fixedLineWidth = true
        }
        requestUpdate()
    }

    /**
     * Starts as a bare active Job so the first requestUpdate has something to cancel and join.
     */
    private var updateJob: Job = Job()

    /**
     * Polling interval in milliseconds for the wait loops in requestUpdate.
     */
    private val updateDelay = 10L
    /**
     * Unchecking the box fires onTransparencyChecked when it was checked, which issues a second
     * requestUpdate. The second request cancels the first, so only one redraw finishes.
     */
    private fun onTransparencySlide(slider: Slider, value: Float, fromUser: Boolean){
        if (fromUser) {
            transparencyValue = value
            if (isDebugLogging)
                Log.d("FragmentXY", "Manual transparency $value")

            isFixedTransparency = true
            binding.secondCheckBox.isChecked = false
            lastInteractionTime = System.currentTimeMillis()
            requestUpdate()
        }
    }
    /**
     * Takes the slider value as the new radius. As with transparency, unchecking the box can
     * trigger onLineWidthChecked and a second request.
     */
    private fun onLineWidthSlide(slider: Slider, value: Float, fromUser: Boolean){
        if (fromUser) {
            lineWidth = value

            fixedLineWidth = true
            binding.firstCheckBox.isChecked = false

            lastInteractionTime = System.currentTimeMillis()

            requestUpdate()
        }
    }

    override fun onPause() {
        // Stops the self-reposting hide loop while the fragment is paused.
        hideHandler.removeCallbacks(hideRunnable)
        super.onPause()
    }

    override fun onResume() {
        hideHandler.postDelayed(hideRunnable, 1000) // re-enable auto-hide
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners registered here receive results only while the fragment is at least started,
        // so binding already exists when they touch it. A null return value still triggers a
        // redraw.
        setFragmentResultListener(requestKeyX
        ) { _, result ->
            val returnValue = result.getString("RETURN VALUE")
            if (returnValue != null) {
                xValueName = returnValue.lowercase(Locale.ROOT);
                // Limits the X label to 80% of the chart width. For example, an xSize of 600 gives
                // a maximum width of 480.
                binding.minLabelText.maxWidth = (xSize * 0.8).toInt()
                binding.minLabelText.text = xValueName
                if (isDebugLogging)
                    Log.d("FragmentXY", "Changing Value X to: $xValueName")
            }
            requestUpdate(100)
        }

        setFragmentResultListener(
            requestKeyY
        ) { _, result ->
            val returnValue = result.getString("RETURN VALUE")
            if (returnValue != null) {
                yValueName = returnValue.lowercase(Locale.ROOT);
                binding.maxLabelText.text = yValueName
                if (isDebugLogging)
                    Log.d("FragmentXY", "Changing Value Y to: $yValueName")
            }
            requestUpdate(100)
        }

        // textSize follows the UI scale. For example, a uiScale of 1250 gives 25, and
        // configurePaints applies it later.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        textSize = (viewModel.uiScale / 50f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {

        binding = SliderPanelBinding.inflate(inflater, container, false)
        val root = binding.root

        return root
    }

    private fun onPopupMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_popup1 -> {
                setButtonsVisibility(View.GONE)
                val context = requireContext()

                val bitmap = binding.root

                // Passes the root view, not a bitmap, to saveScreenshot. The options are hidden
                // just before so they are left out of the capture.
                saveScreenshot(context, bitmap, viewModel, "xy")

                return true
            }

            else -> return false
        }
    }


    @SuppressLint("RestrictedApi")
    private fun showPopupMenu(view: View): Boolean {
        // The PopupMenu needs an anchor view, so a 1 by 1 transparent view is added to the content
        // root at the raw touch position and removed again when the menu is dismissed.
        val rootView = requireActivity().window.decorView
        val rootLayout = rootView.findViewById<View>(android.R.id.content) as ViewGroup
        val fakeAnchorView = View(context)
        fakeAnchorView.layoutParams = ViewGroup.LayoutParams(1, 1)
        fakeAnchorView.setBackgroundColor(Color.TRANSPARENT)
        rootLayout.addView(fakeAnchorView)

        fakeAnchorView.x = touchRawX
        fakeAnchorView.y = touchRawY

        val popupMenu: PopupMenu = PopupMenu(requireContext(), fakeAnchorView, Gravity.CENTER)
        popupMenu.setOnMenuItemClickListener(::onPopupMenuItemClick)
        popupMenu.setOnDismissListener { rootLayout.removeView(fakeAnchorView) }
        popupMenu.menuInflater.inflate(R.menu.screenshot_menu, popupMenu.menu)
        popupMenu.show()

        // Returning false leaves the long click unconsumed.
        return false
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // px holds the vertical span change and py the horizontal one. When the vertical
            // change is smaller, only the width scales. For example, a vertical change of 5
            // against a horizontal change of 20 gives 0.25, so a factor of 1.1 turns a width of
            // 600 into 660. A zero horizontal change gives Infinity or NaN, and both fall to the
            // height branch.
            val px = abs(detector.currentSpanY - detector.previousSpanY)
            val py = abs(detector.currentSpanX - detector.previousSpanX)
            if ((px / py) < 1) {
                xSize = (xSize * detector.scaleFactor).toInt()
            } else {
                ySize = (ySize * detector.scaleFactor).toInt()
            }

            scaling = true

            if (xSize > maxXSize) {
                xSize = maxXSize
            }

            if (xSize < minXSize) {
                xSize = minXSize
            }

            if (ySize > maxYSize) {
                ySize = maxYSize
            }

            if (ySize < minYSize) {
                ySize = minYSize
            }

            // RESIZE_MODE skips drawing during the pinch, and the 200 ms delay is passed on to
            // refreshBitmap.
            requestUpdate(200, updateMode = Mode.RESIZE_MODE)
            updateLayoutSizes()
            return true
        }
    }
}
