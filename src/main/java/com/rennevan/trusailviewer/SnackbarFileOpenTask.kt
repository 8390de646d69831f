package com.rennevan.trusailviewer

import app.ui.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import sail.filter.BralaVex

/**
 * Shows a message for the opened log and hands it to the files fragment.
 */
class SnackbarFileOpenTask(
    private val activity: MainActivity,
    private val log: BralaVex
) {
    suspend fun runWith(scope: CoroutineScope) {
        // This touches views directly and never switches dispatcher, so callers must run it on the
        // main thread.
        SnackbarHelper.held(
            Snackbar.make(
                activity.binding.root,
                activity.getString(R.string.log_opened_message, log.header().name),
                Snackbar.LENGTH_SHORT
            )
        ).show()
        activity.filesFragment.loadLog(log)
    }
}
