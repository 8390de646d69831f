package app.graph

import mode.PointMode
import sail.filter.BralaVex

/**
 * Shifts the selected tag within the current start–end window using the mode.
 */
internal suspend fun shiftItemTask(log: BralaVex, fragment: DataFragment, mode: PointMode) =
    log.shift(fragment.getSelectedTag(), fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end(), mode)
