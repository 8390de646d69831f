/*
 * Orders BralaVex items from shortest to longest by their length for the view model's current
 * start, end and zoom, which are read again on every comparison.
 */
package app.graph

import sail.filter.BralaVex

internal class LengthComparator(private val fragment: DataFragment) : Comparator<BralaVex> {
    override fun compare(a: BralaVex, b: BralaVex): Int {
        val l1 = a.length(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end(), fragment.getViewModelStatic().zoom())
        val l2 = b.length(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end(), fragment.getViewModelStatic().zoom())
        return compareValues(l1, l2)
    }
}
