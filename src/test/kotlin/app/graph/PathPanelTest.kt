/*
 * Checks the path panel's drawing against where its own projectPoint places log positions: each
 * track in its colour, the line reaching the range's last point, equal scale east-west and
 * north-south, zoom, the legend's limits when all logs are coloured together, and the long-press
 * menu. activity() loads the logs and sets a 120000 range from T0; draw() triggers a redraw and
 * pumps the main looper until a new bitmap shows in the panel's image. The pixel checks then look
 * near projected points with a few pixels of slack. Native graphics mode makes the bitmaps hold
 * real drawn pixels.
 */
package app.graph

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import android.view.MotionEvent
import android.widget.PopupMenu
import app.list.LegendAdapter
import app.plan.PlanType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sail.filter.BralaVex
import sail.filter.T0
import sail.filter.track

/** The path panel, driven through the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PathPanelTest {

    /**
     * The range is set twice, on the view model and through updateLogRanges on the data, both from
     * T0 to T0 + 120000.
     */
    private fun activity(vararg logs: BralaVex): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.sailData.logs.addAll(logs)
        activity.viewModel.rangeStart = T0
        activity.viewModel.rangeEnd = T0 + 120000
        activity.viewModel.sailData.updateLogRanges(T0, T0 + 120000)
        return activity
    }

    private fun image(activity: MainActivity) = activity.pathFragment.binding.pathImage

    /** Redraws and waits until the panel shows a new bitmap. */
    private fun draw(activity: MainActivity, redraw: () -> Unit = { activity.pathFragment.refresh(0L, true, 4) }): Bitmap {
        // The old bitmap is kept so that a redraw leaving it in place is not taken for a new one;
        // the check compares identity (!==), not contents.
        val before = (image(activity).drawable as? BitmapDrawable)?.bitmap
        redraw()
        // Gives up with an AssertionError after 15 s without a new bitmap.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = (image(activity).drawable as? BitmapDrawable)?.bitmap
            if (now != null && now !== before) return now
            Thread.sleep(10)
        }
        throw AssertionError("no bitmap drawn")
    }

    private fun Bitmap.count(color: Int): Int {
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)
        return pixels.count { it == color }
    }

    /** How many of the log's points (every 10th) have a pixel tinted towards the colour's channel within 2 px. */
    private fun hits(activity: MainActivity, bitmap: Bitmap, log: BralaVex, channel: Int): Int {
        // Samples indices 5, 15, 25 and so on, so a 120-point log gives 12 samples.
        var hits = 0
        for (point in log.points.filterIndexed { i, _ -> i % 10 == 5 }) {
            val p = activity.pathFragment.projectPoint(point.position)
            var found = false
            // A 5×5 window around each projected point absorbs rounding and line width; pixels off
            // the bitmap are skipped.
            for (dx in -2..2) for (dy in -2..2) {
                val x = p.x.toInt() + dx
                val y = p.y.toInt() + dy
                if (x !in 0 until bitmap.width || y !in 0 until bitmap.height) continue
                val c = bitmap.getPixel(x, y)
                // Splits the ARGB int into red, green and blue; alpha is ignored.
                val rgb = intArrayOf((c shr 16) and 0xff, (c shr 8) and 0xff, c and 0xff)
                // A pixel counts when the chosen channel beats each other channel by more than 20:
                // with channel 0, (200, 150, 150) counts, while (170, 150, 100) does not, because
                // 170 is not above 150 + 20.
                if ((0..2).all { it == channel || rgb[channel] > rgb[it] + 20 }) found = true
            }
            if (found) hits++
        }
        return hits
    }

    @Test
    fun bothTracksAreDrawnInTheirColours() {
        val red = track(Triple(45f, 120, 6f), boat = 1).apply { info.boatColor = 0xFFFF0000.toInt() }
        val blue = track(Triple(150f, 120, 6f), boat = 2).apply { info.boatColor = 0xFF0000FF.toInt() }
        val activity = activity(red, blue)
        val bitmap = draw(activity)
        // 12 points sampled per log; each red one lies on red pixels, each blue one on blue
        assertTrue(hits(activity, bitmap, red, 0) >= 11)
        assertTrue(hits(activity, bitmap, blue, 2) >= 11)
        assertTrue(hits(activity, bitmap, red, 2) <= 1)
    }

    @Test
    fun aStraightTrackIsALineInItsColour() {
        val red = 0xFFFF0000.toInt()
        val log = track(Triple(45f, 120, 6f)).apply { info.boatColor = red }
        val activity = activity(log)
        val bitmap = draw(activity)
        // Every 10th point has a pixel of the log's own colour (the line, not its faint ghost) within 1 px.
        val onLine = log.points.filterIndexed { i, _ -> i % 10 == 5 }.count { point ->
            val p = activity.pathFragment.projectPoint(point.position)
            (-1..1).any { dx -> (-1..1).any { dy -> bitmap.getPixel(p.x.toInt() + dx, p.y.toInt() + dy) == red } }
        }
        // Allows one of the 12 samples to miss.
        assertTrue(onLine >= 11)
    }

    @Test
    fun theTrackReachesTheLastPointOfTheRange() {
        val red = 0xFFFF0000.toInt()
        // 121 points; the last, at the range's end, lies 300 m on from the one before it.
        val log = track(Triple(45f, 119, 6f), Triple(135f, 1, 600f), Triple(135f, 1, 6f)).apply { info.boatColor = red }
        val activity = activity(log)
        val bitmap = draw(activity)
        // Indices 119 and 120 are the last two points; a red pixel at the midpoint of their
        // segment shows that the line runs all the way to the range's last point.
        val (a, b) = listOf(119, 120).map { activity.pathFragment.projectPoint(log.points[it].position) }
        val x = ((a.x + b.x) / 2).toInt()
        val y = ((a.y + b.y) / 2).toInt()
        assertTrue((-1..1).any { dx -> (-1..1).any { dy -> bitmap.getPixel(x + dx, y + dy) == red } })
    }

    @Test
    fun eastWestAndNorthSouthKeepTheirLengths() {
        // A made-up square's two sides: 120 s east, then 120 s north, at the same speed (45 N).
        val log = track(Triple(90f, 120, 6f), Triple(0f, 120, 6f))
        val activity = activity(log)
        // As opening the log does: the view turns about the first log's first position.
        runBlocking { activity.viewModel.sailData.calcOnce() }
        draw(activity)
        // Points 0, 120 and 239 are the start, the turn and the end. The two projected side
        // lengths must agree to within 2 %, so the projection stretches neither axis against the
        // other.
        val (a, b, c) = listOf(0, 120, 239).map { activity.pathFragment.projectPoint(log.points[it].position) }
        val eastWest = Math.hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble())
        val northSouth = Math.hypot((c.x - b.x).toDouble(), (c.y - b.y).toDouble())
        assertEquals(1.0, eastWest / northSouth, 0.02)
    }

    @Test
    fun colouringAllLogsShowsEachBandsLowerLimit() {
        // Stores sog as the colour value in the default preferences before the activity is built,
        // so the panel starts out colouring by it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("COLORVALUE", "sog").commit()
        val activity = activity(track(Triple(45f, 120, 6f), boat = 1), track(Triple(150f, 120, 8f), boat = 2))
        draw(activity)
        // First press: each log by its own bands; second: all logs together, the legend giving each band's limit.
        repeat(2) { draw(activity) { activity.pathFragment.binding.modeButton.performClick() } }
        val list = activity.pathFragment.binding.pathLegendLayout.pathLegendList
        // The first band's row as the legend shows it once its limits are in.
        fun firstRow() = (list.adapter as LegendAdapter).run { onCreateViewHolder(list, 0).also { onBindViewHolder(it, 0) }.textView.text.toString() }
        val end = System.currentTimeMillis() + 15000
        // Polls for up to 15 s until the legend reads the expected text; the assertion below then
        // reports the last text seen.
        while (firstRow() != "10%  >= 6.0" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("10%  >= 6.0", firstRow())
    }

    @Test
    fun zoomInSpreadsTheTrack() {
        val log = track(Triple(45f, 120, 6f))
        val activity = activity(log)
        draw(activity)
        fun span() = activity.pathFragment.projectPoint(log.points.last().position).let { b ->
            activity.pathFragment.projectPoint(log.points.first().position).let { a -> Math.hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()) }
        }
        val before = span()
        // Zooms by 1.15, which draw() waits on like any other redraw.
        draw(activity) { activity.pathFragment.applyZoom(1.15f) }
        // The pause before the next redraw gives the zoom time to settle; this refresh passes
        // false where draw()'s default passes true.
        Thread.sleep(600)
        draw(activity) { activity.pathFragment.refresh(0L, false, 4) }
        // The span must grow to before / 0.85: a 100 px span becomes about 117.6 px, within 3 %.
        assertEquals(before / 0.85, span(), before * 0.03)
    }

    /** Touches the path at (x, y), long-presses there and returns the context menu shown. */
    private fun longPress(activity: MainActivity, x: Float, y: Float): PopupMenu {
        // The down event comes first so that the view has the touch position when the long press
        // fires; the popup is then taken from Robolectric's record of the latest one.
        val view = activity.pathFragment.binding.pathView
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    @Test
    fun proEntriesAreDisabledOnBasic() {
        val activity = activity(track(Triple(45f, 120, 6f)))
        draw(activity)
        val menu = longPress(activity, 50f, 60f).menu
        // With the plan left as the activity starts, these three entries are shown but disabled,
        // while saving a screenshot stays enabled.
        for (id in listOf(R.id.action_path_new_event, R.id.action_path_rc, R.id.action_path_pin)) assertFalse(menu.findItem(id).isEnabled)
        assertTrue(menu.findItem(R.id.item_save_screenshot).isEnabled)
    }

    @Test
    fun newEventIsPlacedWhereTouched() {
        val activity = activity(track(Triple(45f, 120, 6f)))
        // Switching to PRO before drawing enables the new-event entry.
        activity.viewModel.planType = PlanType.PRO
        draw(activity)
        val popup = longPress(activity, 50f, 60f)
        assertTrue(popup.menu.findItem(R.id.action_path_new_event).isEnabled)
        // Clicks the entry through the popup's own listener, as a tap on it would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_path_new_event))
        val event = activity.viewModel.newEvent
        // Projects the event's stored position back to the screen: it must land within 1 px of the
        // touch at (50, 60), so the touch-to-position step and projectPoint agree.
        val at = activity.pathFragment.projectPoint(sail.filter.GeoPoint(event.latitude, event.longitude))
        assertEquals(50f, at.x, 1f)
        assertEquals(60f, at.y, 1f)
    }
}
