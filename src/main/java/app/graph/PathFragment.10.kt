package app.graph

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.distance
import app.device.roundFloat
import app.bralavex.MainViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.rennevan.trusailviewer.core.LogEvent
import kotlin.math.roundToInt
import kotlin.math.ceil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import sail.filter.BralaVex
import sail.filter.SailPoint
import app.settings.LabelMode as AppSettings
import app.settings.ColoringMode
import app.settings.DistanceLines
import app.settings.GraphMode

// Fragment that draws the sail path graph.
class PathFragment : Fragment(){

    private val routePoints: ArrayList<Any> = ArrayList()
    /**
     * Starts at the largest value so the first coordinate seen always lowers it.
     */
    private var minX= Double.MAX_VALUE
    private var maxX = Double.MIN_VALUE
    private var minY = Double.MAX_VALUE
    private var maxY = Double.MIN_VALUE
    private var centerX = 0.0
    private var pixelsPerUnit = 0.0
    private var offsetY = 0f
    private var leftInset = 0f
    private var scaleDetector : ScaleGestureDetector? = null
    private var pathWidth = 0f
    private var pathHeight = 0f
    private var isTracking = false
    private var dragging = false
    private  var debugEnabled = false

    private val scope2: CoroutineDispatcher = Dispatchers.Main
    private var zoomLevel = 1
    private  var autoScroll = true
    private var arrowWidth = 0f
    private var arrowLength = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var selectedIndex = 0
    private lateinit var boatShape      : GraphMode
    private var boatPosition     = DistanceLines.NONE
    private lateinit var cursorState: AppSettings
    private lateinit var axisPaint3: Paint
    private lateinit var gridPaint: Paint
    private lateinit var gridLinePaint: Paint
    private lateinit var labelPaint: Paint
    private lateinit var pathPaint: Paint
    private lateinit var smallTextPaint: Paint
    private lateinit var axisPaint: Paint
    private lateinit var axisPaint2: Paint
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    private var buttonsVisible = false


