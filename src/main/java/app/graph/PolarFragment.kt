/*
 * Draws a polar speed plot as an Android fragment: track points in the viewModel's time range
 * become dots placed by course or heading angle, at a distance proportional to sog, over a grid,
 * cross and labelled rings scaled to the highest sog in that range. Callers set up styles with
 * setSailDataSet and then ask for redraws through scheduleUpdate, which serialises requests behind
 * a mutex, cancels the running job and launches a new one on a background dispatcher. refreshPolar
 * rebuilds the lines bitmap only when the speed scale or a redraw flag needs it, renders dots
 * alongside the dominant-direction lookup, and shows the dots rotated by declinationValue over the
 * lines. Touches, sliders and buttons change frameSize, dot radius, transparency and heading mode,
 * and each ends in another scheduled update. A main-thread Handler hides the buttons after three
 * seconds without touch.
 */
package app.graph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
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
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.google.android.material.slider.Slider
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import app.ui.binding.SliderLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.device.cosDegrees
import app.device.sinDegrees
import app.device.logException as reportError
import kotlin.jvm.internal.Ref
import app.bralavex.MainViewModel
import sail.filter.BralaVex
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlin.math.roundToInt

class PolarFragment : Fragment(), View.OnClickListener {

    /**
     * Passed to refreshPolar and renderDots: RESIZE_MODE only shows a blank frame of the current
     * size, FAST_MODE lets renderDots thin points by keepEvery, and NORMAL_MODE uses only the
     * thinning worked out from maxPoints.
     */
    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    companion object {
        fun newInstance(): PolarFragment {
            return PolarFragment()
        }
    }

    // Размер квадратного кадра диаграммы в пикселях
    internal var frameSize = 800
    /**
     * Gates only the Log.d calls; error and warning logs are written regardless.
     */
    internal var debugLogging = false

    var updatesEnabled = true // Включение и отключение пересчета без удаления фрагмента

    /**
     * Returned unchanged by currentScale; nothing in this class modifies it.
     */
    val baseScale = 1f
    /**
     * True once linesBitmap holds a grid for the current scale; setSailDataSet clears it, and
     * refreshPolar clears it before drawing lines and sets it after.
     */
    private var linesReady: Boolean = false

    /**
     * Picks the knot spacing of the grid from the top speed, using the first threshold it falls
     * below; for example 23 knots gives step 2, so the labelled ring reads 10 knots, and 300 knots
     * gives 50.
     */
    private fun speedToRingStep(maxSpd: Float): Int {

            return when {
                maxSpd < 15f -> 1
                maxSpd < 50f -> 2
                maxSpd < 100f -> 5
                maxSpd < 175f -> 10
                maxSpd < 250f -> 20
                maxSpd < 1000f -> 50
                else  -> 100
            }
        }

    // Параметры прорисовки линий
    private val ringPaint = Paint();
    private val gridPaint = Paint();
    private val crossPaint = Paint();
    /**
     * The three paths are built in unit space around the origin by setSailDataSet; on each line
     * redraw refreshPolar scales copies of them by tempScale and moves the copies to the frame
     * centre, leaving these originals untouched.
     */
    private var crossPath = Path();
    private var gridPath = Path();
    private var ringPath = Path();

    /**
     * Makes four 40-unit strokes through the origin, two along the axes and two diagonal, so after
     * scaling the cross spans 20 grid steps each way.
     */
    private fun buildCrossPath(): Path {
        val path = Path()
        // Center cross
        val crossSize = 20F;
        path.moveTo(0f, -crossSize)
        path.lineTo(0f, crossSize)
        path.moveTo(-crossSize, 0f)
        path.lineTo(crossSize, 0f)
        // диагональные линии
        path.moveTo(-crossSize, -crossSize)
        path.lineTo(crossSize, crossSize)
        path.moveTo(-crossSize, crossSize)
        path.lineTo(crossSize, -crossSize)

        return path
    }
    /**
     * Adds horizontal lines only, at y = -20, -19 … 19, one unit apart: 40 lines, each 40 units
     * wide; y = +20 is not reached because the loop stops below gridHalfSize.
     */
    private fun buildGridPath(): Path {
        val path = Path()
        // Polar Grid
        val gridHalfSize = 20F
        val gridLineDist = 1.0F
        var gridPosHorizontal = -gridHalfSize
        while (gridPosHorizontal < gridHalfSize) {
            path.moveTo(-gridHalfSize, gridPosHorizontal)
            path.lineTo(+gridHalfSize, gridPosHorizontal)
            gridPosHorizontal += gridLineDist
        }
        return path
    }
    /**
     * Adds concentric circles with integer radii from 0 up to but not including size, so size 5
     * gives radii 0–4 and size 20 gives 0–19, including a zero-radius circle.
     */
    private fun buildRingPath(size: Float): Path {
        val path = Path()
        var ringRadius = 0
        while (ringRadius < size)
        {
            path.addCircle(0f, 0f, ringRadius.toFloat(), Path.Direction.CW)
            ringRadius++
        }
        return path
    }

