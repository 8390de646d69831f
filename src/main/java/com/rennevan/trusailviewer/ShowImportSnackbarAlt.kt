/*
 * Shows the same short snackbar as ShowImportSnackbar, reporting how many entries the list holds.
 */
package com.rennevan.trusailviewer

import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList

class ShowImportSnackbarAlt(
    private val activity: MainActivity,
    private val list: ArrayList<Any?>
) : suspend () -> Unit {
  override suspend fun invoke() {
    // -1 is Snackbar.LENGTH_SHORT.
    Snackbar.make(this.activity.binding.root, "Video Info Imported: ${this.list.size}", -1).show()
  }
}
