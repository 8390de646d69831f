/*
 * Runs a log's one-time calculation at most once, using the running and done flags on the BralaVex
 * as a guard. It marks the run as running, yields, loads data and applies the view model's
 * settings. If a "sog" value exists, it computes that value plain and then at the polar fragment's
 * current scale, and empties its series. Success and every exception both end with running cleared
 * and done set.
 */
package com.rennevan.trusailviewer

import android.util.Log
import app.device.logException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import java.util.concurrent.CancellationException

suspend fun runOnceCalc(
    bralaVex: BralaVex,
    mainActivity : MainActivity) {
    try {
        // Both flags are checked, so a call after a finished, failed or cancelled run also returns
        // without work.
        if (bralaVex.isOnceCalcRunning() || bralaVex.isOnceCalcDone()) {
            Log.d("MainActivity", "Once calc not starting, already running: ${bralaVex.logInfo().logName()}")
            return
        }
        if (mainActivity.isInitialized) {
            Log.d(
                "MainActivity",
                "Launching log ${bralaVex.logInfo().logName()} once calc"
            )
        }
        // The flag is set before the yield, so a call that reaches the check during the yield
        // returns early.
        bralaVex.setOnceCalcRunning(true)
        // Give other coroutines a chance to run before the calculation starts
        yield()
        bralaVex.loadData()
        val viewModel = mainActivity.viewModel
        bralaVex.setSettings(viewModel.settings())
        val sogVal = bralaVex.valInfos()["sog"]
        if (sogVal != null) {
            bralaVex.calcValue("sog")
            val scale = mainActivity.polarFragment.currentScale()
            bralaVex.calcValueScaled(
                "sog",
                scale
            )
            sogVal.series().setData(arrayOf())
        }
        bralaVex.setOnceCalcRunning(false)
        bralaVex.setOnceCalcDone(true)
        if (mainActivity.isInitialized) {
            Log.d(
                "MainActivity",
                "Finished log ${bralaVex.logInfo().logName()} once calc"
            )
        }
    } catch (e: Exception) {
        // Done is set even on failure, so the guard at the top blocks any retry.
        bralaVex.setOnceCalcRunning(false)
        bralaVex.setOnceCalcDone(true)
        when (e) {
            is CancellationException -> {
                Log.d( "MainActivity","Once calc cancelled ${bralaVex.logInfo().logName()}")
            }

            else -> {
                mainActivity.viewModel.logException("Error in once calc job",e)
                Log.e("MainActivity", "Error in once calc job ${e.stackTraceToString()}")
                // Other errors are reported to the view model and rethrown to the caller, while
                // cancellation is only logged.
                throw e
            }
        }
    }
}
