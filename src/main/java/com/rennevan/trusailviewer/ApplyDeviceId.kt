/*
 * Stores the result's upper-cased ID in the activity's view model, then loads or derives an unlock
 * key, decodes a timestamp from it and sets the plan type. Each step reads back what the previous
 * step stored, so the setters must run in this order.
 */
package com.rennevan.trusailviewer

import app.device.AppHelpers
import app.device.UnlockHelper
import androidx.preference.PreferenceManager
import d1.b_2
import java.util.Locale

/** Applies device ID to ViewModel: sets device ID, unlock key, timestamp, and plan type. */
class ApplyDeviceId(private val activity: MainActivity) : (b_2) -> Unit {
  override fun invoke(result: b_2) {
    // Locale.ROOT keeps the upper-casing independent of the device language.
    val timeZoneId = result.a().uppercase(Locale.ROOT)
    activity.viewModel.setDeviceId(timeZoneId)

    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    // Used only when UNLOCKKEYPREFERENCE is absent; it reads the ID stored just above.
    val defaultUnlock =
        UnlockHelper.encodeUnlockCode(activity.viewModel.getDeviceId(), 1655484730000L)
    activity.viewModel.setUnlockKey(prefs.getString("UNLOCKKEYPREFERENCE", defaultUnlock).toString())

    val unlockCode = activity.viewModel.getDeviceId()
    val timestamp = UnlockHelper.decodeUnlockTimestamp(unlockCode, activity.viewModel.getUnlockKey())
    activity.viewModel.setUnlockTimestamp(timestamp)

    val planType = AppHelpers.getPlanType(activity.viewModel.getUnlockState())
    activity.viewModel.setPlanType(planType)
  }
}
