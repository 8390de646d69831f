/*
 * Runs a two-stage polar refresh: an immediate resize or fast pass with dot sampling on, then,
 * after waiting duration, a normal pass with sampling off.
 */
package app.graph

import app.graph.PolarFragment.DrawMode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

// Bit 1 of flags requests a fast pass, bit 2 a normal pass after the delay.
internal suspend fun PolarFragment.switchMode(redraw: Boolean, flags: Int, redrawTimes: Ref.BooleanRef, duration: Long) {
    if (redraw) {
        sampleDots = true
        refreshPolar(DrawMode.RESIZE_MODE, false)
    } else if ((flags shr 1) and 1 != 0) {
        sampleDots = true
        refreshPolar(DrawMode.FAST_MODE, redrawTimes.element)
    }
    // Without a resize, flags 2 stops after the fast pass, while flags 6 also runs the delayed
    // normal pass.
    if (((flags shr 2) and 1 == 0) && !redraw) {
        return
    }
    sampleDots = false
    delay(duration)
    // A resize sets both redrawTimes and redrawDots, so the normal pass receives true and the dots
    // are re-rendered.
    if (redraw) {
        redrawTimes.element = true
        redrawDots = true
    }
    refreshPolar(DrawMode.NORMAL_MODE, redrawTimes.element)
}
