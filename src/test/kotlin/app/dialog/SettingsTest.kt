/*
 * Tests MainActivity's Settings dialog over one race() log: fields are set directly on the
 * dialog's views, save is pressed, and the view model, the log's values and the default shared
 * preferences are checked. Before each test the view-model factory singleton is cleared by
 * reflection, so view models are built for that test's own Application. The first test builds a
 * second activity within the same test to check that saved settings come back from preferences.
 */
package app.dialog

import app.waitFor
import app.startCalculated
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import sail.filter.race

/** The main menu's Settings dialog through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun freshViewModelFactory() {
        // The view-model factory is a static singleton holding the first test's Application (and so its
        // preferences); each test starts without it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity = startCalculated(race())

    /**
     * Idles before reading the view, so the dialog's transaction has run and requireView succeeds.
     */
    private fun MainActivity.openSettings(): View {
        onOptionsItemSelected(RoboMenuItem(R.id.menu_settings))
        idle()
        return (supportFragmentManager.findFragmentByTag("settings") as DialogFragment).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun savedSettingsApplyAndComeBackAfterARestart() {
        val first = start()
        val settings = first.openSettings()
        settings.findViewById<SwitchCompat>(R.id.settingsSwitchFour).isChecked = true // apparent wind
        settings.text(R.id.settingsLabelTwelve).text = "12" // true wind speed
        settings.text(R.id.settingsLabelNine).text = "30" // port offset
        settings.findViewById<View>(R.id.settingsButtonTwo).performClick() // save
        // aws is filled in by the recalculation that the save starts, so the test waits for it on
        // the log's point 60.
        val point = first.viewModel.sailData.logs[0].getPoints()[60]
        waitFor { point.getValue("aws") != null }
        // The stored aws matches the point's own apparent wind speed for the true wind speed of 12
        // typed in.
        assertEquals(point.getApparentWindSpeed(12f), point.getValue("aws")!!, 0.001f)

        // A new activity in the same test reads the saved preferences, so apparent wind is on and
        // the port offset shows 30.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(second.viewModel.sailData.isApparentWindEnabled())
        val again = second.openSettings()
        assertTrue(again.findViewById<SwitchCompat>(R.id.settingsSwitchFour).isChecked)
        assertEquals("30", again.text(R.id.settingsLabelNine).text.toString())
    }

    @Test
    fun aLegDistanceThatIsNoNumberIsNotSaved() {
        val activity = start()
        val settings = activity.openSettings()
        settings.text(R.id.settingsLabelSeven).text = "" // minimum leg distance
        settings.findViewById<View>(R.id.settingsButtonTwo).performClick()
        idle()
        // An empty text is not a number: minLegDistance stays 100, and no preference is written
        // under its key.
        assertEquals(100, activity.viewModel.minLegDistance)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(activity.getString(R.string.disp_min_leg_dist)))
    }

    @Test
    fun infoOpensTheTimingsAsHelp() {
        val activity = start()
        // Clicking the info label opens a ManeuverDialogFragment as help, with its manualSwitch
        // hidden.
        activity.openSettings().findViewById<View>(R.id.settingsLabelFive).performClick()
        idle()
        val help = activity.supportFragmentManager.fragments.filterIsInstance<ManeuverDialogFragment>().single()
        assertEquals(View.GONE, help.requireView().findViewById<View>(R.id.manualSwitch).visibility)
    }
}
