package app.graph

import app.waitFor
import app.startCalculated
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.dialog.ManeuverDialogFragment
import app.galrofen.NumberInputView
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import sail.filter.BralaVex
import sail.filter.race
import sail.filter.track

/** The manoeuvre panel through MainActivity, on a made-up log with two tacks and a gybe. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManeuverPanelTest {

    @Before
    fun freshViewModelFactory() {
        // The lifecycle library keeps the first test's Application in a static factory, which
        // would hand it (and its preferences) to every later test's view model.
        val instance = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        instance.isAccessible = true
        instance.set(null, null)
    }

    private fun start(log: BralaVex = race()): MainActivity = startCalculated(log)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MainActivity.panel(id: Int): View = mansFragment.requireView().findViewById(id)

    /** The count row's cell for the log once the panel has drawn it. */
    private fun MainActivity.count(): String? {
        val table = panel(R.id.mansValueView) as TableLayout
        val row = table.getChildAt(1) as? TableRow ?: return null
        return (row.getChildAt(1) as? TextView)?.text?.toString()
    }

    /** Switches the panel between gybes and tacks and waits for the table and the images. */
    private fun MainActivity.toggle(expectedCount: String) {
        val before = (panel(R.id.iconView) as ImageView).drawable
        panel(R.id.primaryButton).performClick()
        waitFor("count $expectedCount") { count() == expectedCount && (panel(R.id.iconView) as ImageView).drawable.let { it != null && it !== before } }
    }

    private fun ImageView.bitmap(): Bitmap = (drawable as BitmapDrawable).bitmap

    @Test
    fun countsAndDrawsTheTacks() {
        val activity = start()
        activity.toggle("2")
        val track = (activity.panel(R.id.thirdIconView) as ImageView).bitmap()
        val painted = (0 until track.width).sumOf { x -> (0 until track.height).count { y -> track.getPixel(x, y) != 0 } }
        assertTrue("tracks drawn", painted > 50)
        // the table's rows: Avg, Count, Loss, preVMG, inVMG, postVMG, MinSog, UpDist
        assertEquals(8, (activity.panel(R.id.mansValueView) as TableLayout).childCount)
        // both tacks side by side under the wind from the north: wider than high; turned to a
        // wind from the east, higher than wide
        assertTrue(track.width > track.height)
        activity.viewModel.sailData.setWindDirection(90f)
        val before = (activity.panel(R.id.thirdIconView) as ImageView).drawable
        activity.mansFragment.scheduleUpdate(0)
        waitFor("the turned tracks") { (activity.panel(R.id.thirdIconView) as ImageView).drawable.let { it != null && it !== before } }
        val turned = (activity.panel(R.id.thirdIconView) as ImageView).bitmap()
        assertTrue(turned.height > turned.width)
    }

    /** Pixels of the timing graph's column x in the highlighted (manoeuvre) band. */
    private fun MainActivity.highlighted(x: Int): Int {
        val graph = (panel(R.id.iconView) as ImageView).bitmap()
        return (0 until graph.height).count { graph.getPixel(x, it) == -0x1112 }
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    @Test
    fun timingsSavedInTheDialogComeBackAfterARestartAndMoveTheBands() {
        val first = start()
        first.toggle("2")
        // sail-before 20 s of 60 s: the band starts at a third of the 600 px
        assertTrue(first.highlighted(225) > 100)

        first.panel(R.id.mansFirstImageButton).performClick()
        idle()
        val dialog = first.mansFragment.childFragmentManager.findFragmentByTag("Mans_tag") as ManeuverDialogFragment
        val enter = { field: Int, seconds: String ->
            dialog.requireView().rootView.findViewById<View>(field).performClick()
            idle()
            val input = ShadowDialog.getLatestDialog().window!!.decorView.find(NumberInputView::class.java)!!
            input.text = seconds
            input.okButton.performClick()
        }
        enter(R.id.tackSailBeforeView, "40")
        enter(R.id.gybeSailBeforeView, "30")
        // the binding's resetButton (id gybeOptimalAngleReset) saves
        dialog.requireView().findViewById<View>(R.id.gybeOptimalAngleReset).performClick()
        idle()

        val second = start()
        assertEquals(40000L, second.viewModel.sailData.timings.tackSailMillisBefore)
        assertEquals(30000L, second.viewModel.sailData.timings.gybeSailMillisBefore)
        second.toggle("2")
        // 40 s of 80 s: the band now starts at 300 px
        assertEquals(0, second.highlighted(225))
    }

    @Test
    fun averagesAGybesLossAndVmg() {
        // Downwind at 8 knots 30 degrees off the wind (VMG 6.93), gybing at 240 s and sailing 6 s at 4 knots.
        val activity = start(track(Triple(150f, 240, 8f), Triple(210f, 6, 4f), Triple(210f, 234, 8f)))
        activity.toggle("-")
        activity.toggle("1")
        val table = activity.panel(R.id.mansValueView) as TableLayout
        fun cell(row: Int) = ((table.getChildAt(row) as TableRow).getChildAt(1) as TextView).text.toString()
        assertEquals("6.93", cell(3))
        assertTrue(cell(2), cell(2).removeSuffix("m").toFloat() > 5f)
        assertTrue(cell(4), cell(4).toFloat() in 3f..6.93f)
        assertEquals("6.93", cell(5))
    }
}
