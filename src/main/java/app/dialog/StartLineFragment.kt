/*
 * Shows a dialog with a diagram of the start line and, once a start line and start time exist, a
 * table with one row of start figures per log. onCreate takes the activity-scoped MainViewModel
 * and onCreateView inflates the binding. onViewCreated then calls updateContent and wires the
 * close button and a long press on the content area. Every table cell gets a touch listener that
 * records it in touchedView before the long press fires. The popup then sets sortBy and
 * sortAscending from that cell's SortField tag and rebuilds the content. updateContent recomputes
 * each log against the line before it draws the bitmap and the sorted rows, then asks MainActivity
 * to refresh.
 */
package app.dialog

import app.model.SortField
import app.device.formatDuration
import app.device.formatPointValueFloat
import app.device.BitmapUtilsKt.heartPath
import app.device.rotatePoint
import app.device.saveScreenshot
import app.bralavex.MainViewModel
import sail.filter.SailDataManager
import sail.filter.BralaVex
import app.ui.binding.EightTextRowBinding
import app.ui.binding.ImageTableBinding
import app.ui.binding.SevenTextRowBinding
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import kotlin.math.roundToInt

/**
 * Holds the sort state and the last touched cell across rebuilds; the view model and binding are
 * set in onCreate and onCreateView before updateContent can run.
 */
class StartLineFragment : DialogFragment() {

    companion object

    /**
     * Builds the popup from menu_sort for the view that was long-pressed. It returns false, so the
     * long click is not reported as consumed.
     */
    private fun showSortPopup(v: View): Boolean {
        val popup = PopupMenu(requireContext(), v)
        popup.setOnMenuItemClickListener(::onSortMenuItemClick)
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.menu_sort, popup.menu)

