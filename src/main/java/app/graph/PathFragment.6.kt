package app.graph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import app.bralavex.MainViewModel
import com.rennevan.trusailviewer.R
import app.ui.binding.ToolbarBinding
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode
import app.model.LogEntry
import androidx.fragment.app.Fragment
import sail.filter.GeoPoint
import util.ExceptionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.math.sqrt

class PathFragment: Fragment() {

    companion object {
        fun create() : PathFragment{
            return PathFragment()
        }
    }

    private lateinit var viewModel: MainViewModel

    private lateinit var binding: ToolbarBinding
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private var debugEnabled = false

    private var pendingJobs = 0
    var dirty = true
    private lateinit var endLabel: String
    private var eventsVisible = false
    private var isLabelVisible : Boolean = false

    private var buttonsVisible = false
    private lateinit var buttonsTimeOutHandler : Handler
    private lateinit var buttonsTimeOutRunnable : Runnable
    private var lastButtonTouchTime = 0L

    inner class TextViewPair(private val startTextView: TextView, private val endTextView: TextView) {
        fun getEndTextView(): TextView{
            return endTextView
        }

        fun getStartTextView(): TextView{
            return startTextView
        }
    }

    private lateinit var axisPaint3: Paint
    private lateinit var axisPaint4: Paint
    private lateinit var gridPaint: Paint
    private lateinit var boundaryPaint: Paint


    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean{
            if (debugEnabled) { Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}") }
            val scaleFactor = scaleGestureDetector.scaleFactor
            // Returning false leaves the scale factor unconsumed, so the detector keeps
            // accumulating movement until canScale allows a zoom.
            return if (canScale(scaleGestureDetector)){
                applyZoom(scaleFactor)
                true
            } else {
                false
            }
        }

