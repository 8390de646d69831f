/*
 * Drives the main screen's files panel: saved logs listed newest first, demo logs for an empty
 * folder, opening a log and the selection limit, deleting, editing a title, overlap letters,
 * inserting an opened log by name, and the long-press info panel. start() writes each log into the
 * app's Logs folder before the activity is built, then waits until the list shows them. row()
 * forces a layout so that view holders exist, and click() resets the panel's lastClickTime before
 * tapping. The view-model factory is cleared before each test so that each test works with its own
 * application's folder.
 */
package com.rennevan.trusailviewer

import app.waitFor
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.dialog.EditLogDialog
import app.dialog.LogInfoFragment
import app.ui.binding.ContentBinding
import androidx.databinding.DataBindingUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sail.filter.BralaVex
import sail.filter.T0
import sail.filter.track
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilesPanelTest {
    /**
     * One hour in milliseconds; start times offset by 24 or 48 hours put the logs on different
     * days.
     */
    private val hour = 3_600_000L
    /**
     * A getter, not a stored value: it is worked out on each use, so it follows the current test's
     * Application and creates the folder when it is missing.
     */
    private val logsDir get() = File(RuntimeEnvironment.getApplication().filesDir, "Logs").apply { mkdirs() }

    @Before
    fun freshViewModelFactory() {
        // The view-model factory is a static singleton holding the first test's Application (and so its
        // files folder); each test starts without it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Every test uses the same track shape, so logs differ only in their start time.
     */
    private fun log(start: Long) = track(Triple(45f, 600, 6f), start = start)

    // Saves the logs into the logs folder, starts the app and waits until the file list shows them.
    private fun start(vararg logs: Pair<String, BralaVex>): MainActivity {
        // The logs are saved before the activity is built, so the panel finds them in its first
        // listing.
        runBlocking { for ((name, log) in logs) log.save(logsDir, name) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no logs the wait is skipped; the empty-folder test waits for its demo logs itself.
        if (logs.isNotEmpty()) waitFor { activity.filesFragment.adapter.itemCount == logs.size }
        return activity
    }

    private fun row(activity: MainActivity, position: Int): View {
        val list: RecyclerView = activity.filesFragment.binding.recyclerView
        // Measures and lays out the list at 1000×3000 px so its rows exist; without the layout
        // findViewHolderForAdapterPosition could return null and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(activity: MainActivity, position: Int) {
        // Resets lastClickTime before every click, so clicks made one after another in a test all
        // start from the same state.
        activity.filesFragment.lastClickTime = 0L
        row(activity, position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    // The first text field in the dialog's window (the edit dialog's title).
    private fun firstEditText(dialog: Dialog): EditText =
        generateSequence(listOf<View>(dialog.window!!.decorView)) { views -> views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<EditText>().first()

    @Test
    fun twoLogsAreListedNewestFirst() {
        // The files are passed in date order, yet the list must show the later one first.
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-15_b.csv" to log(T0 + 24 * hour))
        val names = activity.filesFragment.adapter.logDescriptionList.map { it.fileName }
        assertEquals(listOf("2023-11-15_b.csv", "2023-11-14_a.csv"), names)
    }

    @Test
    fun anEmptyFolderGetsTheDemoLogsWhichDontCountAgainstTheLimit() {
        val activity = start()
        waitFor { activity.filesFragment.adapter.itemCount == 2 }
        // Two demo logs appear, Boat2 first.
        assertEquals(listOf("Demo Boat2.csv", "Demo Boat1.csv"), activity.filesFragment.adapter.logDescriptionList.map { it.fileName })
        click(activity, 0)
        // Opening a demo log leaves logCount at 0.
        assertEquals(0, activity.viewModel.logCount)
    }

    @Test
    fun choosingALogOpensIt() {
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-15_b.csv" to log(T0 + 24 * hour))
        // Position 1 is the older file, because the list is newest first.
        click(activity, 1)
        waitFor { activity.viewModel.sailData.logs.size == 1 && activity.filesFragment.binding.imageButtonTwo.isEnabled }
        assertEquals("2023-11-14_a.csv", activity.viewModel.sailData.logs[0].logDescription.fileName)
    }

    @Test
    fun choosingPastTheLimitShowsTheLimitDialog() {
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-15_b.csv" to log(T0 + 24 * hour))
        // With the limit at 1, the second selection must be refused.
        activity.viewModel.maxLogCount = 1
        click(activity, 0)
        click(activity, 1)
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.selection_limit), shadowOf(dialog).title.toString())
        // The refused row must stay unselected.
        assertFalse(activity.filesFragment.adapter.logDescriptionList[1].isSelected)
    }

    @Test
    fun deletingASelectedLogRemovesFileAndRow() {
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-15_b.csv" to log(T0 + 24 * hour))
        // Position 0 is the newer file, b, which the delete below removes.
        click(activity, 0)
        // This button opens a confirmation; its positive button carries out the delete.
        activity.filesFragment.binding.imageButtonOne.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(logsDir, "2023-11-15_b.csv").exists())
        assertEquals(listOf("2023-11-14_a.csv"), activity.filesFragment.adapter.logDescriptionList.map { it.fileName })
    }

    @Test
    fun editingALogsTitleSavesItAndTheListShowsIt() {
        val activity = start("2023-11-14_a.csv" to log(T0))
        // The dialog gets a log loaded straight from the file, not the list's entry.
        val opened = BralaVex.loadFromFile(File(logsDir, "2023-11-14_a.csv"))!!
        EditLogDialog(listOf(opened)).show(activity.supportFragmentManager, "edit")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = latestDialog() as AlertDialog
        val title = firstEditText(dialog)
        title.setText("Morning race")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the list's title to change, then checks that the file gained the #Title line
        // and that the row shows the new title.
        waitFor { activity.filesFragment.adapter.logDescriptionList[0].title == "Morning race" }
        assertTrue(File(logsDir, "2023-11-14_a.csv").readText().contains("#Title:Morning race"))
        assertEquals("Morning race", (row(activity, 0).findViewById<TextView>(R.id.boatName))!!.text.toString())
    }

    // The log's info, with its edit dialog open in it, is closed when the screen turns: the recreated activity cannot give it its log back.
    @Test
    fun turningTheScreenClosesTheLogsInfoAndItsEditDialog() {
        runBlocking { log(T0).save(logsDir, "2023-11-14_a.csv") }
        // The controller is kept so the activity can be recreated later; controller.get() then
        // returns the new instance.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { controller.get().filesFragment.adapter.itemCount == 1 }
        row(controller.get(), 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val info = controller.get().supportFragmentManager.findFragmentByTag("TAG") as LogInfoFragment
        val binding = DataBindingUtil.getBinding<ContentBinding>(info.requireView())!!
        // Waits until the edit button is enabled before pressing it.
        waitFor { binding.tertiaryButton.isEnabled }
        binding.tertiaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Stands for the screen turning: the activity is destroyed and built again from its saved
        // state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The recreated activity must reach RESUMED, and no fragment tagged TAG may come back.
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("TAG"))
    }

    @Test
    fun logsThatOverlapShareALetter() {
        // a and b start 60000 apart, so they overlap; c starts a day later.
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-14_b.csv" to log(T0 + 60_000), "2023-11-15_c.csv" to log(T0 + 24 * hour))
        val groups = activity.filesFragment.adapter.logDescriptionList.associate { it.fileName to it.overlapGroup }
        assertEquals(groups["2023-11-14_a.csv"], groups["2023-11-14_b.csv"])
        assertTrue(groups["2023-11-15_c.csv"] != groups["2023-11-14_a.csv"])
        val letters = (0..2).map { row(activity, it).findViewById<TextView>(R.id.letterView)!!.text.toString() }
        // Position 0 is c, the newest, which overlaps nothing and shows no letter; the two
        // overlapping logs below it share one non-empty letter.
        assertEquals("", letters[0])
        assertEquals(letters[1], letters[2])
        assertTrue(letters[1].isNotEmpty())
    }

    @Test
    fun anOpenedLogIsAddedInNameOrder() {
        val activity = start("2023-11-14_a.csv" to log(T0), "2023-11-16_c.csv" to log(T0 + 48 * hour))
        val added = log(T0 + 24 * hour).apply { logDescription.fileName = "2023-11-15_b.csv" }
        // The new name sorts between the two existing ones, so the log must be inserted at
        // position 1 and marked new.
        activity.lifecycleScope.launch { activity.filesFragment.loadLog(added) }
        waitFor { activity.filesFragment.adapter.itemCount == 3 }
        assertEquals(listOf("2023-11-16_c.csv", "2023-11-15_b.csv", "2023-11-14_a.csv"), activity.filesFragment.adapter.logDescriptionList.map { it.fileName })
        assertTrue(activity.filesFragment.adapter.logDescriptionList[1].isNew)
    }

    @Test
    fun anOpenedLogOlderThanAllIsAddedLast() {
        val activity = start("2023-11-15_b.csv" to log(T0 + 24 * hour), "2023-11-16_c.csv" to log(T0 + 48 * hour))
        // The added name sorts before both existing ones, so it must go to the end of the list.
        val added = log(T0).apply { logDescription.fileName = "2023-11-14_a.csv" }
        activity.lifecycleScope.launch { activity.filesFragment.loadLog(added) }
        waitFor { activity.filesFragment.adapter.itemCount == 3 }
        assertEquals(listOf("2023-11-16_c.csv", "2023-11-15_b.csv", "2023-11-14_a.csv"), activity.filesFragment.adapter.logDescriptionList.map { it.fileName })
    }
    @Test
    fun longPressShowsTheLogsInfoWhichShowsAnEditAndDeletes() {
        // The wind direction and speed are set before saving, so the info panel can show them.
        val saved = log(T0).apply { logDescription.twd = 200f; logDescription.tws = 12f }
        val activity = start("2023-11-14_a.csv" to saved)
        row(activity, 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val info = activity.supportFragmentManager.findFragmentByTag("TAG") as LogInfoFragment
        val binding = DataBindingUtil.getBinding<ContentBinding>(info.requireView())!!
        waitFor { binding.tertiaryButton.isEnabled }
        assertEquals("File: 2023-11-14_a.csv", binding.subtitleText.text.toString())
        // The 600 points span 599 s, as the info's texts show.
        assertEquals("Location points: 600", binding.txtNumPoints.text.toString())
        assertEquals("(599 s)", binding.txtTime.text.toString())
        assertEquals("True wind: 200° 12.0 kn", binding.txtWarningTueWindNoCal.text.toString())

        binding.tertiaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val edit = latestDialog() as AlertDialog
        val title = firstEditText(edit)
        title.setText("Morning race")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.filesFragment.adapter.logDescriptionList[0].title == "Morning race" }
        // The open info panel updates its title too, not only the list.
        assertEquals("Morning race", binding.txtWarningTitle.text.toString())

        // This button asks for a delete; confirming it removes the file and empties the list.
        binding.secondaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(logsDir, "2023-11-14_a.csv").exists())
        assertEquals(0, activity.filesFragment.adapter.itemCount)
    }
}
