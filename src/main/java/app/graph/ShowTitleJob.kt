/*
 * Shows the right table again and writes the given title into the fragment's title view.
 */
package app.graph

import android.view.View

private suspend fun showTitle(
    this_: PathFragment,
    title: String
) {
    val rightTable = this_.binding.rightTable
    rightTable.visibility = View.VISIBLE
    val textView = this_.titleTextView
    textView.text = title
}
