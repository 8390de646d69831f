/*
 * Runs a graph redraw sequence chosen by bit flags: an optional reduced-mode redraw that marks the
 * fragment as refreshing, then an optional return to normal mode after delayMs, followed by
 * fillViews2. Both steps can run in one call, in that order.
 */
package app.graph

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ModeToggleJob(
    private val flags: Int,
    private val fragment: GraphFragment,
    private val force: Boolean,
    private val delayMs: Long,
) {
    suspend fun runOn(scope: CoroutineScope) {
        // Bit 2: redraw in a reduced mode (bit 1 picks resize over fast), bit 4: return to normal afterwards
        val decimate = (flags and 2) != 0
        val exitToNormal = (flags and 4) != 0
        if (decimate) {
            fragment.isRefreshing = true
            val mode =
                if ((flags and 1) != 0) GraphFragment.ViewMode.RESIZE_MODE else GraphFragment.ViewMode.FAST_MODE
            fragment.updateBitmapGraph(fragment.labelStep, mode, force)
        }
        if (exitToNormal) {
            fragment.isRefreshing = false
            delay(delayMs)
            // Normal mode always redraws with label step 1 rather than fragment.labelStep.
            fragment.updateBitmapGraph(1, GraphFragment.ViewMode.NORMAL_MODE, force)
            delay(200)
            fragment.fillViews2()
        }
    }
}
