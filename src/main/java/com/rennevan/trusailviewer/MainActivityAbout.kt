package com.rennevan.trusailviewer

import androidx.preference.PreferenceManager
import app.device.getPlanType
import app.dialog.AboutDialogFragment

// dialogs: the About / unlock key dialog. A key it accepts is kept under UNLOCKKEYPREFERENCE (read
// back at start by ApplyDeviceId) and sets the plan through the licence check.
internal fun MainActivity.listenForUnlockKey() {
    supportFragmentManager.setFragmentResultListener(AboutDialogFragment.REQKEYABOUT, this) { _, _ ->
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("UNLOCKKEYPREFERENCE", viewModel.getUnlockKey()).apply()
        viewModel.setPlanType(getPlanType(viewModel.getExpireTimestamp()))
    }
}

internal fun MainActivity.showAboutDialog() = AboutDialogFragment().show(supportFragmentManager, "about")
