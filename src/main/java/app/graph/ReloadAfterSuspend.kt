package app.graph

/** Runs recalcAll, then refreshes the defaults. */
internal suspend fun GraphFragment.reloadAfterSuspend() {
    // Defaults are refreshed only after recalcAll has returned.
    recalcAll()
    refreshDefaultsAfter()
}
