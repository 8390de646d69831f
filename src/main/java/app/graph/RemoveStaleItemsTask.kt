package app.graph

import app.filter.ChartCard

suspend fun GraphFragment.removeStaleItems(item: ChartCard) {
    smoothRow(item)
    // Excludes item.position, handled above; rows of zero or less are skipped.
    val nonPositive = dataRows.filter { it != item.position }
    nonPositive.forEach {
        if (it > 0)
            viewModel.repository().calculateSmoothTrees(item.valueName, it)
    }
}

/** The row's smoothed series at its level (none at 0 s), for every log. */
suspend fun GraphFragment.smoothRow(item: ChartCard) {
    if (item.position > 0) viewModel.repository().calculateSmoothTrees(item.valueName, item.position)
}
