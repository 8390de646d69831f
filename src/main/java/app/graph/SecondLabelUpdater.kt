/*
 * Computes a stat's median, taken as its 50th percentile over the view model's selected time
 * range, and writes it formatted into the row's median cell. The key choice and the % 360 for
 * expanded cards match updateFirstLabel.
 */
package app.graph

import mode.PointMode
import app.device.formatPointValueFloat
import app.filter.ChartCard
import app.filter.StatsTableRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import sail.filter.ChartState

 suspend fun updateSecondLabel(chartCard: ChartCard, type: String, currentSail: BralaVex, frag: GraphFragment, pointMode: PointMode, decimalPlaces: Int,  row: StatsTableRow) {
    val tempKey: String = if (chartCard.isExpanded) ("_" + type + "360") else type

 val average2: Float = currentSail.getSelectionPercentile(50.0, tempKey, frag.viewModel.startTime, frag.viewModel.endTime, ChartState())
    val value2 = if (chartCard.isExpanded) {
            average2 % 360
        } else {
            average2
        }
        val medianValue = formatPointValueFloat(value2, decimalPlaces, pointMode)
        // Only the view update runs on the main thread; the percentile is computed on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            row.medianValue.text = medianValue
        }

}
