/*
 * Shows a short snackbar on the activity's root view reporting the size of the given list.
 */
package com.rennevan.trusailviewer

import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList

class ShowImportSnackbar(
    private val activity: MainActivity,
    private val list: ArrayList<Any?>
) : suspend () -> Unit {
  override suspend fun invoke() {
    // -1 is Snackbar.LENGTH_SHORT.
    Snackbar.make(this.activity.binding.root, "Video Info Imported: ${this.list.size}", -1).show()
  }
}
