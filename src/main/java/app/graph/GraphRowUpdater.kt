/*
 * Fills one statistics row of a chart card for a single item. It shows or hides the row, then
 * starts child coroutines that each compute one statistic over the view model's start to end
 * window and write the formatted text on the Main dispatcher. The shared counter pos is advanced
 * on every call, so repeated calls step through the card's rows. The private helpers supply the
 * mode and the standard deviation from the collected point values.
 */
package app.graph

import app.device.formatPointValueFloat
import app.filter.ChartCard
import app.filter.StatsTableRow
import mode.PointMode
import sail.filter.ChartState
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import sail.filter.ValInfo

// Updates the chart row at pos: its visibility, its statistics and, for the first row, the smoothing label.
// Returns pos as it was before being incremented.
internal suspend fun CoroutineScope.graphRowUpdater(
    singleGraph: ChartCard,
    graph: GraphFragment,
    bralaVex: BralaVex,
    itemName: String,
    info: ValInfo,
    pos: Ref.IntRef
): Int {
    // pos.element must index a row of singleGraph.items, and that row must be a StatsTableRow, or
    // the cast throws.
    val rowView = singleGraph.items[pos.element] as StatsTableRow
    val isVisible = bralaVex.hasValue(itemName)
    withContext(Dispatchers.Main) { updateVisibility(rowView, isVisible) }

    // The postfix increment returns the old index but still advances the counter, so a hidden row
    // is skipped and the next call targets the following row.
    if (!isVisible) return pos.element++

    val precision = info.decimalDigitsToShow
    val unit = info.pointMode

    // These launches run concurrently in the receiver scope, and the function returns without
    // waiting for them, so the row's text may arrive after it returns.
    launch {
        // When the card is expanded, the request uses "_" + name + "360" and the result is reduced
        // modulo 360, so 370 shows as 10. A negative value keeps its sign, so -10 stays -10.
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val value = bralaVex.getSelectionPercentile(50.0,
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, ChartState())
        val valueStr = formatPointValueFloat(if (singleGraph.isExpanded) value % 360 else value, precision, unit)
        withContext(Dispatchers.Main) { rowView.medianValue.setText(valueStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val value = bralaVex.maxSeriesValueOf(singleGraph.position,
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val valueStr = formatPointValueFloat(if (singleGraph.isExpanded) value % 360 else value, precision, unit)
        withContext(Dispatchers.Main) { rowView.maxValue.setText(valueStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val minValue = bralaVex.minSeriesValueOf(singleGraph.position,
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val minStr = formatPointValueFloat(if (singleGraph.isExpanded) minValue % 360 else minValue, precision, unit)
        // The minimum is written through updateThirdLabel rather than by setting the text
        // directly.
        withContext(Dispatchers.Main) { updateThirdLabel(rowView, minStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.modeOf(requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit, precision)
        val avgStr = formatPointValueFloat(if (singleGraph.isExpanded) avgValue % 360 else avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.modeValue.setText(avgStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.getSelectionAverage(requestName, graph.viewModel.startTime, graph.viewModel.endTime, ChartState())
        val avgStr = formatPointValueFloat(if (singleGraph.isExpanded) avgValue % 360 else avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.averageValue.setText(avgStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.stDevOf(requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        // Unlike the other statistics, the standard deviation is not reduced modulo 360 when the
        // card is expanded.
        val avgStr = formatPointValueFloat(avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.stDevValue.setText(avgStr) }
    }

    // The smoothing label is only set on the first row.
    if (pos.element == 0) {
        // The label is the card's position followed by "s", so position 5 gives "5s", or "5s
        // (Auto)" when the card is visible.
        var sampleStr = singleGraph.position.toString() + "s"

        if (singleGraph.isVisible) {
            sampleStr += " (Auto)"
        }
        withContext(Dispatchers.Main) { rowView.smoothingValue.setText(sampleStr) }
    }

    return pos.element++
}

// The value met most often from start to end, at the precision shown; NaN when there is none.
private fun BralaVex.modeOf(name: String, start: Long, end: Long, unit: PointMode, precision: Int): Float {
    val points = getValuePoints(name)
    // Values are grouped by round(value × 10^precision). With precision 1, both 2.34 and 2.26 fall
    // into bucket 23, and that bucket is returned as 2.3.
    val scale = 10.0.pow(precision).toFloat()
    return collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), unit)
        .groupingBy { (it * scale).roundToInt() }.eachCount().maxByOrNull { it.value }?.key?.div(scale) ?: Float.NaN
}

// The standard deviation of the point values from start to end; NaN when there is none.
private fun BralaVex.stDevOf(name: String, start: Long, end: Long, unit: PointMode): Float {
    val points = getValuePoints(name)
    val values = collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), unit)
    // An empty selection returns NaN here instead of dividing by zero.
    if (values.isEmpty()) return Float.NaN
    val mean = values.average()
    // The sum is divided by the count, which gives the population deviation. For the values 1 and
    // 3, the mean is 2, the squared deviations sum to 2, and 2 / 2 = 1 gives a deviation of 1.
    return sqrt(values.sumOf { (it - mean) * (it - mean) } / values.size).toFloat()
}

// Refreshes the defaults, leaving the first two arguments at their default values.
internal fun GraphFragment.refreshDefaultsAfter() {
    // Only mode is passed, as 4; the other parameters keep their defaults.
    refreshDefaults(mode = 4)
}
