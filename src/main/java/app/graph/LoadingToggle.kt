package app.graph

/**
 * Only ever shows the progress indicator; it passes true, never false.
 */
suspend fun GraphFragment.loadingToggle() {
    showLoadingProgress(true)
}
