/*
 * Orders items from smallest to largest scaleSpanTask value, the reverse of
 * ReverseScaledEndComparator, blocking the calling thread for each call and putting null results
 * first.
 */
package app.graph

import kotlinx.coroutines.runBlocking
import sail.filter.BralaVex

internal class ScaledEndComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val f1 = runBlocking { scaleSpanTask(a, fragment) }
        val f2 = runBlocking { scaleSpanTask(b, fragment) }
        return compareValues(f1, f2)
    }
}
