/*
 * Checks the polar, XY, correlation and data panels of MainActivity on logs built by track(), each
 * with heel set to 2 × sog + 1, so heel follows speed exactly. The panels draw or fill their
 * tables some time after being asked, so tests wait with waitFor on a panel's job, bitmap or table
 * text rather than idling once. Bitmaps are read pixel by pixel under native graphics mode, and
 * table cells are found by row label or tag. One test checks the correlation formula alone on
 * plain arrays.
 */
package app.graph

import app.waitFor
import app.startThenAdd
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.filter.ColumnItem
import app.stats.Correlation
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sail.filter.BralaVex
import sail.filter.ValInfo
import sail.filter.track
import kotlinx.coroutines.runBlocking

/** The polar, XY, correlation and data panels, driven through MainActivity on made-up logs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalysisPanelsTest {

    private fun activity(vararg logs: BralaVex): MainActivity = startThenAdd(*logs)

    // A log at 1 Hz with the given knots on each leg and "heel" = 2 x speed + 1.
    private fun log(boat: Int, vararg legs: Triple<Float, Int, Float>) = track(*legs, boat = boat).apply {
        // Linear in sog, so heel correlates with sog at exactly 1; for example 5 knots gives a
        // heel of 11.
        for (point in getPoints()) point.setValue("heel", 2 * point.getSog()!! + 1)
        registerValue("heel")
        // Boat 1 red and every other boat blue, so pixels can tell the logs apart.
        getDetails().setColor(if (boat == 1) Color.RED else Color.BLUE)
    }

    /**
     * Finds the first row whose first cell's text or tag equals row and returns the text in the
     * given column; it throws if no row matches.
     */
    private fun TableLayout.cell(row: String, column: Int): String =
        (0 until childCount).map { getChildAt(it) as TableRow }
            .first { (it.getChildAt(0) as TextView).text == row || it.getChildAt(0).tag == row }
            .let { (it.getChildAt(column) as TextView).text.toString() }

    @Test
    fun polarShowsTheDotsAtTheLogsSpeedAndAngle() {
        val activity = activity(log(1, Triple(90f, 60, 5f)))
        val polar = activity.polarFragment
        // Clearing the image makes the wait below see only a drawing made after showFragment.
        polar.binding.image.setImageDrawable(null)
        activity.showFragment(activity.getString(R.string.polar_tag))
        // sampleDots false means the full pass has drawn, not only the fast one.
        waitFor { polar.updateJob.isCompleted && polar.binding.image.drawable != null && !polar.sampleDots }
        val bitmap = (polar.binding.image.drawable as BitmapDrawable).bitmap
        val centre = polar.frameSize / 2
        // Wind from the north, 5 knots at 90 degrees, the ring 6 knots (top speed + 1) at half the frame.
        val x = centre + (5f / 6f * centre).toInt()
        val dot = bitmap.getPixel(x, centre)
        // Red well above green marks boat 1's red dot.
        assertTrue(Color.red(dot) > Color.green(dot) + 40)
        // Nothing on the other side, at 270 degrees.
        val empty = bitmap.getPixel(2 * centre - x, centre)
        assertTrue(Color.red(empty) <= Color.green(empty) + 10)
        // The heading label shows the direction found over the range.
        assertEquals(activity.viewModel.swd.value, polar.binding.text1.text.toString().removePrefix("Heading ").toInt())
    }

    @Test
    fun polarRunsTheFastPassThenTheFullPass() {
        val activity = activity(log(1, Triple(90f, 60, 5f)))
        val polar = activity.polarFragment
        polar.setSailDataSet()
        // The first scheduled update completes with sampleDots set, and a second one clears it.
        polar.scheduleUpdate(0L, 258)
        waitFor { polar.updateJob.isCompleted && polar.binding.image.drawable != null }
        assertTrue(polar.sampleDots)
        polar.scheduleUpdate(0L, 262)
        waitFor { polar.updateJob.isCompleted && !polar.sampleDots }
    }

    @Test
    fun xyPlotsTheChosenPairWithItsCorrelation() {
        val activity = activity(log(1, Triple(0f, 30, 4f), Triple(0f, 30, 6f)), log(2, Triple(0f, 30, 5f), Triple(0f, 30, 8f)))
        val xy = activity.xyFragment
        // The results are posted as the chooser dialogs would post them, X as Heel and Y as sog.
        xy.parentFragmentManager.setFragmentResult("request_x", Bundle().apply { putString("RETURN VALUE", "Heel") })
        xy.parentFragmentManager.setFragmentResult("request_y", Bundle().apply { putString("RETURN VALUE", "sog") })
        // The title shows the correlation, 1.00, since heel is linear in sog.
        waitFor { xy.binding.titleText.text.toString() == "1.00" }
        // The label reads heel in lower case, though Heel was sent.
        assertEquals("heel", xy.binding.minLabelText.text.toString())
        val bitmap = (xy.binding.iconView.drawable as BitmapDrawable).bitmap
        assertEquals(xy.xSize, bitmap.width)
        // One point per pair: the log drawn last (boat 2, blue) paints its 8-knot point at the top right.
        val top = (0 until bitmap.width).filter { Color.blue(bitmap.getPixel(it, (bitmap.height * 0.05f).toInt())) > 150 && Color.red(bitmap.getPixel(it, (bitmap.height * 0.05f).toInt())) < 100 }
        // Blue pixels in the row 5 % down from the top all lie in the right fifth of the bitmap.
        assertTrue(top.isNotEmpty() && top.min() > bitmap.width * 0.8)
    }

    @Test
    fun correlationOfLinearlyRelatedValuesIsOne() {
        val activity = activity(log(1, Triple(0f, 30, 4f), Triple(0f, 30, 6f), Triple(0f, 30, 5f)))
        val correl = activity.correlFragment
        // returnValues carries the choice; the result with an empty bundle only makes the panel
        // read it.
        activity.viewModel.returnValues = arrayListOf(ColumnItem("sog"), ColumnItem("heel"))
        correl.parentFragmentManager.setFragmentResult("MultipleCorrel", Bundle())
        val table = correl.requireView().findViewById<TableLayout>(R.id.table_layout)
        // A header row and one row per chosen value.
        waitFor { table.childCount == 3 }
        // The sog row under column 2 and the heel row under column 1 both give heel against sog,
        // 1.00.
        assertEquals("1.00", table.cell("sog", 2))
        assertEquals("1.00", table.cell("heel", 1))
    }

    @Test
    fun correlationKeepsItsValuesWhenShownAgain() {
        val activity = activity(log(1, Triple(0f, 30, 4f), Triple(0f, 30, 6f)))
        activity.refreshFragments()
        // A lambda, so the table is looked up afresh each time the panel is shown again.
        val table = { activity.correlFragment.requireView().findViewById<TableLayout>(R.id.table_layout) }
        val bar = activity.binding.panelToggles
        val toggle = (0 until bar.childCount).map { bar.getChildAt(it) as android.widget.ToggleButton }.first { it.textOn == "correlation" }
        // Two clicks hide and show the panel, followed by idles and sleeps of about half a second.
        fun reopen() { toggle.performClick(); toggle.performClick(); repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // The defaults the log has (sog, heel), once each after reopening: a header and two rows.
        reopen()
        waitFor { table().childCount > 1 }
        assertEquals(3, table().childCount)
        // The chooser opens; its choice of one value is what the panel shows when opened again.
        activity.correlFragment.requireView().findViewById<android.view.View>(R.id.action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The action button opened the chooser under the tag MultipleCorrel.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MultipleCorrel") != null)
        activity.viewModel.returnValues = arrayListOf(ColumnItem("heel"))
        activity.supportFragmentManager.setFragmentResult("MultipleCorrel", Bundle())
        reopen()
        waitFor { table().childCount > 1 }
        // Takes the row's label from its text, or from its tag when the text is empty.
        assertEquals("heel", (table().getChildAt(1) as TableRow).getChildAt(0).let { (it as TextView).text.toString().ifEmpty { it.tag.toString() } })
        assertEquals(2, table().childCount)
    }

    @Test
    fun correlationIsPearsonsR() {
        // Means 3 and 4, sum of products of deviations 6, sums of squares 10 and 6, so r = 6 / √60
        // ≈ 0.7746.
        val r = Correlation().correlate(floatArrayOf(1f, 2f, 3f, 4f, 5f), floatArrayOf(2f, 4f, 5f, 4f, 5f))
        assertEquals(0.7746, r, 0.0001)
        // An exactly reversed series gives -1.
        assertEquals(-1.0, Correlation().correlate(floatArrayOf(1f, 2f, 3f), floatArrayOf(3f, 2f, 1f)), 1e-9)
    }

    @Test
    fun dataTableShowsEachLogsAveragesAndTime() {
        ValInfo.registry["sog"] = ValInfo("sog")
        ValInfo.registry["heel"] = ValInfo("heel")
        // Log 2 heads 330° then 60° for 30 s each: its mean course is 15° (195° as a plain mean of degrees).
        val activity = activity(log(1, Triple(0f, 61, 5f)), log(2, Triple(330f, 30, 7f), Triple(60f, 31, 7f)))
        val data = activity.dataFragment
        activity.refreshFragments()
        // The columns are sog, vmg, atw, heel, cog and !Time; the result with an empty bundle
        // makes the panel rebuild with them.
        activity.viewModel.returnValues = ArrayList(listOf("sog", "vmg", "atw", "heel", "cog", "!Time").map { ColumnItem(it) })
        activity.supportFragmentManager.setFragmentResult("datarequestkey", Bundle())
        shadowOf(Looper.getMainLooper()).idle()
        // The rows are built before the opened logs' calculation (wind from 0°) adds vmg and atw.
        val sd = activity.viewModel.sailData
        sd.setWindDirection(0f)
        // With the wind set from 0°, initialize and calculateWindValues add vmg and atw to the
        // logs, and updateSailData then refreshes the table.
        runBlocking { sd.initialize(); sd.calculateWindValues(0.0, sd.timings, sd.startLine) }
        data.updateSailData()
        val table = data.requireView().findViewById<TableLayout>(R.id.table_layout)
        waitFor { runCatching { table.cell("vmg", 2) }.getOrDefault("").isNotEmpty() }
        assertEquals(5f, table.cell("sog", 1).toFloat(), 0.01f)
        assertEquals(7f, table.cell("sog", 2).toFloat(), 0.01f)
        // Boat 2's heel is 2 × 7 + 1 = 15.
        assertEquals(15f, table.cell("heel", 2).toFloat(), 0.01f)
        // vmg 7 x (cos 30° + cos 60°) / 2, atw (30° - 60°) / 2.
        assertEquals(listOf("5.00", "4.78"), listOf(table.cell("vmg", 1), table.cell("vmg", 2)))
        assertEquals(listOf("0", "-15"), listOf(table.cell("atw", 1), table.cell("atw", 2)))
        // cog is the mean course: 0 for boat 1 and 15 for boat 2.
        assertEquals(listOf("0", "15"), listOf(table.cell("cog", 1), table.cell("cog", 2)))
        // Boat 1's 61 points at 1 Hz span one minute.
        assertTrue(table.cell("!Time", 1).contains("1:00"))
    }

    @Test
    fun dataTableLocksProValuesOnBasicWithTheUsersLogs() {
        ValInfo.registry["sog"] = ValInfo("sog")
        ValInfo.registry["heel"] = ValInfo("heel")
        val activity = activity(log(1, Triple(0f, 61, 5f)))
        activity.viewModel.logCount = 1
        val data = activity.dataFragment
        activity.showFragment(activity.getString(R.string.data_tag))
        val table = data.requireView().findViewById<TableLayout>(R.id.table_layout)
        // Waits until the heel cell has any text, locked or not.
        waitFor { table.childCount > 1 && table.cell("heel", 1).isNotEmpty() }
        // With logCount set to 1, heel shows ADV in place of its figure, while sog still shows 5.
        assertEquals("ADV", table.cell("heel", 1))
        assertEquals(5f, table.cell("sog", 1).toFloat(), 0.01f)
    }
}
