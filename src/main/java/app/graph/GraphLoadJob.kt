/*
 * Builds the line and fill paths a chart card draws for each log, and widens the card's value
 * range to cover them. runOn sets up the list of logs (adding the summary log for "swd") and hands
 * each to mapAsync. Each log is sampled between the view model's start and end times, with a
 * stride tuned to the graph width, and its paths and one label point are stored in its cache
 * through the BralaVex extensions below. All logs share card.scaleY, which holds the running
 * minimum, and card.scaleX, which holds the running maximum.
 */
package app.graph

import android.graphics.Path
import android.graphics.PointF
import android.util.Log
import app.device.mapAsync
import app.filter.ChartCard
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import sail.filter.BralaVex
import sail.filter.ValInfo

internal class GraphLoadJob(
    private val card: ChartCard,
    private val fragment: GraphFragment,
    private val params: ValInfo,
    private val pretty: Boolean,
    private val fastMode: Int,
) {
    suspend fun runOn(scope: CoroutineScope) {
        // Start from an inverted range so the first accepted values replace both bounds.
        card.scaleY = Float.MAX_VALUE
        card.scaleX = -Float.MAX_VALUE
        val valueName = card.valueName
        val vm = fragment.viewModel
        val times = vm.sailData.getLogs().toMutableList()
        if (card.valueName == "swd") times.add(vm.sailData.getSummaryLog())
        times.mapAsync { log ->
            val series = log.getValuePoints(card.valueName)
            if (series.isNotEmpty()) {
                scope.ensureActive()
                val pointMode = params.pointMode
                if (fragment.debugLogging) Log.d(
                    "FragmentGraph",
                    "Graph ${card.valueName} starts for log ${log.info.name}"
                )
                val startIdx = log.findIndex(series, vm.startTime)
                // One past the last sample at or before the end, so a range reaching the end draws it.
                val endIdx = log.findEndIndex(series, vm.endTime, true) + 1
                val graphPath = Path()
                val fillPath = Path()
                var minY = Float.MAX_VALUE
                var maxY = -Float.MAX_VALUE
                var firstIdx = startIdx
                var prevY: Float? = null
                val intervalMs = card.position * 1000

                // Find the first sample that has a value
                while (firstIdx < endIdx && prevY == null) {
                    prevY = series[firstIdx].getValue(valueName, pointMode)
                    // In pretty mode any value under 180 is raised by 360, so 10 becomes 370 while
                    // 200 stays 200; every later y gets the same shift.
                    if (prevY != null && pretty && prevY < 180f) prevY += 360f
                    firstIdx++
                }
                // Without a value, or with no sample left after it, the paths stay empty but are
                // still stored below.
                if (prevY != null && firstIdx < endIdx) {
                    val prevTime = series[firstIdx - 1].time
                    // x is elapsed time times lineSpacing, and y is negated because canvas y grows
                    // downward.
                    val first = (prevTime - vm.startTime) * fragment.lineSpacing
                    var lastX = first
                    var lastMoveX = first
                    graphPath.moveTo(lastX, -prevY)
                    fillPath.moveTo(lastX, -prevY)
                    var lineCount = 0
                    // Sample stride so that about one point per pixel is visited
                    val step =
                        ((endIdx - firstIdx) / fragment.graphWidth.roundToInt() + 1) * fastMode
                    if (fragment.debugLogging) Log.d("FragmentGraph", "Graph Adding points To Path")
                    scope.ensureActive()
                    var lastInRange = false
                    var lineInRange = false
                    var drawPoints = false
                    var isMarkerSet = false
                    while (firstIdx < endIdx) {
                        val time = series[firstIdx].time
                        val inRange =
                            if (log == vm.sailData.getSummaryLog()) true else series[firstIdx].isActive
                        val x = (time - vm.startTime) * fragment.lineSpacing
                        // Skip samples that fall on the same pixel column as the last drawn one
                        if (x.roundToInt() != lastX.roundToInt()) {
                            // The smoothed series (calculateSmoothTree) when the card smooths
                            val tree = log.smoothedSeries(card.valueName, card.position)
                            val y: Float?
                            if (card.position == 0 || tree == null || firstIdx >= tree.size) {
                                y = series[firstIdx].getValue(valueName, pointMode)
                            } else {
                                y = tree[firstIdx].takeIf { !it.isNaN() }
                            }
                            if (y != null) {
                                var resolvedY = y
                                if (pretty && resolvedY < 180f) resolvedY += 360f
                                if (inRange) {
                                    if (resolvedY > maxY) maxY = resolvedY
                                    if (resolvedY < minY) minY = resolvedY
                                    // Re-entering the range starts a new subpath at the previous
                                    // column, so the line does not join across the inactive
                                    // stretch.
                                    if (!lastInRange) graphPath.moveTo(lastX, -resolvedY)
                                    // An earlier out-of-range sample with a value sets
                                    // lineInRange, so the path also jumps to the current point
                                    // before drawing on.
                                    if (lineInRange) {
                                        graphPath.moveTo(x, -resolvedY)
                                        lineInRange = false
                                    }
                                    graphPath.lineTo(x, -resolvedY)
                                } else {
                                    lineInRange = true
                                }
                                // Place each log's marker at its own share of the visible range
                                if (!isMarkerSet) {
                                    // Spreads the markers across logs; with 2 logs, this one
                                    // first, 300 visible samples and startIdx 100, the target is 1
                                    // * 300 / 3 + 100 = 200.
                                    val target = (times.indexOf(log) + 1) * (endIdx - startIdx) / (times.size + 1) + startIdx
                                    if (firstIdx > target) {
                                        log.addMarker(PointF(x, -resolvedY))
                                        isMarkerSet = true
                                    }
                                }
                                // The fill path is built only while the fragment is loading, and
                                // it traces only the out-of-range stretches.
                                if (fragment.isLoading && x.roundToInt() != lastMoveX.roundToInt()) {
                                    if (!inRange) {
                                        // Leaving the range makes the next fill point start a new
                                        // subpath instead of joining the previous one.
                                        if (lastInRange) drawPoints = true
                                        if (drawPoints) {
                                            fillPath.moveTo(x, -resolvedY)
                                            drawPoints = false
                                        }
                                        fillPath.lineTo(x, -resolvedY)
                                    } else {
                                        drawPoints = true
                                    }
                                    lastMoveX = x
                                }
                                lastX = x
                            }
                        }
                        // Updated for every visited sample, including those skipped as the same
                        // pixel column.
                        lastInRange = inRange
                        lineCount++
                        firstIdx += step
                        // Cancellation is checked every 32 visited samples to keep the check cheap
                        // on long series.
                        if (lineCount % 32 == 0) scope.ensureActive()
                    }
                    // With isIgnoreAllZeros set, a log whose min and max are both exactly 0 leaves
                    // the card range alone; with no in-range values, both comparisons below fail
                    // anyway.
                    if (minY != 0f || maxY != 0f || !params.isIgnoreAllZeros) {
                        if (card.scaleY > minY) card.scaleY = minY
                        if (card.scaleX < maxY) card.scaleX = maxY
                    }
                    scope.ensureActive()
                    if (fragment.debugLogging) Log.d("FragmentGraph", "Path created, lines: $lineCount")
                }
                log.setLinePath(graphPath)
                log.setFillPath(fillPath)
            }
            if (fragment.debugLogging) Log.d(
                "FragmentGraph",
                "Creating paths ${valueName} ends for log ${log.info.name}"
            )
            scope.ensureActive()
        }
    }
}

// A log's graph paths and label point, kept in the log's cache between the load and the drawing.
internal fun BralaVex.setLinePath(path: Path) { getCache()["graph/path"] = path }
internal fun BralaVex.setFillPath(path: Path) { getCache()["graph/outline"] = path }
internal fun BralaVex.addMarker(point: PointF) { getCache()["graph/label"] = point }
/**
 * Each getter returns a fresh empty Path or PointF when the cache entry is missing or of another
 * type.
 */
internal val BralaVex.path get() = getCache()["graph/path"] as? Path ?: Path()
internal val BralaVex.outlinePath get() = getCache()["graph/outline"] as? Path ?: Path()
internal val BralaVex.labelPosition get() = getCache()["graph/label"] as? PointF ?: PointF()
