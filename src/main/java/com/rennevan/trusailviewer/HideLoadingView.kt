/*
 * Coroutine callback that hides the main progress bar, using GONE so it takes no layout space.
 */
package com.rennevan.trusailviewer

import android.view.View

class HideLoadingView(private val activity: MainActivity) : suspend () -> Unit {
  override suspend fun invoke() {
    this.activity.binding.progressBar.setVisibility(View.GONE)
  }
}
