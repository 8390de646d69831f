/*
 * Recomputes the views after the selected range changes. It first applies the range to the sail
 * data. If no new file was loaded, it smooths the data and reschedules each fragment. Otherwise it
 * starts the polar and path updates, waits until fileScope is cancelled and completed, and then
 * launches the recalculation job. That job is handed to setTimeButtonsRef.
 */
package com.rennevan.trusailviewer

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MainActivity.runMainUpdate(
    scope: CoroutineScope,
    loadedNewFile: Boolean,
    detailedWindGraph: Boolean,
    dontWriteDataBack: Boolean
) {
    Log.d("MainActivity", "mainupdatefragmentsjob starting")
    val viewModel = this.viewModel
    viewModel.sailData.updateLogRanges(viewModel.rangeStart, viewModel.rangeEnd)
    // pathFragment is read only after initialization, and the skip-rate check only logs.
    if (this.isInitialized) {
        if (this.pathFragment.skipRate > 1) {
            Log.d("MainActivity", "pathFragment.skipRate ${this.pathFragment.skipRate}")
        }
    }

    if (!loadedNewFile) {
        this.viewModel.sailData.smoothTrees(false, this.viewModel.rangeStart, this.viewModel.rangeEnd)
        refreshAllFragments()
    } else {
        // A detailed wind graph uses 258 instead of 2 as the polar update's second argument.
        val channel = if (detailedWindGraph) 258 else 2
        if (!dontWriteDataBack) {
            this.polarFragment.scheduleUpdate(0L, channel)
        }
        if (!dontWriteDataBack) {
            this.pathFragment.refresh(0L, true, 2)
        }
        // The wind-related job must be fully finished before the fragments are recalculated
        while (this.fileScope.isCancelled && !this.fileScope.isCompleted && !this.fileScope.isActive) {
            Log.w("MainActivity", "windRelatedJob is canceled, but not completed")
            delay(10)
        }
        // cancelAndJoin suspends until the job ends, and the next loop then polls every 10 ms
        // until the job reports completed and inactive.
        this.fileScope.cancelAndJoin()
        while (this.fileScope.isActive || !this.fileScope.isCompleted) {
            Log.w("MainActivity", "windrelatedJob not completed or still active")
            delay(10)
        }
        // The job runs in the caller's scope rather than in fileScope, which has just been
        // cancelled.
        val recalcJob = scope.launch { recalculateFragmentsTask() }
        setTimeButtonsRef(recalcJob)
    }
}

/**
 * Each fragment gets its own delay, from 0 ms for polar up to 750 ms for correlFragment, before
 * the function waits for the video fragment to go idle.
 */
private suspend fun MainActivity.refreshAllFragments() {
    this.pathFragment.refresh(200L, false)
    this.graphFragment.refreshDefaults(200L, false)
    this.polarFragment.scheduleUpdate(0L, 260)
    this.histogramFragment.restartUpdate(100L)
    this.xyFragment.requestUpdateWithDefaults(200L, false)
    this.mansFragment.scheduleUpdate(200L)
    this.dataFragment.updateSailData(200L, false)
    // The map is scheduled only while it is shown.
    if (this.isMapVisible) {
        this.mapFragment.scheduleUpdate(200L)
    }
    this.raceFragment.scheduleUpdate(500L)
    this.correlFragment.scheduleUpdate(750L)
    this.videoFragment.awaitIdle()
}