        /**
         * Returning true lets the gesture continue; the starting span is recorded for the zoom.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            setInitialSpan(detector.currentSpan)
            return true
        }
    }

    enum class DrawMode {
        RESIZE_MODE, FAST_MODE, NORMAL_MODE
    }
    var valuesShown = false
        private set
    private val scope = Dispatchers.Default
    private val boatLogs = arrayListOf<LogEntry>()
    private var selectedIndex = 1
    private lateinit var boatPosition: DistanceLines

    object SkipButtons {
        const val SKIP_STEP = 1
        const val MIN_SKIP = 1
        const val MAX_SKIP = 30
        const val MIN_ZOOM = 0.75f
        const val MAX_ZOOM = 300f
        const val BUTTONS_TIMEOUT : Long = 3000
    }

    private val adjustClickListener = View.OnClickListener {
            view -> onSkipButtonClick(view)
    }

    private val longClickListener = View.OnLongClickListener {
        view -> onDistanceLinesClick(view)
    }

    private fun onSkipButtonClick(view: View) {
        // Recording the touch keeps the buttons visible for another BUTTONS_TIMEOUT.
        lastButtonTouchTime = System.currentTimeMillis()
        when(view.id) {
            R.id.buttonIncrSkip -> {
                // Keeps selectedIndex within 1 to MAX_SKIP (30), moving one step per click.
                if (selectedIndex < SkipButtons.MAX_SKIP) {
                    selectedIndex += SkipButtons.SKIP_STEP
                }
            }

            R.id.adjustDecreaseButton -> {
                if (selectedIndex > 1) {
                    selectedIndex -= SkipButtons.SKIP_STEP
                }
            }
        }
        updatePaints()
        refresh(skip = 4)
    }


    private fun hideButtonsAfterTimeout() {
        // Hides the buttons once more than 3000 ms have passed since the last touch. It reposts
        // itself every 1000 ms whether or not it hid them.
        if (System.currentTimeMillis() - lastButtonTouchTime > SkipButtons.BUTTONS_TIMEOUT) {
            setButtonsVisibility(View.GONE)
        }
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }




    /**
     * Runs on Dispatchers.Default. A CancellationException lands in the catch below and is logged
     * only when debugging; other exceptions are logged, and rethrown only when viewModel.rethrow
     * is set.
     */
    private suspend fun drawPath(windChange: Boolean = true, skip: Int=1, fastMode: DrawMode=DrawMode.FAST_MODE){
        val currentTimeInMillis = System.currentTimeMillis()
        if (debugEnabled) { Log.d("FragmentPath", "Path starts, skipPoints $skip, fastMode:${fastMode}")}
        try {
            withContext(scope) {
                // Pixels per meter, first from the view's diagonal, then refined near the boat position
                val origin = pixelToGeoPoint(0.0, 0.0)
                // Uses a square of side viewHeight, so with viewHeight 1000 the diagonal is about
                // 1414.2 px.
                val diagonalMeters = origin.distanceTo(pixelToGeoPoint(viewHeight.toDouble(), viewHeight.toDouble()))
                val diagonalPixels = viewHeight * sqrt(2.0)
                metersInPixels = diagonalPixels / diagonalMeters
                Log.d("FragmentPath", "sailBoatSize Meter in Pixels 1: $metersInPixels")
                // The value is pixels divided by meters, so it recomputes the scale from a point
                // close to the boat. For example, if the offset point is 80 m away and 40 px apart
                // on screen, metersInPixels becomes 0.5.
                val offsetPoint = GeoPoint(
                    viewModel.boatState.position.latitude - 0.0001,
                    viewModel.boatState.position.longitude - 0.001
                )
                val offsetMeters = offsetPoint.distanceTo(viewModel.boatState.position)
                val offsetPixel = geoPointToPixel(offsetPoint)
                val positionPixel = geoPointToPixel(viewModel.boatState.position)
                val offsetPixels = sqrt(
                    (offsetPixel.x - positionPixel.x) * (offsetPixel.x - positionPixel.x)
                            + (offsetPixel.y - positionPixel.y) * (offsetPixel.y - positionPixel.y)
                )
                metersInPixels = offsetPixels / offsetMeters
                Log.d("FragmentPath", "sailBoatSize Meter in Pixels 2: $metersInPixels")
                if (debugEnabled) {
                    Log.d("FragmentPath", "Creating Bitmap and Canvas")
                }
                // Cancellation checkpoint, so a superseded draw stops before allocating a
                // full-size bitmap.
                ensureActive()
                val pathBitmap =
                    Bitmap.createBitmap(viewWidth.toInt(), viewHeight.toInt(), Bitmap.Config.ARGB_8888)
                val pathCanvas = Canvas(pathBitmap)
                ensureActive()
                // Points are rotated before anything is drawn, and the grid goes first. Each later
                // layer paints over the earlier ones, so reordering these calls changes what is
                // visible.
                rotatePoints(skip, windChange)
                drawGrid(pathCanvas)
                resetView()

                // Layers
                if (layoutSettings != ColoringMode.NONE && fastMode == DrawMode.NORMAL_MODE) { drawLabelledLayer(pathCanvas, valueLabel) } else { drawPlainLayer(pathCanvas) }
                // RESIZE_MODE stops after the grid and base layer. FAST_MODE also skips the
                // labelled layer, events, losses, the editable path and loadAsync.
                if (fastMode != DrawMode.RESIZE_MODE) {
                    drawStartLine(pathCanvas)
                    drawRouteAsync(pathCanvas)
                    drawBoatShapes(pathCanvas)
                    drawCanvasLayer(pathCanvas)
                    drawMarkerLayerFor(pathCanvas)
                    drawValueText(pathCanvas)
                    drawCanvasOverlay(pathCanvas)

                    if (fastMode == DrawMode.NORMAL_MODE) {
                        // Events Markers
                        if (maneuverMode != GraphMode.NONE) { drawEventLayerFor(pathCanvas) }
                        if (showGates) { drawLosses(pathCanvas) }

                        // Draw editable path
                        if (editable) drawPathLayerFor(pathCanvas)
                    }
                }

                // Display results in UI
                if(debugEnabled) { Log.d("FragmentPath", "Drawing bitmap to imageview") }
                withContext(scope) { showPathBitmap(pathBitmap) }
                withContext(scope) { updatePathInfo() }

                if (fastMode == DrawMode.NORMAL_MODE) { loadAsync(); }
                // Frames are capped at 500. Each frame is scaled to gifSize by gifSize over an
                // opaque background, so transparent areas of the path take that color.
                if (tableVisible && gifFrames.size < 500) {
                    val alphaBitmap = Bitmap.createBitmap(gifSize, gifSize, Bitmap.Config.ARGB_8888)
                    alphaBitmap.eraseColor(Color.argb(255, 175, 211, 255))
                    val alphaCanvas = Canvas(alphaBitmap)
                    val scaleBitmap = Bitmap.createScaledBitmap(pathBitmap, gifSize, gifSize, true)
                    alphaCanvas.drawBitmap(scaleBitmap, 0f, 0f, null)
                    gifFrames += alphaBitmap
                }
                if (debugEnabled) {
                    val pathTimeLapse: Long = System.currentTimeMillis() - currentTimeInMillis
                    Log.d("FragmentPath", "Path All finished in ms: $pathTimeLapse, FastMode: $fastMode, Skip: $skip")
                }
            }
        } catch (pathException: Exception) {
            pendingJobs--
            if (pathException !is CancellationException) {
                Log.e("FragmentPath", pathException.stackTraceToString())
                ExceptionUtils.logException(viewModel, "FragmentPath:\nSkip:$skip\nFastMode:$fastMode\nWindChange:$windChange", pathException)
                if (viewModel.rethrow) throw pathException
            } else if (debugEnabled) {
                Log.d("FragmentPath", "Update Bitmap Path Cancelled")
            }
        }
        pendingJobs--
    }


}
