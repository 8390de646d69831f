package app.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.device.formatDuration
import app.startCalculated
import app.ui.binding.EightTextRowBinding
import app.ui.binding.ImageTableBinding
import app.ui.binding.SevenTextRowBinding
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration
import kotlin.math.roundToInt
import race.RaceType
import sail.filter.GeoPoint
import sail.filter.T0
import sail.filter.track

/** The start line dialog from the main menu: the line, each log's start figures, sorting by a column. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLineTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(activity: MainActivity): ImageTableBinding {
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_start_line))
        idle()
        return (activity.supportFragmentManager.findFragmentByTag("start_line") as StartLineFragment).binding
    }

    private fun TableLayout.rows() = (1 until childCount).map { EightTextRowBinding.bind(getChildAt(it)) }

    /** Holds a finger on the view, through its window, until the long press fires. */
    private fun longPress(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun eachLogsStartFromTheLogsSortedByDistanceToLine() {
        // Two boats sailing north at 6 kn from the same place, boat 2 10 s after boat 1; the line runs
        // east-west half way between boat 1's points at 29 s and 30 s, the gun at 20 s: boat 1 reaches
        // it 10 s after the gun, boat 2 20 s after.
        val boats = listOf(track(Triple(0f, 130, 6f), boat = 1), track(Triple(0f, 120, 6f), start = T0 + 10000, boat = 2))
        val lat = boats[0].getPoints().let { (it[29].position!!.latitude + it[30].position!!.latitude) / 2 }
        for (boat in boats) boat.getDetails().apply {
            setRaceType(RaceType.WINDWARDLEEWARD)
            setStartTime(T0 + 20000)
            setPortStartLoc(GeoPoint(lat, 6.999))
            setStbdStartLoc(GeoPoint(lat, 7.001))
        }
        val activity = startCalculated(*boats.toTypedArray())
        val dialog = open(activity)
        assertNotNull((dialog.imageView.drawable as BitmapDrawable).bitmap)
        val header = dialog.tableLayout.getChildAt(0) as TableRow
        val rows = dialog.tableLayout.rows().associateBy { it.text1.text.toString() }
        /** Each header's text with the boat's figure in the cell under it. */
        fun under(boat: String) = (1 until header.childCount).associate { (header.getChildAt(it) as TextView).text.toString() to (rows.getValue(boat).root.getChildAt(it) as TextView).text.toString() }
        fun lineTime(ms: Long) = activity.getString(R.string.stringWithColon, formatDuration(ms, true))
        assertEquals(lineTime(10000), under("Boat 1")["Line time"])
        // 9.5 s and 19.5 s short of the line at 3.09 m/s, both half way along it
        assertEquals("29 m", under("Boat 1")["To line"])
        assertEquals("0 m", under("Boat 1")["DTL gun"])
        // boat 2 is 10 s of way (30.9 m) behind along the wind from 0°, at the gun and at its last point (boat 1 sails on to it)
        val behind = "${boats[1].getPoints()[10].position!!.getSignedDistance(boats[0].getPoints()[20].position!!, 0f).roundToInt()} m"
        assertEquals(mapOf("End ${formatDuration(activity.viewModel.maxTime, true)}" to behind, "DTL gun" to behind, "Bias" to "0 m",
            "To line" to "60 m", "Start position" to "50 %", "Line time" to lineTime(20000)), under("Boat 2"))

        // long press on the to line column (line time, the last but one, lies past the dialog's width): ascending puts boat 1 first, descending boat 2
        for ((item, first) in listOf(R.id.asc to "Boat 1", R.id.desc to "Boat 2")) {
            longPress(SevenTextRowBinding.bind(dialog.tableLayout.getChildAt(0)).text5)
            clickPopupItem(item)
            assertEquals(first, dialog.tableLayout.rows().first().text1.text)
        }
        longPress(dialog.titleLabel)
        clickPopupItem(R.id.timer_settings)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("startOptions"))
    }

    @Test
    fun openedBeforeAnyLineShowsTheEmptyLine() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = open(activity)
        assertEquals(activity.getString(R.string.startLine), dialog.titleLabel.text)
        assertNotNull((dialog.imageView.drawable as BitmapDrawable).bitmap)
        assertEquals(0, dialog.tableLayout.childCount)
    }
}
