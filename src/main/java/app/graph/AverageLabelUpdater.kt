/*
 * Labels a chart card with its averaging window in seconds and caps its points at that same value.
 */
package app.graph

import app.filter.ChartCard

fun ChartCard.applyAverageLabel() {
    // Positions of 0 or less clear the label; 5 gives "5s avg".
    avgTextView.text = if (position > 0) "${position}s avg" else ""
    maxPoints = position
}
