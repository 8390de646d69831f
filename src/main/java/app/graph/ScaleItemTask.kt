/*
 * Returns log.scale with settings.scale and the view model's current start and end.
 */
package app.graph

import sail.filter.BralaVex

internal suspend fun scaleItemTask(log: BralaVex, fragment: DataFragment) =
    log.scale(fragment.getViewModelStatic().settings.scale, fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
