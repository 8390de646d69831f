/*
 * Orders BralaVex items from smallest to largest measureStartTask value, blocking on runBlocking
 * twice per comparison; null values come before any number.
 */
package app.graph

import kotlinx.coroutines.runBlocking
import sail.filter.BralaVex

internal class ScaledStartComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val f1 = runBlocking { measureStartTask(a, fragment) }
        val f2 = runBlocking { measureStartTask(b, fragment) }
        return compareValues(f1, f2)
    }
}
