/*
 * Orders BralaVex items from smallest to largest shiftSpanTask value under one PointMode, blocking
 * twice per comparison; the selected tag is read again each time, so changing it mid-sort changes
 * the key.
 */
package app.graph

import kotlinx.coroutines.runBlocking
import mode.PointMode
import sail.filter.BralaVex

internal class ShiftedStartComparator(private val fragment: DataFragment, private val mode: PointMode) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val f1 = runBlocking { shiftSpanTask(a, fragment, mode) }
        val f2 = runBlocking { shiftSpanTask(b, fragment, mode) }
        return compareValues(f1, f2)
    }
}
