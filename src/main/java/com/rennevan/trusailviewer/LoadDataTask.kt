package com.rennevan.trusailviewer

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the wind histogram for the current time range.
 */
class LoadDataTask(private val activity: MainActivity) {
    suspend fun runWith(scope: CoroutineScope): Any {
        // Both time bounds are read when the call starts, so later range changes are not included.
        return activity.viewModel.sailData.buildWindHistogram(
            activity.viewModel.getStartTime(),
            activity.viewModel.getEndTime()
        )
    }
}
