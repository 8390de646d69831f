package app.graph

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.fragment.app.Fragment
import app.device.applyShadow
import androidx.preference.PreferenceManager
import app.bralavex.MainViewModel
import app.settings.BoatSize
import app.settings.DistanceLines
import app.settings.GraphMode as ManeuverMode
import app.ui.binding.ToolbarBinding
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity

class PathFragment : Fragment() {
    private var initialSpan = 0f
    private var isAnimating = false
    private var offsetX = 0f
    private var offsetY = 0f
    private var isRedrawNeeded = false
    private var isLabelVisible = false
    private lateinit var binding: ToolbarBinding

    /* ------------------------------------------------------------------
     * GESTURE DETECTION
     * ------------------------------------------------------------------ */

    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mScrollGestureDetector: GestureDetector

    /** Handler that runs the buttons time-out */
    private lateinit var buttonsTimeOutHandler: Handler
    /** Runnable executed after inactivity timeout */
    private lateinit var buttonsTimeOutRunnable: Runnable
    /** Timestamp of last button interaction */
    private var lastButtonTouchTime: Long = 0L
    private lateinit var viewModel: MainViewModel

    /** User action state */
    private var isGeometryVisible = false
    private var isPanning = false
    private var isRunning = false

    /* ------------------------------------------------------------------
     * ANIMATION / ZOOM PARAMETERS
     * ------------------------------------------------------------------ */

    private var scaleSpan = 0f
    private var anchorX = 0f
    private var anchorY = 0f
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
    private var gifSize = 600
    private var job: Job = Job()
    private var autoScroll = true
    private var selectedIndex = 1
    private var boatLengthM = 0f
    private var boat: BoatSize
    private var path: Path? = null
    private var infoText: String? = null
    private var currentIndex = 0
    private var minX = 0.0
    private var maxX = 0.0
    private var minY = 0.0
    private var maxY = 0.0
    private var highlightIndex = 0
    private var centerX = 0.0
    private var centerY = 0.0
    private var translateX = 0f
    private var translateY = 0f
    private var arrowTipRatio = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var fullWidth = 0f
    private var minViewportHeight = 0f
    private var pathThickness = 0
    private var maneuverMode: ManeuverMode
    private var distanceLinesMode: DistanceLines
    private var isEventsVisible = false
    private var isDistanceTableVisible = false
    private var colorValue: String? = null
    private var endLabel: String? = null
    private var valuesShown = false

    /** Paints used for drawing the path */
    private var axisPaint3: Paint
    private var axisPaint4: Paint
    private var gridPaint: Paint
    private var gridLinePaint: Paint
    private var labelPaint: Paint
    private var bigTextPaint: Paint
    private var pathPaint: Paint
    private var smallTextPaint: Paint
    private var axisPaint: Paint
    private var endLabelPaint: Paint
    private var circlePaint: Paint
    private var axisPaint2: Paint
    private var boatFillPaint: Paint
    private var markerPaint: Paint
    private var labelPaint2: Paint
    private var fillPaint: Paint
    private var scalePaint: Paint
    private var boundaryPaint: Paint
    private var boatPaint: Paint
    private var hintPaint: Paint
    private var backgroundPaint: Paint
    private var errorPaint: Paint
    private var minStrokeWidth = 0f

    private val touchListener: View.OnTouchListener
    private val defaultClickListener: View.OnClickListener
    private val adjustClickListener: View.OnClickListener
    private val longClickListener: View.OnLongClickListener

