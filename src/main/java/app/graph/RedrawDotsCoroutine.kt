/*
 * Returns a newly rendered dot bitmap when the caller forces it or redrawDots is set, and
 * otherwise reuses the cached dotsBitmap, logging which branch ran.
 */
package app.graph

import android.graphics.Bitmap
import android.util.Log
import app.graph.PolarFragment.DrawMode

internal suspend fun PolarFragment.renderDotsIfNeeded(redraw: Boolean, mode: DrawMode): Bitmap {
    if (redraw || redrawDots) {
        if (debugLogging) {
            Log.d("FragmentPolar", "Redrawing dots: Mode=$mode")
        }
        return renderDots(mode)
    }
    if (debugLogging) {
        Log.d("FragmentPolar", "Not redrawing Dots: Mode=$mode")
    }
    return dotsBitmap
}
