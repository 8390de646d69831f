package com.rennevan.trusailviewer

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.lifecycle.ViewModelProvider
import app.dialog.windows
import app.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the file list, a log opened from it, each panel
 * brought in front by its toggle, and each dialog of the options menu. On every screen each control shown has a
 * size, lies on the screen (scrolled to, where it scrolls) and is what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneScreenTest {
    @Before
    fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTakesATouch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the demo logs") { activity.filesFragment.adapter.itemCount > 0 }
        val problems = mutableListOf<String>()
        problems += checkControls("start", activity.window.decorView)
        // A demo log opened by a touch on its row.
        activity.filesFragment.lastClickTime = 0L
        tap(activity.filesFragment.binding.recyclerView.getChildAt(0))
        waitFor("the log to open") { activity.viewModel.sailData.logs.isNotEmpty() }
        // Each panel in front: a shown panel's toggle closes it, the next touch shows it in front.
        val toggles = activity.findViewById<ViewGroup>(R.id.panelToggles)
        for (i in 0 until toggles.childCount) {
            val toggle = toggles.getChildAt(i) as ToggleButton
            toggle.requestRectangleOnScreen(Rect(0, 0, toggle.width, toggle.height), true)
            if (toggle.isChecked) tap(toggle)
            tap(toggle)
            assertTrue("${toggle.textOn} shown", toggle.isChecked)
            problems += checkControls("panel ${toggle.textOn}", activity.window.decorView)
        }
        // Each dialog of the options menu: the overflow button, then the item.
        val menuItems = listOf("Filters", "Settings", "Start line", "Cut race", "All events", "Align logs", "About / unlock key", "Timer settings")
        for (item in menuItems) {
            val windowsBefore = windows().size
            tap(activity.window.decorView.findViewsWithText("More options").single { it.isShown })
            val popup = windows().last()
            tap(popup.findViewsWithText(item).single { (it as? android.widget.TextView)?.text?.toString() == item })
            waitFor("the $item dialog") { windows().size > windowsBefore }
            val dialog = windows().last()
            problems += checkControls("dialog $item", dialog)
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            waitFor("the $item dialog to close") { windows().size == windowsBefore }
        }
        assertTrue(problems.joinToString("\n"), problems.isEmpty())
    }

    private fun View.findViewsWithText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }

    // A touch (down and up) at the view's centre, given to its window.
    private fun tap(view: View) {
        val root = view.rootView
        val (x, y) = centre(view)
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun centre(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    // Every clickable view shown in the window: sized, on the screen and the one a touch at its centre reaches.
    private fun checkControls(screen: String, root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val screenWidth = root.resources.displayMetrics.widthPixels
        val screenHeight = root.resources.displayMetrics.heightPixels
        val problems = mutableListOf<String>()
        for (control in shown(root).filter { it.isClickable }) {
            // Panels hide their buttons a while after the last touch.
            if (!control.isShown) continue
            control.requestRectangleOnScreen(Rect(0, 0, control.width, control.height), true)
            shadowOf(Looper.getMainLooper()).idle()
            val name = describe(control)
            val at = IntArray(2).also { control.getLocationInWindow(it) }
            val (x, y) = centre(control)
            val reached = hit(root, x, y)
            when {
                control.width == 0 || control.height == 0 -> problems += "$screen: $name is ${control.width}x${control.height} px"
                at[0] < 0 || at[1] < 0 || at[0] + control.width > minOf(root.width, screenWidth) || at[1] + control.height > minOf(root.height, screenHeight) ->
                    problems += "$screen: $name at ${at[0]},${at[1]} (${control.width}x${control.height}) is off the screen"
                reached !== control && !isInside(reached, control) ->
                    problems += "$screen: a touch on $name reaches ${reached?.let { describe(it) }}"
            }
        }
        return problems
    }

    // The views shown; of the panels, only the one in front.
    private fun shown(view: View): List<View> =
        if (view.visibility != View.VISIBLE || isBehind(view)) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    private fun isBehind(view: View): Boolean {
        val area = view.parent as? ViewGroup ?: return false
        if (area.id != R.id.panelArea) return false
        return (0 until area.childCount).map { area.getChildAt(it) }.maxBy { it.z } !== view
    }

    // The clickable view a touch at (x, y) of the window goes to: the topmost child holding the point first.
    private fun hit(view: View, x: Float, y: Float): View? {
        if (view is ViewGroup) {
            val children = (0 until view.childCount).map { view.getChildAt(it) }.sortedBy { it.z }
            for (child in children.asReversed()) {
                if (child.visibility != View.VISIBLE) continue
                val at = IntArray(2).also { child.getLocationInWindow(it) }
                if (x >= at[0] && x < at[0] + child.width && y >= at[1] && y < at[1] + child.height) hit(child, x, y)?.let { return it }
            }
        }
        return view.takeIf { it.isClickable }
    }

    private fun isInside(view: View?, ancestor: View): Boolean =
        generateSequence(view?.parent) { it.parent }.any { it === ancestor }

    private fun describe(view: View): String {
        val id = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? android.widget.TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        return "${view.javaClass.simpleName} $id$text".trim()
    }
}
