package app.graph

import app.waitFor
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.device.formatPointValueFloat
import app.device.getOrCreateValueInfo
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu
import sail.filter.BralaVex
import sail.filter.ChartState
import sail.filter.track
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraphPanelTest {
    // 60 s north at 5 kn, then 60 s east at 7 kn.
    private val log = track(Triple(0f, 60, 5f), Triple(90f, 60, 7f)).apply { info.color = 0xFF1E88E5.toInt() }

    private fun open(log: BralaVex = this.log, handOver: (MainActivity) -> Unit = { it.graphFragment.updateSailData() }): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.debugMode = true
        activity.viewModel.sailData.logs.add(log)
        activity.viewModel.rangeStart = log.getStartTime()
        activity.viewModel.rangeEnd = log.getEndTime()
        handOver(activity)
        return activity
    }

    private fun drawn(activity: MainActivity, color: Int) = (graph(activity).drawable as? BitmapDrawable)?.bitmap?.let { pixels(it, color) } ?: 0

    private fun graph(activity: MainActivity) = activity.graphFragment.requireView().findViewById<ImageView>(R.id.singleGraphImageView)
    // The log's row of statistics: value, then label/value pairs (average, median, min, max, mode, stdev, smoothing).
    private fun stat(activity: MainActivity, cell: Int) = (activity.graphFragment.requireView().findViewById<TableLayout>(R.id.singleGraphTableLayout)
        .getChildAt(0) as TableRow).getChildAt(cell) as TextView
    private fun shown(value: Float, name: String) = formatPointValueFloat(value, getOrCreateValueInfo(name).decimalDigitsToShow, getOrCreateValueInfo(name).pointMode)
    private fun average(log: BralaVex, name: String) = runBlocking { log.getSelectionAverage(name, log.getStartTime(), log.getEndTime(), ChartState()) }

    @Test
    fun drawsTheValueOverTheRangeWithItsStatistics() {
        val activity = open()
        activity.graphFragment.refreshDefaults(0L, false)
        waitFor { stat(activity, 8).text.isNotEmpty() && stat(activity, 2).text.isNotEmpty() }
        assertEquals(shown(5f, "sog"), stat(activity, 6).text.toString())
        assertEquals(shown(7f, "sog"), stat(activity, 8).text.toString())
        assertEquals(shown(average(log, "sog"), "sog"), stat(activity, 2).text.toString())
        // The log's line is drawn in its colour into the graph's bitmap.
        waitFor { (graph(activity).drawable as? BitmapDrawable)?.bitmap.let { it != null && pixels(it, log.info.color) > 0 } }
    }

    @Test
    fun aConstantValueIsDrawnAsALine() {
        val steady = track(Triple(0f, 120, 5f)).apply { info.color = 0xFF1E88E5.toInt() }
        val activity = open(steady)
        activity.graphFragment.refreshDefaults(0L, false)
        waitFor { stat(activity, 8).text.isNotEmpty() }
        // A level line across the graph: at least one pixel of the log's colour in most columns.
        waitFor { drawn(activity, steady.info.color) > graph(activity).drawable.intrinsicWidth / 2 }
    }

    @Test
    fun theOpenedLogsAreShownAndShownAgainAfterTogglingOffAndOn() {
        // The log set handed to the panels as opening logs does, not through updateSailData.
        val activity = open { it.refreshFragments() }
        waitFor { stat(activity, 8).text.isNotEmpty() && drawn(activity, log.info.color) > 0 }
        val bar = activity.binding.panelToggles
        val toggle = (0 until bar.childCount).map { bar.getChildAt(it) as android.widget.ToggleButton }.first { it.textOn == "graph" }
        toggle.performClick()
        toggle.performClick()
        waitFor { stat(activity, 8).text.toString() == shown(7f, "sog") && drawn(activity, log.info.color) > 0 }
    }

    @Test
    fun choosingAnotherValueRedraws() {
        val activity = open()
        activity.graphFragment.refreshDefaults(0L, false)
        waitFor { stat(activity, 8).text.isNotEmpty() }
        activity.graphFragment.requireView().findViewById<android.widget.Button>(R.id.graphValButton).performClick()
        activity.supportFragmentManager.setFragmentResult("GRAPHONEVALUEVALKEY", Bundle().apply { putString("RETURN VALUE", "cog") })
        waitFor { stat(activity, 8).text.toString() == shown(90f, "cog") }
        assertEquals(shown(0f, "cog"), stat(activity, 6).text.toString())
    }

    @Test
    fun theValuesButtonOffersTheGraphsValues() {
        val activity = open()
        activity.graphFragment.requireView().findViewById<android.widget.Button>(R.id.graphValuesButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("graphrequestkey") is app.dialog.MultipleValuesDialog)
    }

    @Test
    fun markingStartMovesTheRange() {
        val activity = open()
        activity.loadTimeBounds()
        // The range slider as it stands with a log open: both thumbs at the ends.
        activity.binding.timeRangeSlider.setValues(0f, 100f)
        activity.graphFragment.refreshDefaults(0L, false)
        waitFor { stat(activity, 8).text.isNotEmpty() }
        val image = graph(activity)
        val x = image.width / 2f
        val now = SystemClock.uptimeMillis()
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10f, 0))
        image.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_mark_start))
        // Half way across the graph is half way through the log.
        val half = (log.getStartTime() + log.getEndTime()) / 2
        assertTrue(activity.binding.timeRangeSlider.values[0] > 0f)
        assertEquals(half.toDouble(), activity.viewModel.rangeStart.toDouble(), 2000.0)
    }

    @Test
    fun onBasicAValueOutsideTheFreeOnesIsMarkedProAndNotDrawn() {
        val activity = open()
        // One of the user's own logs is open (the files panel counts them).
        activity.viewModel.logCount = 1
        activity.graphFragment.requireView().findViewById<android.widget.Button>(R.id.graphValButton).performClick()
        activity.supportFragmentManager.setFragmentResult("GRAPHONEVALUEVALKEY", Bundle().apply { putString("RETURN VALUE", "heading") })
        val name = { activity.graphFragment.requireView().findViewById<TextView>(R.id.graphNameTextView).text.toString() }
        waitFor { name() == "heading(Pro)" && stat(activity, 8).text.isNotEmpty() }
        val bitmap = (graph(activity).drawable as BitmapDrawable).bitmap
        assertEquals(0, pixels(bitmap, log.info.color))
    }

    @Test
    fun graphModeIsSavedAndRestored() {
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
        open().graphFragment.requireView().findViewById<android.widget.Button>(R.id.actionButton).performClick()
        assertEquals("TRU", prefs.getString("KEYMANEUVERSTATEGRAPH", null))
        // A new panel starts from the saved mode: one more step gives the next.
        open().graphFragment.requireView().findViewById<android.widget.Button>(R.id.actionButton).performClick()
        assertEquals("WAVE", prefs.getString("KEYMANEUVERSTATEGRAPH", null))
    }

    @Test
    fun smoothingCyclesThroughTheFixedLevels() {
        val activity = open()
        val smooth = activity.graphFragment.requireView().findViewById<android.widget.Button>(R.id.graphSmthButton)
        smooth.performClick()
        smooth.performClick()
        val label = activity.graphFragment.requireView().findViewById<TextView>(R.id.avgTextView)
        waitFor { label.text.toString() == "3s avg" && stat(activity, 14).text.toString() == "3s" }
    }

    @Test
    fun minAndMaxAreThoseOfTheSeriesTheRowDraws() {
        // The log imported as a user does, opened from a files app: 180 s at 5 kn, then 60 s at 7 kn.
        val log = track(Triple(0f, 180, 5f), Triple(90f, 60, 7f))
        val dir = RuntimeEnvironment.getApplication().cacheDir
        runBlocking { log.save(dir, "a.csv") }
        val started = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(File(dir, "a.csv")))).setup()
        val activity = started.get()
        waitFor("the import") { activity.lastSwipeTime == log.getEndTime() && stat(activity, 8).text.isNotEmpty() }
        // Marked over the last 5 kn half minute and the first 7 kn point.
        activity.viewModel.rangeStart = log.getStartTime() + 150_000
        activity.viewModel.rangeEnd = log.getStartTime() + 180_000
        val smooth = activity.graphFragment.requireView().findViewById<android.widget.Button>(R.id.graphSmthButton)
        val minMax = { then: () -> Unit ->
            stat(activity, 6).text = ""; stat(activity, 8).text = ""
            then()
            waitFor { stat(activity, 6).text.isNotEmpty() && stat(activity, 8).text.isNotEmpty() }
            stat(activity, 6).text.toString() to stat(activity, 8).text.toString()
        }
        assertEquals(shown(5f, "sog") to shown(7f, "sog"), minMax { smooth.performClick() })
        // At 3 s the last point's mean takes in the 5 kn point before it.
        assertEquals(shown(5f, "sog") to shown(19f / 3, "sog"), minMax { smooth.performClick() })
        // The wind slider moved and let go: still the 3 s mean; then at 5 s the mean takes in the two 5 kn points before it.
        val wind = activity.binding.slider
        val (x, y, now) = Triple(wind.trackSidePadding + wind.trackWidth / 2f, wind.height / 2f, SystemClock.uptimeMillis())
        val moveWind = { at: Float -> for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) wind.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at, y, 0)) }
        assertEquals(shown(5f, "sog") to shown(19f / 3, "sog"), minMax { moveWind(x) })
        assertEquals(shown(5f, "sog") to shown(31f / 5, "sog"), minMax { smooth.performClick() })
        // On to 60 s, the wind moved again (the logs keep only the 60 s series), then past 60 s back to automatic
        // smoothing: over the first 180 s (703 ms a pixel of the 256 px graph) that is the 3 s mean.
        repeat(3) { minMax { smooth.performClick() } }
        minMax { moveWind(x + 30) }
        activity.viewModel.rangeStart = log.getStartTime()
        assertEquals(shown(5f, "sog") to shown(19f / 3, "sog"), minMax { smooth.performClick() })
        assertEquals("3s (Auto)", stat(activity, 14).text.toString())
        // Closed, so no frame of its touched slider (whose value label follows every layout) is left for the next test's start.
        started.pause().stop().destroy()
    }

    private fun pixels(bitmap: Bitmap, color: Int): Int {
        var n = 0
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) if (bitmap.getPixel(x, y) == color) n++
        return n
    }
}
