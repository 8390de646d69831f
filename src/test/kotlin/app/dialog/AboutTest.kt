/*
 * Checks that the About dialog on a Robolectric MainActivity shows the device's ANDROID_ID as its
 * device code, and that a key the dialog flags as invalid leaves the plan at BASIC and is not
 * stored. The id is written into secure settings before the activity is built. The dialog is
 * opened through the options menu, and the main looper is idled after each step so the fragment
 * transaction and click handlers have run before anything is read.
 */
package app.dialog

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import android.view.View
import androidx.fragment.app.DialogFragment
import app.plan.PlanType
import com.google.android.material.textfield.TextInputLayout
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun aboutShowsTheDevicesCodeAndRefusesAWrongKey() {
        // The device's id as the device gives it; the app starts on its own default key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_about))
        shadowOf(Looper.getMainLooper()).idle()
        val about = activity.supportFragmentManager.findFragmentByTag("about") as DialogFragment
        // The id was written in lower case; the device code shows the same characters upper-cased.
        assertEquals("Device code: 0123456789ABCDEF", about.requireView().findViewById<TextView>(R.id.contentTextView).text.toString())
        assertEquals(PlanType.BASIC, activity.viewModel.planType)
        val input = about.requireView().findViewById<TextInputLayout>(R.id.input_layout)
        input.editText!!.setText("ABCDEF0123456789ABC")
        // The error is already set after setText alone, before OK is pressed, so the key is
        // checked as the text changes.
        assertEquals(activity.getString(R.string.invalid_key_msg), input.error)
        about.requireView().findViewById<View>(R.id.ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlanType.BASIC, activity.viewModel.planType)
        // The assertion is not-equals rather than null, so the preference may hold some other
        // value; it only must not be the refused key.
        assertNotEquals("ABCDEF0123456789ABC", androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("UNLOCKKEYPREFERENCE", null))
    }
}
