/*
 * Makes the same log.shift call as shiftItemTask; ShiftedStartComparator uses it as its sort key.
 */
package app.graph

import mode.PointMode
import sail.filter.BralaVex

internal suspend fun shiftSpanTask(log: BralaVex, fragment: DataFragment, mode: PointMode) =
    log.shift(fragment.getSelectedTag(), fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end(), mode)
