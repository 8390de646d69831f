/*
 * Robolectric tests of MainActivity that feed it logs and then read back both the view model and
 * the views. A log arrives in one of three ways: a VIEW intent at start, a later VIEW intent sent
 * to the running activity, or a multi-item result from the import picker. Each test lets the
 * background import finish through waitFor or a main-looper idle. It then checks the view model's
 * state and the texts found in the window or in laid-out file-list rows. setUp has to run before
 * anything builds the activity, because it resets the view-model factory and registers the
 * provider for the sample URIs.
 */
package com.rennevan.trusailviewer

import app.waitFor
import android.app.Activity
import android.content.ClipData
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Files made here lie outside the app's storage and are deleted after each test, so a
     * Uri.fromFile on them reads like a file handed in from another app.
     */
    @get:Rule val folder = TemporaryFolder()

    @Before
    fun setUp() {
        // The view-model factory is a static singleton holding the first test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // The provider is registered under the authority that sample's URIs use, so resolver calls
        // on those URIs reach it; the file contents come from the stream suppliers that sample
        // registers.
        Robolectric.setupContentProvider(ImportTest.Names::class.java, "import.test")
    }

    // A file of the test samples as a picker's provider hands it over.
    private fun sample(name: String): Uri {
        val uri = Uri.parse("content://import.test/$name")
        // The supplier opens a new classpath stream on every call, so each read starts at the
        // first byte; a missing sample makes the !! throw.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) {
            javaClass.getResource("/import/$name")!!.openStream()
        }
        return uri
    }

    // Starts the app with a file of the test samples handed to it by a VIEW intent.
    private fun startWith(name: String): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, sample(name))).setup().get()

    /**
     * This walks the tree depth-first in child order. Views that are not TextViews add nothing,
     * but Buttons extend TextView, so their labels count too.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    // The file list measured and laid out, so its rows have views.
    private fun laidOutList(activity: MainActivity) = activity.filesFragment.binding.recyclerView.apply {
        // Until it is measured and laid out, the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 3000)
    }

    // A two-point log in the app's own CSV format.
    private fun appLog(name: String) = folder.newFile(name).apply { writeText("timestamp,latitude,longitude\n1682942400000,43.5,16.4\n1682942460000,43.501,16.4\n") }

    // The files picked in the import picker, handed back to the app.
    private fun pick(activity: MainActivity, first: Uri, second: Uri) {
        // importLogs has to start an activity for result before this; nextStartedActivityForResult
        // takes that request off the shadow's queue and would be null otherwise.
        activity.importLogs()
        // Both URIs arrive as items of clipData, in order, and the result's data field stays null.
        val picked = ClipData.newRawUri("", first).apply { addItem(ClipData.Item(second)) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
    }

    @Test
    fun startsOnTheBasicPlanWithoutAKey() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks that startup posted to the main thread before the plan is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlanType.BASIC, activity.viewModel.planType)
    }

    @Test
    fun turningTheScreenKeepsOnePanelOfEachKind() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // This destroys and rebuilds the activity as a configuration change does, so fragments
        // restored by the system and any that onCreate adds again would show up as repeated tags.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val tags = controller.get().supportFragmentManager.fragments.map { it.tag }
        assertEquals(tags.distinct(), tags)
        assertTrue(controller.get().pathFragment.isAdded)
    }

    @Test
    fun aLogHandedByAViewIntentIsImportedSavedListedAndOpened() {
        val activity = startWith("boat3.gpx")
        // The GPX sample is listed and saved under a .csv name, so the import writes it in the
        // app's own format.
        waitFor { activity.viewModel.sailData.logs.any { it.info.fileName == "boat3.csv" } }
        assertTrue(File(activity.viewModel.logsPath, "boat3.csv").exists())
        assertTrue(activity.filesFragment.adapter.logDescriptionList.any { it.fileName == "boat3.csv" })
        // single() also fails if more than one log was opened.
        val log = activity.viewModel.sailData.logs.single()
        assertTrue(log.getPoints().isNotEmpty())
        // The main screen takes the opened log's time span.
        waitFor { activity.lastSwipeTime == log.getEndTime() }
        assertEquals(log.getStartTime(), activity.lastTapTime)
    }

    @Test
    fun aFileOfUnknownFormatGivesItsMessage() {
        val activity = startWith("mystery.csv")
        // The parser's message reaches the window as text, and nothing is opened.
        waitFor { texts(activity.window.decorView).any { it.contains("No Timestamp value in CSV file") } }
        assertTrue(activity.viewModel.sailData.logs.isEmpty())
    }

    // The messages' queue holds each bar only weakly: one waiting behind the bar that is up outlives a collection.
    @Test
    fun aMessageShownWhileAnotherIsUpFollowsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showMessage("first")
        shadowOf(Looper.getMainLooper()).idle()
        activity.showMessage("second")
        System.gc()
        waitFor("the second message") { texts(activity.window.decorView).contains("second") }
    }

    @Test
    fun pickedLogsAndAFileOpenedFromAFilesAppAreListedByNameWithTheirLocalStartAndOpened() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Two samples of different formats are picked at once, and both are opened.
        pick(activity, sample("boat4.csv"), sample("boat3.gpx"))
        waitFor { activity.viewModel.sailData.logs.size == 2 }
        // 2023-05-01 12:00 UTC at 43.5 N 16.4 E is 14:00 in Zagreb, on the main screen and in the list.
        waitFor { activity.binding.timeText.text.startsWith("2023-05-01 14:00:00") }
        val file = appLog("evening.csv")
        // This goes to the running activity as a new intent rather than starting another one.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        waitFor { activity.viewModel.sailData.logs.size == 3 }
        val names = listOf("boat3.csv", "boat4.csv", "evening.csv")
        assertEquals(names, activity.viewModel.sailData.logs.map { it.info.fileName }.sorted())
        val list = laidOutList(activity)
        for (name in names) {
            // Each row is looked up by file name, so the test does not rely on the list's order.
            val row = activity.filesFragment.adapter.logDescriptionList.indexOfFirst { it.fileName == name }
            assertTrue(texts(list.findViewHolderForAdapterPosition(row)!!.itemView).any { it.startsWith("14:00:00") })
        }
    }

    @Test
    fun twoAppLogsImportedAtOnceAreOpenedMarkedCountedAndNamedAndATapClosesOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = activity.filesFragment.adapter.logDescriptionList
        // At start the list holds two demo logs before anything is imported.
        waitFor("the demo logs listed") { rows.size == 2 }
        val (a, b) = listOf("a", "b").map { Uri.fromFile(appLog("$it.csv")) }
        pick(activity, a, b)
        waitFor("both open and marked") { activity.viewModel.sailData.logs.size == 2 && rows.count { it.isSelected } == 2 }
        assertEquals(2, activity.viewModel.logCount)
        // The second message takes the first one's place once that one is hidden.
        waitFor("the message naming a log") { texts(activity.window.decorView).any { it == "Opened a" || it == "Opened b" } }
        // A click on the row of an opened log closes that log.
        laidOutList(activity).findViewHolderForAdapterPosition(rows.indexOfFirst { it.fileName == "a.csv" })!!.itemView.performClick()
        waitFor("a closed") { activity.viewModel.sailData.logs.map { it.info.fileName } == listOf("b.csv") }
        assertEquals(1, activity.viewModel.logCount)
    }
}
