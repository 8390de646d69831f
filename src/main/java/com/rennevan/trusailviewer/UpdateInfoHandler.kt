/*
 * Receives AppUpdateInfo as a callback and logs its availability. When an update is available and
 * update type 0 is allowed, it starts the update flow through the activity's file picker.
 */
package com.rennevan.trusailviewer

import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateInfoHandler(private val updateManager: AppUpdateManager,private val activity: MainActivity) : (AppUpdateInfo) -> Unit {


    /**
     * Being a function type, an instance can be passed wherever an (AppUpdateInfo) -> Unit
     * listener is expected.
     */
    override fun invoke(p1: AppUpdateInfo) {
        handleUpdateInfo(p1)
    }

    fun handleUpdateInfo(it: AppUpdateInfo) {
        Log.d(
            "MainActivity", "Play Store Update, availability: ${it.updateAvailability()}, " +
                    "version: ${it.availableVersionCode()}, allowed flex: ${it.isUpdateTypeAllowed(0)}")
        if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            it.isUpdateTypeAllowed(0)) {
            updateManager.startUpdateFlowForResult(it, activity.getFilePicker(), AppUpdateOptions.newBuilder(0).build())
        }
    }
}
