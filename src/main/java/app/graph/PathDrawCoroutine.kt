/*
 * Builds colored path segments for one log's active points between startIndex and endIndex, then
 * draws every path with its matching paint. Each point is projected into view coordinates. Its
 * value is averaged since the last drawn point, and the number of percentiles that value exceeds
 * picks the path it extends. The other paths move along so that all of them share one pen
 * position. Points with no data break the line, and scope cancellation is checked before the loop
 * and then every 32 indices.
 */
package app.graph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import sail.filter.BralaVex
import sail.filter.SailPoint
import app.settings.ColoringMode
import mode.PointMode as DataType
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class PathDrawCoroutine(private val fragment: PathFragment, private val log: BralaVex, private val paths: List<Path>, private val pathName: String, private val dataTypeRef: Ref.ObjectRef<DataType>, private val bralaVexPercentiles: ArrayList<Float>, private val sailDataPercentiles: ArrayList<Float>, private val canvas: Canvas, private val paints: List<Paint>) {
    suspend fun invoke(scope: CoroutineScope) {
        if (fragment.isDebugEnabled) Log.d("FragmentPath", "Path for " + log.info.name + " starts")
        if (log.points.isNotEmpty()) {
            var index = log.startIndex
            val endIndex = log.endIndex

            // Move all paths to the first active point; drawing starts from that index
            var previousPoint = SailPoint()
            while (index < endIndex) {
                val startPoint = log.points[index]
                if (!startPoint.isActive()) {
                    index++
                    continue
                }
                // Screen x is offsetX plus the scaled distance from originX. For example, originX
                // 100, scale 2, offsetX 10 and x 105 give 20.
                val startX = (fragment.offsetX + (startPoint.origin.x.toFloat() - fragment.originX) * fragment.scale).toFloat()
                // The y axis is flipped so that larger data y draws higher, measured down from
                // viewHeight.
                val startY = (fragment.viewHeight - (startPoint.origin.y.toFloat() - fragment.originY) * fragment.scale - fragment.offsetY).toFloat()
                for (path in paths) {
                    path.moveTo(startX, startY)
                }
                previousPoint = startPoint
                break
            }
            // ensureActive throws CancellationException if the scope was cancelled, stopping
            // before the long loop.
            scope.ensureActive()
            val startTime = System.currentTimeMillis()

            var lastX = 0f
            var lastY = 0f
            var pointCount = 0
            var skippedCount = 0
            // Set when a point had no data, so the next drawn point starts a new segment
            var gap = false
            while (index < endIndex) {
                val point = log.points[index]
                if (!point.isActive()) {
                    skippedCount++
                } else {
                    pointCount++
                    val x = (fragment.offsetX + (point.origin.x.toFloat() - fragment.originX) * fragment.scale).toFloat()
                    val y = (fragment.viewHeight - (point.origin.y.toFloat() - fragment.originY) * fragment.scale - fragment.offsetY).toFloat()

                    if (log.hasDataAt(point.time)) {
                        // The average spans from the last drawn point to this one, so it also
                        // covers the small moves skipped below.
                        val value = log.averageValue(pathName, previousPoint.time, point.time, dataTypeRef.element)

                        val coloringMode = fragment.coloringMode
                        var diagramColor = 0
                        // INDIVIDUAL compares against this log's own percentiles; any other mode
                        // uses the percentiles shared across logs.
                        val currentPercentiles = if (coloringMode == ColoringMode.INDIVIDUAL) {
                            bralaVexPercentiles
                        } else {
                            sailDataPercentiles
                        }

                        // Color index is the number of percentiles the value exceeds
                        when (coloringMode) {
                            ColoringMode.INDIVIDUAL, ColoringMode.ALL_LOGS -> {
                                // Take percentiles [2, 5, 9] and value 6. It exceeds 2 and 5, and
                                // the loop stops at size-1, giving index 2. A null value stays at
                                // 0, and modes outside INDIVIDUAL and ALL_LOGS also stay at 0.
                                while (diagramColor < currentPercentiles.size - 1 && diagramColor < paths.size) {
                                    if (value == null || !(value > currentPercentiles[diagramColor])) {
                                        break
                                    }
                                    diagramColor++
                                }
                            }
                            else -> {}
                        }

                        val mPath = paths[diagramColor]

                        // After a gap every path only moves to the point, so no line bridges the
                        // missing data.
                        if (gap) {
                            for (other in paths) {
                                other.moveTo(x, y)
                            }
                        } else if (abs(x - lastX) > 3.0f || abs(y - lastY) > 3.0f) {
                            mPath.lineTo(x, y)
                            for (other in paths - mPath) {
                                other.moveTo(x, y)
                            }
                            lastX = x
                            lastY = y
                            // previousPoint advances only when a segment is drawn.
                            previousPoint = point
                        }
                        gap = false
                    } else {
                        gap = true
                    }
                }

                // Check for cancellation every 32 points
                if (index shr 5 shl 5 == index) {
                    scope.ensureActive()
                }
                index++
            }

            if (fragment.isDebugEnabled) Log.d("FragmentPath", "Path for " + log.info.name + " Created in " + (System.currentTimeMillis() - startTime) + " Points:" + pointCount + ", skipped:" + skippedCount)
        }

        // Each path uses the paint at its own position in paints, so the two lists must line up.
        // With no points, the paths are drawn as given.
        for (path in paths) {
            canvas.drawPath(path, paints[paths.indexOf(path)])
        }
    }
}
