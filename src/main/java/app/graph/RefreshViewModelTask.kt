package app.graph

/**
 * Only delegates to rebuildGraphViews and does no work of its own.
 */
internal fun GraphFragment.refreshViewModelTask() {
    rebuildGraphViews()
}
