package app.graph

import app.waitFor
import app.startThenAdd
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.dialog.MultipleValuesDialog
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sail.filter.BralaVex
import sail.filter.ValInfo
import sail.filter.track

/** The data panel through MainActivity on made-up logs: its cells, and the sort by a column through its cell menu. */
@RunWith(RobolectricTestRunner::class)
class DataPanelTest {

    private fun start(vararg logs: BralaVex): MainActivity = startThenAdd(*logs)

    private val MainActivity.table get() = dataFragment.requireView().findViewById<TableLayout>(R.id.table_layout)

    // The log names along the header row and their "!Dist" cells, left to right.
    private fun MainActivity.cell(row: String, column: Int): String {
        val rows = (0 until table.childCount).map { table.getChildAt(it) as TableRow }
        return rows.firstOrNull { it.getChildAt(0).tag == row }?.let { (it.getChildAt(column) as TextView).text.toString() } ?: ""
    }

    @Test
    fun showsEachLogsDistance() {
        // 120 s at 5 knots (309 m) and 60 s at 8 knots (247 m); the value infos are the app's own.
        ValInfo.registry.clear()
        val activity = start(track(Triple(0f, 121, 5f), boat = 1), track(Triple(90f, 61, 8f), boat = 2))
        activity.refreshFragments()
        waitFor { activity.cell("!Dist", 2).isNotEmpty() }
        assertEquals(listOf("309", "247"), listOf(activity.cell("!Dist", 1), activity.cell("!Dist", 2)))
    }

    private fun MainActivity.columns(): List<String> {
        val rows = (0 until table.childCount).map { table.getChildAt(it) as TableRow }
        val dist = rows.first { it.getChildAt(0).tag == "!Dist" }
        return (1 until rows[0].childCount).map { "${(rows[0].getChildAt(it) as TextView).text}:${(dist.getChildAt(it) as TextView).text}" }
    }

    // Long-presses the "!Dist" label and picks the item from the menu shown.
    private fun MainActivity.pick(id: Int): MenuItem {
        val rows = (0 until table.childCount).map { table.getChildAt(it) as TableRow }
        rows.first { it.getChildAt(0).tag == "!Dist" }.getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = shadowOf(application).latestPopupWindow.contentView as ListView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        list.performItemClick(null, position, 0)
        return list.adapter.getItem(position) as MenuItem
    }

    @Test
    fun showSortsTheLogsByTheColumnDifferenceDescendingClearGoesBack() {
        // 60 s at 5, 3 and 7 knots: 154, 93 and 216 m.
        val activity = start(track(Triple(0f, 61, 5f), boat = 1), track(Triple(0f, 61, 3f), boat = 2), track(Triple(0f, 61, 7f), boat = 3))
        // The user's own logs on BASIC: the sort items are Pro and do nothing.
        activity.viewModel.logCount = 3
        activity.refreshFragments()
        val asLoaded = listOf("Boat 1:154", "Boat 2:93", "Boat 3:216")
        waitFor { activity.columns() == asLoaded }
        assertFalse(activity.pick(R.id.menu_show_absolute_value).isEnabled)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(asLoaded, activity.columns())
        // Demo logs only: every item is open.
        activity.viewModel.logCount = 0
        activity.refreshFragments()
        assertTrue(activity.pick(R.id.menu_show_absolute_value).isEnabled)
        waitFor { activity.columns() == listOf("Boat 2:93", "Boat 1:154", "Boat 3:216") }
        activity.pick(R.id.menu_show_diff_value)
        waitFor { activity.columns() == listOf("Boat 3:216", "Boat 1:154", "Boat 2:93") }
        activity.pick(R.id.menu_clear_diff_value)
        waitFor { activity.columns() == asLoaded }
    }

    @Test
    fun theLabelColumnsMenuOffersNoStrike() {
        val activity = start(track(Triple(0f, 61, 5f), boat = 1))
        activity.refreshFragments()
        waitFor { activity.cell("!Dist", 1).isNotEmpty() }
        // The label column belongs to no log: its menu offers no strike item to pick.
        assertTrue(runCatching { activity.pick(R.id.menu_data_strike) }.isFailure)
    }

    @Test
    fun showsEachLogsDominantDirectionAndMeanCourse() {
        // Tacks of 30 s either side of 90° and of 15° (across north), the wind from 90°.
        val activity = start(track(Triple(45f, 30, 5.5f), Triple(135f, 31, 5.5f), boat = 1), track(Triple(330f, 30, 5.5f), Triple(60f, 31, 5.5f), boat = 2))
        activity.viewModel.sailData.setWindDirection(90f)
        activity.refreshFragments()
        waitFor { activity.cell("!Dist", 2).isNotEmpty() }
        // Through the panel's value picker: !Dist unticked, !SWD and !Course ticked; then !Dist ticked again.
        activity.tick("!Dist", "!SWD", "!Course")
        waitFor { activity.cell("!Course", 2).isNotEmpty() && activity.cell("!Dist", 1).isEmpty() }
        assertEquals(listOf("90", "15"), listOf(activity.cell("!SWD", 1), activity.cell("!SWD", 2)))
        assertEquals(listOf("90.00", "15.00"), listOf(activity.cell("!Course", 1), activity.cell("!Course", 2)))
        activity.tick("!Dist")
        waitFor { activity.cell("!Dist", 2).isNotEmpty() }
    }

    // Opens the panel's value picker, clicks the boxes of the names and closes it with its OK button.
    private fun MainActivity.tick(vararg names: String) {
        dataFragment.requireView().findViewById<View>(R.id.action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = supportFragmentManager.findFragmentByTag("datarequestkey") as MultipleValuesDialog
        names.forEach { name -> picker.checkBoxes.first { it.tag == name }.performClick() }
        picker.requireView().findViewById<View>(R.id.second_button).performClick()
    }
}