        // Sorting items only make sense when a sortable column was touched
        val tt = touchedView?.tag
        // touchedView is only ever reassigned by a later touch, so once any tagged cell has been
        // touched, later long presses keep the delete, asc and desc items.
        if (tt == null) {
            Log.d("FragmentDialogStartLine", "Removing items from popup")
            popup.menu.removeItem(R.id.delete)
            popup.menu.removeItem(R.id.asc)
            popup.menu.removeItem(R.id.desc)
        } else {
            Log.d("FragmentDialogStartLine", "Not Removing items from popup")
        }
        popup.show()
        return false
    }

    /**
     * The table starts sorted by DTLAFTER in descending order; these two fields are read by
     * sortedSails on every rebuild.
     */
    private var sortBy = SortField.DTLAFTER
    private var sortAscending = false

    /**
     * Set on each touch event of a table cell; null until the first cell is touched.
     */
    private var touchedView: View? = null
    /**
     * The same listener instances are attached to every header and row cell, including cells
     * recreated by later rebuilds.
     */
    private val touchListener = View.OnTouchListener { view, event -> rememberTouchedView(view, event) }
    private val longClickListener = View.OnLongClickListener { view -> showSortPopup(view) }


    /**
     * Returns true for each id it handles and false for any other item, so unhandled items fall
     * through to default menu handling.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.about -> {
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/user-guide/start-line/")
                    )
                startActivity(browserIntent)
            }
            // The delete item resets the sort field to NONE; only asc and desc reach updateContent
            // in this branch.
            R.id.delete, R.id.asc, R.id.desc -> {
                if (item.itemId == R.id.delete) {
                    sortBy = SortField.NONE
                } else {
                    touchedView?.let {
                        Log.d("FragmentDialogStartLine", "Touched View Tag=${it.tag}")
                        it.tag?.let { t ->
                            sortBy = t as SortField
                            sortAscending = (item.itemId == R.id.asc)
                            Log.d("FragmentDialogStartLine", "Tag is Startlinesortby= ${t::class}")
                        }
                    }
                    updateContent()
                }
            }
            R.id.timer_settings -> {
                val frag = TimerSettingsFragment()
                // The timer settings dialog is shown on the activity's fragment manager, not on
                // this fragment's child manager.
                frag.show(requireActivity().supportFragmentManager, "startOptions")
            }
            R.id.start_enable_dtl_map_item -> {
                // Captures the dialog's root view through saveScreenshot with the "start" label
                // and the shared view model.
                saveScreenshot(requireContext(), binding.root, viewModel, "start")
            }
            else -> return false
        }
        return true
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v: View?) {
        this.dismiss()
    }

    /**
     * Writes declinationValue into startLine.windDir on every call, before any check. With no
     * start line it only draws the bitmap, sets the start-line title and returns, leaving the
     * table untouched. Otherwise it rebuilds the header, updates every log, redraws the bitmap and
     * adds one row per sorted log.
     */
    private fun updateContent() {
        viewModel.sailData.startLine.windDir = viewModel.sailData.declinationValue
        val startline = viewModel.sailData.startLine
        binding.titleLabel.text = getString(R.string.logLabel)

        // if no start line then Show Bitmap Image
        if (!viewModel.sailData.hasStartLine()) {
            binding.imageView.setImageBitmap(createStartLineBitmap(viewModel.sailData, 800))
            binding.titleLabel.text = getString(R.string.startLine)
            return
        }
        // SHOW TABLE
        binding.tableLayout.removeAllViews()
        val t = SevenTextRowBinding.inflate(layoutInflater)
        val row = t.root
        for (b in row.children) {
            b.setOnTouchListener(touchListener)
        }
        // The header's third cell shows the end time from maxTime as well as carrying a sort tag.
        t.text3.text = getString(R.string.glyphEndTime, formatDuration(viewModel.maxTime, true))
        // Header tags sit on different cell positions than the row tags set below. A long press on
        // a header cell sorts by the tag of that header cell.
        t.text3.tag = SortField.DTLAFTER
        t.text7.tag = SortField.POSATSTART
        t.text2.tag = SortField.BIASUSED
        t.text4.tag = SortField.DTLGUN
        t.text5.tag = SortField.DISTTOLINE
        t.text6.tag = SortField.LINETIME
        binding.tableLayout.addView(row)


        val starttime = viewModel.sailData.startLine.startTime
        // A zero start time ends the rebuild after the header and a message row, before the
        // per-log update and the bitmap redraw.
        if (starttime == 0L) {
            // Start time not available
            val text = TextView(requireContext())
            text.text = getString(R.string.startInfoNotAvailable)
            binding.tableLayout.addView(text)
            return
        }

        // Calculate offset at line throughout for using as bias
        for (s in viewModel.sailData.logs.toList()) {
            val a = viewModel.sailData.startLine.stbdLoc
            val b = viewModel.sailData.startLine.portLoc
            s.updateForLine(starttime, a, b, viewModel.maxTime)
            s.entry.biasUsed = startline.getBias(s.entry.posAtStart)
        }

        // The bitmap is drawn after the per-log update, so the boat dots use each log's refreshed
        // entry.
        binding.imageView.setImageBitmap(createStartLineBitmap(viewModel.sailData, 800))

        // c alternates the row colours: sorted row 0 gets odd_row, row 1 even_row, row 2 odd_row,
        // and so on.
        var c = 0
        for (log in this.sortedSails(sortBy, sortAscending)) {
            val r = EightTextRowBinding.inflate(layoutInflater)
            if (c % 2 == 0) r.root.setBackgroundColor(resources.getColor(R.color.odd_row, null)) else r.root.setBackgroundColor(resources.getColor(R.color.even_row, null))
            c++

            val row1 = r.root
            val col = log.lineStyle.color
            r.text1.setTextColor(col)
            // Only the first six characters of timeSeconds are shown; a shorter string is shown
            // whole.
            r.text1.text = log.lineStyle.timeSeconds.take(6)

            // Associate sortClass with row touched
            r.text5.tag = SortField.DISTTOLINE
            r.text4.tag = SortField.BIASUSED
            r.text6.tag = SortField.POSATSTART
            r.text3.tag = SortField.DTLGUN
            r.text7.tag = SortField.LINETIME
            r.text8.tag = SortField.SOGGUN
            r.text2.tag = SortField.DTLAFTER
            for (child in row1.children) {
                child.setOnTouchListener(touchListener)
            }

            // Distance to line
            r.text5.setTextColor(col)
            val point = log.entry.point
            // When a log has no entry point, only the first two cells are set and the rest keep
            // their inflated text.
            if (point != null) {
                r.text5.text = getString(R.string.distanceMetres, log.entry.distToLine.roundToInt())

                r.text7.setTextColor(col)
                r.text7.text = getString(R.string.stringWithColon, formatDuration(log.entry.lineTime, true))
                r.text6.setTextColor(col)
                // posAtStart is a fraction shown as a whole percent: 0.375 gives 37.5, which
                // roundToInt turns into 38.
                r.text6.text = getString(R.string.percent, (log.entry.posAtStart * 100).roundToInt())

                r.text4.setTextColor(col)
                val bias = log.entry.biasUsed
                r.text4.text = getString(R.string.distanceMetres, (bias.roundToInt()))
                r.text3.setTextColor(col)
                r.text3.text = getString(R.string.distanceMetres, log.entry.dtlGun.roundToInt())
                r.text2.setTextColor(col)
                r.text2.text = getString(R.string.distanceMetres, log.entry.dtlAfter.roundToInt())

                // SOG at gun
                r.text8.setTextColor(col)
                // The displayed speed comes from getValue("sog") with two decimals, while the SOG
                // sort reads the point's sog property.
                r.text8.text = formatPointValueFloat(point.getValue("sog"), 2)
            }

            binding.tableLayout.addView(row1)
        }


        (activity as MainActivity).refreshViews()
    }




    /**
     * NONE returns the logs list in its stored order. Every other field returns a new list from
     * sortedWith, which is stable, so logs with equal keys keep their stored order.
     */
    private fun sortedSails(sortBy: SortField, ascending: Boolean): List<BralaVex> =
        when (sortBy) {
            SortField.NONE -> viewModel.sailData.logs
            SortField.LINETIME -> viewModel.sailData.logs.sortedWith(if (ascending) LineTimeAscComparator() else LineTimeDescComparator())
            SortField.POSATSTART -> viewModel.sailData.logs.sortedWith(if (ascending) PosAtStartAscComparator() else PosAtStartDescComparator())
            SortField.BIASUSED -> viewModel.sailData.logs.sortedWith(if (ascending) BiasUsedAscComparator() else BiasUsedDescComparator())
            SortField.DISTTOLINE -> viewModel.sailData.logs.sortedWith(if (ascending) DistToLineAscComparator() else DistToLineDescComparator())
            SortField.DTLGUN -> viewModel.sailData.logs.sortedWith(if (ascending) DtlGunAscComparator() else DtlGunDescComparator())
            SortField.DTLAFTER -> viewModel.sailData.logs.sortedWith(if (ascending) DtlAfterAscComparator() else DtlAfterDescComparator())
            SortField.SOGGUN -> viewModel.sailData.logs.sortedWith(if (ascending) SogGunAscComparator() else SogGunDescComparator())
        }


    /**
     * Each ascending comparator calls compareValues on one entry field; its descending twin swaps
     * the arguments instead of negating the result.
     */
    private class LineTimeAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.lineTime,  log2.entry.lineTime)
        }
    }

    private class LineTimeDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.lineTime, log1.entry.lineTime)
        }
    }

    private class PosAtStartAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.posAtStart,  log2.entry.posAtStart)
        }
    }

    private class PosAtStartDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.posAtStart,  log1.entry.posAtStart)
        }
    }

    private class BiasUsedAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.biasUsed,  log2.entry.biasUsed)
        }
    }

    private class BiasUsedDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.biasUsed,  log1.entry.biasUsed)
        }
    }

    private class DistToLineAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.distToLine,  log2.entry.distToLine)
        }
    }

    private class DistToLineDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.distToLine,  log1.entry.distToLine)
        }
    }

    private class DtlGunAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.dtlGun,  log2.entry.dtlGun)
        }
    }

    private class DtlGunDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.dtlGun,  log1.entry.dtlGun)
        }
    }

    private class DtlAfterAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log1.entry.dtlAfter,  log2.entry.dtlAfter)
        }
    }

    private class DtlAfterDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            return compareValues(log2.entry.dtlAfter,  log1.entry.dtlAfter)
        }
    }

    /**
     * A log whose entry has no point sorts as a speed of 0f, so in ascending order it sits with or
     * before stopped boats.
     */
    private class SogGunAscComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            val sog1 = log1.entry.point?.sog ?: 0f
            val sog2 = log2.entry.point?.sog ?: 0f
            return compareValues(sog1,  sog2)
        }
    }

    private class SogGunDescComparator : Comparator<BralaVex> {
        override fun compare(log1: BralaVex, log2: BralaVex): Int {
            val sog1 = log1.entry.point?.sog ?: 0f
            val sog2 = log2.entry.point?.sog ?: 0f
            return compareValues(sog2,  sog1)
        }
    }


    /**
     * Returns false so the touch is not consumed, letting normal click and long-press handling go
     * on after the cell is recorded.
     */
    private fun rememberTouchedView(v: View?, event: MotionEvent?): Boolean {
        touchedView = v
        Log.d("FragmentDialogStartLine", "Touched view tag: ${v?.tag}")
        return false
    }

    /**
     * By this point onCreate has set the view model and onCreateView has set the binding, both of
     * which updateContent needs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateContent()
        binding.actionButton.setOnClickListener(::onCloseClick)
        binding.contentLayout.setOnLongClickListener (longClickListener)
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ImageTableBinding

    /**
     * Draw start line with pins and the boat positions at the start
     *
     * @param sailData Sail data
     * @param width Image width
     * @return Bitmap
     */
    @Suppress("SameParameterValue")
    fun createStartLineBitmap(sailData: SailDataManager, width: Int): Bitmap {
        // Rotates both pins and every boat position into the same frame and scales longitude to
        // fit the width. Latitude uses the same scale factor, so the drawing keeps its
        // proportions. The bitmap height grows with the rotated latitude span of the pins.
        Log.d("FragmentDialogStartLine", "Getting start bitmap for start line $this")

        // Padding relative to width
        val pad = width.toFloat() / 20

        // The padding is width/20, so a width of 800 gives 40 px and a label text size of 32 px.
        val pBlue = Paint()
        pBlue.color = -0xff3400
        pBlue.style = Paint.Style.STROKE
        pBlue.strokeWidth = 5f
        val pGrey = Paint()
        pGrey.color = Color.GRAY
        pGrey.style = Paint.Style.STROKE
        pGrey.strokeWidth = 2f
        val pCircle = Paint()
        pCircle.style = Paint.Style.FILL_AND_STROKE
        pCircle.strokeWidth = 2f

        val pText = Paint()
        pText.textSize = pad * 0.8f
        pText.color = Color.BLACK
        pText.style = Paint.Style.FILL
        pText.typeface = Typeface.DEFAULT_BOLD

        val pRcRed = Paint()
        pRcRed.isAntiAlias = true
        pRcRed.style = Paint.Style.FILL_AND_STROKE
        pRcRed.color = Color.RED
        val pRcGreen = Paint()
        pRcGreen.isAntiAlias = true
        pRcGreen.style = Paint.Style.FILL_AND_STROKE
        pRcGreen.color = Color.GREEN
        // Only x values are multiplied by the origin's scale before rotation. Each point then
        // rotates about the scaled origin by 360 minus the declination. Red is drawn from portLoc
        // and green from stbdLoc.
        val pr0sc = sailData.origin
        val scale = pr0sc.scale
        val startline = sailData.startLine
        val red = rotatePoint(
            startline.portLoc.x * scale,
            startline.portLoc.y,
            pr0sc.x * scale,
            pr0sc.y,
            360 - sailData.declinationValue
        )
        val green = rotatePoint(
            startline.stbdLoc.x * scale,
            startline.stbdLoc.y,
            pr0sc.x * scale,
            pr0sc.y,
            360 - sailData.declinationValue
        )

        //  Variables used for bitmap sizing
        val maxLatScaled =
            red.y.coerceAtLeast(green.y) // Maximum latitude of both pins (scaled)
        val minLatScaled =
            red.y.coerceAtMost(green.y) // Minimum latitude of both pins (scaled)
        val maxLonScaled =
            red.x.coerceAtLeast(green.x) // Maximum longitude of both pins (scaled)
        val minLonScaled =
            red.x.coerceAtMost(green.x) // Minimum longitude of both pins (scaled)
        // The spans come from the rotated pins only, so boat dots outside the pins' box can fall
        // outside the bitmap. real_size_x is the width minus one pad.
        val w_lon = maxLonScaled - minLonScaled
        val w_lat = maxLatScaled - minLatScaled
        val real_size_x = width - pad
        // Bitmap height is 2*pad plus the pins' rotated latitude span drawn at the same scale as
        // the longitude span. For width 800 (pad 40, real_size_x 760) and w_lat/w_lon = 0.5, the
        // height is 80 + 380 = 460 px. With no span across (both ends at 0,0), just 2*pad.
        val round = pad * 2 + ((w_lat / w_lon * real_size_x).takeIf { it.isFinite() } ?: 0.0)
        val bitmap =
            Bitmap.createBitmap(width, round.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Because scaleX * w_lon equals real_size_x, move_lon reduces to pad/2: for width 800 that
        // is 20, so pin x values run from 20 to 780.
        val scaleX = real_size_x / w_lon
        val move_lon = (pad + real_size_x - scaleX * w_lon).toFloat() / 2
        val move_lat = pad

        // Draw line linking pins
        val path = Path()
        Log.d(
            "FragmentDialogStartLine",
            "Start line bounds RealSizeX: $real_size_x, ViewSizeY: $round, Scale: $scaleX, MoveLon: $move_lon, MoveLat: $move_lat"
        )

        // Left X Position
        val red_left_position_x = (move_lon + scaleX * (red.x - minLonScaled)).toFloat()
        // Left Y Position
        val red_left_position_y = (round - (red.y - minLatScaled) * scaleX - move_lat).toFloat()
        // Right X Position
        val green_right_position_x = (move_lon + scaleX * (green.x - minLonScaled)).toFloat()
        // Right Y position
        val green_right_position_y = (round - (green.y - minLatScaled) * scaleX - move_lat).toFloat()

        Log.d(
            "FragmentDialogStartLine",
            "Start line bounds PinX: $red_left_position_x, PinY: $red_left_position_y, RcX: $green_right_position_x, RcY: $green_right_position_y"
        )
        // Y is flipped so a larger rotated latitude is drawn higher. With width 800 and a span
        // ratio of 0.5, a red pin at max latitude lands at y = 460 - 380 - 40 = 40. A green pin at
        // min latitude lands at y = 420.
        path.moveTo(red_left_position_x, red_left_position_y)
        path.lineTo(green_right_position_x, green_right_position_y)
        canvas.drawPath(path, pBlue)

        // The two grey lines form a right angle at (green x, red y), giving a triangle whose
        // hypotenuse is the blue line.
        canvas.drawLine(
            green_right_position_x,
            green_right_position_y,
            green_right_position_x,
            red_left_position_y,
            pGrey
        )
        canvas.drawLine(
            red_left_position_x,
            red_left_position_y,
            green_right_position_x,
            red_left_position_y,
            pGrey
        )

        // Draw pins
        val radius = width.toFloat() / 15
        // The radius is width/15, about 53.3 px for 800. Each heart is offset by half the radius
        // from its pin point, and a fresh path is built for the second pin so the first offset is
        // not applied twice.
        var path1 = heartPath(radius)
        path1.offset(red_left_position_x - radius * .5f, red_left_position_y - radius * .5f)
        canvas.drawPath(path1, pRcRed)
        path1 = heartPath(radius)
        path1.offset(green_right_position_x - radius * .5f, green_right_position_y - radius * .5f)
        canvas.drawPath(path1, pRcGreen)

        // Draw the position of each boat at the start
        for (l in sailData.logs) {
            // Logs without a point or position are skipped. The others use the pins' transform and
            // a dot radius of width/200, which is 4 px at 800.
            val position = l.entry.point?.position
            if (position != null) {
                // Fill ovals for position
                pCircle.color = l.lineStyle.color
                // Position
                val r = rotatePoint(
                    position.x * scale,
                    position.y,
                    pr0sc.x * scale,
                    pr0sc.y,
                    360 - sailData.declinationValue
                )
                canvas.drawCircle(
                    (move_lon + scaleX * (r.x - minLonScaled)).toFloat(),
                    (round - (r.y - minLatScaled) * scaleX - move_lat).toFloat(),
                    width.toFloat() / 200,
                    pCircle
                )
            }
        }

        // This is the line's cross offset. A 200 m line at a 30° bearing gives sin(30°) * 200 =
        // 100, shown as "100m"; the sign is dropped for display.
        val distanceMetres = Math.sin(Math.toRadians(startline.lineBearing.toDouble())) * startline.length

        // Calculate text dimension of the cross track error
        val distToLineText = startline.length.roundToInt().toString() + "m"
        val distCross = Math.abs(distanceMetres.roundToInt()).toString() + "m"
        val angleCross = Math.abs(startline.lineBearing.roundToInt()).toString() + "°"

        // The widths are measured so each label can be centred on its anchor by shifting it left
        // by half its width.
        val text_w = pText.measureText(distToLineText)
        val crossLengthW = pText.measureText(distCross)

        // Rotate canvas for drawing cross track error
        canvas.save()
        // save and restore keep each rotation from affecting later drawing. This label turns 90°
        // about a point one text size left of the green pin, at the pins' vertical midpoint.
        val vertical_midpoint = (green_right_position_y + red_left_position_y) / 2
        // Real Green pin position x - Text Size
        val cross_top_x = green_right_position_x - pText.textSize
        val cross_top_y = vertical_midpoint
        canvas.rotate(90f, cross_top_x, cross_top_y)

        canvas.drawText(
            distCross,
            cross_top_x - (crossLengthW / 2),
            cross_top_y,
            pText
        )

        canvas.restore()
        // Rotate canvas for drawing the line length along the line
        canvas.save()

        // The length label is centred on the middle of the line and rotated by the negated
        // bearing.
        val dtl_stopx = (green_right_position_x + red_left_position_x) / 2
        val dtl_stopy = vertical_midpoint
        val dtl_offsetx = (-startline.lineBearing).toDouble()
        canvas.rotate(dtl_offsetx.toFloat(), dtl_stopx, dtl_stopy)
        canvas.drawText(distToLineText, dtl_stopx - text_w / 2, dtl_stopy, pText)
        canvas.restore()


        // Angle of the line, drawn next to the red pin
        val angle_x = red_left_position_x
        // The bearing label starts at the red pin's x, with its baseline half a text size below
        // the pin.
        val angle_y = red_left_position_y + pText.textSize / 2

        canvas.drawText(angleCross, angle_x, angle_y, pText)

        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // View model is shared with the activity
        val activity = requireActivity()
        // Scoping the provider to the activity gives this dialog the same MainViewModel instance
        // the activity uses.
        viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
    }

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and ignores the container. The root is
        // returned unattached so the dialog can host it.
        binding = ImageTableBinding.inflate(layoutInflater)
        return binding.root
    }
}
