/*
 * Drives the filter, race cut, value picker, timer and settings dialogs through a Robolectric
 * MainActivity over logs built by race(). Each dialog is opened by its menu id and found by its
 * fragment tag. The start helper sets the view model's range to the first 600000 ms after T0, and
 * the main looper is idled after every click so fragment transactions and posted work finish
 * before the assertions. Where a dialog's work ends later, waitFor polls a condition instead, such
 * as the filters dialog leaving or the Saved snackbar appearing.
 */
package app.dialog

import app.waitFor
import app.startCalculated
import android.app.AlertDialog as FrameworkAlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import app.filter.ColumnItem
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import sail.filter.BralaVex
import sail.filter.T0
import sail.filter.race
import java.io.File

/** The dialogs' jobs, each driven through MainActivity on made-up logs. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * The range is set after startCalculated returns, so each test begins on 0 to 600 s after T0
     * whatever range was there before.
     */
    private fun start(vararg logs: BralaVex): MainActivity {
        val activity = startCalculated(*logs)
        activity.viewModel.rangeStart = T0
        activity.viewModel.rangeEnd = T0 + 600000
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Selecting the menu item only commits the dialog; idling lets the transaction run so
     * findFragmentByTag finds it, and the cast throws if no fragment has that tag.
     */
    private fun MainActivity.open(menuId: Int, tag: String): DialogFragment {
        onOptionsItemSelected(RoboMenuItem(menuId))
        idle()
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun tackFilterKeepsOnlyPortTack() {
        val log = race()
        val activity = start(log)
        val filters = activity.open(R.id.menu_filters, "filters")
        filters.requireView().findViewById<RadioButton>(R.id.radio_tenth).isChecked = true
        filters.requireView().findViewById<View>(R.id.button_3).performClick()
        waitFor { !filters.isAdded }
        // Each filter range is clipped to the log, with its start no earlier than T0 and its end
        // no later than the log's end, then turned into whole seconds after T0; a range running
        // past the log's end counts as ending there.
        val ranges = log.calcFilter.ranges.map { (maxOf(it.startTime, T0) - T0) / 1000 to (minOf(it.endTime, log.getEndTime()) - T0) / 1000 }
        // The tenth radio with button_3 keeps two stretches: 0 to 120 s and 240 to 480 s of the
        // race.
        assertEquals(listOf(0L to 120L, 240L to 480L), ranges)
    }

    // The race cut dialog over 60 s to 400 s, its options set by choose, cut and saved; the cut logs are saved when the message names them.
    private fun cutRace(activity: MainActivity, choose: (RaceCutFragment) -> Unit) {
        activity.viewModel.rangeStart = T0 + 60000
        activity.viewModel.rangeEnd = T0 + 400000
        val cut = activity.open(R.id.menu_cut_race, "race_cut") as RaceCutFragment
        choose(cut)
        // thirdButton starts the cut; its confirmation AlertDialog exists only after idling, and
        // its positive button saves.
        cut.binding.thirdButton.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Saving finishes later than one idle, so the test polls for the snackbar text starting
        // with Saved: .
        waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.startsWith("Saved: ") == true }
    }

    @Test
    fun raceCutSavesTrimmedLogs() {
        // Two logs, boat 1 and boat 2, so the cut writes one file per boat, named after the boat.
        val activity = start(race(boat = 1), race(5f, boat = 2))
        cutRace(activity) { it.binding.lapsRaceCheckbox.isChecked = true }
        val saved = File(activity.viewModel.logsPath, "Boat 2-cut.csv")
        assertTrue(File(activity.viewModel.logsPath, "Boat 1-cut.csv").exists())
        val log = BralaVex.loadFromFile(saved)!!
        // Both ends of the saved log match the chosen range, 60 s and 400 s after T0.
        assertEquals(T0 + 60000 to T0 + 400000, log.getStartTime() to log.getEndTime())
    }

    @Test
    fun raceCutFromTheStartPositionOptionEndsWhereTheBoatPassesItsStartAgain() {
        val log = race()
        val activity = start(log)
        cutRace(activity) { it.binding.thirdRadio.isChecked = true }
        // not at the end time (400 s, as the end position cut), but on the run, back at its point at the start
        val saved = BralaVex.loadFromFile(File(activity.viewModel.logsPath, "Boat 1-cut.csv"))!!
        // Finds the uncut log's point at the saved log's end time, to see where the boat was when
        // the cut ended.
        val end = log.getPointAtTime(log.getPoints(), saved.getEndTime(), true)!!
        // At that moment the boat is on leg 1.
        assertEquals(1f, end.getLeg(), 0f)
        // Its upwind distance is within 4 of that of the log's point 60.
        assertEquals(log.getPoints()[60].updistabs, end.updistabs, 4f)
    }

    // The race cut and events dialogs hold the logs they were opened with, which a recreated activity cannot give them back.
    @Test
    fun turningTheScreenClosesTheRaceCutAndEventsDialogs() {
        // Both dialogs are opened on an activity with no logs, and recreate() then rebuilds the
        // activity as a configuration change does.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().open(R.id.menu_cut_race, "race_cut")
        controller.get().open(R.id.menu_all_events, "events")
        controller.recreate()
        idle()
        // The rebuilt activity reaches RESUMED, so its restore went through without the two
        // dialogs.
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("race_cut"))
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("events"))
    }

    @Test
    fun valuePickersReturnTheChosenValues() {
        val activity = start(race())
        val fm = activity.supportFragmentManager
        var one: String? = null
        // ValueDialogFragment reports the chosen value under the request key given in its
        // arguments, as RETURN VALUE in the result bundle.
        fm.setFragmentResultListener("ONE", activity) { _, bundle -> one = bundle.getString("RETURN VALUE") }
        ValueDialogFragment().apply {
            arguments = android.os.Bundle().apply {
                putStringArrayList("valuesarraydialog", arrayListOf("sog", "cog", "heading"))
                putString("request_key", "ONE")
            }
        }.show(fm, "one")
        idle()
        (fm.findFragmentByTag("one") as DialogFragment).requireView().findViewWithTag<Button>("cog").performClick()
        idle()
        assertEquals("cog", one)

        var many: List<ColumnItem>? = null
        // This result carries no values; the listener reads the chosen items from the view model's
        // returnValues when it fires.
        fm.setFragmentResultListener("MANY", activity) { _, _ -> many = activity.viewModel.returnValues }
        val dialog = MultipleValuesDialog().apply { requestKey = "MANY"; defaultValuesList = arrayListOf("sog", "cog", "nothing") }
        dialog.show(fm, "many")
        idle()
        dialog.requireView().findViewById<View>(R.id.fourth_button).performClick()
        dialog.requireView().findViewById<View>(R.id.second_button).performClick()
        idle()
        // After these two clicks the result holds cog then sog, and the default entry nothing is
        // not among them.
        assertEquals(listOf("cog", "sog"), many!!.map { it.value })
    }

    @Test
    fun timerSettingsAreSavedAndApplied() {
        val activity = start()
        val timer = activity.open(R.id.menu_timer, "timer") as TimerSettingsFragment
        timer.binding.cbEnablePerpetualTimer.isChecked = true
        // The interval is typed in seconds: 10 becomes 10000 ms, both in the view model and in the
        // preference.
        timer.binding.etInterval.text = "10"
        timer.binding.btnSaveSettings.performClick()
        idle()
        assertEquals(10000L, activity.viewModel.getIntervalMillis())
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertTrue(prefs.getBoolean(activity.getString(R.string.perpetual_pref_string), false))
        assertEquals(10000L, prefs.getLong(activity.getString(R.string.interval_pref_string), 0))
    }

    @Test
    fun numberPadTypesADecimalTrueWindSpeedWithinItsLimits() {
        val settings = start().open(R.id.menu_settings, "settings").requireView()
        // Clicking the true wind speed label opens a number pad as a plain dialog, so it is found
        // as the latest dialog rather than by tag.
        settings.findViewById<View>(R.id.settingsLabelTwelve).performClick()
        idle()
        val pad = ShadowDialog.getLatestDialog()
        fun key(id: Int) = pad.findViewById<View>(id)
        assertFalse(key(R.id.key_button_12).isEnabled) // '-'
        // "12-.50000": '-' is refused, and the sixth character is the last
        for (id in listOf(R.id.key_button_1, R.id.key_button_2, R.id.key_button_12, R.id.key_button_10, R.id.key_button_5,
                R.id.key_button_11, R.id.key_button_11, R.id.key_button_11, R.id.key_button_11)) key(id).performClick()
        assertEquals("12.500", pad.findViewById<TextView>(R.id.result_text).text.toString())
        // Backspace drops the last 0, and equals writes the value back to the label, which shows
        // 12.5 rather than 12.50.
        key(R.id.backspace_button).performClick()
        key(R.id.equals_button).performClick()
        assertEquals("12.5", settings.findViewById<TextView>(R.id.settingsLabelTwelve).text.toString())
    }
}
