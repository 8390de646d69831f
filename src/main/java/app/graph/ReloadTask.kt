/*
 * Calls fragment.updateDataAsync with true and returns whatever it yields.
 */
package app.graph

internal suspend fun reloadTask(fragment: DataFragment) =
    fragment.updateDataAsync(true)
