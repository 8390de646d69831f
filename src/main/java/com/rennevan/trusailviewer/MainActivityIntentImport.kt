/*
 * Imports files from an activity result: a multi-item clip is passed to handleClipData, otherwise
 * the single data URI is imported.
 */
package com.rennevan.trusailviewer

import android.util.Log
import androidx.activity.result.ActivityResult
import app.device.FileHelperKt.logError

internal suspend fun MainActivity.importFromIntent(source: ActivityResult) {
    val data = source.data
    if (data == null) {
        Log.d("MainActivity ImportLogs", "Data==null")
        return
    }
    // If clip data is present it takes precedence, and the single URI is then ignored.
    val clip = source.data?.clipData
    if (clip != null) {
        handleClipData(clip)
    } else {
        val uri = data.data
        if (uri != null) {
            // A failed import is logged, not thrown.
            try {
                importUri(uri)
            } catch (e: Exception) {
                logError(this, e)
            }
        }
    }
}
