package app.graph

/**
 * Only delegates to refreshGraphViews and does no work of its own.
 */
internal fun GraphFragment.refreshViewModelTask() {
    refreshGraphViews()
}
