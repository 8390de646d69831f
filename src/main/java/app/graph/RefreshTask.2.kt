package app.graph

/**
 * Passes true to recalcTreesStatic and returns its result unchanged.
 */
internal suspend fun refreshTask(fragment: DataFragment) =
    fragment.recalcTreesStatic(true)
