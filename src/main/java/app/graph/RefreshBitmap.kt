/*
 * In resize mode, redraws the chart once without a UI update. It then waits `delayMs` and runs a
 * normal-mode update with the given `uiUpdate` flag.
 */
package app.graph

import android.util.Log
import app.graph.XyFragment.Mode
import kotlinx.coroutines.delay

internal suspend fun XyFragment.refreshBitmap(mode: Mode, delayMs: Long, uiUpdate: Boolean) {
    if (mode == Mode.RESIZE_MODE) updateXyChart(false, Mode.RESIZE_MODE)
    delay(delayMs)
    if (isDebugLogging) {
        Log.d("FragmentXY", "Update Bitmap XY Launching.")
    }
    updateXyChart(uiUpdate, Mode.NORMAL_MODE)
}
