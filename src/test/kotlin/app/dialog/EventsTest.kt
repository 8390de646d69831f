/*
 * Tests the events dialog that MainActivity's menu opens over one race() log, adding, editing and
 * deleting events and importing them from the clipboard. The dialog and its forms keep their views
 * in a private binding field, which the tests read by reflection to press buttons and read table
 * rows. After each action the main looper is idled so a form fragment appears or the list rebuilds
 * before the next step. events.json under the view model's data directory is read back to check
 * that each change was saved.
 */
package app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.device.parseCoordinate
import app.ui.binding.FormBinding
import app.ui.binding.ScrollTableBinding
import app.ui.binding.TableRowBinding2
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import sail.filter.T0
import sail.filter.race
import java.io.File

/** The events list opened from the menu: add, edit, delete (events.json) and a CSV pasted from the clipboard. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    private fun <T> Fragment.binding(): T = javaClass.getDeclaredField("binding").let { it.isAccessible = true; it.get(this) as T }

    private fun openEvents(): Pair<MainActivity, ScrollTableBinding> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The log is added before the menu item is chosen, so the dialog opens with it.
        activity.viewModel.sailData.logs.add(race())
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_all_events))
        idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("events")!!.binding()
    }

    private fun MainActivity.form(tag: String): FormBinding = supportFragmentManager.findFragmentByTag(tag)!!.binding()

    @Test
    fun eventAddedEditedAndDeleted() {
        val (activity, list) = openEvents()
        val saved = File(activity.viewModel.dataDir, "events.json")
        for (text in listOf("Mark", "Keep")) {
            // closeButton on the list opens the new-event form tagged NewTag, and pressing that
            // form's negativeButton is what adds the event.
            list.closeButton.performClick()
            idle()
            activity.form("NewTag").apply { secondLabel.text = text; negativeButton.performClick() }
            idle()
        }
        assertEquals(listOf("Mark", "Keep"), activity.viewModel.allEvents.map { it.eventText })
        assertEquals(2, list.eventsTableLayout.childCount)
        assertTrue(saved.readText().contains("Mark"))

        // The image button on the first row opens the edit form for that event, tagged
        // EditEventTag.
        TableRowBinding2.bind(list.eventsTableLayout.getChildAt(0)).imageButton.performClick()
        idle()
        activity.form("EditEventTag").apply { secondLabel.text = "Top"; negativeButton.performClick() }
        idle()
        assertEquals(listOf("Top", "Keep"), activity.viewModel.allEvents.map { it.eventText })
        assertTrue(saved.readText().contains("Top"))

        // deleting the last events leaves none in events.json
        for (row in 0..1) TableRowBinding2.bind(list.eventsTableLayout.getChildAt(row)).eventCheckbox.isChecked = true
        // With both rows checked, menuButton asks for confirmation, and its positive button
        // deletes the checked events.
        list.menuButton.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf<String>(), activity.viewModel.allEvents.map { it.eventText })
        assertFalse(saved.readText().contains("Keep"))
    }

    @Test
    fun eventsCsvPastedFromTheClipboard() {
        val (activity, list) = openEvents()
        activity.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("events", "3,${T0 + 60000},45.0,7.0,Gun\n4,${T0 + 200000},45.01,7.0,Top mark\nnot an event"))
        // tertiaryButton imports the clipboard's text into the list.
        list.tertiaryButton.performClick()
        idle()
        assertEquals(listOf("Gun", "Top mark"), activity.viewModel.allEvents.map { it.eventText })
        assertEquals(2, list.eventsTableLayout.childCount)
    }

    @Test
    fun aSouthernCoordinateTypedInIsNegative() = assertEquals(-12.5, parseCoordinate("12.5S"), 0.0)
}
