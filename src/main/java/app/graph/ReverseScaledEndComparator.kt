/*
 * Orders BralaVex items from largest to smallest scaleItemTask value, blocking the thread for each
 * call; the swapped compareValues arguments also put null results last.
 */
package app.graph

import kotlinx.coroutines.runBlocking
import sail.filter.BralaVex

internal class ReverseScaledEndComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val f1 = runBlocking { scaleItemTask(a, fragment) }
        val f2 = runBlocking { scaleItemTask(b, fragment) }
        return compareValues(f2, f1) // note comparison order switched
    }
}
