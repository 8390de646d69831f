/*
 * Orders logs by manoeuvre count inside the view model's time window and zone, in descending
 * order, because o2's count is compared before o1's.
 */
package app.graph

import sail.filter.BralaVex
import java.util.Comparator

class ManoeuvresComparator(private val fragment: DataFragment)
    : Comparator<BralaVex> {
    override fun compare(o1: BralaVex, o2: BralaVex): Int {
        val vm = fragment.viewModel
        return compareValues(
            o2.getManoeuvreCount(
                vm.startTime, vm.endTime,
                vm.zone
            ), o1.getManoeuvreCount(
                vm.startTime, vm.endTime,
                vm.zone
            )
        )
    }

}
