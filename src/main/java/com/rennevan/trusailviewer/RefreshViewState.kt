/*
 * Finishes a load by restoring the saved time range on the slider, showing and enabling the
 * controls and applying the first log's time zone and declination. The range goes to percentages
 * of the lastTapTime to lastSwipeTime span and back, so the view model holds the times the slider
 * shows. A pending refresh runs last.
 */
package com.rennevan.trusailviewer

import android.util.Log
import android.view.View
import app.device.lerpLong
import app.device.percentOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Refreshes view state after loading: sets up progress bar, time range, slider values, and fragment
 * visibility.
 */
class RefreshViewState(private val activity: MainActivity) : suspend () -> Unit {
  override suspend fun invoke() {
    activity.binding.progressBar.setVisibility(View.GONE)
    activity.loadTimeBounds()

    val vm = activity.viewModel
    var minPct = percentOf(vm.getRangeStart(), activity.lastTapTime, activity.lastSwipeTime)
    var maxPct = percentOf(vm.getRangeEnd(), activity.lastTapTime, activity.lastSwipeTime)

    // A start outside 0 to under 100 resets to 0, and an end outside above 0 to 100 resets to 100,
    // so a range lying wholly before the span, for example -20 to -5, widens to the full 0 to 100.
    if (minPct < 0.0f || minPct >= 100.0f) minPct = 0.0f
    if (maxPct <= 0.0f || maxPct > 100.0f) maxPct = 100.0f

    activity.binding.timeRangeSlider.setValues(minPct, maxPct)
    // Converting the slider's own values back keeps the stored times matched to what the slider
    // displays.
    vm.setRangeStart(lerpLong(activity.binding.timeRangeSlider.getValues()[0], activity.lastTapTime, activity.lastSwipeTime))
    vm.setRangeEnd(lerpLong(activity.binding.timeRangeSlider.getValues()[1], activity.lastTapTime, activity.lastSwipeTime))

    if (activity.isInitialized) {
      Log.d("MainActivity", "setSd for fragments")
    }
    activity.refreshFragments()

    if (activity.isInitialized) {
      Log.d("MainActivity", "show all fragments")
    }

    activity.setControlsVisible(true)
    activity.setEnabledState(true)
    activity.loadInBackground()

    vm.setModeLabel(if (vm.isQuickMode()) "Quick Mode" else "")
    val rm = vm.sd
    // first() throws on an empty list, so at least one log must be loaded.
    val tz = java.util.TimeZone.getTimeZone(vm.sd.logs.first().logDescription.timeZoneId)
    rm.timeZone = tz
    activity.refreshTimeDisplay()

    activity.binding.slider.setValue(vm.sd.getDeclinationValue())
    // When no opened log gives a wind direction, the wind found from the logs moves the slider.
    if (vm.sd.logs.all { it.logDescription.twd == 0f }) activity.lifecycleScope.launch {
      // LoadDataTask runs on the Default dispatcher as a Deferred, which SliderSyncTask receives.
      SliderSyncTask(activity, async(Dispatchers.Default) { LoadDataTask(activity).runWith(this) as Int }).runWith(this)
    }

    if (activity.isInitialized) {
      Log.d("MainActivity", "setfilters")
    }

    if (activity.isInitialized) {
      Log.d("MainActivity", "update fragments")
    }

    activity.updateFragments(true, true, true)

    // Runs after every fragment update, so the refresh sees the final state.
    if (vm.isRefreshPending()) {
      activity.refreshAfterLoad()
    }
  }
}
