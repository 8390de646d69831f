/*
 * Switches the fragment's draw mode from bit flags. Bit 0x2 marks a redraw pending and resumes in
 * FAST_MODE, or in RESIZE_MODE with step 20 when bit 0x1 is also set. Bit 0x4 clears the pending
 * flag, waits delayMs, then resumes NORMAL_MODE at step 1.
 */
package app.graph

import app.graph.PathFragment.DrawMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ModeSwitchCoroutine(private val flags: Int, private val fragment: PathFragment, private val resizing: Boolean, private val delayMs: Long) {
    suspend fun invoke(scope: CoroutineScope) {
        // With flags 0x7 both branches run: first resize at step 20, then normal mode after the
        // delay.
        if ((flags and 0x2) != 0) {
            fragment.pendingRedraw = true
            if ((flags and 0x1) > 0) {
                fragment.setStep(20)
            }
            fragment.resumeUpdateMode(resizing, fragment.getStep(), if ((flags and 0x1) > 0) DrawMode.RESIZE_MODE else DrawMode.FAST_MODE)
        }
        if ((flags and 0x4) != 0) {
            fragment.pendingRedraw = false
            delay(delayMs)
            fragment.resumeUpdateMode(resizing, 1, DrawMode.NORMAL_MODE)
        }
    }
}
