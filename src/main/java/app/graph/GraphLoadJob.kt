package app.graph

import android.graphics.Path
import android.graphics.PointF
import android.util.Log
import app.device.mapAsync
import app.filter.ChartCard
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import sail.filter.ValInfo

internal class GraphLoadJob(
    private val card: ChartCard,
    private val fragment: GraphFragment,
    private val params: ValInfo,
    private val pretty: Boolean,
    private val fastMode: Int,
) {
    suspend fun runOn(scope: CoroutineScope) {
        // scaleY gathers the lowest value and scaleX the highest across all logs. Starting at the
        // opposite extremes lets the first real value replace each one.
        card.scaleY = Float.MAX_VALUE
        card.scaleX = -Float.MAX_VALUE
        val valueName = card.valueName
        val vm = fragment.viewModel
        val times = vm.selection.getLogs().toMutableList()
        // The reference log is drawn as an extra series only for "swd".
        if (card.valueName == "swd") times.add(vm.selection.getReference())
        times.mapAsync { log ->
            val series = log.pointsFor(card.valueName)
            if (series.isNotEmpty()) {
                scope.ensureActive()
                val pointMode = params.pointMode
                if (fragment.debugLogging) Log.d(
                    "FragmentGraph",
                    "Graph ${card.valueName} starts for log ${log.info.name}"
                )
                val startIdx = log.indexOfTime(series, vm.startTime, false)
                val endIdx = log.indexOfTime(series, vm.endTime, false)
                val graphPath = Path()
                val fillPath = Path()
                var minY = Float.MAX_VALUE
                var maxY = -Float.MAX_VALUE
                var firstIdx = startIdx
                var prevY: Float? = null
                val intervalMs = card.position * 1000

                // Find the first sample that has a value
                while (firstIdx < endIdx && prevY == null) {
                    prevY = log.sampleAt(valueName, firstIdx, pointMode, intervalMs)
                    // When pretty, values below 180 are shifted up by 360, so every plotted value
                    // is 180 or more.
                    if (prevY != null && pretty && prevY < 180f) prevY += 360f
                    firstIdx++
                }
                // Drawing needs at least one index after the first valued sample. If there is
                // none, both paths stay empty but are still stored.
                if (prevY != null && firstIdx < endIdx) {
                    val prevTime = series[firstIdx].time
                    val first = (prevTime - vm.startTime) * fragment.lineSpacing
                    var lastX = first
                    var lastMoveX = first
                    // Y is negated because Path coordinates grow downward, so larger values are
                    // drawn higher.
                    graphPath.moveTo(lastX, -prevY)
                    fillPath.moveTo(lastX, -prevY)
                    // Stride example: 5000 indices on a graph 1000 pixels wide gives 5000/1000+1 =
                    // 6, and a fastMode of 2 makes it 12.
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
                            if (log == vm.selection.getReference()) true else log.isInRange(time)
                        val x = (time - vm.startTime) * fragment.lineSpacing
                        // Skip samples that fall on the same pixel column as the last drawn one
                        if (x.roundToInt() != lastX.roundToInt()) {
                            val info = log.seriesMap[card.valueName]
                            val tree = info?.details?.cache?.get(card.position)
                            val y: Float?
                            if (card.position == 0 || tree == null || !tree.built || firstIdx >= tree.values.size) {
                                y = log.sampleAt(valueName, firstIdx, pointMode, card.position * 1000)
                            } else {
                                y = tree.values[firstIdx]
                            }
                            if (y != null) {
                                var resolvedY = y
                                if (pretty && resolvedY < 180f) resolvedY += 360f
                                if (inRange) {
                                    if (resolvedY > maxY) maxY = resolvedY
                                    if (resolvedY < minY) minY = resolvedY
                                    // Starting a new subpath when coming back into range keeps
                                    // out-of-range stretches from being joined by a line.
                                    if (!lastInRange) graphPath.moveTo(lastX, -resolvedY)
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
                                    // Example: two logs over indices 0 to 300 give targets of 100
                                    // for the first log and 200 for the second.
                                    val target = (times.indexOf(log) + 1) * (endIdx - startIdx) / (times.size + 1) + startIdx
                                    if (firstIdx > target) {
                                        log.addMarker(PointF(x, -resolvedY))
                                        isMarkerSet = true
                                    }
                                }
                                // While loading, out-of-range samples go into fillPath, at most
                                // one per pixel column.
                                if (fragment.isLoading && x.roundToInt() != lastMoveX.roundToInt()) {
                                    if (!inRange) {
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
                        lastInRange = inRange
                        lineCount++
                        firstIdx += step
                        // Cancellation is checked every 32 iterations to keep the cost low in this
                        // loop.
                        if (lineCount % 32 == 0) scope.ensureActive()
                    }
                    // An all-zero series leaves the scale unchanged only when all-zero values are
                    // set to be ignored.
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
