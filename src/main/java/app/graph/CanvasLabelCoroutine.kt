/*
 * Draws the zoom label, formatted from the fragment's frameCount, at 80% of the view width and 95%
 * of its height.
 */
package app.graph

import android.graphics.Canvas
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope

class CanvasLabelCoroutine(private val canvas: Canvas, private val fragment: PathFragment) {
    suspend fun invoke(scope: CoroutineScope) {
        canvas.drawText(fragment.getString(R.string.zoom_percentage, fragment.frameCount), 8f * fragment.viewWidth / 10f, 19f * fragment.viewHeight / 20f, fragment.labelPaint)
    }
}
