/*
 * Realigns the loaded logs using the two checkbox choices, then resets the slider and playback
 * times to the new span and refreshes the views.
 */
package com.rennevan.trusailviewer

import app.ui.SnackbarHelper
import app.ui.binding.CheckBoxPairBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.alignLogs(box: CheckBoxPairBinding) {
    this.viewModel.sailData.offsetAndAlignLogs(
        box.firstCheckBox.isChecked,
        box.secondCheckBox.isChecked
    )
    // The alignment runs on the caller's dispatcher, and only the UI updates switch to the main
    // thread.
    withContext(Dispatchers.Main) {
        setSliderMinTime(this@alignLogs.viewModel.sailData.getEarliestStart())
        setPlaybackTime(this@alignLogs.viewModel.sailData.getLatestEndTime())
        val message = getString(2131951671)
        SnackbarHelper.show(this@alignLogs, message)
        this@alignLogs.refreshViews()
    }
}
