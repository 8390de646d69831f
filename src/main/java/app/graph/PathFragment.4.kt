package app.graph

import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.settings.BoatSize
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode
import app.bralavex.MainViewModel
import app.ui.binding.SettingsFormBinding
import app.ui.binding.ToolbarBinding
import app.galrofen.NumberInputView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.bralavex.NumberParser
import app.device.heartPath
import app.device.mapAsync
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class PathFragment : Fragment() {

    inner class TextViewPair(
        private val startTextView: TextView,
        private val endTextView: TextView
    ) {
        // Getter methods
        fun getStartTextView(): TextView = startTextView
        fun getEndTextView(): TextView = endTextView
    }

    private val scope: CoroutineDispatcher = Dispatchers.Default
    private var job: Job = Job()
    private lateinit var viewModel: MainViewModel
    private lateinit var binding: ToolbarBinding

    private var selectedIndex = 0
    private var endLabel: String? = null
    private var label: String? = null
    private var isLabelVisible = false
    private var zoomFixEnabled = false

    private var viewCenterX: Double = 0.0


    // Paints
    private var pathPaint: Paint? = null
    private var axisPaint3: Paint? = null
    private var axisPaint4: Paint? = null
    private var errorPaint: Paint? = null
    private var bigTextPaint: Paint? = null
    private var gridPaint: Paint? = null
    private var gifSize: Int = 600
    private var boatShape: GraphMode? = null
    private var gestureDetector: GestureDetector? = null
    private var colorMode: ColoringMode? = null
    private var colorValue: String? = null
    private var isTracking: Boolean = false
    private var actionButton: Button? = null
    private val longClickListener: View.OnLongClickListener? = null
    private var buttonsTimeOutRunnable: Runnable? = null
    private var eventsVisible: Boolean = false
    private val boatLogs = ArrayList<BralaVex>()
    private var boatPosition: DistanceLines? = null
    private var valuesShown = false
    private var dirty = false




    private suspend fun drawBoatShapesBody(m: Canvas) =  coroutineScope{


        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Drawing boat shapes")
        if (getBoatSize(this@PathFragment) == BoatSize.HIDDEN) return@coroutineScope

        viewModel.getState().logList.forEach { log ->
            if (log.getPoints().isEmpty()) return@forEach
            getHighlightPaint(this@PathFragment).color = log.colorInfo.color

            // Uses the point at the log's current index, and that point must have a position or
            // this throws.
            var pos = log.getPoints()[log.getIndex()].getPosition()!!
            val pp = projectPoint(this@PathFragment,pos)
            val boatSize = getBoatSize(this@PathFragment)
            // The preset sizes scale with view height. REAL converts the boat length through the
            // base scale instead.
            val boatLength:Float = when(boatSize){
                BoatSize.MEDIUM,BoatSize.LARGE,BoatSize.SMALL->{
                    getViewHeight(this@PathFragment) / (boatSize.sizeFactor)
                }
                BoatSize.REAL -> {
                    getBoatLength(this@PathFragment) *
                    getBaseScale(this@PathFragment).toFloat()
                }
                // Never reached here because HIDDEN returns early above, but the when must be
                // exhaustive.
                BoatSize.HIDDEN -> 0f
            }
            val boat = heartPath(boatLength)
            val matrix = android.graphics.Matrix()
            val b = boatLength/2
            val angle :Float = log.getPoints()[log.getIndex()].getFloat("cog") ?: 0f
            // The heading is drawn relative to the wind: course over ground minus wind direction.
            // A missing "cog" counts as 0. The pivot (b, b) is half the boat length on each axis,
            // and the translate below moves that pivot onto the projected point.
            matrix.postRotate( angle- viewModel.getState().getWindDirection(),  b, b)

            // Move the boat shape to its position
            matrix.postTranslate(pp.x-b, pp.y-b)
            boat.transform(matrix)
            getHighlightPaint(this@PathFragment).color = log.colorInfo.color
            m.drawPath(boat,getHighlightPaint(this@PathFragment))
            // Checked after each log so a cancelled redraw stops between boats.
            ensureActive()
        }
    }

    private suspend fun drawStartLineBody(m: Canvas) = coroutineScope  {
        val startPointA = projectPoint(this@PathFragment,viewModel.getState().getStartPoint())
        if (isDebugEnabled(this@PathFragment))
            Log.d("FragmentPath", "Drawing Start Line")

        if (isPointInBoundsOf(this@PathFragment,startPointA)) {
            val boat = heartPath(getScaleSpan(this@PathFragment)*2)
            val matrix = android.graphics.Matrix()
            // Shifting by the scale span centres the marker, which is twice the span wide, on the
            // start point.
            matrix.postTranslate(startPointA.x-getScaleSpan(this@PathFragment), startPointA.y-getScaleSpan(this@PathFragment))
            boat.transform(matrix)
            m.drawPath(boat,getBoatPaint2(this@PathFragment))
        }
        ensureActive()

        val endPointA = projectPoint(this@PathFragment,viewModel.getState().getEndPoint())
        if(isPointInBoundsOf(this@PathFragment,endPointA)) {
            val boat = heartPath(getScaleSpan(this@PathFragment) * 2)
            val matrix = android.graphics.Matrix()
            matrix.postTranslate(endPointA.x - getScaleSpan(this@PathFragment), endPointA.y - getScaleSpan(this@PathFragment))
            boat.transform(matrix)
            m.drawPath(boat, getGridPaint(this@PathFragment))
        }
        // The short segment and the full-width line are drawn whether or not either endpoint
        // marker was in bounds.
        if (viewModel.getState().isStartLineSet) {
            m.drawLine(startPointA.x, startPointA.y, endPointA.x, endPointA.y, getLossPaint(this@PathFragment))
            // Extend the start line across the whole view width
            val slope = (endPointA.y - startPointA.y) / (endPointA.x - startPointA.x)
            val startX = 0f
            // Y-intercept of the line through both points, so the extended line starts at x = 0.
            // For example, an end point at (200, 100) with slope 0.5 gives startY 0, and a view
            // 400 wide gives endY 200.
            val startY = (endPointA.y - (endPointA.x * slope)).toFloat()
            val endX = getViewWidth(this@PathFragment)
            val endY = (slope * endX + startY).toFloat()
            val startSLineA = PointF(startX, startY)
            val endSLineA = PointF(endX, endY)

            m.drawLine(startSLineA.x, startSLineA.y, endSLineA.x, endSLineA.y, getLabelPaint(this@PathFragment))

            if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Start Line Done")
        }
    }

    private suspend fun drawValueTextBody(canvas: Canvas) = coroutineScope {
        if(isLabelsEnabled(this@PathFragment)) {
            getFillPaint(this@PathFragment).color = -0xddddde
            canvas.drawText(
                "Val: ${getSelectedKey(this@PathFragment)}",
                (getViewWidth(this@PathFragment) * 8) / 10, getViewHeight(this@PathFragment) / 20, getFillPaint(this@PathFragment)
            )
        }
    }

    /**
     * Runs on Dispatchers.Default, so the rotation and bounds work stays off the main thread.
     */
    private suspend fun rotatePointsBody(maxPoints: Int, isComplete: Boolean) = withContext(scope) {
        val startTime = System.currentTimeMillis()
        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Fill Rotated Points")
        ensureActive()

        val geo: GeoPoint = viewModel.getState().getCenterPoint()
        viewCenterX = geo.getLongitude()
        val centerY = geo.getLatitude()
        val normalizedViewWidth = geo.getSpan() * viewCenterX

        // Reset the bounds before they are recomputed
        viewModel.getState().getLogs().forEach {
            it.setMinX(Double.MAX_VALUE)
            it.setMaxX(-Double.MAX_VALUE)
            it.setMinY(Double.MAX_VALUE)
            it.setMaxY(-Double.MAX_VALUE)
        }

        val logs = viewModel.getState().getLogs()

        mapAsync(logs) {

            // Logs with fewer than maxPoints points are skipped, so their bounds keep the reset
            // extremes and their rotated path is not replaced.
            if (it.getPoints().size < maxPoints ) return@mapAsync

            // Keeps only the newest maxPoints points, newest first. For example, with 10 points
            // and maxPoints 4, indexEnd is 6, j runs 9, 8, 7, 6, and the rotated path holds 4
            // points.
            val indexEnd = maxOf(0, it.getPoints().size - maxPoints)
            val x: ArrayList<SailPoint> = arrayListOf()
            for (j in it.getPoints().size - 1 downTo indexEnd) {
                val x1 = it.getPoints()[j].getPosition()!!
                val dp = x1.withSpan(normalizedViewWidth)
                x.add(
                    it.getPoints()[j].clonePoint().setPosition(dp) )
            }

            if (x.isNotEmpty()) {

                it.setRotatedPath(
                        x
                )

                it.getRotatedPath().forEach{ point ->
                    if (!isComplete) {
                        val ds = point.getPosition()!!
                        it.setMinX(minOf(it.getMinX(), ds.longitude))
                        it.setMaxX(maxOf(it.getMaxX(), ds.longitude))

                        it.setMinY(minOf(it.getMinY(), ds.latitude))
                        it.setMaxY(maxOf(it.getMaxY(), ds.latitude))
                    }
                }

                // GeoBounds takes max X, max Y, min X, min Y in that order, with longitude as X
                // and latitude as Y.
                it.setBoundingBox(GeoBounds(it.getMaxX(),it.getMaxY(),it.getMinX(),it.getMinY()))
            }
        }
        if (isDebugEnabled(this@PathFragment)) Log.d("FragmentPath", "Rotated Points all logs calculated in ms:" +
                "${System.currentTimeMillis() - startTime}")

        // Unless zoomed, the view extent is the union of all log bounds. With no logs, every value
        // falls back to 0.0.
        if(!isZoomed()) {
            this@PathFragment.end = viewModel.getState().getLogs().maxOfOrNull { it.getMaxX() } ?: 0.0
            this@PathFragment.startG = viewModel.getState().getLogs().maxOfOrNull { it.getMaxY() } ?: 0.0
            this@PathFragment.endG = viewModel.getState().getLogs().minOfOrNull { it.getMinX() } ?: 0.0
            this@PathFragment.start = viewModel.getState().getLogs().minOfOrNull { it.getMinY() } ?: 0.0

        }
    }

    private fun updateZoomFix(isZoomFix: Boolean) {
        zoomFixEnabled = isZoomFix
        binding.zoomFixButton.setImageResource(if (zoomFixEnabled) 2131231049 else 2131231048)
        scheduleUpdate(100L, false, 4)
    }

    // ScaleListener for pinch-to-zoom
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled(this@PathFragment))
                Log.w("FragmentPath", "On Scale, factor: " + scaleGestureDetector.scaleFactor)
            val scaleFactor = scaleGestureDetector.scaleFactor
            // Returning false leaves the event unhandled, so the detector keeps accumulating the
            // scale factor until a later call accepts it.
            return if (canScale(this@PathFragment,scaleGestureDetector)){
                applyZoom(scaleFactor)
                true
            } else {
                false
            }
        }

        /**
         * The span at gesture start is recorded for canScale. Returning true lets the gesture
         * continue.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            setInitialSpan(this@PathFragment,detector.currentSpan)
            return true
        }
    }

    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    companion object {
        fun create(): PathFragment {
            return PathFragment()
        }

        private fun showLengthInputDialog(
            fragment: PathFragment,
            binding: SettingsFormBinding,
            view: View
        ) {

            val numberInputView = NumberInputView(fragment.requireContext(), 2, 5).apply {
                setTitleText(if (fragment.viewModel.isMetric()) { "" } else {"Boat Length in m"})
            }

            // Create the dialog using the custom NumberInputView
            val dialog = MaterialAlertDialogBuilder(fragment.requireContext())
                .setView(numberInputView)
                .setOnKeyListener { di: DialogInterface, keyCode: Int, event: KeyEvent ->
                    handleDialogKey(numberInputView, binding, di, keyCode, event)
                }
                .show()

            // Set up OK and Cancel buttons
            numberInputView.getOkButton().setOnClickListener {
                confirmLengthInput(dialog,numberInputView,binding,it)
            }

            numberInputView.getCancelButton().setOnClickListener {
                cancelLengthInput(dialog,it)
            }
        }

        private fun confirmLengthInput(dialog: AlertDialog, numberInputView:NumberInputView, binding: SettingsFormBinding, view: View) {
            saveLengthInput(numberInputView,binding)
            dialog.dismiss()
        }

        private fun saveLengthInput(numberInputView: NumberInputView, binding: SettingsFormBinding) {
            // The title changes only when the text parses as a number. Unparseable input leaves it
            // unchanged.
            val length = NumberParser.parse(numberInputView.getText())
            length?.let {
                binding.titleText.text = numberInputView.getText()
            }
        }

        private fun cancelLengthInput(dialog: AlertDialog, view: View) {
            dialog.dismiss() // Cancel the dialog
        }

        fun getStateFlow(f: PathFragment): Job {
            return f.job
        }

        fun getBoatLogs(f: PathFragment): ArrayList<BralaVex> {
            return f.boatLogs
        }

        fun getValueLabel(f: PathFragment): String? {
            return f.colorValue
        }

        fun getLayoutSettings(f: PathFragment): ColoringMode? {
            return f.colorMode
        }

        fun getStatusText(f: PathFragment): String? {
            return f.label
        }

        suspend fun drawBoatShapes(f: PathFragment, canvas: Canvas) {
            f.drawBoatShapesBody(canvas)
        }

        suspend fun drawStartLine(f: PathFragment, canvas: Canvas) {
            f.drawStartLineBody(canvas)
        }

        suspend fun rotatePoints(f: PathFragment, maxPoints: Int, isComplete: Boolean) {
            f.rotatePointsBody(maxPoints, isComplete)
        }

        suspend fun drawValueText(f: PathFragment, canvas: Canvas) {
            f.drawValueTextBody(canvas)
        }

        suspend fun drawFirstLayer(f: PathFragment, canvas: Canvas) {
            f.drawEventMarkers(canvas)
        }

        private fun handleDialogKey(
            numberInputView: NumberInputView,
            binding:SettingsFormBinding,
            di: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Enter closes the dialog and then saves. Every other key is forwarded to the input
            // view.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Handle the Enter key press
                di.dismiss() // Close the dialog
                saveLengthInput(numberInputView,binding)
            } else {
                numberInputView.handleKey(keyCode, event) // Pass other keys to the NumberInputView
            }
            // Every key is consumed, so the dialog's own key handling, Back included, never runs.
            return true
        }
    }
}
