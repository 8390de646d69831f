/*
 * Builds a TimePickerDialog on a bare MainActivity with hours hidden and preset to 2 min 30 s,
 * then checks that its positive button hands back hours, minutes and seconds as a Triple. The main
 * looper is idled after show and after the click, so the dialog exists before its button is found
 * and the callback has run before the assertion.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.rennevan.trusailviewer.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The time picker the manoeuvre timings and the event editor build. */
@RunWith(RobolectricTestRunner::class)
class TimePickerDialogTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun timePickerHandsBackMinutesAndSeconds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var picked: Triple<Int, Int, Int>? = null
        TimePickerDialog().apply {
            setTitle("Select time")
            showHours = false
            setMinute(2)
            setSecond(30)
            setPositiveButton("Set time") { h, m, s -> picked = Triple(h, m, s) }
            show(activity.supportFragmentManager, "time")
        }
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // With hours hidden, the hour comes back as 0.
        assertEquals(Triple(0, 2, 30), picked)
    }
}
