package com.rennevan.trusailviewer

import app.waitFor
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import race.RaceType
import sail.filter.BralaVex
import sail.filter.T0
import sail.filter.track
import java.io.File

/** The main screen's sliders, the once-calc of an opened log and the takeover of another log's setup, on made-up logs. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val logsDir get() = File(RuntimeEnvironment.getApplication().filesDir, "Logs").apply { mkdirs() }

    @Before
    fun freshViewModelFactory() {
        // The view-model factory is a static singleton holding the first test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The activity open() started; closed after each test, so no frame of a touched slider (whose value label
    // follows every layout) is left for the next test's start.
    private var started: ActivityController<MainActivity>? = null

    @After
    fun close() {
        started?.pause()?.stop()?.destroy()
    }

    // Saves the logs into the logs folder, starts the app and opens the first, as choosing it in the file list does.
    private fun open(vararg logs: Pair<String, BralaVex>): MainActivity {
        runBlocking { for ((name, log) in logs) log.save(logsDir, name) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started = it }.get()
        waitFor("the file list") { activity.filesFragment.adapter.itemCount == logs.size }
        activity.onSailDataReceived(listOf(File(logs[0].first)))
        waitFor("the opened log") { activity.viewModel.sailData.logs.size == 1 && activity.binding.slider.isEnabled }
        return activity
    }

    // A finger put down on the view at the first x, moved through the others and lifted at the last.
    private fun touch(view: View, vararg xs: Float) {
        val time = SystemClock.uptimeMillis()
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs.first(), y, 0))
        for (x in xs) view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, xs.last(), y, 0))
        idle()
    }

    private fun MainActivity.distance(): Float? {
        val table = dataFragment.requireView().findViewById<TableLayout>(R.id.table_layout)
        val row = (0 until table.childCount).map { table.getChildAt(it) as TableRow }.firstOrNull { it.getChildAt(0).tag == "!Dist" }
        return (row?.getChildAt(1) as? TextView)?.text?.toString()?.toFloatOrNull()
    }

    @Test
    fun lettingGoOfTheRangeSliderRecalculatesTheDataPanelOverTheNewRange() {
        val activity = open("2023-11-14_a.csv" to track(Triple(45f, 3600, 6f)))
        waitFor("the distance") { activity.distance() != null }
        val whole = activity.distance()!!
        val slider = activity.binding.timeRangeSlider
        // The start thumb dragged to the middle.
        touch(slider, slider.trackSidePadding.toFloat(), slider.trackSidePadding + slider.trackWidth / 2f)
        waitFor("the distance of the second half") { activity.distance()!! in whole * 0.4f..whole * 0.6f }
    }

    @Test
    fun theWindFoundFromTheLogMovesTheWindSliderAndMovingItTurnsTheTacksIntoGybes() {
        // Upwind with two tacks, then downwind with a gybe, around a wind from 30 degrees; the log gives no wind.
        val log = track(Triple(75f, 120, 6f), Triple(345f, 120, 6f), Triple(75f, 120, 6f), Triple(180f, 120, 8f), Triple(240f, 120, 8f))
        val activity = open("2023-11-14_a.csv" to log)
        val opened = activity.viewModel.sailData.logs[0]
        waitFor("the wind from the log") { activity.binding.slider.value == 30f && opened.getTackCount() == 2 && opened.getGybeCount() == 1 }
        val slider = activity.binding.slider
        touch(slider, slider.trackSidePadding + slider.trackWidth * 210f / 360f)
        assertEquals(210f, activity.viewModel.sailData.getDeclinationValue(), 2f)
        waitFor("the tacks turned into gybes") { opened.getTackCount() == 1 && opened.getGybeCount() == 2 }
    }

    @Test
    fun openingALogRunsItsOnceCalc() {
        val activity = open("2023-11-14_a.csv" to track(Triple(45f, 60, 6f)))
        val opened = activity.viewModel.sailData.logs[0]
        waitFor("the once-calc") { opened.isOnceCalcDone() }
        val scaled = opened.valInfos()["sog"]!!.series().scaledValues
        assertEquals(60, scaled.size)
        assertEquals(opened.getPoints()[30].getValue("sog")!! * activity.polarFragment.currentScale(), scaled[30], 0.001f)
        // Two starts of one log at once, on one thread: the second finds the first running and does not calculate.
        val again = track(Triple(45f, 60, 6f))
        ShadowLog.clear()
        runBlocking { repeat(2) { launch { runOnceCalc(again, activity) } } }
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").count { it.msg.startsWith("Finished log") })
    }

    @Test
    fun copyDataAsksFirstThenTheOpenedLogTakesOverWhatItLacksOfTheOtherLogsSetup() {
        val other = track(Triple(45f, 60, 6f), start = T0 + 3_600_000, boat = 2).apply { logDescription.twd = 200f; logDescription.tws = 12f; logDescription.raceType = RaceType.WINDWARDLEEWARD }
        // The opened log has a wind speed of its own, but no wind direction and no race type.
        val activity = open("2023-11-14_a.csv" to track(Triple(45f, 60, 6f)).apply { logDescription.tws = 8f }, "2023-11-14_b.csv" to other)
        // A long press on the other log's row shows its info.
        val list: RecyclerView = activity.filesFragment.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        val position = activity.filesFragment.adapter.logDescriptionList.indexOfFirst { it.fileName == "2023-11-14_b.csv" }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        idle()
        val copy = (activity.supportFragmentManager.findFragmentByTag("TAG") as DialogFragment).requireView().findViewById<View>(R.id.exchangeButton)
        waitFor("the other log read") { copy.visibility == View.VISIBLE }
        copy.performClick()
        idle()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        val message = prompt.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.startsWith("Copy data from ") && message.contains("-Wind direction: 200.0\n") && !message.contains("Wind speed"))
        val opened = activity.viewModel.sailData.logs[0]
        assertEquals(0f, opened.logDescription.twd)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the takeover") { opened.logDescription.raceType == RaceType.WINDWARDLEEWARD && activity.binding.slider.visibility == View.VISIBLE }
        // The recalculation after it keeps the wind direction taken over.
        repeat(50) { idle(); Thread.sleep(20) }
        assertEquals(200f, opened.logDescription.twd)
        assertEquals(200f, activity.binding.slider.value)
        assertEquals(8f, opened.logDescription.tws)
    }
}
