/*
 * Draws horizontal grid lines between `yMin` and `yMax`, with the value of each line as a label at
 * both edges. The step comes from `niceStep`, which gets the span and a target line count of about
 * one per 100 pixels of height. The first candidate is the multiple of the step at or below
 * `yMin`. Lines are collected in `horizontalPath` and stroked once with `gridPaint` at the end.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.Path
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import app.device.niceStep
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal suspend fun XyFragment.drawHorizontalLinesResume(
    continuation: CoroutineScope,
    yMax: Float,
    yMin: Float,
    debug: Boolean,
    horizontalPath: Path,
    canvas: Canvas
) {
    continuation.ensureActive()
    // For example, a `ySize` of 450 gives 4.5, which rounds to 5.
    val wantInc: Double =
        niceStep((yMax - yMin).toDouble(), (ySize.toFloat() / 100).roundToInt())
    // With `yMin` 3.7 and a step of 0.5 this gives 3.5, which the loop skips, so the first line
    // drawn is 4.0.
    var decWantInc = floor((yMin / wantInc)) * wantInc
    // Number of decimal digits needed to show the step in the labels
    var counter = 0
    var multinv = wantInc
    // A step of 0.05 passes through 0.5 and then 5, which leaves `counter` at 2. Any step of 1 or
    // more leaves it at 0.
    while (multinv < 1) {
        multinv *= 10
        counter += 1
    }
    while (decWantInc < yMax) {
        if (decWantInc <= yMin) {
            decWantInc += wantInc
            continue
        }
        continuation.ensureActive()
        val fWantInc = decWantInc.roundToLong().toFloat()
        val delta = abs(fWantInc - decWantInc)
        // When `debug` is set, values more than 0.001 from a whole number are only logged and get
        // no line or label.
        if (debug && delta >= 0.001) {
            Log.d("FragmentXY", "line spacing: $fWantInc != {$decWantInc}")
        } else {
            // Flips the axis so that `yMin` maps to the bottom and `yMax` to the top. For example,
            // with `ySize` 400 and a range of 0 to 10, the value 4 lands at 400 − 4·40 = 240.
            val lineOffset = (ySize - (decWantInc - yMin) * (ySize / (yMax - yMin))).toFloat()
            Log.d("FragmentXY", "Drawing line: $lineOffset")
            horizontalPath.moveTo(0f, lineOffset)
            horizontalPath.lineTo(xSize.toFloat(), lineOffset)
            val leftText: String
            val rightText: String
            if (delta < 0.001) {
                leftText = decWantInc.roundToLong().toString()
                rightText = leftText
            } else {
                // Rounds to `counter` decimals, so 3.14999 with `counter` 2 becomes 315 and then
                // 3.15.
                val pos = (decWantInc * 10.0.pow(counter).toFloat()).roundToLong()
                val gridLabel = pos.toFloat() / (10.0.pow(counter).toFloat())
                leftText = gridLabel.toString()
                rightText = leftText
            }
            val textYOffset = (ySize -
                    (decWantInc - yMin) * (ySize / (yMax - yMin))).toFloat()
            // The labels sit near the left edge and 80 pixels from the right edge. Their baseline
            // is half a text height below the line.
            canvas.drawText(leftText, xSize / 80f, textYOffset + textSize / 2f, textPaint)
            canvas.drawText(rightText, xSize - 80f, textYOffset + textSize / 2f, textPaint)
        }
        continuation.ensureActive()
        decWantInc += wantInc
    }
    continuation.ensureActive()
    canvas.drawPath(horizontalPath, gridPaint)
}
