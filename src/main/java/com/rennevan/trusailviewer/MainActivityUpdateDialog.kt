/*
 * Offers the user a newer version; Yes opens the update package URL with a VIEW intent, and No
 * only closes the dialog.
 */
package com.rennevan.trusailviewer

import android.content.Intent
import android.net.Uri
import app.device.updatesBaseUrl
import android.util.Log
import androidx.appcompat.app.AlertDialog

internal fun MainActivity.showUpdateDialog(newVersion: String): AlertDialog {
    Log.d("MainActivity", "New version available: $newVersion")
    // The returned dialog is already on screen, because show() builds it and displays it.
    return AlertDialog.Builder(this)
        .setTitle("New Version Available")
        .setMessage("There is new version $newVersion available. Do you want to download it?")
        .setNegativeButton("No") { _, _ -> }
        .setPositiveButton("Yes") { _, _ ->
            val intent = Intent(
                "android.intent.action.VIEW",
                Uri.parse("${updatesBaseUrl}viewer.apk?_=${System.currentTimeMillis()}")
            )
            // The URL carries the current time in milliseconds as a query value, so each request
            // differs from the previous one.
            startActivity(intent)
        }
        .show()
}
