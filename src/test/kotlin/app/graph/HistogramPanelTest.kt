/*
 * Tests the histogram panel through MainActivity on a made-up log of three constant speeds. Each
 * test adds the log to the view model, sets the range to cover it, and hands the panel a
 * distribution-dialog result for SOG with colouring off. It then idles the main looper until the
 * panel's image holds a bitmap with a bar, and measures bars as counts of the log's colour down a
 * pixel column.
 */
package app.graph

import app.waitFor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import app.dialog.DistributionDialog
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sail.filter.track

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistogramPanelTest {
    /**
     * The log's colour, and the only colour that height() counts as bar.
     */
    private val blue = 0xFF1E88E5.toInt()

    @Test
    fun barsCountTheValueOverTheRange() {
        // 30 s at 4 kn, 60 s at 6 kn, 30 s at 8 kn.
        val log = track(Triple(0f, 30, 4f), Triple(0f, 60, 6f), Triple(0f, 30, 8f)).apply { info.color = blue }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.debugMode = true
        activity.viewModel.sailData.logs.add(log)
        // With the range covering the whole log, every sample falls in the histogram.
        activity.viewModel.rangeStart = log.getStartTime()
        activity.viewModel.rangeEnd = log.getEndTime()
        // Speed, bars side by side (opaque), as the distribution dialog returns them.
        activity.supportFragmentManager.setFragmentResult("request_distribution",
            Bundle().apply { putString("RETURN VALUE", "SOG"); putBoolean(DistributionDialog.getColorizeKey(), false) })
        val image = activity.histogramFragment.requireView().findViewById<ImageView>(R.id.histogramImage)
        // Polls for up to 10 s, idling the main looper every 20 ms, until column 285 (the 6 kn
        // bar) has pixels of the log's colour.
        val end = System.currentTimeMillis() + 10_000
        while ((image.drawable as? BitmapDrawable)?.bitmap?.let { height(it, 285) } ?: 0 == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // Range 4 kn in 0.1 kn bins: 40 columns of 15 px; 4 kn in column 0, 6 kn in 19, 8 kn in 39.
        // Each bar is its count of the log's samples, the highest filling the 300 px.
        val counts = listOf(4f, 6f, 8f).map { v -> log.getSailPoints().count { it.isActive && it.getValue("sog") == v } }
        // One sample a second gives 30, 60 and 30 samples at 4, 6 and 8 kn.
        assertEquals(listOf(30, 60, 30), counts)
        // The expected height reduces to count * 300 / 60: 30 samples give 150 px and 60 give the
        // full 300 px. Columns 3, 285 and 585 lie in bins 0, 19 and 39 of 15 px each.
        counts.zip(listOf(3, 285, 585)).forEach { (count, x) -> assertEquals(300 - (300 - count * 300 / 60), height(bitmap, x)) }
        // Column 150 is bin 10 (5 kn), which holds no samples.
        assertEquals(0, height(bitmap, 150))
    }

    @Test
    fun toggledOffAndOnItDrawsAgain() {
        val log = track(Triple(0f, 30, 4f), Triple(0f, 60, 6f), Triple(0f, 30, 8f)).apply { info.color = blue }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.sailData.logs.add(log)
        activity.viewModel.rangeStart = log.getStartTime()
        activity.viewModel.rangeEnd = log.getEndTime()
        activity.supportFragmentManager.setFragmentResult("request_distribution",
            Bundle().apply { putString("RETURN VALUE", "SOG"); putBoolean(DistributionDialog.getColorizeKey(), false) })
        // Reads the 6 kn column's height, or 0 while the image has no bitmap.
        val drawn = { (activity.histogramFragment.requireView().findViewById<ImageView>(R.id.histogramImage).drawable as? BitmapDrawable)?.bitmap?.let { height(it, 285) } ?: 0 }
        waitFor { drawn() > 0 }
        val bar = activity.binding.panelToggles
        val toggle = (0 until bar.childCount).map { bar.getChildAt(it) as android.widget.ToggleButton }.first { it.textOn == "histogram" }
        toggle.performClick()
        toggle.performClick()
        // The tallest bar is back at the full 300 px after the panel is switched off and on again.
        waitFor { drawn() == 300 }
    }

    // The bar's height in pixels of the log's colour in column x.
    private fun height(bitmap: Bitmap, x: Int) = (0 until bitmap.height).count { bitmap.getPixel(x, it) == blue }
}