    /**
     * Radius of each dot in pixels; read from and written to preferences, and changed by the
     * dot-size slider.
     */
    private var dotRadius = 1f

    /**
     * Speed scale last used for the lines; refreshPolar compares the new max sog plus one against
     * it to decide whether to redraw the grid, and renderDots derives pixels per knot from it.
     */
    private var maxSpeed: Float =  10f // knots
    /**
     * Target number of dots per log; renderDots thins a log's points when it has more moving
     * points than this, and scales the automatic alpha by it.
     */
    private var maxPoints = 1000

    private val pollDelay  = 10L // время ожидания в каждой итерации

    /**
     * When true, renderDots places dots by each point's heading value instead of cog;
     * setSailDataSet forces it off when the track has no heading.
     */
    internal var headingMode = false
    /**
     * Set from the track in setSailDataSet; setButtonsVisibility enables the heading toggle only
     * when this is true.
     */
    private var headingAvailable = false

    /**
     * Alpha value from the transparency slider, shifted into the top byte by renderDots once
     * manualTransparency is set.
     */
    private var transparency = 40f
    /**
     * Once true, renderDots stops computing alpha from the point count and stops writing it back
     * to slider1.
     */
    var manualTransparency = false

    private var minDotSpeed = 1.0 // 1 knot

