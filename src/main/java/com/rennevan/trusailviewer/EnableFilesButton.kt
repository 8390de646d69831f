/*
 * Coroutine callback that re-enables the files fragment's second image button.
 */
package com.rennevan.trusailviewer

class EnableFilesButton(private val activity: MainActivity) : suspend () -> Unit {
  override suspend fun invoke() {
    this.activity.filesFragment.binding.imageButtonTwo.setEnabled(true)
  }
}
