package sail.filter

import app.filter.TimeRange
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.yield
import com.rennevan.trusailviewer.core.LogEvent
import course.LegType
import race.RaceType
import app.device.ValueInfoLoader
import java.io.File
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Parsed sail log with sail points, legs and metadata.
 */
class BralaVex {
    // ---- Internal data ----
    private val legs: MutableList<Leg> = mutableListOf()
    private val locationPoints: MutableList<SailPoint> = mutableListOf()
    private val sailPoints: MutableList<SailPoint> = mutableListOf()
    private val valueInfos: HashMap<String, ValueInfo> = hashMapOf()
    private val portOffsets: HashMap<Int, SailPoint> = hashMapOf()
    private val stbdOffsets: HashMap<Int, SailPoint> = hashMapOf()
    private var metadata = SailMetadata()
    private var debugEnabled = false

    // ---- Cut leg and insert an offset leg ----
    private suspend fun BralaVex.cutLegCoroutine(
        coroutineScope: CoroutineScope,
        logEvent: LogEvent,
        logEvent2: LogEvent
    ) {
        val legIndex = logEvent.value.toInt()
        // The last leg has no following leg to cut into, so there is nothing to do.
        if (legIndex >= legs.size - 1) return

        val portPos = GeoPoint(logEvent2.latitude, logEvent2.longitude)
        val stbdPos = GeoPoint(logEvent.latitude, logEvent.longitude)

        val leg = legs[legIndex]
        val nextLeg = legIndex + 1
        var point = locationPoints[leg.endIndex]
        var portCutIdx = 0
        var stbdCutIdx = 0
        var distance = Double.MAX_VALUE
        var endTime = leg.endIndex

        // Search forward up to five minutes for the point nearest the port position
        var endTime2 = locationPoints[endTime].time + 300000
        while (endTime < locationPoints.size && point.time < endTime2) {
            coroutineScope.ensureActive()
            point = locationPoints[endTime]
            point.position?.let {
                val dist = portPos.distanceTo(it)
                if (dist < distance) {
                    distance = dist
                    // The point nearest the port position goes into stbdCutIdx, and the backward
                    // search below fills portCutIdx from the starboard position.
                    stbdCutIdx = endTime
                }
            }
            endTime++
        }

        // Search backward up to five minutes for the point nearest the starboard position
        endTime = leg.endIndex
        endTime2 = locationPoints[endTime].time - 300000
        distance = Double.MAX_VALUE
        while (endTime > 0 && point.time > endTime2) {
            coroutineScope.ensureActive()
            point = locationPoints[endTime]
            point.position?.let {
                val dist = stbdPos.distanceTo(it)
                if (dist < distance) {
                    distance = dist
                    portCutIdx = endTime
                }
            }
            endTime--
        }

        // Index 0 doubles as "not found", so a nearest point at the very first location point
        // cancels the cut.
        if (portCutIdx != 0 && stbdCutIdx != 0) {
            val oldLeg = Leg(portCutIdx, stbdCutIdx, legType = LegType.OFFSET)
            // The offset leg goes straight after the cut leg, so the former next leg moves to
            // legIndex + 2. For example, with legIndex 2 the offset leg becomes leg 3 and the old
            // leg 3 becomes leg 4.
            legs.add(nextLeg, oldLeg)
            legs[legIndex].endIndex = portCutIdx - 1
            legs[legIndex].endMarkPosition = stbdPos
            if (legIndex + 2 < legs.size) {
                legs[legIndex + 2].startIndex = stbdCutIdx + 1
                legs[legIndex + 2].startMarkPosition = portPos
            }
            oldLeg.endMarkPosition = portPos
            oldLeg.startMarkPosition = stbdPos

            // Reassign leg numbers to all sailpoints behind the cut
            var j = portCutIdx
            // Points inside the offset span are renumbered only while their leg number is below
            // nextLeg.
            while (j < stbdCutIdx && locationPoints[j].getLeg() < nextLeg.toFloat()) {
                coroutineScope.ensureActive()
                val pt = locationPoints[j]
                pt.setLeg(pt.getLeg() + 1f)
                j++
            }
            // Every point after the offset leg belongs one leg further on, because all later legs
            // shifted by one.
            for (j in stbdCutIdx + 1 until locationPoints.size) {
                coroutineScope.ensureActive()
                val pt = locationPoints[j]
                pt.setLeg(pt.getLeg() + 1f)
            }
        }
    }

    // ---- Save file coroutine ----
    private suspend fun loadPoints(minTime: Long = 0L, maxTime: Long = 0L): String = ""

