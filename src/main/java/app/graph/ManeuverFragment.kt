package app.graph

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.widget.TableRow
import android.widget.TextView
import app.device.roundToStepLong
import app.device.smoothDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import sail.filter.BralaVex
import sail.filter.BralaVexEntry
import kotlin.math.roundToInt

class ManeuverFragment : GraphFragment() {
    class RefreshLoop(private val fragment: ManeuverFragment) {
        suspend fun body(scope: CoroutineScope) {
            // Waits for any pending redraw to finish cancelling, so at most one delayed redraw
            // exists. The graph draws now and again after 500 ms.
            fragment.drawJob?.cancelAndJoin()
            fragment.drawGraph(true)
            fragment.drawJob = scope.launch {
                delay(500)
                fragment.drawGraph(true)
            }
        }
    }

    internal class ManeuverPathBuilder(private val bralaVex: BralaVex,
                                       private val fragment: ManeuverFragment) {

        suspend fun body(scope: CoroutineScope) {
            var i: Int
            var maneuverEntry: BralaVexEntry
            var shownManeuversPort = 0
            var shownManeuversStbd = 0
            bralaVex.drawPath = Path()

            val values1 = bralaVex.maneuverHashMap.values.toList()
            val portCoords = HashMap<Long, ArrayList<PointF>>()
            val stbdCoords = HashMap<Long, ArrayList<PointF>>()
            var tack : Boolean
            var enabled : Boolean
            var pathPort = Path()
            var pathStbd = Path()

            var maxRange = -Float.MAX_VALUE
            outer@ for (item in values1) {
                i = item.count
                maneuverEntry = bralaVex.entries[i]
                tack = item.isReady
                i = item.level
                enabled = item.isEnabled
                if (fragment.isTackSelected != tack) { // Only maneuvers of the selected kind
                    continue
                }
                val startTime = fragment.viewModel.startTime
                val endTime = fragment.viewModel.endTime
                val refTime = bralaVex.entries[i].time
                // The reference entry must fall inside the view model's time window, and the
                // maneuver entry inside the log's range.
                if (refTime !in startTime..endTime) {
                    continue
                }
                if ( !bralaVex.isInRange(maneuverEntry.time) ) {
                    continue
                }

                // Enabled maneuvers feed the port group and all others the stbd group. These
                // counts are what each time bucket must reach to be averaged.
                if( enabled ) {
                    shownManeuversPort += 1
                }
                else {
                    shownManeuversStbd += 1
                }
                val path = Path()
                val refPosition = bralaVex.entries[i].position!!
                val refLat = refPosition.latitude
                val refLon = refPosition.longitude


                i = item.count
                var minimum = Float.MAX_VALUE
                var maximum = -Float.MAX_VALUE
                // Walks entries from item.count up to but excluding item.index. If index is not
                // above count, the path stays empty.
                while( i < item.index ) {
                    val entry = bralaVex.entries[i]

                    entry.getFloatField("updistabs")?.let {
                        if (it < minimum) {
                            minimum = it
                        }
                        if (it > maximum) {
                            maximum = it
                        }
                    }
                    val position = entry.position!!
                    // Coordinates are relative to the reference entry, and the longitude
                    // difference is scaled by cosLatitude so east-west and north-south degrees are
                    // comparable.
                    val xAsFloat = ((position.longitude - refLon) * position.cosLatitude).toFloat()
                    val yAsFloat = (position.latitude - refLat).toFloat()
                    Log.d("FragmentManeuvers", "x: ${xAsFloat}, y: ${yAsFloat}")
                    if (i == item.count) {
                        path.moveTo(xAsFloat, -yAsFloat); // Negate y so that north points up
                    } else {
                        path.lineTo(xAsFloat, -yAsFloat)
                    }

                    // generate hash map of positions with (nearly) same time delta

                    val sampleSpeed = bralaVex.settings.sampleSpeed.coerceAtLeast(0.1f)
                    // Integer step in milliseconds between position samples, for example
                    // sampleSpeed 2 gives 500 and 3 gives 333. The clamps keep the divisor at
                    // least 1, so a rate of 0.1 rounds to 0 and falls back to 1000.
                    val interval1 = 1000/sampleSpeed.roundToInt().coerceAtLeast(1)
                    val timeDelta = entry.time-refTime
                    // Samples of different maneuvers at nearly the same offset from their
                    // reference time share one key and get averaged together.
                    val key = roundToStepLong(timeDelta,interval1)
                    if( enabled ) {
                        val list = portCoords[key] ?: ArrayList()
                        list.add(PointF(xAsFloat, -yAsFloat))
                        portCoords[key] = list
                    }
                    else {
                        val list = stbdCoords[key] ?: ArrayList()
                        list.add(PointF(xAsFloat, -yAsFloat))
                        stbdCoords[key] = list
                    }

                    ++i
                }

                val mat = Matrix()
                // The averaged paths get the same rotation further down, so both line up with the
                // raw maneuver paths.
                mat.postRotate(-fragment.viewModel.sailSettings.rotationDegrees)
                path.transform(mat)
                bralaVex.drawPath.addPath(path)

                val range = maximum-minimum
                if( range > maxRange) {
                    maxRange = range
                }
                ++fragment.fadeLevel
            }
            // Done building raw pathes

            val listOfPaths = arrayOf(pathPort,pathStbd)
            // Sorted by time delta so the averaged path is drawn in time order from the earliest
            // key.
            val map = arrayOf(portCoords.toSortedMap(),stbdCoords.toSortedMap())

            // Average the points that all shown maneuvers share at the same time step
            for(tackIndex in map.indices) {
                val sortedMap = map[tackIndex]
                val path = listOfPaths[tackIndex]
                var first = true
                for( key in sortedMap.keys) {
                    val arrayList = sortedMap[key]?: continue
                    if (tackIndex == 0) {
                        Log.d("FragmentManeuvers", "portCoords size ${arrayList.size} shownManeuversPort ${shownManeuversPort}")
                    }
                    // A time step is averaged only when every shown maneuver of this group put a
                    // point in it. Steps that any maneuver lacks are left out of the averaged
                    // path.
                    if (arrayList.size == (if (tackIndex == 0) shownManeuversPort else shownManeuversStbd)) {
                        val xArray = ArrayList<Float>()
                        val yArray = ArrayList<Float>()
                        for (pp in arrayList) {
                            xArray.add(pp.x)
                            yArray.add(pp.y)
                        }

                        val xAsFloat = smoothDefault(xArray).toFloat()
                        val yAsFloat = smoothDefault(yArray).toFloat()

                        if (first) {
                            first = false
                            path.moveTo(xAsFloat, yAsFloat);
                        } else {
                            path.lineTo(xAsFloat, yAsFloat)
                        }
                    }
                }
                val mat = Matrix()
                mat.postRotate(-fragment.viewModel.sailSettings.rotationDegrees)
                path.transform(mat)
            }

            bralaVex.portPath = pathPort
            bralaVex.stbdPath = pathStbd

            // On cancellation this throws before the bounds are merged, though the port and stbd
            // paths are already stored.
            scope.ensureActive()

            val rectF = RectF()
            bralaVex.drawPath.computeBounds(rectF,false)
            fragment.graphBounds.union(rectF)
        }
    }

    class AddRowViewTask(private val row: TableRow, private val view: TextView) {
        suspend fun body(scope: CoroutineScope) {
            row.addView(view)
        }
    }

    private class AddTableRowsTask(private val fragment: ManeuverFragment,
                                   private val row1: TableRow,
                                   private val row2: TableRow,
                                   private val row3: TableRow,
                                   private val row4: TableRow,
                                   private val row5: TableRow,
                                   private val row6: TableRow,
                                   private val row7: TableRow,
                                   private val row8: TableRow) {
        suspend fun body(scope: CoroutineScope) {
            // Clearing first lets the same rows be added again without duplicates. The rows then
            // appear in argument order.
            fragment.binding.tableLayout.removeAllViews()
            fragment.binding.tableLayout.addView(row1)
            fragment.binding.tableLayout.addView(row2)
            fragment.binding.tableLayout.addView(row3)
            fragment.binding.tableLayout.addView(row4)
            fragment.binding.tableLayout.addView(row5)
            fragment.binding.tableLayout.addView(row6)
            fragment.binding.tableLayout.addView(row7)
            fragment.binding.tableLayout.addView(row8)
        }
    }

}
