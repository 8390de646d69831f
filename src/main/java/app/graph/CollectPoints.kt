/*
 * Gathers paired x and y values for the chart from the log, over the view model's range. If either
 * named series is stored with the location points, that list is read; otherwise the sail points
 * are read. Items between the two found indices are kept only if the log reports their time in
 * range. A pair is added only if both of its values are present. Cancellation is checked for each
 * in-range item.
 */
package app.graph

import sail.filter.BralaVex as LogData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun XyFragment.collectPoints(
    continuation: CoroutineScope, logIn: LogData, xName: String, yName: String
) {
    logXValues.clear()
    logYValues.clear()
    val xType = logIn.getValuePoints(xName)
    val yType = logIn.getValuePoints(yName)
    // The `===` compares list identity, so this checks whether `getValuePoints` returned the
    // location list object itself.
    val type = if (xType === logIn.getLocations() || yType === logIn.getLocations()) {
        logIn.getLocations()
    } else {
        logIn.getSailPoints()
    }

    val start = logIn.findIndex(type, viewModel.rangeStart)
    val end = logIn.findIndex(type, viewModel.rangeEnd)
    for (i in start until end) {
        val item = type[i]
        val instant = item.time
        if (logIn.isInRange(instant)) {
            continuation.ensureActive()
            val leftValue = item.getValue(xName, xScaleMode)
            val rightValue = item.getValue(yName, yScaleMode)
            // Dropping a pair when either side is null keeps `logXValues` and `logYValues` the
            // same length, with matching indices.
            if (leftValue != null && rightValue != null){
                logXValues.add(leftValue)
                logYValues.add(rightValue)
                yValues.add(leftValue.toDouble())
                xValues.add(rightValue.toDouble())
            }
        }
    }
}
