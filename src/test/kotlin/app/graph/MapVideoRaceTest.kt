/*
 * Drives the main screen under Robolectric to check the map and race panels: the map's lines
 * against each log's thinned positions and colour, the camera against the data's bounds, the drawn
 * part of a narrowed range, the closed map, and the race table's rank order. Each test loads logs
 * through activity(), asks a panel to update, then pumps the main looper with idleUntil() until
 * the expected view state appears, because the panels finish their work off the main thread and
 * post back. The map's private polylines and cameraTarget fields are read by reflection.
 */
package app.graph

import android.net.Uri
import app.takeRangeOfLogs
import android.os.Looper
import android.widget.TableRow
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.subtitles.VideoInfo
import events.EventType
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sail.filter.BralaVex
import sail.filter.GeoPoint
import sail.filter.T0
import sail.filter.race
import sail.filter.track
import java.io.File

/** The map, video and race panels, driven through the main screen. */
@RunWith(RobolectricTestRunner::class)
class MapVideoRaceTest {

    /**
     * Puts the logs straight into the view model's data before calling takeRangeOfLogs on the
     * activity; setup() has already taken the activity through create, start and resume.
     */
    private fun activity(vararg logs: BralaVex): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.sailData.logs.addAll(logs)
        activity.takeRangeOfLogs()
        return activity
    }

    /** Runs the main thread's queue until done() holds (work on other threads posts back to it). */
    private fun idleUntil(done: () -> Boolean) {
        // Ten-second limit: if done() still fails by then, the final assertTrue fails the test
        // instead of looping forever.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets background threads post their results before the next pass over
            // the queue.
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    /**
     * The code relies on the callback having run before getMapAsync returns; if it has not, map is
     * still null and the !! throws.
     */
    private fun map(activity: MainActivity): GoogleMap {
        var map: GoogleMap? = null
        (activity.mapFragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        return map!!
    }

    /**
     * Reads the GoogleMap's private polylines field by reflection; the cast to List<Polyline> is
     * unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.polylines() = GoogleMap::class.java.getDeclaredField("polylines").run {
        isAccessible = true
        get(this@polylines) as List<Polyline>
    }

    /** The log's positions, each more than 10 m from the one kept before it (the first is the reference). */
    private fun expectedLine(log: BralaVex): List<LatLng> {
        // The first point is only the reference and is never kept itself, being 0 m from last.
        // Example on a straight line at 0, 6, 12 and 18 m: 6 is not more than 10 m from 0, 12 is
        // and is kept, 18 is only 6 m from 12 and is dropped.
        var last = log.points[0].position
        val line = ArrayList<LatLng>()
        for (point in log.points) {
            val pos = point.position
            if (pos.distanceTo(last) > 10.0) {
                line.add(LatLng(pos.lat, pos.lon))
                // last moves only when a point is kept, so each distance is measured from the last
                // kept point, not from the previous point.
                last = GeoPoint(pos.lat, pos.lon)
            }
        }
        return line
    }

    @Test
    fun mapDrawsOnePolylinePerLog() {
        val a = track(Triple(45f, 120, 6f), boat = 1).apply { info.boatColor = 0xFFFF0000.toInt() }
        val b = track(Triple(150f, 90, 3f), boat = 2).apply { info.boatColor = 0xFF0000FF.toInt() }
        val activity = activity(a, b)
        assertTrue(activity.isMapVisible)
        // The lines are drawn asynchronously, so the test waits below until two of them exist.
        activity.mapFragment.scheduleUpdate(0)
        val map = map(activity)
        idleUntil { map.polylines().size == 2 }
        // Lines are paired with logs by order, so this also checks that the map draws the logs in
        // list order.
        for ((line, log) in map.polylines().zip(listOf(a, b))) {
            assertEquals(expectedLine(log), line.points)
            assertEquals(log.info.boatColor, line.color)
        }
        // Keeps the equality checks above from passing on empty or very short lines.
        assertTrue(map.polylines()[0].points.size > 20)
    }

    @Test
    fun openingLogsMovesTheCameraToThem() {
        val a = track(Triple(45f, 120, 6f), boat = 1)
        val b = track(Triple(150f, 90, 3f), boat = 2)
        val activity = activity(a, b)
        val map = map(activity)
        // The map is fetched first so the camera field is read on the same instance that
        // refreshFragments moves.
        activity.refreshFragments()
        val camera = { GoogleMap::class.java.getDeclaredField("cameraTarget").run { isAccessible = true; get(map) as LatLng } }
        val data = activity.viewModel.sailData
        // A latitude of 0.0 is taken as the sign that the camera has not moved yet.
        idleUntil { camera().latitude != 0.0 }
        // The camera must sit at the middle of the data's bounds: latitudes from 45.00 to 45.02
        // put it at 45.01, to within 1e-9.
        assertEquals((data.getMinLatitude() + data.getMaxLatitude()) / 2, camera().latitude, 1e-9)
        assertEquals((data.getMinLongitude() + data.getMaxLongitude()) / 2, camera().longitude, 1e-9)
    }

    @Test
    fun mapDrawsOnlyTheRangeAndNothingOnceClosed() {
        val log = track(Triple(45f, 300, 6f))
        val activity = activity(log)
        // Narrows the range to 100000 to 200000 after T0, so only part of the track lies inside
        // it.
        activity.viewModel.rangeStart = T0 + 100000
        activity.viewModel.rangeEnd = T0 + 200000
        activity.mapFragment.scheduleUpdate(0)
        val map = map(activity)
        idleUntil { map.polylines().size == 1 }
        val inRange = log.points.filter { it.time in T0 + 100000..T0 + 200000 }.map { LatLng(it.position.lat, it.position.lon) }
        // Every drawn point must be one of the range's positions; the size check keeps an empty or
        // tiny line from passing.
        assertTrue(map.polylines()[0].points.size > 20 && inRange.containsAll(map.polylines()[0].points))

        // Pressing this button closes the map panel, as the isMapVisible check below confirms.
        activity.mapFragment.requireView().findViewById<android.view.View>(R.id.first_image_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isMapVisible)
        // The map is cleared by hand so that any line found afterwards can only come from the
        // update below.
        map.clear()
        activity.mapFragment.scheduleUpdate(0)
        // Nothing is expected to appear, so there is no condition to wait on; a fixed sleep gives
        // background work time to post before the queue is drained.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, map.polylines().size)
    }

    @Test
    fun raceListsTheBoatsInRankOrder() {
        // The boat numbers run against the list order (slow, boat 2, is added first), so a table
        // in rank order cannot simply follow the logs' order.
        val slow = race(5f, boat = 2)
        val fast = race(6f, boat = 1)
        val activity = activity(slow, fast)
        // Sets the wind to 0 and runs initialisation and the wind calculation on the data before
        // the panel updates; both calls suspend, hence runBlocking.
        with(activity.viewModel.sailData) {
            setWindDirection(0f)
            runBlocking {
                initialize()
                calculateWindValues(0.0, timings, startLine)
            }
        }
        activity.viewModel.rangeStart = T0 + 200000
        activity.raceFragment.scheduleUpdate(0)
        idleUntil { activity.raceFragment.requireView().findViewById<android.widget.TableLayout>(R.id.race_table).childCount == 2 }
        val rows = activity.raceFragment.requireView().findViewById<android.widget.TableLayout>(R.id.race_table).children
            .map { row -> (row as TableRow).children.map { (it as TextView).text.toString() }.toList() }.toList()
        // The leader shows rank 1, its name and 0 m; the second row is checked only for rank and
        // name.
        assertEquals(listOf("1", "Boat 1", "0 m"), rows[0].take(3))
        assertEquals(listOf("2", "Boat 2"), rows[1].take(2))

        // a boat whose log has ended is left out
        slow.points.removeAt(slow.points.size - 1)
        // Dropping slow's last point and starting 500 after its new end puts the range past slow's
        // log, so only one row may remain.
        activity.viewModel.rangeStart = slow.getEndTime() + 500
        activity.raceFragment.scheduleUpdate(0)
        idleUntil { activity.raceFragment.requireView().findViewById<android.widget.TableLayout>(R.id.race_table).childCount == 1 }
    }
}