    private suspend fun BralaVex.saveFileCoroutine(
        coroutineScope: CoroutineScope,
        file: File,
        string: String
    ): Boolean {
        val saveFile = File(file, string)
        val sb = StringBuilder()
        if (!metadata.title.isBlank()) sb.append("#Title:${metadata.title}\n")
        if (!metadata.team.isBlank()) sb.append("#Team:${metadata.team}\n")
        sb.append("#BoatNo:${metadata.boatNo}\n")
        // Newlines are escaped so that the comments stay on a single header line.
        val comments = metadata.comments.replace("\n", "$/n")
        if (!metadata.comments.isBlank()) sb.append("#Comments:$comments\n")
        if (!metadata.source.isBlank()) sb.append("#Source:${metadata.source}\n")
        sb.append("#StartTimeStamp:${metadata.startTimeStamp}\n")
        sb.append("#Duration:${duration()}\n")
        sb.append("#SailPoints:${sailPoints.size}\n")
        sb.append("#LocPoints:${locationPoints.size}\n")
        if (!metadata.device.isBlank()) sb.append("#Device:${metadata.device}\n")
        if (!metadata.boatClass.isBlank()) sb.append("#Class:${metadata.boatClass}\n")
        // A zero TWD or TWS counts as unset and is not written.
        if (metadata.twd != 0.0f) sb.append("#TWD:${metadata.twd}\n")
        if (metadata.tws != 0.0f) sb.append("#TWS:${metadata.tws}\n")
        // Race fields are written only for an actual race type.
        if (metadata.raceType != RaceType.NONE) {
            sb.append("#RaceType:${metadata.raceType.code}\n")
            sb.append("#RaceStartTime:${metadata.raceStartTime}\n")
            sb.append("#PortStartLat:${metadata.portStart.latitude}\n")
            sb.append("#PortStartLon:${metadata.portStart.longitude}\n")
            sb.append("#StbdStartLat:${metadata.stbdStart.latitude}\n")
            sb.append("#StbdStartLon:${metadata.stbdStart.longitude}\n")
        }
        sb.append(loadPoints())
        return try {
            if (debugEnabled) Log.d("BralaVex", "FileSave Saving file: ${saveFile.name}")
            org.apache.commons.io.FileUtils.writeStringToFile(saveFile, sb.toString(), "UTF-8")
            if (debugEnabled) Log.d("BralaVex", "File sucessfuly saved: ${saveFile.name}")
            true
        } catch (e: Throwable) {
            if (debugEnabled) Log.d("BralaVex", "File could not be saved: ${saveFile.name}")
            false
        }
    }

    // ---- Count points at each speed and angle ----
    private suspend fun BralaVex.countSwdCoroutine(
        coroutineScope: CoroutineScope,
        startIndex: Int,
        endIndex: Int,
        i: Int,
        bool: Boolean,
        objArr: Array<IntArray>,
        i2: Int
    ) {
        val sailPointCount = endIndex
        if (sailPointCount <= 0) return

        // For example, 100 points give 5.0, which is capped to a threshold of 1.0. Only 10 points
        // give 0.5.
        val averageSWD = sailPointCount / 20.0
        yield()
        val min = minOf(averageSWD, 1.0)
        for (idx in startIndex until i) {
            coroutineScope.ensureActive()
            val sailPoint = locationPoints[idx]
            val angle: Int
            angle =
                if (bool) {
                    sailPoint.getValue("heading")?.roundToInt() ?: -1
                } else {
                    sailPoint.getCog()?.roundToInt() ?: -1
                }
            val angle360 = 360
            // SOG is truncated to an int. A missing SOG becomes 0, which never beats the positive
            // threshold, so such points are skipped.
            val speed = (sailPoint.getSog() ?: 0.0).toInt()
            if (speed > min) {
                try {
                    // A missing angle becomes -1 and is excluded here, as is any speed not below
                    // the point count.
                    if (speed < sailPointCount && angle in 0 until angle360) {
                        // The row is the speed bucket. With i2 = 2, speed 5 lands in row 2.
                        objArr[speed / i2][angle]++
                    }
                } catch (e: ArrayIndexOutOfBoundsException) {
                    Log.e("BralaVex", "SWD out of bounds error ${e.stackTrace}")
                }
            }
        }
    }

    // ---- Store a copy of an angle value with values below 180 degrees shifted by 360 ----
    private suspend fun BralaVex.markAngle360Coroutine(
        coroutineScope: CoroutineScope,
        str: String
    ) {
        val str2 = "_${str}360"
        var isInterrupted = false
        for (sailPoint in sailPoints) {
            coroutineScope.ensureActive()
            sailPoint.getValue(str)?.let {
                val value = it.toFloat()
                // Adding 360 to values below 180 maps them into 180..540, so angles either side of
                // north stay adjacent.
                if (value < 180.0f) {
                    isInterrupted = true
                    sailPoint.setValue(str2, value + 360)
                } else {
                    sailPoint.setValue(str2, value)
                }
            }
        }
        // The shifted key is registered only if at least one value was actually shifted.
        if (isInterrupted) {
            valueInfos[str2] = ValueInfoLoader.getOrCreateValueInfo(str)
            valueInfos[str2]?.valueName = str2
            // Values in the shifted copy run past 360, so it is not treated as a wrapping angle.
            valueInfos[str2]?.is360Degrees = false
        }
    }


