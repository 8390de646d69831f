/*
 * Draws vertical grid lines between `xMin` and `xMax`, with a value label centred under each line
 * near the bottom. The step, the first candidate, the skipping and the decimal count work as in
 * the horizontal grid. The path is stroked once after the loop.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.Path
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import app.device.niceStep
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal suspend fun XyFragment.drawVerticalLinesResume(
    continuation: CoroutineScope,
    xMax: Float,
    xMin: Float,
    debug: Boolean,
    verticalPath: Path,
    canvas: Canvas
) {
    continuation.ensureActive()
    val wantInc: Double =
        niceStep((xMax - xMin).toDouble(), (xSize.toFloat() / 100f).roundToInt())
    // With `xMin` 12 and a step of 5 this gives 10, which is skipped, so the first line drawn is
    // 15.
    var decWantInc = Math.floor((xMin / wantInc)) * wantInc
    // Number of decimal digits needed to show the step in the labels
    var counter = 0
    var multinv = wantInc
    while (multinv < 1) {
        multinv *= 10.0
        counter += 1
    }
    while (decWantInc < xMax) {
        if (decWantInc <= xMin) {
            decWantInc += wantInc
            continue
        }
        continuation.ensureActive()
        val fWantInc = decWantInc.roundToLong().toFloat()
        val delta = abs(fWantInc - decWantInc)
        // In debug mode, values that are not whole numbers are only logged and not drawn.
        if (debug && delta >= 0.001) {
            Log.d("FragmentXY", "line spacing: $fWantInc != {$decWantInc}")
        } else {
            // Maps the value to a pixel position with no flip. For example, with `xSize` 800 and a
            // range of 0 to 20, the value 5 lands at 200.
            val lineOffset: Float = ((decWantInc - xMin) * (xSize / (xMax - xMin))).toFloat()
            verticalPath.moveTo(lineOffset , 0f)
            verticalPath.lineTo(lineOffset, ySize.toFloat())
            val leftText: String
            if (delta < 0.001) {
                leftText = decWantInc.roundToLong().toString()
            } else {
                // Rounds to `counter` decimals, for example 2.4999 with `counter` 1 becomes 25 and
                // then 2.5.
                leftText = ((decWantInc * 10.0.pow(counter).toFloat()).roundToLong().toFloat() / (10.0.pow(counter).toFloat())).toString()
            }
            val yValue: Float = ((decWantInc - xMin) * (xSize / (xMax - xMin))).toFloat()
            // Subtracting half the measured width centres the label on its line. The baseline sits
            // half a text height above the bottom edge.
            canvas.drawText(leftText, yValue - textPaint.measureText(leftText) / 2, ySize - textSize / 2,
                textPaint)
        }
        continuation.ensureActive()
        decWantInc += wantInc
    }
    continuation.ensureActive()
    canvas.drawPath(verticalPath, gridPaint)
}
