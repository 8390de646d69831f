/*
 * Rebuilds the polar view's drawing surfaces. It resets state on the main thread, allocates a
 * blank line bitmap and rescales the dot bitmap to the frame size, then flags lines for redraw and
 * schedules an update.
 */
package app.graph

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PolarFragment.setupBitmaps() {
    withContext(Dispatchers.Main) {
        resetState()
    }
    linesBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888)
    dotsBitmap = Bitmap.createScaledBitmap(dotsBitmap, frameSize, frameSize, true)
    // Text scales with the frame; for example, a 600-pixel frame gives 40-pixel text.
    textPaint.textSize = frameSize / 15f
    needsLineRedraw = true
    scheduleUpdateDelayed(300L, 1)
}
