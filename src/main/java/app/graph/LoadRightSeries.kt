/*
 * Recalculates the trees for the series named by `yValueName`.
 */
package app.graph

internal suspend fun XyFragment.loadRightSeries() {
    recalculateTrees(yValueName)
}
