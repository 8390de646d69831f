/*
 * Orders BralaVex items by startTime within the view model's start and end, latest first, because
 * compareValues gets b's value before a's.
 */
package app.graph

import sail.filter.BralaVex

internal class ReverseStartTimeComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val l1 = a.startTime(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
        val l2 = b.startTime(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
        return compareValues(l2, l1) // note comparison order switched
    }
}
