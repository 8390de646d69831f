/*
 * Returns log.measure over the view model's start and end, for ScaledStartComparator.
 */
package app.graph

import sail.filter.BralaVex

internal suspend fun measureStartTask(log: BralaVex, fragment: DataFragment) =
    log.measure(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
