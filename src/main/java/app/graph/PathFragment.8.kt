package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.drawTextShadow
import app.device.formatPointValueFloat
import app.bralavex.MainViewModel
import app.settings.LabelMode as AppSettings
import app.settings.BoatSize
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode
import app.ui.binding.ToolbarBinding
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint
import sail.filter.ValInfo
import kotlin.math.pow

class PathFragment : Fragment() {

    private val scope: CoroutineDispatcher = Dispatchers.Default

    private lateinit var binding: ToolbarBinding

    private lateinit var viewModel: MainViewModel

    private var isTracking: Boolean = false
    private var maxX: Double = 0.0
    private var startX: Double = 0.0

    private lateinit var scaleDetector: ScaleGestureDetector

    private var buttonsVisible: Boolean = false

    private var lastButtonTouchTime: Long = 0L
    private var buttonsTimeOutRunnable: Runnable? = null

    private var initialSpan: Float = 0.0f

    private var valuesShown: Boolean = false

    private var dirty: Boolean = false


    private lateinit var backgroundPaint: Paint
    private lateinit var backgroundPaint2: Paint
    private lateinit var pathPaint: Paint
    private lateinit var badgePaint: Paint
    private lateinit var gridLinePaint: Paint

    private lateinit var bigTextPaint: Paint

    private val longClickListener: View.OnLongClickListener

    private suspend fun drawBackgroundLines(canvas: Canvas) {
        val t1 = System.currentTimeMillis()
        // The path is built and drawn on Dispatchers.Default, not on the calling thread.
        withContext(scope) {
            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing Background Lines")
            val distance: Double = GeoPoint(
                startX,
                maxDistance
            ).distanceTo(GeoPoint(centerX, centerY))
            // An infinite distance counts as 0, and the tenth of the distance is taken. The loop
            // divides by ten until size is at most 10 and counts the steps in pow. Example: 3456
            // gives 345, then 34 (pow 1), then 3 (pow 2).
            var size = (if (distance == Double.POSITIVE_INFINITY) 0.0 else distance).toInt() / 10
            var pow = 0.0
            while (size > 10) {
                size /= 10
                pow++
            }
            // Grid step of 1, 2, 5 or 10 times a power of ten
            gridStep = when (size) {
                in 0..1 -> 1
                in 1..2 -> 2
                in 2..5 -> 5
                else -> 10
            }
            gridStep = gridStep * 10.0.pow(pow).toInt()

            // The modulo keeps the first line within one grid spacing of the edge, so the grid
            // follows the reference point as the view moves.
            val firstLineX = (mapToScreen(viewModel.getLogManager().getReferencePoint()).y % (baseScale * gridStep)).toFloat()

            val gridDistance = (baseScale * gridStep).toInt()
            // Lines closer than about 30 px are not drawn. This also keeps a zero spacing out of
            // the loop below, which would otherwise never advance.
            if (gridDistance > 30) {
                backgroundPath = Path()
                var i = firstLineX
                while (i < viewWidth) {
                    backgroundPath.moveTo(0.0f, i)
                    backgroundPath.lineTo(viewWidth, i)
                    backgroundPath.moveTo(i, 0.0f)
                    backgroundPath.lineTo(i, viewWidth)
                    i += gridDistance.toFloat()
                    // Lets a cancelled redraw stop partway through building the path.
                    ensureActive()
                }
                canvas.drawPath(backgroundPath, linePaint)
            }
        }
        Log.d("FragmentPath", "BackGround lines in ms:${System.currentTimeMillis() - t1}.")
    }

    private var zoomLevel: Int = 1

    private lateinit var boat: BoatSize

    private var clickMode: Int = 0;
    private var selectedIndex: Int = 0

    private var endLabel: String? = null

