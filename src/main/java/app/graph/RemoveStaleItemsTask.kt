package app.graph

import app.filter.ChartCard

suspend fun GraphFragment.removeStaleItems(item: ChartCard) {
    // Excludes item.position, handled below; rows of zero or less are skipped.
    val nonPositive = dataRows.filter { it != item.position }
    nonPositive.forEach {
        if (it > 0)
            viewModel.repository.calculateSmoothTrees(item.valueName, it)
    }
    // Last, as a log keeps one smoothed series per value: the card's own level is the one left.
    if (item.position > 0) viewModel.repository.calculateSmoothTrees(item.valueName, item.position)
}
