package com.rennevan.trusailviewer

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.csv.ImportTest
import app.plan.PlanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        // The view-model factory is a static singleton holding the first test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(ImportTest.Names::class.java, "import.test")
    }

    // Starts the app with a file of the test samples handed to it by a VIEW intent.
    private fun startWith(name: String): MainActivity {
        val uri = Uri.parse("content://import.test/$name")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) {
            javaClass.getResource("/import/$name")!!.openStream()
        }
        return Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun startsOnTheBasicPlanWithoutAKey() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlanType.BASIC, activity.viewModel.planType)
    }

    @Test
    fun aLogHandedByAViewIntentIsImportedSavedListedAndOpened() {
        val activity = startWith("boat3.gpx")
        waitFor { activity.viewModel.sailData.logs.any { it.info.fileName == "boat3.csv" } }
        assertTrue(File(activity.viewModel.logsPath, "boat3.csv").exists())
        assertTrue(activity.filesFragment.adapter.logDescriptionList.any { it.fileName == "boat3.csv" })
        val log = activity.viewModel.sailData.logs.single()
        assertTrue(log.getPoints().isNotEmpty())
        // The main screen takes the opened log's time span.
        waitFor { activity.lastSwipeTime == log.getEndTime() }
        assertEquals(log.getStartTime(), activity.lastTapTime)
    }

    @Test
    fun aFileOfUnknownFormatGivesItsMessage() {
        val activity = startWith("mystery.csv")
        waitFor { texts(activity.window.decorView).any { it.contains("No Timestamp value in CSV file") } }
        assertTrue(activity.viewModel.sailData.logs.isEmpty())
    }
}
