package app.graph

import app.device.formatPointValue
import app.device.formatPointValueFloat
import app.filter.ChartCard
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
    // pos is shared with the caller and advanced on every call, so successive calls walk
    // graphValuesArrayList in order.
    val rowView = singleGraph.graphValuesArrayList[pos.element]
    val isVisible = bralaVex.isEnabled(itemName)
    // Visibility is set on the main thread before the early return, so disabled items are hidden
    // too.
    withContext(Dispatchers.Main) { rowView.setVisible(isVisible) }

    // Hidden rows still advance pos so later rows keep their index; postfix ++ returns the old
    // index.
    if (!isVisible) return pos.element++

    val precision = info.decimalDigitsToShow
    val unit = info.pointMode

    // The six statistics load at once as children of the receiver scope. This function can return
    // before they finish, and each one writes only its own field.
    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val value = bralaVex.valFloatMinMaxOffset(
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        // Expanded cards read the "_<name>360" series and wrap with % 360, which keeps the sign:
        // 370 gives 10, -10 stays -10.
        val valueStr = formatPointValueFloat(if (singleGraph.isExpanded) value % 360 else value, precision, unit)
        withContext(Dispatchers.Main) { rowView.offsetValue.setText(valueStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val value = bralaVex.valFloatMinMax(
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val valueStr = formatPointValueFloat(if (singleGraph.isExpanded) value % 360 else value, precision, unit)
        withContext(Dispatchers.Main) { rowView.rangeValue.setText(valueStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val minValue = bralaVex.valMinMax(
            requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val minStr = formatPointValueFloat(if (singleGraph.isExpanded) minValue % 360 else minValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.minValue.setText(minStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.averageOffset(requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val avgStr = formatPointValueFloat(if (singleGraph.isExpanded) avgValue % 360 else avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.modeValue.setText(avgStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.average(requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        val avgStr = formatPointValue(if (singleGraph.isExpanded) avgValue % 360 else avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.maxValue.setText(avgStr) }
    }

    launch {
        val requestName = if (singleGraph.isExpanded) "_${itemName}360" else itemName
        val avgValue = bralaVex.averageThreshold(requestName, graph.viewModel.startTime, graph.viewModel.endTime, unit)
        // Unlike the others, this value is not reduced modulo 360, even when expanded.
        val avgStr = formatPointValueFloat(avgValue, precision, unit)
        withContext(Dispatchers.Main) { rowView.stDevValue.setText(avgStr) }
    }

    // The smoothing label is only set on the first row.
    if (pos.element == 0) {
        // Position 5 on a visible card gives "5s (Auto)".
        var sampleStr = singleGraph.position.toString() + "s"

        if (singleGraph.isVisible) {
            sampleStr += " (Auto)"
        }
        withContext(Dispatchers.Main) { rowView.smoothingValue.setText(sampleStr) }
    }

    return pos.element++
}

// Refreshes the defaults, leaving the first two arguments at their default values.
internal fun GraphFragment.refreshDefaultsAfter() {
    refreshDefaults(mode = 4)
}
