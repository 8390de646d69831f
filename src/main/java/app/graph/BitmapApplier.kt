package app.graph

import app.filter.ChartCard
import kotlinx.coroutines.CoroutineScope

fun GraphFragment.applyBitmap(item: ChartCard, dispatcherJob: CoroutineScope) {
    item.imageView.setImageBitmap(item.bitmap)
    // The given scope is left running: cancelling it would end the caller's loop after the first graph.
}
