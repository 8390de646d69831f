/*
 * Checks that refreshing the video panel picks the clip covering the range start, seeks the player
 * into it, writes a subtitle file and fills the value table, and that a start outside every clip
 * loads nothing. refreshedAt() builds the activity with one race log, writes a 64-byte file for
 * the clip, records it as a video event and runs refreshSuspend in the activity's scope while
 * pumping the main looper. The player has no decoder here, so the tests check its item and
 * position rather than playback.
 */
package app.graph

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.subtitles.VideoInfo
import events.EventType
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sail.filter.T0
import sail.filter.race
import java.io.File

/** The video panel, driven through the main screen; the player has no decoder here, its calls are checked. */
@RunWith(RobolectricTestRunner::class)
class VideoPanelTest {

    /**
     * mDT is 100000 after T0 and dur is 30000: the first test starts inside this clip at T0 +
     * 112000, the second outside it at T0 + 200000.
     */
    private val video = VideoInfo(fN = "clip.mp4", mDT = T0 + 100000, dur = 30000)

    /** The main screen with one log and one video of it, the range starting at start; refreshed as after a recalculation. */
    private fun refreshedAt(start: Long): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.sailData.logs.add(race())
        // Only the file's presence and URI matter to these checks, not its contents.
        val file = File(activity.filesDir, video.fN).apply { writeBytes(ByteArray(64)) }
        activity.viewModel.sailData.events.add(LogEvent(startTimeStamp = video.startTimeStamp, endTimeStamp = video.endTimeStamp,
            eventType = EventType.VIDEO, uriString = Uri.fromFile(file).toString(), fileName = video.fN))
        activity.viewModel.rangeStart = start
        var done = false
        // done is set only after refreshSuspend returns; the loop pumps the looper because the
        // refresh's work posts back to it.
        activity.lifecycleScope.launch { activity.videoFragment.refreshSuspend(); done = true }
        val end = System.currentTimeMillis() + 10000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done)
        return activity
    }

    @Test
    fun seeksToTheRangeStartAndWritesTheValuesSubtitles() {
        val activity = refreshedAt(T0 + 112000)
        val player = activity.viewModel.player
        assertEquals(Uri.fromFile(File(activity.filesDir, video.fN)), player.currentMediaItem!!.localConfiguration!!.uri)
        // The seek position is the range start minus the clip start: 112000 − 100000 = 12000.
        assertEquals(12000L, player.currentPosition)
        val subtitles = File(activity.viewModel.outputDir, "clip.mp4.ssa").readLines()
        // Exactly 30 Dialogue lines must use the Boat1 style and end with the boat's name and the
        // value 6.00.
        assertEquals(30, subtitles.count { it.startsWith("Dialogue:") && it.contains(",Boat1,") && it.endsWith("Boat 1\\N6.00\\N") })
        // the table: a header and one row (sog, the default value) with the log's speed now
        val table = activity.videoFragment.requireView().findViewById<TableLayout>(R.id.track_table)
        // Row 0 is the header; row 1, column 1 holds the log's current value.
        assertEquals("6.0", ((table.getChildAt(1) as TableRow).getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun outsideEveryClipNothingIsLoaded() {
        val activity = refreshedAt(T0 + 200000)
        assertNull(activity.viewModel.player.currentMediaItem)
        // No subtitle file is written when no clip is loaded, and the time text stays visible.
        assertTrue(!File(activity.viewModel.outputDir, "clip.mp4.ssa").exists())
        assertEquals(View.VISIBLE, activity.videoFragment.requireView().findViewById<View>(R.id.time_text).visibility)
    }
}