    /**
     * Forces a line redraw in refreshPolar and is cleared there after the combined bitmap is
     * shown.
     */
    internal var redrawDots = true
    /**
     * True while an update job is inside switchMode; scheduleUpdate reads it together with
     * updateJob to tell that a draw is in progress.
     */
    private var isDrawing = false
    /**
     * Sampling step for the fast pass: scheduleUpdate raises it by one for each request that
     * arrives while a draw is running and resets it to 1 otherwise, so bursts of requests thin
     * FAST_MODE dots more.
     */
    private var keepEvery = 10
    /**
     * Both layers start at the default frameSize and are made again at the current size by
     * setSailDataSet, by applyFrameSize (lines only) and by renderDots (dots only).
     */
    internal var dotsBitmap: Bitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
    internal var linesBitmap: Bitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)

    /**
     * Paint for the ring speed label; setSailDataSet and applyFrameSize keep its size at frameSize
     * / 15.
     */
    internal val textPaint = Paint()

    /**
     * Assigned in onCreateView; every view access below depends on it, so none of them may run
     * before that.
     */
    internal lateinit var binding: SliderLayoutBinding

    /**
     * Handle of the current redraw coroutine; it starts as a plain Job so the first scheduleUpdate
     * can cancel and join it and then launch the real job.
     */
    var updateJob: Job = Job()
    /**
     * Serialises scheduleUpdate calls so that only one of them at a time cancels and replaces
     * updateJob.
     */
    private val updateMutex = Mutex()

    // Данные от MainActivity
    internal lateinit var viewModel: MainViewModel

    /**
     * Records the raw touch position for the popup anchor, passes non-UP events to the scale
     * detector, shows the buttons and restarts the hide timer. On ACTION_UP, when the container
     * sits at z ≤ 0 it is brought to front and the method returns before showing the buttons. It
     * returns false in every branch, so the view's long-click listener still gets the gesture.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {

            touchRawX = event.rawX
            touchRawY = event.rawY

            if (event.action == MotionEvent.ACTION_UP) {
                val container = requireView().parent as ViewGroup
                val zpos = container.z
                if (zpos <= 0) {
                    val context = activity as MainActivity
                    context.bringViewToFront(container) // Bring to front if not already
                    return false // Let parent view handle the touch
                }
            } else {
                scaleDetector!!.onTouchEvent(event);
            }

            setButtonsVisibility(View.VISIBLE)
            lastTouchTime = System.currentTimeMillis()

            return false
        }
    }

    /**
     * A long press on the drag handle asks MainActivity to start dragging this chart by its polar
     * tag, and consumes the click.
     */
    private val longClickListener = View.OnLongClickListener {
        val mainActivity = activity as MainActivity
        val polarTag = resources.getString(R.string.polar_tag)
        mainActivity.startDraggingView(polarTag)
        true
    }
    private var touchRawX = 0f
    private var touchRawY = 0f

    /**
     * Time of the last interaction; scheduleButtonHide measures the three-second timeout from it.
     */
    private var lastTouchTime = 0L

    /**
     * Created in onViewCreated before the touch listener is attached, which the !! in
     * touchListener relies on.
     */
    private var scaleDetector: ScaleGestureDetector? =null
    private var dotRadiusAdjusted = false

    /**
     * Main-looper handler that runs buttonsTimeOutRunnable; the runnable reposts itself every
     * second through scheduleButtonHide.
     */
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable

    /**
     * Written under the prefPolarDotRadius key when the view is destroyed, and read back in
     * onViewCreated.
     */
    private fun saveDotRadius() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val editor = prefs.edit()
        editor.putFloat("prefPolarDotRadius", dotRadius)
        editor.apply()
    }

    private fun loadDotRadius() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // When nothing is stored, the default is frameSize / 80 at the time of the call, e.g. 10
        // px for the initial 800.
        dotRadius = prefs.getFloat("prefPolarDotRadius", frameSize / 80f)
    }

    /**
     * Sets the icon to a fifth of frameSize and both sliders to the full frame width; the callers
     * resize the bitmaps separately.
     */
    internal fun resizeFrame() {
        binding.iconImage.requestLayout()
        binding.iconImage.layoutParams.height=frameSize/5
        binding.iconImage.layoutParams.width=frameSize/5

        val layoutParams = binding.slider1.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = frameSize
        binding.slider1.layoutParams = layoutParams

        val layoutParams2 = binding.slider.layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.width = frameSize
        binding.slider.layoutParams = layoutParams2

    }

    /**
     * Polled once a second: hides the button layout once more than 3000 ms have passed since
     * lastTouchTime, then reposts itself, so the loop runs until onDestroyView removes it.
     */
    private fun scheduleButtonHide() {
        if (System.currentTimeMillis() - lastTouchTime > 3000) {
            setButtonsVisibility(View.GONE)
        }
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }

    /**
     * The hide loop is stopped here because its runnable touches binding views.
     */
    override fun onDestroyView() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)

        saveDotRadius()
        super.onDestroyView()

    }

    /**
     * Restarts the hide loop with a fresh touch time, so the buttons stay visible for three
     * seconds after the fragment resumes.
     */
    override fun onResume() {
        lastTouchTime = System.currentTimeMillis()
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }

    /**
     * Switches between heading and cog angles and relabels the button; mode 260 is 0x104, which
     * sets the redraw bit and flag 4 without flag 2, after a 50 ms delay.
     */
    private fun onHeadingToggleClick(view: View) {
        headingMode = !headingMode
        binding.polarCogHdgButton.text = if (headingMode) getString(R.string.button_label_on) else getString(
            R.string.button_label_off
        )
        scheduleUpdate(50L, 260)
    }

    /**
     * Only user drags count: the slider writes made by renderDots arrive with fromUser false and
     * are ignored, so the automatic alpha never switches itself into manual mode.
     */
    private fun onTransparencyChanged(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            binding.dragHandle.visibility = View.GONE
            transparency = value
            if (debugLogging) Log.d("FragmentPolar", "Manual transparency $value")
            manualTransparency = true
            lastTouchTime = System.currentTimeMillis()
            scheduleUpdate(mode = 260)
        }
    }

    /**
     * The new radius is applied at once, but it is saved to preferences only when the view is
     * destroyed.
     */
    private fun onDotRadiusChanged(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            binding.dragHandle.visibility = View.GONE
            dotRadius = value
            dotRadiusAdjusted = true
            lastTouchTime = System.currentTimeMillis()
            scheduleUpdate(mode = 260)
        }
    }

    /**
     * Anchors a popup at the last raw touch position using a 1×1 transparent view added to the
     * activity's content root, and the dismiss listener removes that view again. Returning false
     * reports the long click as not consumed.
     */
    private fun showPopupMenu(view: View): Boolean {
        val rootView = requireActivity().window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val anchorView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1) // Make it tiny or invisible
            setBackgroundColor(0)
        }
        rootView.addView(anchorView)

        // Set the anchorView position to be the long-click position
        anchorView.x = touchRawX
        anchorView.y = touchRawY

        Log.d("FragmentPolar", "Long Click Polar")

        val popupMenu = PopupMenu(requireContext(), anchorView, Gravity.CENTER)
        popupMenu.setOnMenuItemClickListener { item ->
            onPopupItemSelected(item)
        }
        popupMenu.setOnDismissListener { rootView.removeView(anchorView) }
        val inflater = popupMenu.menuInflater
        inflater.inflate(R.menu.menu_chart_long_click, popupMenu.menu)
        popupMenu.show()

        return false
    }

    /**
     * Only graph_to_email is handled; the buttons are hidden before the layout is passed to
     * emailGraph.
     */
    private fun onPopupItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.graph_to_email -> {
                setButtonsVisibility(View.GONE)
                val context = requireContext()
                val layout = binding.root
                (activity as MainActivity).emailGraph(layout, "polar")
                true
            }
            else -> false
        }
    }

    /**
     * Wires listeners and the hide runnable, and needs the binding from onCreateView and the
     * viewModel from onCreate. frameSize becomes a third of the screen width here, but the paths
     * and bitmaps only follow it on setSailDataSet or a resize.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scaleDetector = ScaleGestureDetector(requireContext(), ScaleListener())

        loadDotRadius()

        this.binding.polarCogHdgButton.text = if (headingMode) getString(R.string.button_label_on) else getString(R.string.button_label_off)

        this.binding.dragHandle.setOnLongClickListener(this.longClickListener)

        this.binding.polarCogHdgButton.setOnClickListener {
            onHeadingToggleClick(it)
        }

        this.binding.imageFrame.clipToOutline = true

        this.buttonsTimeOutRunnable = Runnable {
            scheduleButtonHide()
        }
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())

        this.binding.imageButton3.setOnClickListener(this)
        this.binding.imageButton4.setOnClickListener(this)
        this.binding.imageButton1.setOnClickListener((this))
        this.binding.imageButton2.setOnClickListener(this)

        this.binding.image.setOnTouchListener(this.touchListener)

        frameSize = viewModel.screenWidth/3

        binding.slider1.addOnChangeListener { slider, value, fromUser ->
            onTransparencyChanged(slider, value, fromUser)
        }

        binding.slider.addOnChangeListener { slider, value, fromUser ->
            onDotRadiusChanged(slider, value, fromUser)
        }

        binding.image.setOnLongClickListener{ showPopupMenu(it) }

    }

    /**
     * Takes the activity-scoped MainViewModel, so this fragment shares its track, time range and
     * swd with the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * The heading toggle and shuffle button are refreshed only when the buttons are shown: heading
     * needs headingAvailable, and shuffle needs more than one log.
     */
    private fun setButtonsVisibility(visibility: Int) {
        this.binding.layout.visibility = visibility
        if (visibility == View.VISIBLE) {
            val icon = this.binding.polarCogHdgButton
            icon.isEnabled = headingAvailable
            this.binding.polarShuffleButton.isEnabled = viewModel.track.logs.size > 1
        }
    }

    // Показ картинки диаграммы
    private suspend fun showOverlay(
        bitmap: Bitmap
    ): Unit = withContext(Dispatchers.Main) {
        // Runs on the main thread because it sets views; the caption shows declinationValue
        // rounded to an integer.
        binding.text3.text=this@PolarFragment.getString(R.string.polar_dots_per_point, viewModel.track.declinationValue.roundToInt())
        binding.image.setImageBitmap(bitmap)
    }

    // Настройка стилей, путей и растров для первой отрисовки
    fun setSailDataSet() {
         // Must run before refreshPolar: it builds the unit paths, styles the paints, makes fresh
         // bitmaps at the current frameSize and marks both layers for redraw.
         if (debugLogging) Log.d("FragmentPolar", "SetSailData")

        resizeFrame()
        textPaint.color = -14671840
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = frameSize / 15f
        crossPaint.strokeWidth = 2f
        crossPaint.isAntiAlias = true
        crossPaint.style = Paint.Style.STROKE
        crossPaint.color = -5592406
        gridPaint.strokeWidth = 1f
        gridPaint.style = Paint.Style.STROKE
        gridPaint.color = -5592406
        ringPaint.strokeWidth = 4f
        ringPaint.isAntiAlias = true
        ringPaint.style = Paint.Style.STROKE
        ringPaint.color = -7303024
        crossPath = buildCrossPath()
        // The cross path also gets circles of radius 0–19 units, one grid step apart, while
        // ringPath keeps radii 0–4 and is later drawn five times larger with the heavier
        // ringPaint.
        crossPath.addPath(buildRingPath(20f))
        gridPath = buildGridPath()
        ringPath = buildRingPath(5f)
        linesBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
        dotsBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
        lastTouchTime = System.currentTimeMillis()
        redrawDots = true
        linesReady = false
        // Without heading data, heading mode is forced off; with it, the heading value job is
        // started in the background and not awaited.
        headingAvailable = viewModel.track.hasValue("heading")
        if (!headingAvailable) {
            headingMode = false
        } else {
            CoroutineScope(Dispatchers.Default).launch { viewModel.track.launchValueJob("heading") }
        }
    }

    /**
     * Создает растровое изображение для отображения
     */
    internal suspend fun refreshPolar(drawMode: DrawMode, changed: Boolean): Unit = coroutineScope {
        // The whole redraw runs inside one coroutineScope, so the dots and dominant-direction jobs
        // started below are cancelled along with it; changed is only passed on to
        // renderDotsIfNeeded.
        if (debugLogging) Log.d(
            "FragmentPolar",
            "Update bitmap: mode=$drawMode, redrawDots=$changed")
        try {
            // A resize pass just shows an empty frame of the new size; lines and dots come from a
            // later pass.
            if (drawMode == DrawMode.RESIZE_MODE) { // Перемасштабирование
                val bmp =
                    Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
                showOverlay(bmp)
                return@coroutineScope
            }

            // One knot is added to the highest sog in the chosen time range; for example, a
            // 22-knot maximum gives a 23-knot scale.
            val maxSpeedTemp = viewModel.track.maxValue("sog", viewModel.startTime, viewModel.endTime) + 1

            if (debugLogging) Log.d(
                "FragmentPolar",
                "Current maxSpeed=$maxSpeedTemp")

            // maxSpeedTemp не может быть 0
            if (maxSpeedTemp <= 0F) {
                // A scale that is not positive ends the pass with nothing drawn, since the pixels
                // per knot below divide by it.
                return@coroutineScope
            }

            // needsLineRedraw only tells whether the scale changed on this pass; it is overwritten
            // every time.
            if (maxSpeedTemp != maxSpeed) {
                if (debugLogging) Log.d(
                    "FragmentPolar",
                    "MaxSpeed Changed or resizing, redrawing lines also")
                maxSpeed = maxSpeedTemp
                needsLineRedraw = true
            } else {
                if (debugLogging) Log.d(
                    "FragmentPolar", "MaxSpeed not Changed, keeping lines")
                needsLineRedraw = false
            }

            ensureActive()
            // Dots and the dominant direction are worked out concurrently while the lines are
            // drawn below.
            val dotsJob = async { renderDotsIfNeeded(changed, drawMode) }
            val swdJob = async { viewModel.track.getDominantDirection(viewModel.startTime, viewModel.endTime) }
            if (debugLogging) Log.d(
                "FragmentPolar",
                "Start SWD"
            )

            // Equivalent to !linesReady || needsLineRedraw || redrawDots.
            val needsRedraw =
                (!linesReady) || linesReady && needsLineRedraw || redrawDots
            if (needsRedraw) {
                linesReady = false
                if (debugLogging) Log.d(
                    "FragmentPolar",
                    "Redrawing lines starts"
                )

                val bitmapSplit = Bitmap.createBitmap(frameSize,
                    frameSize,
                    Bitmap.Config.ARGB_8888)
                ensureActive()
                val canvasSplit = Canvas(bitmapSplit)

                // With frameSize 800, maxSpeed 23 and step 2, tempScale = 800 / 23 × 2 / 2 ≈ 34.8
                // px per unit, so one grid unit is one 2-knot step at 17.4 px per knot, the same
                // pixels per knot that renderDots uses.
                val polarMaxValue=speedToRingStep(maxSpeed)
                val tempScale = (frameSize.toFloat() / maxSpeed) * polarMaxValue/2
                val matrix = Matrix()
                matrix.setScale(tempScale, tempScale)

                val transformedCrossPath = Path()
                crossPath.transform (matrix, transformedCrossPath )
                transformedCrossPath.offset (frameSize/2f, frameSize/2f)

                val transformedGridPath = Path()
                gridPath.transform (matrix, transformedGridPath )
                transformedGridPath.offset (frameSize/2f, frameSize/2f)

                val transformedRingPath = Path()
                // Rings are scaled five times further, so a ring of radius r sits at r × 5 × step
                // knots; with step 2 the radius-1 ring is 10 knots, about 174 px from the centre.
                matrix.setScale(tempScale*5, tempScale*5)
                ringPath.transform (matrix, transformedRingPath )
                transformedRingPath.offset (frameSize/2f, frameSize/2f)

                ensureActive()
                canvasSplit.drawPath(transformedGridPath, gridPaint)
                canvasSplit.drawPath(transformedCrossPath, crossPaint)
                canvasSplit.drawPath(transformedRingPath, ringPaint)
                //Текст

                val ringLabel = "${polarMaxValue*5}kts"
                val textWidth = textPaint.measureText(ringLabel)
                ensureActive()

                val textX = frameSize/2F - textWidth/2
                val textY = frameSize/2F + tempScale*5 + textPaint.textSize/4

                canvasSplit.drawText(
                    ringLabel,
                    textX,
                    textY,
                    textPaint
                )

                // linesBitmap is replaced only once drawing is complete, so a pass cancelled
                // earlier leaves the previous lines in place, with linesReady still false.
                linesBitmap = bitmapSplit
                linesReady = true
            }
            val lines = linesBitmap
            val dots = dotsJob.await()
            // The dots are rotated by the declination; the lines are not.
            val bitmap = rotateAndCombine(lines, dots, viewModel.track.declinationValue)
            showOverlay(bitmap)
            // redrawDots is cleared only after the image is shown, so a failure or cancellation
            // before this point keeps the lines marked for redraw.
            redrawDots = false
            ensureActive()
            val swd = swdJob.await()
            if (debugLogging) Log.d("FragmentPolar", "Got SWD")
            // The swd value and its label are written on the main thread, after the image is
            // shown.
            withContext(Dispatchers.Main) {
                viewModel.swd.value = swd
                updateLabel(Ref.IntRef().apply { element = swd })
            }
            if (debugLogging) Log.d("FragmentPolar", "Polar Finished")
        } catch (e: Exception) {
            // Cancellation by a newer scheduleUpdate is expected and only logged; other errors are
            // logged and reported, and rethrown only in debug mode.
            if (e !is CancellationException) {
                Log.e("FragmentPolar", e.stackTraceToString())
                reportError(viewModel, "FragmentPolar", e)

                if (viewModel.isDebugMode()) {
                    throw e
                }
            } else {
                if (debugLogging) Log.d("FragmentPolar", "Update Polar Cancelled")
            }
        }
    }

    /**
     * Set by refreshPolar on each scale check and by closing the chart; the scale gesture also
     * passes it to refreshPolar.
     */
    internal var needsLineRedraw =true

    /**
     * вычисляет цвет и рисует кружки
     */
    internal suspend fun  renderDots( drawMode: DrawMode) : Bitmap {
        // Draws each log's points from the viewModel time range onto a fresh dotsBitmap on
        // Dispatchers.Default, thinning them to about maxPoints per log and skipping points at or
        // below minDotSpeed or with a missing or non-finite angle or sog. It returns the same
        // bitmap object it stores in dotsBitmap.
        val timeEntry = System.nanoTime()
        if (debugLogging) Log.d("FragmentPolar", "Get dots bmp starts, mode=$drawMode")
        dotsBitmap =
            Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
        if (debugLogging) Log.d("FragmentPolar", "Bitmap created")

        withContext(Dispatchers.Default) {
            ensureActive()
            // minLength is the frame centre in pixels and tempScale is pixels per knot, e.g. 800 /
            // 23 / 2 ≈ 17.4, so the fastest point lands just inside the frame edge.
            val minLength = frameSize / 2
            val tempScale = frameSize / maxSpeed / 2

            // When tempScale is not positive, an empty bitmap is returned.
            if (tempScale > 0) {
                val canvas = Canvas(dotsBitmap)
                val paint = Paint()
                var dotsDrawn = 0
                paint.strokeWidth = 2.0f
                paint.isAntiAlias = true
                paint.style = Paint.Style.FILL
                paint.color = -5197648
                if (debugLogging) Log.d(
                    "FragmentPolar",
                    "Paint created"
                )
                // The first loop only totals the in-range point counts of all logs for the debug
                // log.
                val logs = viewModel.track.logs
                var total = 0
                for (log in logs) {
                    val msgsStart = log.findIndex(log.points, viewModel.startTime)
                    val msgsEnd = log.findIndex(log.points, viewModel.endTime)
                    total += msgsEnd - msgsStart
                }
                if (debugLogging) Log.d(
                    "FragmentPolar", "Total Points All Logs:" + total
                )

                for (log in logs) {
                    ensureActive()
                    val curIndexStart = log.findIndex(log.points, viewModel.startTime)
                    val curIndexEnd = log.findIndex(log.points, viewModel.endTime)
                    val numPoints = curIndexEnd - curIndexStart
                    // findIndex gives the range [start, end) of points inside the time window;
                    // numPoints counts stationary points too, while movingPoints does not.
                    val indArr = log.points.subList(curIndexStart, curIndexEnd)
                    // Количество точек со скоростью больше 1 узла
                    var movingPoints = indArr.count { (it.sog ?: 0f) > minDotSpeed }
                    if (movingPoints > numPoints) {
                        movingPoints = numPoints
                    }
                    if (debugLogging) Log.d("FragmentPolar", "Total Points $numPoints")
                    if (debugLogging) Log.d("FragmentPolar", "More than 1kts Points new $movingPoints")

                    // Moving points relative to the target, e.g. 1500 / 1000 = 1.5.
                    val pointsRatio: Double = movingPoints.toDouble() / maxPoints
                    if (debugLogging) Log.d("FragmentPolar", "PointsRatio= $pointsRatio")

                    // Прореживание: пропускать каждую kickEvery-ю точку или брать каждую keep-ю
                    var keep: Int
                    val kickEvery: Int
                    var countdown: Int
                    // At a ratio up to 1, every index is visited. From above 1 up to 1.666, every
                    // kickEvery-th step skips one index: 1.5 gives kickEvery 2, visiting indices
                    // 0, 1, 3, 4, 6 … and dropping a third. Above 1.666, every keep-th index is
                    // visited, e.g. 3.2 gives keep 3.
                    if (pointsRatio > 1.0) {
                        if (!(pointsRatio > 1.666)) {
                            kickEvery = (1.0 / (pointsRatio - 1.0)).roundToInt()
                            countdown = kickEvery
                            keep = 0
                        } else {
                            keep = pointsRatio.roundToInt()
                            kickEvery = 0
                            countdown = 1
                        }
                    } else {
                        keep = 0
                        kickEvery = 0
                        countdown = 1
                    }
                    if (debugLogging) Log.d("FragmentPolar", "Keep Every= $keep, kickEvery=$kickEvery")
                    var kick = 0
                    // In FAST_MODE a larger keepEvery overrides keep and turns kicking off;
                    // otherwise the ratio-based kick is used. With keepEvery 1 and keep 0, every
                    // index is still visited, just through k += 1.
                    if (drawMode == DrawMode.FAST_MODE && keepEvery > keep) {
                        keep = keepEvery
                    } else {
                        kick = kickEvery
                    }
                    // The automatic alpha is 40 + 64 − 24 × used / maxPoints: 80 when thinned to
                    // maxPoints, 92 for 500 points and 104 for an empty range. The manual value is
                    // the slider reading.
                    val usedPoints = if (pointsRatio > 1.0) maxPoints else numPoints
                    val alphaMask = if (manualTransparency) {
                        transparency.toInt() shl 24
                    } else {
                        (40 + (64 - 24 * (usedPoints.toDouble() / maxPoints))).toInt() shl 24
                    }
                    if (!manualTransparency) {
                        // The computed alpha is pushed to the slider on the main thread; since
                        // that write is not from the user, it does not turn on manualTransparency.
                        withContext(Dispatchers.Main) { binding.slider1.value = (alphaMask shr 24).toFloat().coerceAtMost(255f).coerceAtLeast(0f) }
                    }
                    if (debugLogging) Log.d("FragmentPolar", "Transparency used points: $usedPoints")
                    if (debugLogging) Log.d("FragmentPolar", "Transparency mask: ${alphaMask shr 24}")
                    ensureActive()
                    // Keeps the log's RGB and replaces its alpha byte with the mask.
                    paint.color = (log.info.color and 0xffffff) or alphaMask

                    var k = curIndexStart
                    while (k < curIndexEnd) {
                        val msg = log.points[k]
                        // The angle is the heading value in heading mode, otherwise cog; points
                        // lacking an angle or sog are skipped but still move the index on.
                        val angle: Float? = if (headingMode) msg.getValue("heading") else msg.cog
                        val sog = msg.sog
                        if (angle != null && sog != null) {
                            try {
                                if (!angle.isInfinite() && !angle.isNaN()
                                    && !sog.isInfinite() && !sog.isNaN()
                                    && sog > minDotSpeed && log.isInRange(msg.time)
                                ) {
                                    // The angle is reflected as 360 − angle, and the pixel
                                    // position is mirrored through the frame by frameSize − x and
                                    // frameSize − y. The distance from the centre scales with
                                    // tempScale × sog, e.g. 10 knots ≈ 174 px at 17.4 px per knot.
                                    // Angles above 360 give a negative direction, which is logged
                                    // and still drawn.
                                    val direction = 360 - angle.toInt()
                                    if (direction < 0) {
                                        Log.w("FragmentPolar", "Polar dots angle<0")
                                    }
                                    val x = (minLength + sinDegrees(direction.toDouble()) * tempScale * sog).roundToInt()
                                    val y = (minLength + tempScale * direction.toDouble().cosDegrees() * sog).roundToInt()
                                    canvas.drawCircle(
                                        (frameSize - x).toFloat(),
                                        (frameSize - y).toFloat(), dotRadius, paint
                                    )
                                    dotsDrawn++
                                }
                            } catch (e: Exception) {
                                Log.e("FragmentPolar", "Polar dots exception: " + e.stackTraceToString())
                            }
                        }
                        // The index advances by 1 with no thinning, by keep when sampling, and
                        // when kicking by 1 per step except on every kick-th step, which advances
                        // it by 2.
                        if (keep == 0 && kick == 0) {
                            k++
                        } else {
                            if (keep != 0) {
                                k += keep
                            }
                            if (kick != 0) {
                                if (--countdown == 0) {
                                    k += 2
                                    countdown = kick
                                } else {
                                    k++
                                }
                            }
                        }
                        // Checked for each point so a newer update can cancel a long draw
                        // promptly.
                        ensureActive()
                    }
                    ensureActive()
                    if (debugLogging) Log.d(
                        "FragmentPolar", "Polar dots drawn ${log.info.name} $dotsDrawn dots in ms: " +
                                (System.nanoTime() - timeEntry) / 1000000
                    )
                }
            }
        }
        return dotsBitmap
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates SliderLayoutBinding, which every other method reads through binding.
        this.binding = SliderLayoutBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    /**
     * The size buttons change frameSize by 100 px and go through applyFrameSize for clamping and
     * redraw. The close button removes the fragment, stops further scheduling and cancels the
     * running job before telling MainActivity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageButton3 -> { // Полноэкранный режим по нажатию на  >>
                val context = activity as MainActivity
                context.toggleFullScreen()
                lastTouchTime = System.currentTimeMillis()
            }
            R.id.imageButton4 -> { // Увеличить размер +
                frameSize += 100
                applyFrameSize()
            }
            R.id.imageButton2 -> { // Уменьшить размер -
                frameSize -= 100
                applyFrameSize()
            }
            R.id.imageButton1 -> {
                // Закрыть полярную диаграмму
                parentFragmentManager.beginTransaction().remove(this).commit()

                val mainActivity=activity as MainActivity
                updatesEnabled=false
                updateJob.cancel()
                mainActivity.onPolarClosed()

                needsLineRedraw = true // indicate need for redraw of lines
            }
        }
    }

    // Применить новый размер кадра и перерисовать
    private fun applyFrameSize() {
        // Clamps to 200–1200 px. Only the lines bitmap is made again here; renderDots makes a new
        // dots bitmap at whatever size is in effect when it runs. Mode 1 sets only the resize
        // flag.
        if (frameSize > 1200) frameSize = 1200
        if (frameSize < 200) frameSize = 200
        lastTouchTime = System.currentTimeMillis()
        resizeFrame()
        textPaint.textSize = frameSize / 15f
        linesBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
        redrawDots = true
        scheduleUpdate(mode = 1)
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Each scale event multiplies frameSize by the gesture factor and clamps it like the size
         * buttons, e.g. 800 × 1.1 = 880. Each event then launches its own blank resize pass
         * followed by setupBitmaps, outside updateJob and its mutex.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.d("FragmentPolar", "On Scale, factor: ${detector.scaleFactor}")
            frameSize = (frameSize * detector.scaleFactor).toInt()
            if (frameSize > 1200) frameSize = 1200
            if (frameSize < 200) frameSize = 200
            CoroutineScope(Dispatchers.Default).launch{
                refreshPolar(DrawMode.RESIZE_MODE, needsLineRedraw)
                setupBitmaps()
            }
            return true
        }
    }

    // Поворот фона зависимо от текущего курса

    private fun rotateAndCombine(bmp1: Bitmap, bmp2: Bitmap, degree: Float): Bitmap {
        // Draws bmp1 unrotated, then bmp2 rotated by −degree about the centre, onto a new bitmap
        // with bmp1's size and config; any part of bmp2 rotated outside the frame is clipped.
        val rotated = Bitmap.createBitmap(bmp1.width, bmp1.height, bmp1.config)
        val canvas = Canvas(rotated)
        val matrix = Matrix()
        matrix.postRotate(-degree, bmp1.width / 2f, bmp1.height / 2f)
        canvas.drawBitmap(bmp1, Matrix(), null)
        canvas.drawBitmap(bmp2, matrix, null)
        return rotated
    }

    /**
     * Same as scheduleUpdate with both arguments given.
     */
    fun scheduleUpdateDelayed(period: Long, mode: Int) = scheduleUpdate(period, mode)

    // The scale the log's scaled speed is calculated with.
    fun currentScale() = baseScale

    // Set while the fast pass draws sampled dots.
    internal var sampleDots = false

    /**
     * планирует новое создание графика после периода (ms), или сразу, если period = 0
     * @param mode флаги: 1 - изменение размера, 0x100 - перерисовать точки
     */
    fun scheduleUpdate(period: Long = 0L, mode: Int = 262) {
        // Returns at once after the chart is closed. Mode bit 0x100 asks for a dot redraw and bit
        // 1 for a resize pass: the default 262 is 0x106, which gives redraw with flags 2 and 4 and
        // no resize, while mode 1 is resize only.
        if (!updatesEnabled) return
        // Passed to switchMode as a BooleanRef, a mutable holder.
        val redraw = Ref.BooleanRef().apply { element = (mode and 0x100) != 0 }
        val resize: Boolean = (mode and 1) != 0
        // Each call starts its own coroutine on Dispatchers.Default, so the call returns at once
        // and the waiting happens in the background.
        CoroutineScope(Dispatchers.Default).launch {
            // Если предыдущая отрисовка еще идет, прореживаем точки сильнее
            if (!updateJob.isCompleted && isDrawing) {
                keepEvery++
            } else {
                keepEvery = 1
            }
            updateMutex.withLock {
                var waitCount = 0
                // Waits while the job is cancelling, that is, cancelled but not yet completed.
                while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                    waitCount++
                    delay(pollDelay)
                }

                // Cancels the running pass and waits for it to end; refreshPolar treats the
                // resulting cancellation as expected.
                updateJob.cancelAndJoin()

                var delayCount = 0
                // After the join the job is normally complete, so the first iteration launches;
                // otherwise it logs and retries every pollDelay ms while still holding the mutex.
                while (true) {
                    if (!updateJob.isActive && updateJob.isCompleted) {
                        // The new job is a child of this launching coroutine; returning here
                        // releases the mutex while the job waits period ms and then draws.
                        updateJob = launch {
                            delay(period)
                            isDrawing = true
                            // The resize pass shows a blank frame of the new size. redraw is then
                            // forced, so the following pass rebuilds the dots at that size. Flag 2
                            // gives the fast pass, flag 4 the full pass after it.
                            switchMode(resize, mode, redraw, pollDelay)
                            // When the job is cancelled inside switchMode this line is skipped,
                            // and isDrawing stays true until a later job resets it.
                            isDrawing = false
                        }
                        return@launch
                    }
                    delayCount++
                    Log.w(
                        "FragmentPolar",
                        "updateJob not completed or still active $delayCount times, mode $mode"
                    )
                    delay(pollDelay)
                }
            }
        }
    }
}

