/*
 * Recalculates the trees for the series named by `xValueName`.
 */
package app.graph

internal suspend fun XyFragment.loadLeftSeries() {
    recalculateTrees(xValueName)
}
