/*
 * Computes a stat's mean over the view model's selected time range and writes it, formatted, into
 * the row's average cell. On an expanded card it reads the key "_" + type + "360" (type "hdg"
 * gives "_hdg360") and applies % 360 to the mean.
 */
package app.graph

import mode.PointMode
import app.device.formatPointValueFloat
import app.filter.ChartCard
import app.filter.StatsTableRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import sail.filter.ChartState

 suspend fun updateFirstLabel(chartCard: ChartCard, type: String, currentSail: BralaVex, frag: GraphFragment, pointMode: PointMode, decimalPlaces: Int, row: StatsTableRow) {
    val tempKey: String = if (chartCard.isExpanded) ("_" + type + "360") else type

    val average: Float = currentSail.getSelectionAverage(tempKey, frag.viewModel.startTime, frag.viewModel.endTime, ChartState())
    val value: Float = if (chartCard.isExpanded) {
        average % 360
    } else {
        average
    }
    val averageValue = formatPointValueFloat(value, decimalPlaces, pointMode)

    // Stops here if cancelled, so a superseded run never writes a stale value to the view.
    currentCoroutineContext().ensureActive()
    withContext(Dispatchers.Main) {
        row.averageValue.text = averageValue
    }
}
