/*
 * Orders BralaVex items from largest to smallest measureSpanTask value, blocking for each call;
 * with values 2 and 5, compareValues(5, 2) is positive, so 5 comes first.
 */
package app.graph

import kotlinx.coroutines.runBlocking
import sail.filter.BralaVex

internal class ReverseScaledStartComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val f1 = runBlocking { measureSpanTask(a, fragment) }
        val f2 = runBlocking { measureSpanTask(b, fragment) }
        return compareValues(f2, f1) // note comparison order switched
    }
}