    /* ------------------------------------------------------------------
     * SCALE LISTENER
     * ------------------------------------------------------------------ */

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled())
                Log.w(
                    "FragmentPath",
                    "On Scale, factor: ${scaleGestureDetector.scaleFactor}"
                )

            val scaleFactor = scaleGestureDetector.scaleFactor

            // Returning false tells ScaleGestureDetector the event was not handled, so it keeps
            // adding up movement and the next factor covers the whole change since the last
            // handled one.
            return if (canScale(scaleGestureDetector)) {
                applyZoom(scaleFactor)
                true
            } else false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Finger distance at the start of the gesture; onScale does not update it.
            initialSpan = detector.currentSpan
            return true
        }
    }

    /* ------------------------------------------------------------------
     * TOUCH / GESTURE
     * ------------------------------------------------------------------ */

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Every new touch clears the label flag, which lets onMapLongPress proceed again.
            isLabelVisible = false
            // While a long-press redraw is pending, later touches keep the old anchor, so the
            // pressed location stays fixed until isRedrawNeeded is cleared.
            if (!isRedrawNeeded) {
                anchorX = event.x
                anchorY = event.y
            }
            bringToFront()
        }
        if (event.action == MotionEvent.ACTION_UP)
            isAnimating = false

        // Both detectors see every event, the scale detector first.
        mScaleGestureDetector.onTouchEvent(event)
        mScrollGestureDetector.onTouchEvent(event)
        setButtonsVisibility(View.VISIBLE)
        // Each touch posts one more timeout run 1000 ms later; earlier posts are not removed, so
        // several runs can be queued after quick touches.
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000L)
        lastButtonTouchTime = System.currentTimeMillis()
        // Returning false leaves the event to the view's own handling, so the long-click listener
        // on pathView still fires and reads the anchor stored here.
        return false
    }

    /* ------------------------------------------------------------------
     * PAINT SIZES
     * ------------------------------------------------------------------ */

    private fun updatePaints() {
        // Stroke widths scale with view height, e.g. a height of 600 gives 2 px for /300, 3 px for
        // /200 and 2.4 px for /250.
        boatFillPaint!!.strokeWidth = viewHeight / 300f
        axisPaint2!!.strokeWidth = viewHeight / 300f
        circlePaint!!.strokeWidth = viewHeight / 200f
        circlePaint!!.style = Paint.Style.STROKE
        gridPaint!!.strokeWidth = viewHeight / 200f
        gridLinePaint!!.strokeWidth = viewHeight / 200f
        labelPaint!!.textSize = viewModel.baseTextSize / 30f
        bigTextPaint!!.textSize = viewModel.baseTextSize / 10f
        pathPaint!!.strokeWidth = viewHeight / 250f
        smallTextPaint!!.textSize = viewModel.baseTextSize / 40f
        endLabelPaint!!.textSize = viewModel.baseTextSize / 40f
        axisPaint!!.strokeWidth = viewHeight / 250f
        gridPaint.textSize = viewHeight / 20f

        fillPaint.strokeWidth = viewHeight / 200f
        // This one follows view width, not height.
        errorPaint.strokeWidth = viewWidth / 300f
        // These come from the user's thickness setting, not from the view size.
        hintPaint.strokeWidth = pathThickness.toFloat()
        backgroundPaint.strokeWidth = pathThickness.toFloat()

        axisPaint4.textSize = viewModel.baseTextSize / 50f
        axisPaint4.applyShadow(viewModel.baseTextSize / 50f, Color.LTGRAY)
        axisPaint3.textSize = viewModel.baseTextSize / 50f

        markerPaint.textSize = viewModel.baseTextSize / 50f
        labelPaint2.textSize = viewModel.baseTextSize / 50f

        scalePaint.strokeWidth = viewHeight / 300f

        boundaryPaint.strokeWidth = viewHeight / 200f

        // Must follow the axisPaint4 text size set above, e.g. baseTextSize 1000 gives text size
        // 20 and a minimum stroke of 2.
        minStrokeWidth = axisPaint4.textSize / 10
        // For example, a height of 600 gives a span of 15.
        scaleSpan = viewHeight / 40f
    }

    /** Settings save  */
    private fun saveSettings() {
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()

        // maneuverMode is stored by name, so renaming its constants makes saved values unreadable.
        pref.putFloat("keyBoatSize2", boat.size)
        pref.putFloat("keyBoatLengthInM", boatLengthM)
        pref.putInt("PATHTHICKNESS", pathThickness)
        pref.putInt("keyGifSize", gifSize)
        pref.putString("MANEUVERLOSSPATH", maneuverMode.name)
        pref.putString("SHOWVALUE", endLabel)
        pref.putString("COLORVALUE", colorValue)
        pref.putBoolean("ISVALUESHOWN", valuesShown)
        // Stored by ordinal, so reordering or inserting DistanceLines constants changes what saved
        // values mean.
        pref.putInt("DISTANCELINES", distanceLinesMode.ordinal)
        pref.putBoolean("DISTANCETABLE", isDistanceTableVisible)
        pref.putBoolean("TABLERACEDISTANCE", isRunning)

        // apply writes in the background; the in-memory values are visible at once, but a failed
        // disk write is not reported.
        pref.apply()
    }

    /** Grows or shrinks the view in steps of 100 px, keeping its aspect ratio */
    private fun onZoomButtonClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()

        // Ratio is taken before resizing so both sides change by the same proportion, e.g. 800 x
        // 400 gives 2, and growing makes it 1000 x 500.
        val aspectRatio =
            viewWidth / viewHeight

        when (v.id) {
            // grow
            2131362729 -> {
                val newHeight = viewHeight + 100f
                val newWidth = viewWidth + 100f * aspectRatio

                // Height is capped by fullWidth; past the cap the size stays as it is, but the
                // paints are still recalculated.
                if (newHeight <= fullWidth) {
                    viewWidth = newWidth
                    viewHeight = newHeight
                }
                updatePaints()
            }

            // shrink
            2131362727 -> {
                val newHeight = viewHeight - 100f
                val newWidth = viewWidth - 100f * aspectRatio

                // Height never drops below minViewportHeight; width follows through the same
                // ratio.
                if (newHeight >= minViewportHeight) {
                    viewWidth = newWidth
                    viewHeight = newHeight
                }
                updatePaints()
            }
        }
        // Runs for any view id, including ids that match neither branch.
        setViewScale(arrowTipRatio)
        scheduleUpdate(count = 4)
    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.buttonsLayout.visibility = visibility
    }

    /**
     * CLICK LISTENERS
     */
    private fun bindClickListeners() {
        binding.nextLogButton.setOnClickListener { onNextLog(it) }
        binding.labelToggleButton.setOnClickListener { onLabelToggle(it) }

        binding.menuButton.setOnLongClickListener(longClickListener)

        binding.zoomToggleButton.setOnClickListener { onZoomToggle(it) }

        binding.zoomInButton.setOnClickListener { onZoomInClick(it) }
        binding.zoomOutButton.setOnClickListener { onZoomOutClick(it) }

        binding.stepUpButton.setOnClickListener(defaultClickListener)
        binding.stepDownButton.setOnClickListener(defaultClickListener)

        binding.pathView.setOnTouchListener(touchListener)

        binding.adjustUpButton.setOnClickListener(adjustClickListener)
        binding.adjustDownButton.setOnClickListener(adjustClickListener)

        binding.pathView.setOnLongClickListener { onMapLongPress(it) }
        binding.maneuverModeButton.setOnClickListener { onManeuverModeClick(it) }
        binding.distanceLinesButton.setOnClickListener { onDistanceLinesClick(it) }
        binding.distanceTableButton.setOnClickListener { onDistanceTableClick(it) }
        binding.closeButton.setOnClickListener { onNavigateBackClick(it) }
        binding.eventsButton.setOnClickListener { onEventsToggleClick(it) }
        binding.geometryButton.setOnClickListener { onGeometryToggleClick(it) }
        binding.filterButton.setOnClickListener { onFilterToggle(it) }
        binding.modeButton.setOnClickListener { onModeToggle(it) }
    }

    private fun onZoomInClick(it: View) {
        // 1.15 and 0.85 are not inverses: one zoom in followed by one out leaves 1.15 * 0.85 =
        // 0.9775 of the start scale.
        applyZoom(1.15f)
    }

    private fun onZoomOutClick(it: View) {
        // Shrinks to 85% per tap; repeated taps compound, e.g. two taps give 0.7225.
        applyZoom(0.85f)
    }

    /** Long press on the path opens the dialog for the pressed location */
    private fun onMapLongPress(v: View): Boolean {
        // Only one dialog per pending redraw: setting isRedrawNeeded below blocks further long
        // presses and freezes the anchor until it is cleared.
        if (!isRedrawNeeded && !isLabelVisible) {
            val loc = pixelToLocation(anchorX.toDouble(), anchorY.toDouble())
            Log.d("FragmentPath", "Long Clicked at loc:$loc")
            showLocationDialog(requireActivity(), loc)

            // Set after the dialog is shown, so the anchor guard in handleTouch takes effect from
            // the next touch.
            isRedrawNeeded = true
            return true
        }
        return false
    }

    private fun onManeuverModeClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        maneuverMode = maneuverMode.next()
        val text = getString(maneuverMode.stateStringID)
        Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(flag = false, count = 4)
    }

    private fun onDistanceLinesClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        distanceLinesMode = distanceLinesMode.next()
        val text = getString(distanceLinesMode.stringId)
        Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(flag = false, count = 4)
    }

    private fun onDistanceTableClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        isDistanceTableVisible = !isDistanceTableVisible
        // shown / hidden message
        val text = if (isDistanceTableVisible) getString(2131951811) else getString(2131951810)
        Snackbar.make(v, text, Snackbar.LENGTH_SHORT)
            .setAnchorView(v)
            .apply { show() }

        scheduleUpdate(flag = false, count = 4)
    }

    private fun onNavigateBackClick(v: View) {
        // commit is asynchronous; the fragment is still attached while the lines below run.
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()

        (activity as MainActivity).apply {
            // The label is needed because inside apply, this is the activity.
            this@PathFragment.autoScroll = false
            syncToggleButtons()
        }
    }

    /** Toggle to show or hide event points  */
    private fun onEventsToggleClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        isEventsVisible = !isEventsVisible

        // Each state pairs its own icon with its own message, so icon and text always change
        // together.
        val (icon, message) = if (isEventsVisible) {
            2131231011 to getString(2131951899)
        } else {
            2131231012 to getString(2131951891)
        }

        binding.eventsButton.setImageResource(icon)

        val snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
        snackbar.setAnchorView(v).apply { show() }

        scheduleUpdate(flag = false, count = 4)
    }

    /** Toggle to show or hide geometry points  */
    private fun onGeometryToggleClick(v: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        isGeometryVisible = !isGeometryVisible

        val (icon, message) = if (isGeometryVisible) {
            2131231020 to getString(2131952005)
        } else {
            2131231021 to getString(2131952004)
        }

        binding.geometryButton.setImageResource(icon)

        val snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
        snackbar.setAnchorView(v).apply { show() }

        scheduleUpdate(flag = false, count = 4)
    }
}