    private var eventsVisible = false


    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled()) Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}")

            val factor = scaleGestureDetector.scaleFactor
            // Returning false leaves the event unconsumed, so the detector keeps accumulating the
            // factor from the last accepted scale.
            if (canScale(scaleGestureDetector)) {
                applyZoom(factor)
                return true
            }
            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Returning true is required for the detector to go on with the gesture.
            initialSpan = detector.currentSpan
            return true
        }
    }

    private lateinit var cursorState: AppSettings

    private lateinit var boatShape: GraphMode


    private lateinit var colorMode: ColoringMode
    private lateinit var boatPosition: DistanceLines

    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)


    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }


    private fun onNextLog(view: View) {
        boat = boat.next()
        val str = boat.getLabel()
        val snackbar = Snackbar.make(binding.root, str, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(targetColor = 4)
    }

    private fun onLabelToggle(view: View) {
        cursorState = cursorState.next()
        val snackbar = Snackbar.make(binding.root, cursorState.getLabel(), Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(targetColor = 4)
    }

    private fun onModeToggle(view: View) {
        colorMode = colorMode.next()
        // ALL_LOGS is skipped when fewer than two logs exist. Only one further next() is taken, so
        // the mode after ALL_LOGS must differ from it.
        if (colorMode == ColoringMode.ALL_LOGS && viewModel.getLogManager().getLogs().size < 2) {
            colorMode = colorMode.next()
        }
        val string = when (colorMode) {
            ColoringMode.NONE -> getString(R.string.message_single_color_selected)
            ColoringMode.INDIVIDUAL -> getString(R.string.message_logs_mixed_color_selected)
            ColoringMode.ALL_LOGS -> getString(2131951727)
        }
        val snackbar = Snackbar.make(view, string, Snackbar.LENGTH_LONG).setAnchorView(view)
        snackbar.show()
        refresh(targetColor = 4)
    }

    private fun onZoomToggle(view: View) {
        applyZoomFix(!isTracking)
        val string = if (isTracking) {
            getString(2131952497)
        } else {
            getString(R.string.zoom_auto)
        }
        val snackbar = Snackbar.make(binding.root, string, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
    }


    private fun onFilterToggle(view: View) {
        lastButtonTouchTime = System.currentTimeMillis()
        // Cycles 0 -> 1 -> 0; the else branch is never reached.
        clickMode += 1
        if (clickMode > 1) {
            clickMode = 0
        }
        val string = when (clickMode) {
            0 -> {
                binding.actionButton4.setImageResource(R.drawable.ic_filter_on);
                getString(R.string.snackbar_out_of_filter_visible)
            }
            1 -> {
                binding.actionButton4.setImageResource(R.drawable.ic_filter_off);
                getString(R.string.snackbar_only_filtered_visible)
            }
            else -> ""
        }
        val snackbar = Snackbar.make(view, string, Snackbar.LENGTH_SHORT).setAnchorView(view)
        snackbar.show()
        refresh(force = false, targetColor = 4)
    }

    /**
     * Widens the log's bounding box to include the point. Each edge is checked on its own, and a
     * point already inside changes nothing.
     */
    private fun updateBounds(sp: SailPoint, bralaVex: BralaVex) {
        val location = sp.getOrigin()
        if (location.getX() < bralaVex.getMinX()) {
            bralaVex.setMinX(location.getX())
        }
        if (location.getX() > bralaVex.getMaxX()) {
            bralaVex.setMaxX(location.getX())
        }
        if (location.getY() < bralaVex.getMinY()) {
            bralaVex.setMinY(location.getY())
        }
        if (location.getY() > bralaVex.getMaxY()) {
            bralaVex.setMaxY(location.getY())
        }
    }

    private fun bringToFront(): Boolean {
        val parent = requireView().parent as ViewGroup
        val view = parent as View
        val viewZ = view.z
        // Returns true only when the parent sat at or below z 0 and the activity was asked to
        // raise it. Hosting outside MainActivity throws on the cast.
        if (viewZ <= 0.0f) {
            (activity as MainActivity).bringViewToFront(view)
            return true
        }
        return false
    }

    // Drawing

    private suspend fun drawBoatNames(canvas: Canvas) =
        coroutineScope {
            // No names or values are drawn while labels are hidden.
            if (cursorState == AppSettings.HIDDEN) {
                return@coroutineScope
            }

            if (isDebugEnabled()) Log.d("FragmentPath", "Drawing boat names")
            val logs = viewModel.getLogManager().getLogs().toList()

            for (bralaVex in logs) {
                // The current index must be valid for the point list, and the position must be
                // non-null, or this throws.
                val currentPoint = bralaVex.getPoints()[bralaVex.getCurrentIndex()]
                val loc = mapToScreen(currentPoint.getPosition()!!)
                val xOffset = loc.x
                val yOffset = loc.y
                val selectedBoatName = bralaVex.getBoat().getName().take(6)
                ensureActive()
                // The divisor from the cursor setting shrinks the text below the big text size.
                val textSize = viewModel.getBigTextSize() / cursorState.getTextDivisor()

                fillPaint.textSize = textSize
                drawTextShadow(fillPaint, textSize)
                // Clears the bits set in 0x555555 and keeps alpha, which darkens the colour:
                // 0xFFFFFFFF becomes 0xFFAAAAAA.
                fillPaint.color = bralaVex.getBoat().getColor() and 0x555555.inv()

                ensureActive()
                canvas.drawText(
                    selectedBoatName,
                    xOffset,
                    yOffset,
                    fillPaint
                )

                if (isLabelsEnabled()) {
                    // An unknown key ends the whole pass, so later logs in the list are left
                    // without a name as well.
                    val valInfo = ValInfo.keys[selectedKey] ?: return@coroutineScope
                    val value = bralaVex.computeValue(
                        bralaVex.getPoints(),
                        selectedKey,
                        bralaVex.getCurrentIndex(),
                        valInfo.pointMode
                    )
                    // A null value skips the value line for this log only.
                    value?.run {
                        val selectedBoatValue =
                            formatPointValueFloat(
                                value,
                                1, valInfo.pointMode
                            )
                        ensureActive()
                        // The value is drawn one text height below the name.
                        canvas.drawText(
                            selectedBoatValue,
                            xOffset,
                            yOffset + fillPaint.textSize,
                            fillPaint
                        )
                    }
                }
                ensureActive()
            }
        }


}
