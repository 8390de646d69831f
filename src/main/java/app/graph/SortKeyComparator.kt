/*
 * Orders logs in descending order of the value that ShiftItemTask computes, because o2's result is
 * compared first. Each comparison blocks the calling thread twice with runBlocking, so a full sort
 * runs the task many times.
 */
package app.graph

import mode.PointMode
import sail.filter.BralaVex
import kotlinx.coroutines.runBlocking
import java.util.Comparator

class SortKeyComparator(private val context: DataFragment, private val mode: PointMode) :
    Comparator<BralaVex> {
    override fun compare(o1: BralaVex, o2: BralaVex): Int {
        val v1 = runBlocking(
            block = ShiftItemTask(
                o2,
                context,
                mode
            )
        )
        val v2 = runBlocking(
            block = ShiftItemTask(
                o1,
                context,
                mode
            )
        )
        return compareValues(v1, v2)
    }

}
