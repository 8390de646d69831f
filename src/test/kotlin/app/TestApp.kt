package app

import android.os.Looper
import com.rennevan.trusailviewer.MainActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sail.filter.BralaVex

/** Runs the main looper until the app's background work has given what the test waits for (at most a minute). */
fun waitFor(what: String = "", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** MainActivity started with the logs in its log set and their span as the range, the wind from 0°, and the set's calculation run on them. */
fun startCalculated(vararg logs: BralaVex): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val sd = activity.viewModel.sailData
    sd.logs.addAll(logs)
    activity.takeRangeOfLogs()
    sd.setWindDirection(0f)
    runBlocking { sd.initialize(); sd.calculateWindValues(0.0, sd.timings, sd.startLine) }
    return activity
}

/** MainActivity started; the panels' first passes, with no log open, end before the logs come into its log set. */
fun startThenAdd(vararg logs: BralaVex): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    activity.viewModel.sailData.logs.addAll(logs)
    activity.takeRangeOfLogs()
    return activity
}

// The range opened logs give (RefreshViewState): their whole span.
fun MainActivity.takeRangeOfLogs() {
    viewModel.rangeStart = viewModel.sailData.getEarliestStart()
    viewModel.rangeEnd = viewModel.sailData.getLatestEndTime()
}
