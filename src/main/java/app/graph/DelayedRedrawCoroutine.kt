/*
 * Waits delayMs, then redraws the maneuver graph; cancelling the coroutine during the wait skips
 * the redraw.
 */
package app.graph

import kotlinx.coroutines.delay

internal suspend fun ManeuverFragment.delayedRedraw(
    delayMs: Long
) {
    delay(delayMs)
    drawGraph()
}
