package app.graph

import app.filter.ChartCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun GraphFragment.applyBitmap(item: ChartCard, dispatcherJob: CoroutineScope) {
    item.imageView.setImageBitmap(item.bitMap)
    // Cancels the given scope's job after the bitmap is set.
    dispatcherJob.cancel()
}
