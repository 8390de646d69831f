package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.util.Log
import android.view.ScaleGestureDetector
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.roundFloat
import app.filter.PositionedText
import app.bralavex.MainViewModel
import app.settings.LabelMode as AppSettings
import app.settings.BoatSize
import app.settings.DistanceLines
import app.settings.GraphMode
import app.ui.binding.ToolbarBinding
import app.ui.binding.SettingsFormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import sail.filter.GeoPoint
import com.rennevan.trusailviewer.R

class PathFragment : Fragment() {
    companion object {
        fun create(): PathFragment {
            return PathFragment()
        }
    }

    private var binding: ToolbarBinding? = null
    private lateinit var viewModel: MainViewModel
    private var isRunning = false
    private var selectedIndex: Int = 0
    private var dragging = false

    private var scaleDetector: ScaleGestureDetector? = null
    private var initialSpan = 0f
    private lateinit var pathPaint: Paint
    private lateinit var markerPaint: Paint
    private lateinit var boatFillPaint: Paint
    private lateinit var errorPaint: Paint
    private lateinit var axisPaint2: Paint
    private lateinit var axisPaint4: Paint
    private lateinit var bigTextPaint: Paint

    private lateinit var cursorState: AppSettings
    private lateinit var boatPosition: DistanceLines
    private lateinit var boat: BoatSize
    private var boatLengthM: Float = 0f
    private var gifSize: Int = 600

    private var isLabelVisible = false
    private var valuesShown = false
    private var dirty = false
    private var endLabel: String? = null
    private var colorValue: String? = null

    inner class TextViewPair(
        val startTextView: TextView,
        val endTextView: TextView
    )

    enum class DrawMode {
        RESIZE_MODE,
        FAST_MODE,
        NORMAL_MODE
    }

