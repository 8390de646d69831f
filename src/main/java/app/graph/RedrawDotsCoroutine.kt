package app.graph

import android.graphics.Bitmap
import android.util.Log

/**
 * Either flag forces a fresh render; otherwise the cached dotsBitmap is returned as it is.
 */
internal suspend fun PolarFragment.renderDotsIfNeeded(redraw: Boolean, mode: DrawMode): Bitmap {
    if (redraw || redrawDots) {
        if (isDebugLogging) {
            Log.d("FragmentPolar", "Redrawing dots: Mode=$mode")
        }
        return renderDotsFor(mode)
    }
    if (isDebugLogging) {
        Log.d("FragmentPolar", "Not redrawing Dots: Mode=$mode")
    }
    return dotsBitmap
}