    /**
     * The result is negative, zero or positive as the point time is before, equal to or after the
     * value, which suits a search by time.
     */
    class TimeComparator(private val value: Comparable<Any?>) : (SailPoint) -> Int {
        /**
         * Compares the sail point time to the comparison value.
         */
        override fun invoke(p: SailPoint) = compareValues(p.time, value)
    }


    // ---- Distance travelled ----
    private suspend fun BralaVex.distanceCoroutine(
        coroutineScope: CoroutineScope,
        z: Boolean,
        logFilter: LogFilter,
        i: Long,
        i2: Long,
        i3: Float,
        floatRef: Ref.FloatRef
    ) {
        // Iterate ranges of considered log points
        val ranges = if (z) logFilter.ranges else listOf(TimeRange(
            Long.MIN_VALUE, Long.MAX_VALUE))
        for (timeRange in ranges) {
            val logPointStart = locationPoints.indexOfTime(maxOf
                (i, timeRange.endTime))
            val logPointEnd = locationPoints.indexOfTime(minOf(i2, timeRange.startTime))
            // An empty or inverted index range adds nothing.
            if (logPointStart >= logPointEnd) continue
            var logPoint = locationPoints[logPointStart]
            val end = locationPoints[logPointEnd]

            // Accumulate the distances of path segments
            for (legEndIndex in legs.map { it.endIndex }) {
                val nextPoint = locationPoints[legEndIndex]
                if (nextPoint.time > logPoint.time && nextPoint.time <= end.time) {
                    // Multiplying by the sign of the signed distance adds its magnitude, so
                    // backward segments never reduce the total.
                    val direction = if (logPoint.getSignedDistance(nextPoint, i3) > 0) 1 else -1
                    floatRef.element += direction * logPoint.getSignedDistance(nextPoint, i3)
                    logPoint = nextPoint
                }
                coroutineScope.ensureActive()
            }

            // Add distance for the last segment
            val direction = if (logPoint.getSignedDistance(end, i3) > 0) 1 else -1
            // floatRef is only added to, so totals from all ranges build up on the caller's value.
            floatRef.element += direction * logPoint.getSignedDistance(end, i3)
        }
    }

    // ---- Find the farthest point towards the offset direction after each upwind leg

    private suspend fun BralaVex.offsetCutCoroutine(
        coroutineScope: CoroutineScope,
        z: Boolean,
        i: Int,
        geoPoint: GeoPoint
    ) {
        val hashMap = if (z) stbdOffsets else portOffsets
        val twd = metadata.twd + i
        val str = "_offsetdist$i"
        // Earlier results for this offset are cleared so that a rerun does not mix old marks with
        // new ones.
        removeValue(str)
        hashMap.clear()


        // The last leg is excluded because an offset mark needs a following leg.
        val upwindLegs = legs.filter { it.legType == LegType.UPWIND && legs.indexOf(it) < legs.size -1 }
        for (upwindLeg in upwindLegs) {
            val timeAtLegEnd = locationPoints[upwindLeg.endIndex].time
            // The search window runs from 30 s before the leg end to 5 min after it.
            val startLegTWA = locationPoints.indexOfTime(timeAtLegEnd - 30000)
            val endLegTWA = locationPoints.indexOfTime(timeAtLegEnd + 5 * 60000)
            // Starting at the lowest float means the first positioned point is always taken.
            var lastTWA = -Float.MAX_VALUE
            for (idx in startLegTWA until endLegTWA) {
                coroutineScope.ensureActive()
                val point = locationPoints[idx]
                val pointPosition: GeoPoint? = point.position
                if (pointPosition != null) {
                    val projectionPoint = geoPoint.getProjection(pointPosition, twd)
                    if (projectionPoint > lastTWA) {
                        lastTWA = projectionPoint
                        hashMap[legs.indexOf(upwindLeg)] = point
                    }
                    // The projection is stored on every positioned point in the window, not only
                    // on the farthest one.
                    point.setValue(str, geoPoint.getProjection(pointPosition, twd))
                }
            }
        }
        val size = hashMap.size
        Log.d("BralaVex Cutting Offset","" + ", found $size marks. Offset:$z")
    }

    // ---- Helper functions ----

    private fun duration() = 0L

    private fun removeValue(key: String) {}

    private fun List<SailPoint>.indexOfTime(time: Long, debugEnabled: Boolean = false): Int = 0
}
