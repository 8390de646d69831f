/*
 * Returns log.measure over the view model's current start and end.
 */
package app.graph

import sail.filter.BralaVex

internal suspend fun measureSpanTask(log: BralaVex, fragment: DataFragment) =
    log.measure(fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
