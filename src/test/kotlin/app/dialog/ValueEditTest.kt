/*
 * Tests the value-edit dialog on a heel value built into a track. open() puts the log in the view
 * model and waits until the data panel shows its heel cell; editHeel then long-presses that cell
 * and picks the edit item from the popup menu. Edits show up in the log and the cell some time
 * after the click, so tests poll the log's last three heel values and the cell's text with
 * waitFor.
 */
package app.dialog

import app.takeRangeOfLogs
import app.waitFor
import android.os.Looper
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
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

/** The value-edit dialog, opened from the data panel's cell menu, on one value of the open logs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ValueEditTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A 61 s log with "heel" 10 on every point but the last three: 0, 0, 30; its data panel shown. */
    private fun open(): Triple<MainActivity, BralaVex, TableLayout> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles and sleeps in turns, 25 times 20 ms, so start-up work has run before the registry
        // entry is set.
        repeat(25) { idle(); Thread.sleep(20) }
        // set after the start has loaded the value defaults, which would replace it
        ValInfo.registry["heel"] = ValInfo("heel")
        val log = track(Triple(0f, 61, 5f))
        for (point in log.getPoints()) point.setValue("heel", 10f)
        log.getPoints().takeLast(3).zip(listOf(0f, 0f, 30f)).forEach { (point, value) -> point.setValue("heel", value) }
        // Registered only after every point holds its heel value.
        log.registerValue("heel")
        activity.viewModel.sailData.logs.add(log)
        // takeRangeOfLogs then refreshFragments bring the new log into the panels; the cell fills
        // in later, hence the wait below.
        activity.takeRangeOfLogs()
        activity.refreshFragments()
        val table = activity.dataFragment.requireView().findViewById<TableLayout>(R.id.table_layout)
        waitFor { heelCell(table)?.text?.isNotEmpty() == true }
        return Triple(activity, log, table)
    }

    /**
     * The heel row is the one whose first child is tagged heel; its second child holds the log's
     * figure, and null is returned when no row matches.
     */
    private fun heelCell(table: TableLayout): TextView? = (0 until table.childCount).map { table.getChildAt(it) as TableRow }
        .firstOrNull { it.getChildAt(0).tag == "heel" }?.getChildAt(1) as? TextView

    /** Long-presses the log's heel cell and picks the value edit item: the dialog for "heel". */
    private fun editHeel(activity: MainActivity, table: TableLayout): ValueEditFragment {
        heelCell(table)!!.performLongClick()
        idle()
        clickPopupItem(R.id.menu_value_edit)
        return activity.supportFragmentManager.findFragmentByTag("value_edit") as ValueEditFragment
    }

    private fun BralaVex.lastHeels() = getPoints().takeLast(3).map { it.getValue("heel") }

    @Test
    fun averageOfTheLastThreeThenReset() {
        val (activity, log, table) = open()
        val shown = heelCell(table)!!.text.toString()
        val edit = editHeel(activity, table)
        assertEquals("heel", edit.valueName)
        // With 3 entered, button 0 sets the last three heels to 10, the value on the points before
        // them, and the shown figure changes.
        edit.binding.number.setText("3")
        edit.binding.buttons[0].performClick()
        waitFor { log.lastHeels() == listOf(10f, 10f, 10f) && heelCell(table)!!.text.toString() != shown }
        assertEquals(10f, heelCell(table)!!.text.toString().toFloat(), 0.01f)
        // Button 7 brings back 0, 0, 30 and the cell's first text.
        edit.binding.buttons[7].performClick()
        waitFor { log.lastHeels() == listOf(0f, 0f, 30f) && heelCell(table)!!.text.toString() == shown }
    }

    @Test
    fun anEmptyNumberEditsNothing() {
        val (activity, log, table) = open()
        val edit = editHeel(activity, table)
        // Buttons 0, 1, 4, 5 and 6 are pressed with the number field empty; after a short wait the
        // heels are unchanged and every button is still enabled.
        for (button in listOf(0, 1, 4, 5, 6)) edit.binding.buttons[button].performClick()
        Thread.sleep(200)
        idle()
        assertEquals(listOf(0f, 0f, 30f), log.lastHeels())
        assertTrue(edit.binding.buttons.all { it.isEnabled })
    }
}
