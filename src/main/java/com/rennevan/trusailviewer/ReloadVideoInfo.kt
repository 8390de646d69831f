/*
 * Hides the controls, copies data from the second log into the first on the IO dispatcher, then
 * shows the controls and updates the fragments.
 */
package com.rennevan.trusailviewer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex

class ReloadVideoInfo(private val activity: MainActivity, private val log: BralaVex, private val otherLog: BralaVex) :
      suspend () -> Unit {
  override suspend fun invoke() {
    this.activity.setControlsVisible(false)
    // withContext suspends until the copy returns, so the controls stay hidden throughout.
    withContext(Dispatchers.IO) { this@ReloadVideoInfo.log.updateFrom(this@ReloadVideoInfo.otherLog) }
    this.activity.setControlsVisible(true)
    this.activity.updateFragments(true, true)
  }
}
