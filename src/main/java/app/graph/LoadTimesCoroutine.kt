/*
 * Returns the wind histogram the sail data manager builds for the view model's start-to-end time
 * range.
 */
package app.graph

internal suspend fun PolarFragment.loadTimes() =
    viewModel.sailDataManager.buildWindHistogram(viewModel.startTime, viewModel.endTime)