    private var useImages = false
    private lateinit var endLabelPaint: Paint
    private lateinit var colorMode: ColoringMode
    private lateinit var colorValue: String
    private lateinit var endLabel: String
    private var eventsVisible  = false
    private var valuesShown = false
    private lateinit var axisPaint4: Paint
    private lateinit var bigTextPaint: Paint
    private lateinit var markerPaint: Paint
    private lateinit var labelPaint2: Paint
    private lateinit var adjustClickListener: View.OnClickListener
    private lateinit var fillPaint: Paint
    private lateinit var boundaryPaint: Paint
    private lateinit var accentPaint: Paint
    private var isRunning    = false
    private lateinit var boatPaint: Paint
    private lateinit var hintPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var errorPaint: Paint
    private lateinit var boatFillPaint: Paint
    private lateinit var badgePaint: Paint
    private lateinit var backgroundPaint2: Paint
    private lateinit var scalePaint: Paint
    private lateinit var viewModel: MainViewModel
    private var fullscreenButton: Button? = null
    enum class DrawMode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }
    companion object{
        private fun onTableClicked(fragment: PathFragment, view: View) {
            if (fragment.debugEnabled) {
                Log.d("FragmentPath", "Table clicked")
            }
            // Each click flips the running state and then asks for a refresh, so two clicks return
            // to the starting state.
            fragment.isRunning = !fragment.isRunning
            refresh(fragment, 0L, false, 0, 5, null)
        }
        fun create() = PathFragment()
        fun getMaxDistance(fragment: PathFragment): Double {
            return fragment.maxY
        }

        fun getCenterX(fragment: PathFragment): Double {
            return fragment.minX
        }

        fun getCenterY(fragment: PathFragment): Double {
            return fragment.minY
        }

        fun forwardBralaVex(
            fragment: PathFragment,
            newPoint: SailPoint,
            log: BralaVex,
        ) {
            fragment.updateBounds(newPoint, log)
        }

        suspend fun drawCanvasSails(fragment: PathFragment, canvas: Canvas): Any? {
            return fragment.drawBackgroundLines(canvas)
        }
    }
    inner class TextViewPair(
        val startTextView: TextView,
        val endTextView  : TextView,
    )

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled(this@PathFragment)) {
                Log.w(
                    "FragmentPath",
                    "On Scale, factor: " + scaleGestureDetector.scaleFactor
                )
            }
            val scaleFactor =
                scaleGestureDetector.scaleFactor
            // Returning false when scaling is refused makes the detector keep accumulating the
            // factor rather than resetting it, so the next accepted event carries the whole
            // change.
            if (canScale(this@PathFragment, scaleGestureDetector)) {
                applyZoom(scaleFactor)
                return true
            }
            return false
        }

        /**
         * Returning true lets the detector go on and deliver onScale. The starting span is stored
         * for later scale checks.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            setInitialSpan(this@PathFragment, detector.currentSpan)
            return true
        }
    }
    private fun initPaints() {
        gridPaint.style = Paint.Style.STROKE
        gridPaint.color = 0xaaaaaaaa.toInt()

        gridLinePaint.color = resources.getColor(2131099757,null)
        gridLinePaint.style = Paint.Style.STROKE
        pathPaint.color = resources.getColor(2131099679,null)
        pathPaint.style = Paint.Style.STROKE
        axisPaint.color = resources.getColor(2131099679,null)
        axisPaint.style = Paint.Style.STROKE
        labelPaint.color = resources.getColor(2131099757,null)
        labelPaint.style = Paint.Style.FILL
        labelPaint.typeface= Typeface.DEFAULT_BOLD
        bigTextPaint.color = resources.getColor(2131099687,null)
        bigTextPaint.style = Paint.Style.FILL
        bigTextPaint.typeface= Typeface.DEFAULT_BOLD

        smallTextPaint.color = resources.getColor(2131099657,null)
        smallTextPaint.style = Paint.Style.FILL
        smallTextPaint.typeface= Typeface.DEFAULT_BOLD
        
        endLabelPaint.color = resources.getColor(2131099657,null)
        endLabelPaint.style = Paint.Style.FILL
        endLabelPaint.typeface= Typeface.DEFAULT_BOLD
        axisPaint4.typeface = Typeface.DEFAULT_BOLD
        axisPaint4.isAntiAlias = true
        axisPaint3.color = 0xccaaaaaa.toInt()
        axisPaint3.typeface = Typeface.DEFAULT_BOLD
        axisPaint3.style = Paint.Style.FILL
        axisPaint3.isAntiAlias = true
        markerPaint.typeface = Typeface.DEFAULT_BOLD
        markerPaint.isAntiAlias = true
        markerPaint.color = 0xff222222.toInt()
        labelPaint2.color = 0xccaaaaaa.toInt()
        labelPaint2.typeface = Typeface.DEFAULT_BOLD
        labelPaint2.style = Paint.Style.FILL
        labelPaint2.isAntiAlias = true

        scalePaint.color= Color.BLACK
        boundaryPaint.color = resources.getColor(2131099654,null)
        boundaryPaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.color =  0xffff8080.toInt()


        hintPaint.isAntiAlias = true
        hintPaint.strokeCap  = Paint.Cap.ROUND
        hintPaint.strokeJoin = Paint.Join.ROUND
        hintPaint.style      = Paint.Style.STROKE

        backgroundPaint.isAntiAlias = true
        backgroundPaint.strokeCap  = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.style      = Paint.Style.STROKE


        errorPaint.isAntiAlias = true
        errorPaint.style = Paint.Style.STROKE

        accentPaint.typeface = Typeface.DEFAULT_BOLD
        accentPaint.isAntiAlias = true
        boatPaint.typeface = Typeface.DEFAULT_BOLD
        boatPaint.isAntiAlias = true
        boatPaint.color = 0xccaaaaaa.toInt()
        boatPaint.textSize = resources.getDimension(2131166047)
        axisPaint2.color = Color.BLACK
        axisPaint2.style = Paint.Style.STROKE
                boatFillPaint.style = Paint.Style.STROKE
        boatFillPaint.color = 0x40000000
        // The dash length is taken from viewWidth when this runs: 1/100 of it, so 10 px on a 1000
        // px view. A later size change does not update the dashes until this is called again.
        boatFillPaint.setPathEffect(DashPathEffect(floatArrayOf(viewWidth/100, viewWidth/100), 0f))
        badgePaint.isAntiAlias = true
        badgePaint.style = Paint.Style.FILL_AND_STROKE
        badgePaint.color = 0xffff2020.toInt()
        backgroundPaint2.isAntiAlias = true
        backgroundPaint2.style= Paint.Style.FILL_AND_STROKE
        backgroundPaint2.color= 0xff20ff20.toInt()

    }

    

    private fun drawCountdown(canvas: Canvas) {
        val delay       = viewModel.raceData().startInfo().startTime()
        // The countdown shows only in the last 60000 ms before the start, and still at the start
        // instant itself, where it reads 0.
        if( viewModel.currentTime() <= delay ){
            if( viewModel.currentTime() > delay -60000 ){
                // Rounds up so the display never reads 0 early: 12345 ms left shows 13, and 59001
                // ms shows 60.
                val ss = ceil((delay-viewModel.currentTime()) / 1000.0).toInt().toString()
                val w = bigTextPaint.measureText(ss)
                canvas.drawText(ss, (viewWidth-w)/2, viewHeight/2f, bigTextPaint)
            }
        }
    }

    

    private fun updatePathVariables() {
        if (debugEnabled) {
            Log.d("FragmentPath", "Set Path Variables")
        }
        // These are doubles, so a zero extent gives an infinite or NaN ratio rather than an
        // exception; the comparison below then decides which branch runs.
        val pathGeoWidth = maxX - minX
        val pathGeoHeight = maxY - minY
        val width = viewWidth - arrowLength
        pathWidth = width
        val height = viewHeight - arrowWidth
        pathHeight = height
        // The x range is laid out vertically and the y range horizontally.
        if (pathGeoWidth / pathGeoHeight > (height - arrowWidth) / (width - arrowLength)) {
            pixelsPerUnit = height / pathGeoWidth
        } else {
            pixelsPerUnit = width / pathGeoHeight
        }
        // Centres the scaled path in the spare space. In the example above, leftInset = (100 + 900
        // - 3 * 275) / 2 = 87.5 and offsetY = (50 + 550 - 275 * 2) / 2 = 25.
        leftInset = (arrowLength + width - pathGeoHeight * pixelsPerUnit).toFloat() / 2
        offsetY = (arrowWidth + height - pixelsPerUnit * pathGeoWidth).toFloat() / 2
    }


    private suspend fun drawSailLines(canvas: Canvas) {

        coroutineScope {
            // Exits before any log is read when distance lines are turned off.
            if (getDistanceLines(this@PathFragment) == DistanceLines.NONE) {
                return@coroutineScope
            }
            val viewModel = getViewModel(this@PathFragment)
            val sailLogs =  viewModel.raceData().sailLogs()
            for (log in sailLogs) {
                // Logs with no points are skipped before startIndex and endIndex are used to index
                // into them.
                if (log.points().isEmpty()) {
                    continue
                }
                val showDistanceLines = getDistanceLines(this@PathFragment)

                val color = log.style().color()
                val textPaint = getTextPaint(this@PathFragment)
                textPaint.color = color
                // Highlighted logs get a thicker line: at a view height of 1200 that is 4 px
                // against 3 px.
                textPaint.strokeWidth = (getViewHeight(this@PathFragment) / (if (log.isHighlighted()) 300 else 400))
                val firstIndex = log.startIndex()
                val secondIndex = log.endIndex()
                // Checks for cancellation before touching the points, so a cancelled redraw stops
                // between logs instead of finishing the whole list.
                ensureActive()
                val legIndex = log.points().get(secondIndex).legPosition().roundToInt()
                // A leg index past the end of the leg list skips this log's lines entirely.
                if (legIndex < log.legs().size) {
                    if (!log.legs().get(legIndex).type().isCircular()) {
                        val geoPoint = log.points().get(firstIndex).position()!!
                        val fromPoint = projectPoint(this@PathFragment, geoPoint)
                        val geoPoint2 = log.points().get(secondIndex).position()!!
                        val toPoint = projectPoint(this@PathFragment, geoPoint2)
                        if (showDistanceLines == DistanceLines.START || showDistanceLines == DistanceLines.ALL) {
                            canvas.drawLine(0.0f, fromPoint.y,
                                getViewWidth(this@PathFragment), fromPoint.y, getTextPaint(this@PathFragment)
                            )
                        }
                        if (showDistanceLines == DistanceLines.HIGHLIGHTED && log.isHighlighted()
                            || showDistanceLines == DistanceLines.END
                            || showDistanceLines == DistanceLines.ALL
                            || showDistanceLines == DistanceLines.LEADER && log.points().get(secondIndex)
                                .value("dtl") == 0.0f
                        ) {
                            canvas.drawLine(
                                0.0f,
                                toPoint.y,
                                getViewWidth(this@PathFragment),
                                toPoint.y,
                                getTextPaint(this@PathFragment)
                            )

                            // With two boats, draw the gap between their distances to the line.
                            val logsWithDistanceToLine = sailLogs.filter { it.isHighlighted() }
                            val isTwoBoatsModeDTL = logsWithDistanceToLine.size == 2
                            // Draws the gap either when there are exactly two logs and this is the
                            // one first() picks, or when exactly two logs are highlighted. In the
                            // second case only a highlighted log draws it, so each pair gets one
                            // gap line per highlighted log.
                            if ((sailLogs.size == 2 && log == sailLogs.first() || isTwoBoatsModeDTL)
                                && (!isTwoBoatsModeDTL || log.isHighlighted())
                            ) {
                                val rgb = resources.getColor(
                                    2131099800,
                                    null
                                )
                                // This overwrites the shared text paint's colour. It is safe only
                                // because the colour and stroke width are set again at the top of
                                // each loop iteration.
                                getTextPaint(this@PathFragment).setColor(rgb)
                                val bralaVex2: BralaVex?
                                bralaVex2 = if (!isTwoBoatsModeDTL) {
                                    sailLogs.last()
                                } else {
                                    // The partner is the other highlighted log, never this one. If
                                    // none is found, nothing is drawn.
                                    sailLogs.firstOrNull { it.isHighlighted() && it != log }
                                }
                                if (bralaVex2 != null) {
                                    val lineX = getViewWidth(this@PathFragment) / 10
                                    val startY = toPoint.y
                                    val otherIndex = bralaVex2.endIndex()
                                    val geoPoint3 = bralaVex2.points().get(otherIndex).position()!!
                                    val fromPoint2 = projectPoint(this@PathFragment, geoPoint3)
                                    canvas.drawLine(
                                        lineX,
                                        startY,
                                        lineX,
                                        fromPoint2.y,
                                        getTextPaint(this@PathFragment)
                                    )
                                    val otherDistance = bralaVex2.value("dtl", otherIndex)
                                    val ownDistance = log.value("dtl", secondIndex)
                                    if (otherDistance != null && ownDistance != null) {
                                        getFillPaint(this@PathFragment).setColor(rgb)
                                        canvas.drawText(
                                            roundFloat(Math.abs(otherDistance - ownDistance), 1).toString(),
                                            (lineX + (getViewWidth(this@PathFragment) / 60.0f)),
                                            (fromPoint2.y + startY + getFillPaint(this@PathFragment).textSize) / 2,
                                            getFillPaint(this@PathFragment)
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // On circular legs the distance line becomes a circle around the leg
                        // centre. Its radius runs to the boat's projected end position, so the
                        // circle passes through the boat.
                        if (showDistanceLines == DistanceLines.HIGHLIGHTED && log.isHighlighted()
                            || showDistanceLines == DistanceLines.END
                            || showDistanceLines == DistanceLines.ALL
                            || showDistanceLines == DistanceLines.LEADER && log.points().get(secondIndex)
                                .value("dtl") == 0.0f
                        ) {
                            val geoPoint4 = log.legs().get(legIndex).center()
                            val centerPoint = projectPoint(this@PathFragment, geoPoint4)
                            val geoPoint5 = log.points().get(secondIndex).position()!!
                            val radius = distance(
                                projectPoint(this@PathFragment, geoPoint5),
                                centerPoint
                            )
                            canvas.drawCircle(
                                centerPoint.x,
                                centerPoint.y,
                                radius,
                                getTextPaint(this@PathFragment)
                            )
                        }
                    }
                }
                ensureActive()
            }
        }


        }

    private suspend fun drawLogEvent(canvas: Canvas, event: LogEvent) {
            coroutineScope( EventDrawCoroutine(event,this,canvas) )
    }

    fun setStep(step: Int) {
        zoomLevel = step
    }

    fun setAutoScroll(on: Boolean) {
        autoScroll = on
    }

    fun setNeedsRedraw(redraw:Boolean){
        this.isTracking = redraw
    }

    

    override fun onPause() {
        // Removes the pending button timeout so it cannot run while the fragment is paused;
        // onResume posts it again.
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }

    fun getTableVisible(): Boolean {
        return dragging
    }

    override fun onResume() {
        // Posted on every resume, which restarts the button timeout cycle after each pause.
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }

    fun getGifFrames(): ArrayList<Any> {
        // Returns the live list, not a copy, so callers see later additions and their changes
        // reach this fragment.
        return routePoints
    }

    override fun onStop() {
        super.onStop()
        // Settings are saved after the fragment stops being visible, each time it stops.
        saveSettings()
    }
}
