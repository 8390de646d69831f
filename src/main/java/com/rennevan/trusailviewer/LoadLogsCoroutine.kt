/*
 * Rebuilds the view model's log list so it matches the requested file names, then prepares those
 * logs for display. Logs already loaded under a requested file name are reused. The others are
 * read from the view model's data directory, skipped if their name is taken, optionally
 * time-synced and thinned, and collected in the caller-supplied logList, which then replaces the
 * view model's logs. After that, matching events are added, the function waits until no log is
 * calculating, runs calcOnce, sets the start line and launches a runOnceCalc job per log. UI calls
 * are switched onto Dispatchers.Main.
 */
package com.rennevan.trusailviewer

import android.util.Log
import app.device.addEvents
import app.device.logException
import app.device.removeClosePoints
import events.EventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import sail.filter.GeoPoint
import sail.filter.BralaVex
import java.io.File

private const val TAG = "MainActivity"

internal suspend fun CoroutineScope.loadLogs(
    activity:MainActivity,
    fileNames:List<String>,
    logList:ArrayList<BralaVex>
) {
    if (activity.isInitialized)
        Log.d(TAG, "Logs on list to open: " + fileNames.toString())
    // Logs whose file name is not in fileNames are not copied into logList, so they are dropped
    // when the view model's list is replaced at the end.
    for (log in activity.getViewModel().getSailData().getLogs()) {
        // yield() lets other coroutines run and throws if this coroutine has been cancelled, so a
        // long list can be abandoned between items.
        yield()
        // if file already loaded on lis, no need to re-load, we leave it
        // at the same time, this will prevent duplicates
        if (fileNames.contains(log.getInfo().getFileName())) {
            if (activity.isInitialized)
                Log.d(TAG, "Keeping " + log.getInfo().getFileName() + " at the list")
            logList.add(log)
        }
    }

    for (fileName in fileNames) {
        yield()
        if (activity.isInitialized)
            Log.d(TAG, "Check if need to load $fileName")

        // Check if this log is already loaded in the new list
        var alreadyLoaded = false
        // This search also catches a file name that appears twice in fileNames, because a file
        // loaded earlier in this loop is already in logList.
        for (existingLog in logList) {
            if (existingLog.getInfo().getFileName() == fileName) {
                alreadyLoaded = true
                break
            }
        }

        if (alreadyLoaded) {
            // Already have it, skip loading
            Log.d(TAG, "No need to load $fileName")
            continue
        }

        if (activity.isInitialized)
            Log.d(TAG, "Need to load, loading: $fileName")
        // The loading status is set before reading the file and cleared in both onFailure and
        // onSuccess, so the UI never keeps a stale file name.
        activity.getViewModel().getMemoryStats().setLoadingLog(fileName)
        activity.getViewModel().setLoadingText("Loading $fileName")
        // runCatching catches every Throwable, including CancellationException, which is why the
        // failure branch filters on "cancelled" instead of letting cancellation propagate.
        runCatching {
            val dataDir = activity.getViewModel().getDataDir()

            val bralaVex = BralaVex.loadFromFile(File(dataDir, fileName))

            // A null result from loadFromFile counts as success: nothing is added, and onSuccess
            // still clears the status.
            if (bralaVex != null) {
                if (activity.isInitialized)
                    Log.d(TAG, "Log loaded: $fileName with ${bralaVex.getPoints().size} points")
                bralaVex.getCache().clear()
                // The wind speed is set before the duplicate check, so the last file read wins
                // even if it is later rejected as a duplicate.
                activity.getViewModel().getSailData().setWindSpeed(bralaVex.getInfo().getTws())
                // check for duplicate logs (same log name)
                var exists = false
                // Duplicates are matched on the info name, not the file name, so two different
                // files carrying the same name keep only the first one.
                for (existing in logList) {
                    if (existing.getInfo().getName() == bralaVex.getInfo().getName()) {
                        exists = true
                    }
                }
                if (!exists) {
                    if (activity.isInitialized)
                        Log.d(TAG, "Adding log $fileName to temp loglist")
                    // getLogs() still returns the previous list here, because the replacement
                    // happens later, so on a first load into an empty list no time sync is
                    // applied.
                    if (activity.getViewModel().isTimeSyncEnabled()
                        && activity.getViewModel().getSailData().getLogs().isNotEmpty()
                    )
                        bralaVex.syncTime(activity.getViewModel().getTimeOffset(), activity.getViewModel().getTimeReference())
                    if(activity.getViewModel().shouldRemoveClosePoints()) {
                        bralaVex.getPoints().removeClosePoints(1000)
                        bralaVex.getSecondaryPoints().removeClosePoints(1000)
                    }
                    logList.add(bralaVex)

                    if (activity.isInitialized)
                        Log.d(TAG, "LogList has ${logList.size} logs")
                    activity.getViewModel().getSailData().setDeclination(bralaVex.getInfo().getTwd())
                }
            }
        }.onFailure { e ->
            // Don't log cancellation exceptions as errors
            if (!e.stackTraceToString().contains("cancelled")) {
                Log.e(TAG, "Error Loading log $fileName, ${e.stackTraceToString()}")
            }
            activity.getViewModel().getMemoryStats().setLoadingLog("")
            activity.getViewModel().setLoadingText("")
            activity.getViewModel().logException("Error loading log", Exception(e))
        }.onSuccess {
            activity.getViewModel().getMemoryStats().setLoadingLog("")
            activity.getViewModel().setLoadingText("")
        }
    }

    // let's send the new list to the viewmodel
    Log.d(TAG, "Adding ${logList.size} files to sd.loglist")
    // The list is cleared and refilled in place rather than reassigned, so other holders of the
    // same list object see the new contents.
    activity.getViewModel().getSailData().logs.clear()
    activity.getViewModel().getSailData().logs.addAll(logList)
    Log.d(TAG, "Adding events to sd")
    val events = activity.getViewModel().getSailData().getEvents()
    events.addEvents(
        activity.getViewModel().getAllEvents().filter { event ->
            with(activity.getViewModel().getSailData()) {
                with(event) {
                    // adds 24 hours events (for audio/video)
                    val targetStartEarlyDay = (getEarliestStart() - (24 * 60 * 60 * 1000)) <= startTimeStamp && startTimeStamp <= getLatestEndTime()
                    // The time margins are 24 * 60 * 60 * 1000 = 86,400,000 ms (one day) for media
                    // and 10 * 60 * 1000 = 600,000 ms (ten minutes) for starts. For example, a
                    // start five minutes before the earliest start and inside the bounding box
                    // passes, but a mark at that time fails. A video two hours early passes
                    // through the media branch.
                    val targetStartEarly = (getEarliestStart() - (10 * 1 * 60 * 1 * 1000)) <= startTimeStamp && startTimeStamp <= getLatestEndTime()
                    val normal = getEarliestStart() <= startTimeStamp && startTimeStamp <= getLatestEndTime()
                    val isLocationWithinLogBbox = containsLocation(GeoPoint(latitude,longitude))
                    val isStart = eventType == EventType.PORT_START || eventType == EventType.STARBOARD_START
                    val isMark = eventType == EventType.WINDWARDMARK || eventType == EventType.OFFSETMARK
                    val isMedia = eventType == EventType.VIDEO || eventType == EventType.AUDIO

                    (isStart && targetStartEarly && isLocationWithinLogBbox) || (isMark && normal && isLocationWithinLogBbox) || (!isStart && !isMark && normal) || (isMedia && targetStartEarlyDay)
                }
            }
        }
    )
    Log.d(TAG, "Added events ${activity.getViewModel().getSailData().getEvents().size}")
    for (log in activity.getViewModel().getSailData().getLogs()) {
        log.setTimeSync(activity.getViewModel().isTimeSyncEnabled())
    }
    // Wait until all logs have finished calculating once
    while (true) {
        val logs = activity.getViewModel().getSailData().getLogs()
        if (logs.isEmpty() || logs.none { e -> e.isCalculating() })
            break
        else {
            Log.d(TAG, "Waiting for once calc to finish to start sd")
            delay(10)
        }
    }
    // With no logs, only the loading view is hidden. calcOnce, the start line and the time slider
    // are skipped.
    if (activity.getViewModel().getSailData().getLogs().isEmpty()){
        withContext(Dispatchers.Main) {
            activity.hideLoadingView()
        }
        return
    }

    // now we can run sd
    if (activity.isInitialized)
        Log.d(TAG, "Sd once calc")
    activity.getViewModel().getSailData().calcOnce()
    if (activity.isInitialized)
        Log.d(TAG, "Finished sd once calc")

    val startLine = activity.getViewModel().getSailData().getStartLine()
    // The start time comes from the first log with a nonzero race start time, and falls back to 0
    // if there is none.
    startLine.setStartTime(activity.getViewModel().getSailData().getLogs().firstOrNull { sd -> sd.getInfo().getRaceStartTime() != 0L }?.getInfo()?.getRaceStartTime() ?: 0)
    // Each start location comes from the first log whose location is not zero, otherwise
    // GeoPoint(0.0, 0.0).
    val portStartLoc = activity.getViewModel().getSailData().getLogs().firstOrNull { sd -> sd.getInfo().getPortStartLoc().isZero().not() }?.getInfo()?.getPortStartLoc() ?: GeoPoint(0.0,0.0)
    val stbdStartLoc = activity.getViewModel().getSailData().getLogs().firstOrNull { sd -> sd.getInfo().getStbdStartLoc().isZero().not() }?.getInfo()?.getStbdStartLoc() ?: GeoPoint(0.0,0.0)
    activity.getViewModel().getSailData().setStartLine(
        startLine.getStartTime(),
        portLoc = portStartLoc,
        stbdLoc = stbdStartLoc
    )
    activity.setTimeSliderActive(true)

    // process each log in the background
    for (log in activity.getViewModel().getSailData().getLogs()) {
        yield()
        // Each launch runs as a child of this scope, and its Job is stored in the list returned by
        // getAudioList.
        activity.getAudioList().add(launch { runOnceCalc(log, activity) })
    }

    // The button is enabled and the view state refreshed only after all per-log jobs have been
    // launched. The function does not wait for those jobs to finish.
    withContext(Dispatchers.Main) {
        activity.enableFilesButton()
    }
    withContext(Dispatchers.Main) {
        activity.refreshViewState()
    }
}