    /**
     * Pinch handler that zooms the path view only while canScale allows it.
     */
    private inner class ScaleListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled) {
                Log.w(
                    "FragmentPath",
                    "On Scale, factor: " + scaleGestureDetector.getScaleFactor()
                )
            }
            val scaleFactor = scaleGestureDetector.getScaleFactor()

            // Returning false leaves the event unhandled, so ScaleGestureDetector keeps
            // accumulating the scale factor until a later event is accepted and zoom is applied.
            if (canScale(scaleGestureDetector)) {
                applyZoom(scaleFactor)
                return true
            }
            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Span at the start of the pinch, kept as the baseline for the whole gesture;
            // returning true lets the gesture continue.
            initialSpan = detector.currentSpan
            return true
        }
    }

    /**
     * Fills the distance table with one row per boat log, showing each log's distance at the start
     * and end times. Cancellable between logs.
     */
    private suspend fun updateLabels() {
        coroutineScope {
            if (isDebugEnabled) {
                Log.d("FragmentPath", "Distance Table:")
            }
            // With fewer than two logs, or the table turned off, every row is blanked so no stale
            // values remain.
            if (viewModel.getSession().getLogs().size < 2 || (!showDistanceTable)) {
                withContext(scope) {
                    for (row in boatLogs) {
                        row.startTextView.text = ""
                        row.endTextView.text = ""
                    }
                }
                return@coroutineScope
            }
            // Trova il log di riferimento
            val goFast = statusText
            // Falls back to the first log when no name matches statusText; the size check above
            // guarantees that index 0 exists.
            val refLog = viewModel.getSession().getLogs().find { it.getInfo().getName() == goFast }
                ?: viewModel.getSession().getLogs()[0]

            val startPoint = refLog.findPoint(
                refLog.getPoints(),
                viewModel.getStartTime()
            )?.position
            val endPoint = refLog.findPoint(
                refLog.getPoints(),
                viewModel.getEndTime()
            )?.position

            this@PathFragment.label = refLog.getInfo().getName()

            val label =
                if (tableRaceDistance) "Race" else "Upwd"
            val boatLogs = viewModel.getSession().getLogs()
            var index = 0
            for (log in boatLogs.toList()) {
                // Logs beyond the number of rows get no row. If the reference log has no point at
                // either time, the rows keep their previous text.
                if (startPoint != null && endPoint != null && index < this@PathFragment.boatLogs.size) {
                    val startInfo = log.findPoint(
                        log.getPoints(),
                        viewModel.getStartTime()
                    )
                    val endInfo = log.findPoint(
                        log.getPoints(),
                        viewModel.getEndTime()
                    )
                    val startDist: String
                    val endDist: String
                    // Race mode shows each log's own "dtl" value, with 0 where no point or value
                    // exists.
                    if (tableRaceDistance) {
                        val startDtl = startInfo?.getValue("dtl")
                        val endDtl = endInfo?.getValue("dtl")
                        startDist =
                            (if (startDtl != null) startDtl.roundToInt() else 0).toString()
                        endDist =
                            (if (endDtl != null) endDtl.roundToInt() else 0).toString()
                    } else {
                        // Upwind mode measures each log against the reference log's position along
                        // the session wind direction; a missing point gives 0.
                        val startDis =
                            startInfo?.position?.distanceTo(
                                startPoint, viewModel.getSession().getWindDirection()
                            )?.roundToInt() ?: 0
                        val endDis =
                            endInfo?.position?.distanceTo(
                                endPoint, viewModel.getSession().getWindDirection()
                            )?.roundToInt() ?: 0
                        // The sign is flipped so the table shows the negated distance.
                        startDist = (-startDis).toString()
                        endDist = (-endDis).toString()
                    }
                    val startView = this@PathFragment.boatLogs[index].startTextView
                    val endView = this@PathFragment.boatLogs[index].endTextView
                    withContext(scope) {
                        startView.text = startDist
                        startView.setTextColor(log.getInfo().getColor())
                        endView.text = endDist
                        endView.setTextColor(log.getInfo().getColor())
                    }
                }
                // Advances even for skipped logs, so row i always belongs to the i-th log of the
                // iteration.
                index++
                ensureActive()
            }
            withContext(scope) {
                binding?.distanceHeader?.text = label
            }
        }
    }


    /**
     * Draws a loss label at each loss position of every log, in that log's colour.
     */
    private suspend fun drawEventLayer(canvas: Canvas) {

        // Loss labels of every boat log
        coroutineScope {
            if (isDebugEnabled) {
                Log.d("FragmentPath", "Drawing man losses")
            }

            val boatLogs = viewModel.getSession().getLogs()
            for (log in boatLogs.toList()) {
                ensureActive()
                // Log Marker
                markerPaint.color = log.getInfo().getColor()

                // Draw Losses
                val labels: MutableList<PositionedText> = ArrayList<PositionedText>()
                val losses = log.getLosses().toMap()
                distanceTextPaint.color = log.getInfo().getColor()

                for ((key, gustInfo) in losses.entries) {
                    ensureActive()

                    // Ready entries are drawn only when the view model says to show them.
                    if (gustInfo.ready) {
                        if (!viewModel.isShowReady()) continue
                    }

                    val idx = key
                    // A loss is drawn only when its index lies after getLastIndex, before
                    // getEndIndex, and its point's time is within the log's time range.
                    val lastIdx = log.getLastIndex()
                    // Check timeRanges

                    if (idx < log.getEndIndex() &&
                        lastIdx + 1 <= idx &&
                        log.isInTimeRange(
                            log.getPoints().get(idx).time
                        )
                    ) {
                        val p =
                            projectPoint(
                                GeoPoint(gustInfo.latitude, gustInfo.longitude)
                            )
                        val windInt =
                            gustInfo.windSpeed.roundToInt()

                        // LOSS mode shows rounded wind speed, or "-" when it rounds to zero or
                        // below; other modes show the rounded gust without its sign.
                        val text = when (maneuverMode) {
                            GraphMode.LOSS -> {
                                "${if (windInt > 0) windInt.toString() else "-"}"
                            }

                            else -> {
                                "${gustInfo.gust.roundToInt().let { abs(it).toString() }}"
                            }
                        }
                        labels.add(
                            PositionedText(
                                text,
                                p.x,
                                p.y
                            )
                        )
                    }
                }
                distanceTextPaint.color = log.getInfo().getColor()

                // Labels are collected first and drawn together once the log's losses have all
                // been checked.
                for ((text, x, y) in labels) {
                    canvas.drawText(
                        text,
                        x,
                        y, distanceTextPaint
                    )
                    ensureActive()
                }
            }
        }
    }

    /**
     * Builds the settings dialog from the current fields. Changes go through the listed handlers
     * and are applied only by onSettingsConfirm on OK.
     */
    private fun showSettingsDialog() {
        val dialogBinding = SettingsFormBinding.inflate(layoutInflater)
        dialogBinding.notifySwitch.isChecked = valuesShown
        dialogBinding.notifySwitch.setOnCheckedChangeListener { button, value ->
            onSnapToggled(this, button, value)
        }
        dialogBinding.saveButton.text = endLabel
        dialogBinding.resetButton.text = colorValue
        dialogBinding.saveButton.setOnClickListener {
            onShowValueClicked(this, it)
        }
        dialogBinding.resetButton.setOnClickListener {
            onColorValueClicked(this, it)
        }
        // Exhaustive over BoatSize, so a new size will not compile until it has a radio button.
        val radioId = when (boat) {
            BoatSize.SMALL -> R.id.radioSmall
            BoatSize.MEDIUM -> R.id.radioMedium
            BoatSize.LARGE -> R.id.radioLarge
            BoatSize.REAL -> R.id.radioReal
            BoatSize.HIDDEN -> R.id.radioHidden
        }
        dialogBinding.optionGroup.check(radioId)
        dialogBinding.titleText.text =
            boatLengthM.roundFloat(1).toString()
        dialogBinding.descriptionText.text = gifSize.toString()
        // The cursor switch is on for every state except HIDDEN.
        dialogBinding.enableSwitch.isChecked =
            cursorState != AppSettings.HIDDEN
        // Imposta i listener per apertura dialoghi successivi
        dialogBinding.titleText.setOnClickListener {
            showLengthInputDialog(this, dialogBinding, it)
        }
        dialogBinding.descriptionText.setOnClickListener {
            showGifSizeDialog(this, dialogBinding, it)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton(
                getString(R.string.dialog_ok)
            )
            { dialog, which -> onSettingsConfirm(this, dialogBinding, dialog, which) }
            .setNegativeButton(
                getString(R.string.dialog_cancel)
            )
            { dialog, which -> ignoreDialog(dialog, which) }
            .show()
    }
}
