/*
 * Imports every URI in the clip, skips items without one, and logs each failed import so the
 * remaining items still run.
 */
package com.rennevan.trusailviewer

import android.content.ClipData
import app.device.FileHelperKt.logError

internal suspend fun MainActivity.importClipItems(clip: ClipData) {
    for (i in 0 until clip.itemCount) {
        val uri = clip.getItemAt(i).uri
        if (uri != null) {
            try {
                importUri(uri)
            } catch (e: Exception) {
                logError(this, e)
            }
        }
    }
}
