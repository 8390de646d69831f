/*
 * Recomputes the wind-derived values from the declination, sail timings and start line, re-smooths
 * over the current start and end time, then calls each fragment in turn. Nothing here switches
 * dispatcher, so the fragment calls run wherever runWith is invoked.
 */
package com.rennevan.trusailviewer

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Recalculates the wind values and filters, then asks every fragment to update.
 */
class RecalculateFragmentsTask(private val activity: MainActivity) {
    suspend fun runWith(scope: CoroutineScope) {
        // Only the two progress messages gated on isInitialized are conditional; the ones after
        // the wind calculation always log.
        if (activity.isInitialized) Log.d("MainActivity", "Calculating SD Wind Related Values")
        val viewModel = activity.viewModel
        val sailData = viewModel.sailData
        sailData.calculateWindValues(
            viewModel.getDeclination(),
            sailData.timings,
            sailData.startLine
        )
        Log.d("MainActivity", "Wind Related Done")
        Log.d("MainActivity", "")
        if (activity.isInitialized) Log.d("MainActivity", "Setting filters")
        // Same smoothTrees call and time window that ChartUpdateTask uses.
        sailData.smoothTrees(true, viewModel.getStartTime(), viewModel.getEndTime())

        activity.pathFragment.refresh(200, true)
        activity.graphFragment.refreshDefaults(200, true)
        activity.histogramFragment.restartUpdate(200, true)
        activity.xyFragment.requestUpdateWithDefaults(200, true)
        activity.polarFragment.scheduleUpdateDelayed(500, 260)
        activity.mansFragment.scheduleUpdate(200)
        activity.dataFragment.updateSailData(200, true)
        activity.raceFragment.scheduleUpdate(500)
        activity.correlFragment.scheduleUpdate(750)
        activity.videoFragment.refreshSuspend()
        // The map fragment is skipped entirely while isMapVisible is false.
        if (activity.isMapVisible) activity.mapFragment.scheduleUpdate(1000)
    }
}
