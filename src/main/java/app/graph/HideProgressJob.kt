/*
 * Hides the right table with GONE, freeing its layout space.
 */
package app.graph

import android.view.View

private suspend fun hideProgress(
    this_: PathFragment
) {
    val rightTable = this_.binding.rightTable
    rightTable.visibility = View.GONE
}
