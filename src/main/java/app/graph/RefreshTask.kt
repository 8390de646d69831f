package app.graph

import kotlinx.coroutines.CoroutineScope

/**
 * Recalculates everything, then refreshes defaults; the two calls run in this order.
 */
suspend fun GraphFragment.refreshTask() {
    recalcAll()
    // Only the third argument is given; the first two keep their defaults.
    refreshDefaults(mode = 4)
}

/**
 * Passes true to recalcTreesStatic and returns its result unchanged.
 */
internal suspend fun refreshTask(fragment: DataFragment) =
    fragment.recalcTreesStatic(true)

// refreshTask(fragment) as the block LoadLogs launches.
internal class RefreshTask(private val fragment: DataFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshTask(fragment)
}
