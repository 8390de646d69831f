package app.graph

import app.filter.ChartCard

suspend fun GraphFragment.removeStaleItems(item: ChartCard) {
    if (item.position > 0) viewModel.repository().calculateSmoothTrees(item.valueName, item.position)
    // Excludes item.position, handled above; rows of zero or less are skipped.
    val nonPositive = dataRows.filter { it != item.position }
    nonPositive.forEach {
        if (it > 0)
            viewModel.repository().calculateSmoothTrees(item.valueName, it)
    }
}
