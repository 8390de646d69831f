package app.graph

/**
 * Recalculates everything, then refreshes defaults; the two calls run in this order.
 */
suspend fun GraphFragment.refreshTask() {
    recalcAll()
    // Only the third argument is given; the first two keep their defaults.
    refreshDefaults(flags = 4)
}
