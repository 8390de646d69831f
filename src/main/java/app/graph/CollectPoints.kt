package app.graph

import data.LogData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun XyFragment.collectPoints(
    continuation: CoroutineScope, logIn: LogData, xName: String, yName: String
) {
    // Clearing first keeps repeated calls from appending to the previous points.
    logIn.xPointList().clear()
    logIn.yPointList().clear()
    val xType = logIn.entriesFor(xName)
    val yType = logIn.entriesFor(yName)
    // If either series comes from the course entries, both are read from that list, so the range
    // indices refer to one list.
    val type = if (xType == logIn.courseEntries() || yType == logIn.courseEntries()) {
        logIn.courseEntries()
    } else {
        logIn.mainEntries()
    }

    val start = logIn.indexForTime(type, viewModel.rangeStart())
    val end = logIn.indexForTime(type, viewModel.rangeEnd())
    // The end index is exclusive.
    for (i in start until end) {
        val item = type[i]
        val instant = item.time
        if (logIn.isTimeIncluded(instant)) {
            continuation.ensureActive()
            val leftValue = item.getValue(xName, xScaleMode)
            val rightValue = item.getValue(yName, yScaleMode)
            // A pair is added only when both values exist, keeping the point lists the same
            // length.
            if (leftValue != null && rightValue != null){
                logIn.xPointList().add(leftValue)
                logIn.yPointList().add(rightValue)
                yValues.add(leftValue)
                xValues.add(rightValue)
            }
        }
    }
}
