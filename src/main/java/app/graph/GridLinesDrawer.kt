/*
 * Draws horizontal grid lines at evenly spaced values between a minimum and a maximum. Line
 * segments are built up in the given Path in value units. After the loop, the matrix converts them
 * to pixels and they are stroked in one call. Labels go straight onto the canvas in pixels as each
 * line is found, so they are drawn beneath the lines.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.util.Log
import app.device.niceStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Adds a line to arc for each spacing multiple strictly between currentMin and currentMax, then
 * transforms arc and strokes it with dashedGridPaint. Labels are drawn only when spanValue is at most
 * 1.5.
 */
internal fun GraphFragment.drawGridLines(scope: CoroutineScope, currentMax: Double, currentMin: Double, integerLinesOnly: Boolean, arc: Path, showDegrees: Boolean, spanValue: Int, canvas: Canvas, matrix: Matrix) {

    //----------------------
    // Draw horizontal lines
    //----------------------
    scope.ensureActive()
    Log.d("FragmentGraph", "LineSpacing, max: $currentMax, min: $currentMin")

// compute tentative line spacing
    val rawSpacing = niceStep(currentMax - currentMin, (graphHeight / 70.0f).roundToInt())

    Log.d("FragmentGraph", "LineSpacing: $rawSpacing")
    val lineSpacing = rawSpacing

// Start the first line at a rounded value just below (or equal to) min
    var linespacingX2 = floor(currentMin / lineSpacing) * lineSpacing

    if (lineSpacing <= 0.0) {
        Log.e("FragmentGraph", "TEMPLS<=0 will loop forever")
    }

    // number of decimals needed to show the spacing
    var scale = 0
    // Counts the decimals that labels need: spacing 0.05 becomes 0.5 and then 5, giving scale 2.
    var v = lineSpacing
while (v < 1.0) { v *= 10; scale++ }

    while (linespacingX2 < currentMax) {
        if (linespacingX2 > currentMin) {
        scope.ensureActive()
        // Distance from the nearest whole number; it filters lines when integerLinesOnly is set
        // and also picks the integer label format.
        val deviation = abs(linespacingX2.roundToLong().toFloat() - linespacingX2)

        if (integerLinesOnly && !(deviation < 0.001)) {
            Log.d("FragmentGraph","linespacing: ${linespacingX2.roundToLong().toFloat()} != {$linespacingX2}")
        } else {
            // y is the negated value, so the path stays in value units until the matrix is
            // applied.
            arc.moveTo(0f, -linespacingX2.toFloat())
            arc.lineTo(graphWidth.toFloat(), -linespacingX2.toFloat())
          // Degree wrapping changes only the label, not where the line is drawn.
          val tempStep = if (showDegrees) linespacingX2 % 360 else linespacingX2
      // spanValue is an Int, so this passes only for values of 1 or less.
      if (spanValue <= 1.5) {
          val tempGraphHeight = graphHeight.toFloat()

          val tempTextValue =
              if (deviation < 0.001) {
                  tempStep.roundToLong().toString()
              } else {
                  (
                          (tempStep * 10.0.pow(scale).toFloat()).roundToLong().toFloat()
                                  / 10.0.pow(scale).toFloat()
                          ).toString()
              }

          // Maps the value to pixels with min at the bottom. Example: graphHeight 600, min 10, max
          // 40 and value 20 give 600 - 10 * 20 = 400.
          val tempYStep: Float =
              (tempGraphHeight - ((linespacingX2 - currentMin) * (graphHeight / (currentMax - currentMin)))).toFloat()

          // Half the text size moves the baseline down so the text sits centred on the line.
          var linePosition = ((tempYStep).toFloat() + (textSize.toFloat() / 2.0f))

          canvas.drawText(tempTextValue, (graphWidth.toFloat() / 80.0f), linePosition, gridPaint)
          canvas.drawText(tempTextValue, (graphWidth.toFloat() / 2.0f), linePosition, gridPaint)
          canvas.drawText(tempTextValue, (graphWidth.toFloat() - 80.0f), linePosition, gridPaint)
      }
        }
        scope.ensureActive()

    }
    // The step sits outside the > min check, so values at or below min still advance.
    linespacingX2 += lineSpacing

    }

    arc.transform(matrix)
    scope.ensureActive()
    canvas.drawPath(arc, dashedGridPaint)

}
