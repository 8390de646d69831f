/*
 * Shows or hides the row; GONE, unlike INVISIBLE, also frees its layout space.
 */
package app.graph

import android.view.View
import app.filter.StatsTableRow

@Suppress("unused")
internal fun updateVisibility(row: StatsTableRow, value: Boolean
) {

    row.row.visibility =  if (value) View.VISIBLE else View.GONE
    }
