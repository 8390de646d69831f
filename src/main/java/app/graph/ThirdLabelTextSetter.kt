/*
 * Sets the row's minValue text to the given label, with no formatting or thread switch.
 */
package app.graph

import app.filter.StatsTableRow

internal fun updateThirdLabel(row: StatsTableRow, label: String) {
        row.minValue.text = label

}
