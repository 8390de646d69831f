package com.rennevan.trusailviewer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Waits for the value and moves the slider to it; while busy the value is shifted by 180 degrees.
 */
class SliderSyncTask(
    private val activity: MainActivity,
    private val valueSource: Deferred<Int>
) {
    suspend fun runWith(scope: CoroutineScope) {
        val slider = activity.binding.slider
        if (activity.isBusy) {
            // Shifts the value by half a turn and wraps it, so 270 becomes 90 and 10 becomes 190.
            val processedValue = (valueSource.await() + 180) % 360
            slider.value = processedValue.toFloat()
            activity.setSeekingEnabled(false)
        } else {
            slider.value = valueSource.await().toFloat()
            activity.setSeekingEnabled(true)
        }
        activity.updateViews(true)
    }
}
