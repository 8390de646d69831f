/*
 * Narrows each log's filter to the selected leg, then on the main thread pushes the resulting time
 * bounds to the slider minimum and playback position, resets the range slider to its full span and
 * redraws. The loop over logs runs on the caller's dispatcher; only the UI calls switch to
 * Dispatchers.Main.
 */
package com.rennevan.trusailviewer

import app.device.intersectFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.LogFilter
import sail.filter.settings
import kotlin.math.max
import kotlin.math.min

/**
 * Restricts every log to the selected leg and sets the slider range from the first range of each log.
 */
class ComputeSliderRangeTask(private val activity: MainActivity) {
    suspend fun runWith(scope: CoroutineScope) {
        // When no log has a non-empty leg range, these sentinels reach setSliderMinTime and
        // setPlaybackTime unchanged.
        var firstTime = Long.MAX_VALUE
        var lastTime = Long.MIN_VALUE
        val viewModel = activity.viewModel
        for (log in viewModel.sailData.getLogs().toList()) {
            val filter = LogFilter.legRangeAt(log, viewModel.sailData.settings.legIndex)
            // Intersecting keeps any earlier restriction on the log, while only the leg filter's
            // own first range feeds the slider bounds.
            log.filter = intersectFilters(log.filter, filter)
            if (filter.ranges.isNotEmpty()) {
                firstTime = min(firstTime, filter.ranges.first().startTime)
                lastTime = max(lastTime, filter.ranges.first().endTime)
            }
        }
        withContext(Dispatchers.Main) {
            activity.setSliderMinTime(firstTime)
            activity.setPlaybackTime(lastTime)
            activity.binding.rangeSlider.setValues(0f, 100f)
            activity.updateViews(true, false)
        }
    }
}
