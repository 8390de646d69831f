/*
 * Resets the polar view's state, which here consists solely of resizing its frame.
 */
package app.graph

internal fun PolarFragment.resetState() {
    resizeFrame()
}
