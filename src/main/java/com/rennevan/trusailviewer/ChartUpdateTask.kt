package com.rennevan.trusailviewer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Smooths the data for the current time range, then updates the views on the main thread.
 */
class ChartUpdateTask(private val activity: MainActivity) {
    suspend fun runWith(scope: CoroutineScope) {
        val sailData = activity.viewModel.sailData
        // Smoothing runs on the caller's dispatcher, not the main thread.
        sailData.smoothTrees(
            true,
            activity.viewModel.getStartTime(),
            activity.viewModel.getEndTime()
        )
        // Views are updated only after smoothing has finished, and on the main thread as Android
        // requires.
        withContext(Dispatchers.Main) {
            activity.onTimeRangeChanged()
            activity.updateViews(true, false)
        }
    }
}
