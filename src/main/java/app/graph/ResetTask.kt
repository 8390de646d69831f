package app.graph

/**
 * Makes the same call as reloadTask: fragment.updateDataAsync(true), returning its result.
 */
internal suspend fun resetTask(fragment: DataFragment) =
    fragment.updateDataAsync(true)
