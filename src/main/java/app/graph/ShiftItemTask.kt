/*
 * Computes log.shift from the fragment's selected tag, the view model's start and end, and a
 * PointMode, both as a plain suspend function and as a callable class whose scope argument goes
 * unused.
 */
package app.graph

import kotlinx.coroutines.CoroutineScope
import mode.PointMode
import sail.filter.BralaVex

internal suspend fun shiftItemTask(log: BralaVex, fragment: DataFragment, mode: PointMode) =
    log.shift(fragment.getSelectedTag(), fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end(), mode)

// shiftItemTask as the block SortKeyComparator runs.
internal class ShiftItemTask(private val log: BralaVex, private val fragment: DataFragment, private val mode: PointMode) : suspend (CoroutineScope) -> Float? {
    override suspend fun invoke(scope: CoroutineScope) = shiftItemTask(log, fragment, mode)
}
