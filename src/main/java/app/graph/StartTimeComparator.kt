/*
 * Orders BralaVex items earliest first by startTime, the reverse of ReverseStartTimeComparator,
 * within the view model's start and end, which are read again on every comparison.
 */
package app.graph

import sail.filter.BralaVex

internal class StartTimeComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val l1 = a.startTime(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
        val l2 = b.startTime(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
        return compareValues(l1, l2)
    }
}
