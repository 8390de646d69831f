/*
 * Does the same computation as scaleItemTask; ScaledEndComparator sorts by this value.
 */
package app.graph

import sail.filter.BralaVex

internal suspend fun scaleSpanTask(log: BralaVex, fragment: DataFragment) =
    log.scale(fragment.getViewModelStatic().settings.scale, fragment.getViewModelStatic().start(), fragment.getViewModelStatic().end())
