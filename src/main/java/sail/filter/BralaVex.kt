package sail.filter

import android.graphics.Path
import app.bradetec.buildWeightedTree
import app.bradetec.computeMaxTree
import app.bradetec.computeMinTree
import app.bradetec.queryMaxRange
import app.bradetec.queryMinRange
import app.bradetec.queryWeighted
import app.device.angleDelta
import app.device.TimeZoneFinder
import app.device.formatFloat
import app.device.segmentTime
import app.filter.TimeRange
import app.filter.TtlPoint
import com.rennevan.trusailviewer.core.ManeuverTimings
import com.rennevan.trusailviewer.subtitles.VideoInfo
import kotlinx.coroutines.coroutineScope
import mode.PointMode
import org.apache.commons.math3.stat.descriptive.rank.Percentile
import subtitles.ssa.SubtitleEvent
import subtitles.ssa.SubtitleFile
import subtitles.ssa.SubtitleStyle
import kotlin.math.abs
import kotlin.math.cos
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.yield
import com.rennevan.trusailviewer.core.LogEvent
import course.LegType
import race.RaceType
import app.device.ValueInfoLoader
import app.filter.LogDescription
import java.io.File
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Parsed sail log with sail points, legs and metadata.
 */
class BralaVex {
    // ---- Internal data ----
    private val legs: MutableList<Leg> = mutableListOf()
    private val locationPoints: MutableList<SailPoint> = mutableListOf()
    private var sailPoints: ArrayList<SailPoint> = arrayListOf()
    val valueInfos: HashMap<String, ValInfo> = hashMapOf()
    private val portOffsets: HashMap<Int, SailPoint> = hashMapOf()
    private val stbdOffsets: HashMap<Int, SailPoint> = hashMapOf()
    var metadata = LogDescription()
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
        var point = sailPoints[leg.endIndex]
        var portCutIdx = 0
        var stbdCutIdx = 0
        var distance = Double.MAX_VALUE
        var endTime = leg.endIndex

        // Search forward up to five minutes for the point nearest the port position
        var endTime2 = sailPoints[endTime].time + 300000
        while (endTime < sailPoints.size && point.time < endTime2) {
            coroutineScope.ensureActive()
            point = sailPoints[endTime]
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
        endTime2 = sailPoints[endTime].time - 300000
        distance = Double.MAX_VALUE
        while (endTime > 0 && point.time > endTime2) {
            coroutineScope.ensureActive()
            point = sailPoints[endTime]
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
            val oldLeg = Leg(portCutIdx, stbdCutIdx, LegType.OFFSET)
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
            while (j < stbdCutIdx && sailPoints[j].getLeg() < nextLeg.toFloat()) {
                coroutineScope.ensureActive()
                val pt = sailPoints[j]
                pt.setLeg(pt.getLeg() + 1f)
                j++
            }
            // Every point after the offset leg belongs one leg further on, because all later legs
            // shifted by one.
            for (j in stbdCutIdx + 1 until sailPoints.size) {
                coroutineScope.ensureActive()
                val pt = sailPoints[j]
                pt.setLeg(pt.getLeg() + 1f)
            }
        }
    }

    // ---- Save file coroutine ----
    /**
     * The points as CSV text: a row of column names (units in brackets), then one row per point
     * from minTime on (to maxTime; 0 means no limit): time in ms, latitude, longitude, then every
     * registered value rounded to its decimals to save, an empty cell where a point has none.
     */
    private suspend fun loadPoints(minTime: Long = 0L, maxTime: Long = 0L): String {
        val names = valueInfos.keys.filter { it != "timestamp" && it != "latitude" && it != "longitude" }.sorted()
        val sb = StringBuilder("timestamp,latitude,longitude")
        for (name in names) {
            val units = valueInfos[name]?.units ?: ""
            sb.append(",").append(name).append(if (units.isEmpty()) "" else "[$units]")
        }
        sb.append("\n")
        for ((n, point) in sailPoints.withIndex()) {
            if (n % 1000 == 0) yield()
            if (point.time < minTime || (maxTime != 0L && point.time > maxTime)) continue
            sb.append(point.time).append(",")
            point.position?.let { sb.append(it.latitude).append(",").append(it.longitude) } ?: sb.append(",")
            for (name in names) {
                sb.append(",")
                val value = point.getValue(name) ?: continue
                if (value.isFinite()) {
                    sb.append(java.math.BigDecimal(value.toDouble()).setScale(valueInfos[name]?.decimalDigitsToSave ?: 2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString())
                }
            }
            sb.append("\n")
        }
        return sb.toString()
    }

    private suspend fun BralaVex.saveFileCoroutine(
        coroutineScope: CoroutineScope,
        file: File,
        string: String
    ): Boolean {
        val saveFile = File(file, string)
        val sb = StringBuilder()
        if (!metadata.title.isBlank()) sb.append("#Title:${metadata.title}\n")
        if (!metadata.teamName.isBlank()) sb.append("#Team:${metadata.teamName}\n")
        sb.append("#BoatNo:${metadata.boatNumber}\n")
        // Newlines are escaped so that the comments stay on a single header line.
        val comments = metadata.comments.replace("\n", "$/n")
        if (!metadata.comments.isBlank()) sb.append("#Comments:$comments\n")
        if (!metadata.fileSource.isBlank()) sb.append("#Source:${metadata.fileSource}\n")
        sb.append("#StartTimeStamp:${metadata.startTimeStamp}\n")
        sb.append("#Duration:${duration()}\n")
        sb.append("#SailPoints:${sailPoints.size}\n")
        sb.append("#LocPoints:${locationPoints.size}\n")
        if (!metadata.device.isBlank()) sb.append("#Device:${metadata.device}\n")
        if (!metadata.sailingClass.isBlank()) sb.append("#Class:${metadata.sailingClass}\n")
        // A zero TWD or TWS counts as unset and is not written.
        if (metadata.twd != 0.0f) sb.append("#TWD:${metadata.twd}\n")
        if (metadata.tws != 0.0f) sb.append("#TWS:${metadata.tws}\n")
        // Race fields are written only for an actual race type.
        if (metadata.raceType != RaceType.NONE) {
            sb.append("#RaceType:${metadata.raceType.code}\n")
            sb.append("#RaceStartTime:${metadata.raceStartTime}\n")
            sb.append("#PortStartLat:${metadata.portStartLoc.latitude}\n")
            sb.append("#PortStartLon:${metadata.portStartLoc.longitude}\n")
            sb.append("#StbdStartLat:${metadata.stbdStartLoc.latitude}\n")
            sb.append("#StbdStartLon:${metadata.stbdStartLoc.longitude}\n")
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
            val sailPoint = sailPoints[idx]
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
            val logPointStart = sailPoints.indexOfTime(maxOf
                (i, timeRange.startTime))
            val logPointEnd = sailPoints.indexOfTime(minOf(i2, timeRange.endTime))
            // An empty or inverted index range adds nothing.
            if (logPointStart >= logPointEnd) continue
            var logPoint = sailPoints[logPointStart]
            val end = sailPoints[logPointEnd]

            // Accumulate the distances of path segments
            for (legEndIndex in legs.map { it.endIndex }) {
                val nextPoint = sailPoints[legEndIndex]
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
            val timeAtLegEnd = sailPoints[upwindLeg.endIndex].time
            // The search window runs from 30 s before the leg end to 5 min after it.
            val startLegTWA = sailPoints.indexOfTime(timeAtLegEnd - 30000)
            val endLegTWA = sailPoints.indexOfTime(timeAtLegEnd + 5 * 60000)
            // Starting at the lowest float means the first positioned point is always taken.
            var lastTWA = -Float.MAX_VALUE
            for (idx in startLegTWA until endLegTWA) {
                coroutineScope.ensureActive()
                val point = sailPoints[idx]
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

    private fun duration() = getEndTime() - getStartTime()

    /**
     * Drops the value from every point and from the registry.
     */
    fun removeValue(key: String) {
        for (point in sailPoints) point.removeValue(key)
        valueInfos.remove(key)
    }

    // ---- Value edits (the value-edit dialog) ----
    // The logged value of every point an edit changed, kept the first time it changes (null where
    // the point had none): resetValue puts them back.
    private val loggedValues = HashMap<String, IdentityHashMap<SailPoint, Float?>>()

    private fun editValue(point: SailPoint, name: String, value: Float) {
        val logged = loggedValues.getOrPut(name) { IdentityHashMap() }
        if (!logged.containsKey(point)) logged[point] = point.getValue(name)
        point.setValue(name, value)
    }

    /** Registers the edited value and drops its range trees, smoothed series and kept figures. */
    private fun valueEdited(name: String) {
        registerValue(name)
        for (kind in listOf("max", "min", "avg", "avgIndex", "smooth")) cache.remove("$kind/$name")
        valueInfos[name]?.getDetails()?.getHistory()?.clear()
    }

    /**
     * The mean (mode 101, ValueEditFragment.AVERAGE) or else the median of the last count points
     * holding the value, written into each of them (average) or into the last one only.
     */
    fun averageLast(name: String, count: Int, mode: Int, average: Boolean) {
        val points = getValuePoints(name).filter { it.getValue(name) != null }.takeLast(count)
        if (points.isEmpty()) return
        val values = points.map { it.getValue(name)!!.toDouble() }.toDoubleArray()
        val figure = (if (mode == 101) values.average() else Percentile().evaluate(values, 50.0)).toFloat()
        for (point in if (average) points else points.takeLast(1)) editValue(point, name, figure)
        valueEdited(name)
    }

    /** Every point holding source gets the value set to it (average only picks the message's word). */
    fun copyFrom(name: String, source: String, average: Boolean) {
        for (point in sailPoints) point.getValue(source)?.let { editValue(point, name, it) }
        valueEdited(name)
    }

    /** Sets the value on the point at index of getPoints, or on the point nearest time when index is outside them. */
    fun setValue(name: String, value: Double, time: Long, index: Int) {
        val point = sailPoints.getOrNull(index) ?: getPointAtTime(sailPoints, time, true) ?: return
        editValue(point, name, value.toFloat())
        valueEdited(name)
    }

    /** Puts back the logged values the edits changed, dropping the value where a point had none. */
    fun resetValue(name: String) {
        loggedValues.remove(name)?.forEach { (point, value) -> if (value == null) point.removeValue(name) else point.setValue(name, value) }
        valueEdited(name)
    }

    /**
     * The index of the first point at or after time (binary search, the list in time order),
     * clamped to the last point; 0 for an empty list.
     */
    private fun List<SailPoint>.indexOfTime(time: Long, debugEnabled: Boolean = false): Int {
        if (isEmpty()) return 0
        @Suppress("UNCHECKED_CAST")
        val found = binarySearch(comparison = TimeComparator(time as Comparable<Any?>))
        // A miss gives -(insertion point) - 1, the insertion point being the first later point.
        return (if (found >= 0) found else -found - 1).coerceAtMost(size - 1)
    }


    // ---- Points ----
    // getPoints is the list every index of a log points into (legs, manoeuvres, filters); the
    // other names are the ones callers use for the same list.

    fun getPoints(): ArrayList<SailPoint> = sailPoints
    fun getSailPoints() = sailPoints
    fun setSailPoints(points: ArrayList<SailPoint>) { sailPoints = points }
    fun points() = sailPoints
    @get:JvmName("pointList") val points get() = sailPoints
    val entries get() = sailPoints
    val rows get() = sailPoints

    // The points with a valid position, the same objects in the same order; fillLocations builds it.
    fun getLocations() = locationPoints
    @get:JvmName("locationList") val locations get() = locationPoints
    val pointsWithPosition get() = locationPoints
    val filteredPoints get() = locationPoints
    fun getRawPoints() = locationPoints

    fun fillLocations() {
        locationPoints.clear()
        sailPoints.filterTo(locationPoints) { it.position?.let { p -> p.isValid() && !p.isZero() } == true }
    }
    fun applyFilters() = fillLocations()

    fun sortPoints() = sailPoints.sortBy { it.time }
    fun sortRows() = sortPoints()

    fun getStartTime(): Long = sailPoints.firstOrNull()?.time ?: 0L
    fun getEndTime(): Long = sailPoints.lastOrNull()?.time ?: 0L
    val minTime get() = getStartTime()
    val elapsedMillis get() = duration()
    // Set by the file list preview: the data rows in the file and its size in bytes.
    var pointCount = 0
    var fileSize = 0L

    fun getFirstLocation(): GeoPoint? = locationPoints.firstOrNull()?.position
    fun getMaxLatitude() = locationPoints.maxOfOrNull { it.position!!.latitude } ?: 0.0
    fun getMinLatitude() = locationPoints.minOfOrNull { it.position!!.latitude } ?: 0.0
    fun getMaxLongitude() = locationPoints.maxOfOrNull { it.position!!.longitude } ?: 0.0
    fun getMinLongitude() = locationPoints.minOfOrNull { it.position!!.longitude } ?: 0.0

    /** Whether loc lies inside the box bounding the log's positions. */
    fun containsLocation(loc: GeoPoint) = locationPoints.isNotEmpty() &&
        loc.latitude in getMinLatitude()..getMaxLatitude() && loc.longitude in getMinLongitude()..getMaxLongitude()

    /** The index of the first point at or after time, clamped to the last point. */
    fun findIndex(points: List<SailPoint>, time: Long) = points.indexOfTime(time)
    /** The index (in getPoints) of the range end, the last point at or before it (updateLogRanges). */
    fun findIndex(name: String) = selectionEnd

    /** The index of the last point at time or before (before it when inclusive is false), at least 0. */
    fun findEndIndex(points: List<SailPoint>, time: Long, inclusive: Boolean): Int {
        var index = points.indexOfTime(time)
        while (index > 0 && (points[index].time > time || (!inclusive && points[index].time == time))) index--
        return index
    }

    /** The point nearest time when exact, otherwise the last point at or before time; null for none. */
    fun getPointAtTime(points: List<SailPoint>, time: Long, exact: Boolean): SailPoint? {
        if (points.isEmpty()) return null
        val index = points.indexOfTime(time)
        val before = points[maxOf(index - 1, 0)]
        if (!exact) return if (points[index].time <= time) points[index] else before.takeIf { it.time <= time }
        return if (abs(before.time - time) < abs(points[index].time - time)) before else points[index]
    }

    // Selection range of the points, set by SailDataManager.updateLogRanges.
    private var selectionStart = 0
    private var selectionEnd = 0
    fun getStartIndex() = selectionStart
    fun setStartIndex(index: Int) { selectionStart = index }
    fun getEndIndex() = selectionEnd
    fun setEndIndex(index: Int) { selectionEnd = index }

    /** A new log with copies of the points from start to end, the same description and values. */
    fun getSubLog(start: Long, end: Long): BralaVex {
        val sub = BralaVex()
        sub.metadata = metadata.copy(0L, Path(), metadata.fileName, false, metadata.startLoc, 0, metadata.name, metadata.title, metadata.fileSource, metadata.teamName, metadata.twd, metadata.tws, metadata.boatNumber, metadata.boatColor, metadata.comments, false, 0, 0.0, 0.0, 0.0, 0.0, start, false, metadata.country, 0, 0, metadata.timeZoneId, true, metadata.sailingClass, metadata.device, 0, 0, metadata.raceType, metadata.raceStartTime, metadata.stbdStartLoc, metadata.portStartLoc, metadata.unlockedByTimePlace)
        sailPoints.filterTo(sub.sailPoints) { it.time in start..end }.replaceAll { it.clone() }
        for ((name, info) in valueInfos) sub.valueInfos[name] = info.deepCopy()
        sub.finishLoading()
        return sub
    }

    /** Moves every point by offset ms. */
    fun shiftTime(offset: Long) {
        for (point in sailPoints) point.time += offset
        if (metadata.raceStartTime != Long.MAX_VALUE && metadata.raceStartTime != 0L) metadata.raceStartTime += offset
        updateStats()
    }

    // ---- Loading ----

    /**
     * Makes a log ready once its points are read: points in time order, the location list, the
     * values found on the points registered, speed and course derived where the file had none,
     * and the summary in the description.
     */
    fun finishLoading() {
        sortPoints()
        fillLocations()
        prepareValues()
        if (!hasValue("sog")) calcSog()
        if (!hasValue("cog")) calcCog()
        updateStats()
    }
    fun prepare() = finishLoading()
    fun processPoints() = finishLoading()
    fun finishPoints() = finishLoading()
    fun computeDerivedValues() = finishLoading()
    fun postProcess() = finishLoading()
    fun cleanUp() = finishLoading()
    fun calculateValues() = finishLoading()
    fun finish() = finishLoading()
    fun validate() = finishLoading()
    fun finalizeValues() = finishLoading()
    fun markLoaded() = finishLoading()
    fun normalize() = finishLoading()
    fun interpolate() = finishLoading()
    fun fillGaps(all: Boolean) = finishLoading()
    fun finishCalculations() = finishLoading()
    val data get() = this

    /** Registers every value some point holds. */
    fun prepareValues() {
        for (point in sailPoints) {
            for (name in point.values.keys) registerValue(name)
            if (point.getSog() != null) registerValue("sog")
            if (point.getCog() != null) registerValue("cog")
        }
    }

    /** Start, duration, point counts and start location into the description. */
    fun updateStats() {
        metadata.setStartTimeStamp(getStartTime())
        metadata.setDuration(duration())
        metadata.setSailPoints(sailPoints.size)
        metadata.setLocPoints(locationPoints.size)
        getFirstLocation()?.let { metadata.setStartLoc(it) }
        metadata.setTimeZoneId(TimeZoneFinder.timeZoneAt(metadata.startLoc).id)
    }
    fun update() = updateStats()
    fun refresh() = updateStats()
    fun updateSummary() = updateStats()
    fun computeStats() = updateStats()
    fun calculateStats() = updateStats()
    fun calculateStatistics() = updateStats()
    fun computeStatistics() = updateStats()

    /** Speed over ground in knots, from each positioned point to the next, for points without one. */
    fun calcSog() {
        var previous: SailPoint? = null
        for (point in sailPoints) {
            val position = point.position ?: continue
            val last = previous
            if (last != null && point.time > last.time) {
                val speed = (last.position!!.distanceTo(position) * 1000.0 / (point.time - last.time) / KNOT).toFloat()
                if (point.getSog() == null) point.setSog(speed)
                if (last.getSog() == null) last.setSog(speed)
            }
            previous = point
        }
        registerValue("sog")
    }
    fun calculateSog() = calcSog()
    fun calculateSpeedOverGround() = calcSog()
    fun fillSog() = calcSog()
    fun fillMissingSog() = calcSog()
    fun calculateSpeeds() = calcSog()

    /** Course over ground, the bearing from each positioned point to the next, for points without one. */
    fun calcCog() {
        var previous: SailPoint? = null
        for (point in sailPoints) {
            val position = point.position ?: continue
            val last = previous
            if (last != null && last.position != position) {
                val course = last.position!!.bearingTo(position).toFloat()
                if (point.getCog() == null) point.setCog(course)
                if (last.getCog() == null) last.setCog(course)
            }
            previous = point
        }
        registerValue("cog")
    }
    fun calculateCog() = calcCog()
    fun calculateCourseOverGround() = calcCog()
    fun deriveCog() = calcCog()
    fun computeCog() = calcCog()
    fun fillCog() = calcCog()

    /** Multiplies the value by factor on every point, e.g. 0.539957 for km/h to knots. */
    fun convertUnits(name: String, factor: Float) {
        for (point in sailPoints) point.getValue(name)?.let { point.setValue(name, it * factor) }
    }

    /** The track as a path, x the longitude and y the latitude. */
    fun buildPath(): Path {
        val path = Path()
        for ((i, point) in locationPoints.withIndex()) {
            val p = point.position!!
            if (i == 0) path.moveTo(p.longitude.toFloat(), p.latitude.toFloat()) else path.lineTo(p.longitude.toFloat(), p.latitude.toFloat())
        }
        return path
    }

    // ---- Values ----

    fun getValueRegistry() = valueInfos
    fun valueInfoMap() = valueInfos
    val valInfos get() = valueInfos

    /** Adds name to the log's values, with the registry's ValInfo for it. */
    fun registerValue(name: String) {
        if (!valueInfos.containsKey(name)) valueInfos[name] = ValueInfoLoader.getOrCreateValueInfo(name)
    }
    fun addValueName(name: String) = registerValue(name)
    fun addColumn(name: String) = registerValue(name)
    fun registerValueName(name: String) = registerValue(name)
    fun computeChannelStats(name: String) = registerValue(name)

    /** A value that is already a statistic of the device (max, mean ...): registered, not smoothed. */
    fun addStatistic(name: String) {
        registerValue(name)
        valueInfos[name]?.setSmoothable(false)
    }

    fun hasValue(name: String) = valueInfos.containsKey(name)
    fun hasColumn(name: String) = hasValue(name)

    /** The points the value lives on: the location points for a value of positions, else all. */
    fun getValuePoints(name: String): List<SailPoint> =
        if (valueInfos[name]?.isLocationPoints == true) locationPoints else sailPoints

    fun collectValues(points: List<SailPoint>, name: String, startIndex: Int, endIndex: Int, mode: PointMode): Collection<Float> =
        (startIndex..minOf(endIndex, points.size - 1)).mapNotNull { points[it].getValue(name, mode) }

    // Range trees and smoothed series of the values, built by runValueJob and calculateSmoothTree
    // and dropped when the values change.
    private val cache = ConcurrentHashMap<String, Any>()
    fun getCache(): MutableMap<String, Any> = cache

    /**
     * Rebuilds the range trees of the value (max, min, duration-weighted mean), first adding the
     * "_<name>360" copy of an angle that wraps at 360.
     */
    suspend fun runValueJob(name: String) = coroutineScope {
        if (valueInfos[name]?.is360Degrees == true) markAngle360Coroutine(this, name)
        val points = getValuePoints(name)
        val values = Array(points.size) { points[it].getValue(name) }
        cache["max/$name"] = computeMaxTree(values)
        cache["min/$name"] = computeMinTree(values)
        // The mean tree holds only the points with the value, each weighted by the time to the
        // next point; avgIndex/<name> counts them up to each point index.
        val present = points.indices.filter { values[it]?.isFinite() == true }
        val counts = IntArray(points.size + 1)
        for (i in points.indices) counts[i + 1] = counts[i] + if (values[i]?.isFinite() == true) 1 else 0
        cache["avgIndex/$name"] = counts
        cache["avg/$name"] = buildWeightedTree(FloatArray(present.size * 2) {
            if (it % 2 == 0) values[present[it / 2]]!! else points.segmentTime(present[it / 2]).toFloat()
        })
    }
    suspend fun runNamedJob(id: String) = runValueJob(id)
    suspend fun runNamedJobAlt(id: String) = runValueJob(id)
    suspend fun runUpdateJob(name: String) = runValueJob(name)

    private suspend fun tree(kind: String, name: String): Any {
        if (!cache.containsKey("$kind/$name")) runValueJob(name)
        return cache["$kind/$name"]!!
    }

    suspend fun maxValueOf(name: String, start: Long, end: Long, mode: PointMode): Float {
        val points = getValuePoints(name)
        if (points.isEmpty()) return -Float.MAX_VALUE
        if (mode != PointMode.NORMAL) return collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), mode).maxOrNull() ?: -Float.MAX_VALUE
        return (tree("max", name) as FloatArray).queryMaxRange(findIndex(points, start), findEndIndex(points, end, true) + 1)
    }

    suspend fun minValueOf(name: String, start: Long, end: Long, mode: PointMode): Float {
        val points = getValuePoints(name)
        if (points.isEmpty()) return Float.MAX_VALUE
        if (mode != PointMode.NORMAL) return collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), mode).minOrNull() ?: Float.MAX_VALUE
        return (tree("min", name) as FloatArray).queryMinRange(findIndex(points, start), findEndIndex(points, end, true) + 1)
    }

    /**
     * Smooths the value with a moving mean over level seconds around each point (level 0 leaves
     * it as it is), kept per level; min/maxSeriesValueOf read the series of the level they are given.
     */
    suspend fun calculateSmoothTree(name: String, level: Int) {
        val points = getValuePoints(name)
        val half = level * 500L
        val smoothed = FloatArray(points.size)
        var from = 0
        var to = 0
        var sum = 0.0
        var count = 0
        for (i in points.indices) {
            if (i % 1000 == 0) yield()
            while (to < points.size && points[to].time <= points[i].time + half) {
                points[to].getValue(name)?.takeIf { it.isFinite() }?.let { sum += it; count++ }
                to++
            }
            while (points[from].time < points[i].time - half) {
                points[from].getValue(name)?.takeIf { it.isFinite() }?.let { sum -= it; count-- }
                from++
            }
            smoothed[i] = if (count > 0) (sum / count).toFloat() else Float.NaN
        }
        cache.compute("smooth/$name") { _, levels -> (levels as? Map<*, *>).orEmpty() + (level to smoothed) }
    }

    /** The value smoothed over level seconds (calculateSmoothTree); null while that level is not built. */
    fun smoothedSeries(name: String, level: Int) = (cache["smooth/$name"] as? Map<*, *>)?.get(level) as? FloatArray

    private fun seriesValues(name: String, start: Long, end: Long, mode: PointMode, level: Int): List<Float> {
        val points = getValuePoints(name)
        if (points.isEmpty()) return emptyList()
        val smoothed = smoothedSeries(name, level)
        return (findIndex(points, start)..findEndIndex(points, end, true)).mapNotNull {
            if (smoothed != null && smoothed.size == points.size) smoothed[it].takeIf { v -> !v.isNaN() } else points[it].getValue(name, mode)
        }
    }
    suspend fun maxSeriesValueOf(name: String, start: Long, end: Long, mode: PointMode) = maxSeriesValueOf(0, name, start, end, mode)
    suspend fun minSeriesValueOf(name: String, start: Long, end: Long, mode: PointMode) = minSeriesValueOf(0, name, start, end, mode)
    // A graph row's, over the series it draws: the values at level 0, their level-second mean above.
    suspend fun maxSeriesValueOf(level: Int, name: String, start: Long, end: Long, mode: PointMode) = seriesValues(name, start, end, mode, level).maxOrNull() ?: -Float.MAX_VALUE
    suspend fun minSeriesValueOf(level: Int, name: String, start: Long, end: Long, mode: PointMode) = seriesValues(name, start, end, mode, level).minOrNull() ?: Float.MAX_VALUE

    /** The duration-weighted mean of the value from start to end; null when no point there has it. */
    suspend fun getLogAverage(name: String, start: Long, end: Long, details: ChartState): Float? {
        val key = "avg/$start/$end"
        details.getHistory()[key]?.let { return it }
        val points = getValuePoints(name)
        if (points.isEmpty()) return null
        val tree = tree("avg", name) as FloatArray
        val counts = cache["avgIndex/$name"] as IntArray
        val result = queryWeighted(counts[findIndex(points, start)], counts[findEndIndex(points, end, true) + 1], tree)
        if (result.duration <= 0f || result.value.isNaN()) return null
        details.getHistory()[key] = result.value
        return result.value
    }
    /** As getLogAverage; NaN when there is no value, so a filter against it lets nothing pass. */
    suspend fun getSelectionAverage(name: String, start: Long, end: Long, details: ChartState) = getLogAverage(name, start, end, details) ?: Float.NaN

    /** The pct percentile of the point values from start to end; NaN when there is none. */
    suspend fun getLogPercentile(pct: Double, name: String, start: Long, end: Long, details: ChartState): Float {
        val key = "pct$pct/$start/$end"
        details.getHistory()[key]?.let { return it }
        val points = getValuePoints(name)
        if (points.isEmpty()) return Float.NaN
        val values = collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), PointMode.NORMAL)
        if (values.isEmpty()) return Float.NaN
        val result = Percentile().evaluate(values.map { it.toDouble() }.toDoubleArray(), pct).toFloat()
        details.getHistory()[key] = result
        return result
    }
    suspend fun getSelectionPercentile(pct: Double, name: String, start: Long, end: Long, details: ChartState) = getLogPercentile(pct, name, start, end, details)

    // ---- Filters ----
    // rangeFilter: the legs, tacks, manoeuvres and roundings chosen; valueFilter: the value above
    // and/or below a threshold; min/maxFilter: the log highest/lowest of all logs; calcFilter: what
    // the views show. FilterState sets them all.
    val rangeFilter = LogFilter().apply { reset() }
    val valueFilter = LogFilter().apply { reset() }
    val minFilter = LogFilter().apply { reset() }
    val maxFilter = LogFilter().apply { reset() }
    val logFilter = LogFilter().apply { reset() }
    var calcFilter = LogFilter().apply { reset() }

    /**
     * The time ranges where the value is above high and below low: each run of such points, from
     * its first point to the point after it.
     */
    fun calculateFilter(name: String, high: Float, low: Float): LogFilter {
        val filter = LogFilter()
        var runStart = -1
        for ((i, point) in sailPoints.withIndex()) {
            val value = point.getValue(name)
            val inside = value != null && value > high && value < low
            if (inside && runStart < 0) runStart = i
            if (!inside && runStart >= 0) {
                filter.ranges.add(TimeRange(sailPoints[runStart].time, point.time))
                runStart = -1
            }
        }
        if (runStart >= 0) filter.ranges.add(TimeRange(sailPoints[runStart].time, sailPoints.last().time))
        return filter
    }

    fun applyLogFilter(filter: LogFilter) = valueFilter.intersect(filter)

    // With several logs the value's rank among them is "<name>rank" (1 the highest).
    fun getHigherValues(name: String) = calculateFilter(name + "rank", 0.5f, 1.5f)
    fun getLowerValues(name: String, logCount: Int) = calculateFilter(name + "rank", logCount - 0.5f, logCount + 0.5f)
    fun setHigherFilterValues(filter: LogFilter) { minFilter.ranges = filter.ranges }
    fun setLowerFilterValues(filter: LogFilter) { maxFilter.ranges = filter.ranges }

    // ---- Legs and manoeuvres ----

    val maneuvers = LinkedHashMap<Int, Maneuver>()
    private val legChangeIndices = ArrayList<Int>()
    private val tackChangeIndices = ArrayList<Int>()
    private var startsOnStarboard = false
    private var startLine = StartLine()

    fun getLegs() = legs
    fun getLegList() = legs
    /** The manoeuvres by the index of their first point on the new tack, in time order. */
    fun getManeuverHashMap(): Map<Int, Maneuver> = maneuvers
    /** The last point of every leg that ends at a mark (not the last leg, not the prestart). */
    fun getLegChangeIndices() = legChangeIndices
    /** The first point of every new tack, in time order. */
    fun getIndexList() = tackChangeIndices
    /** Whether the log starts on starboard tack, so that its first tack change begins a port stretch. */
    fun isStartIncluded() = startsOnStarboard
    fun getTackCount() = maneuvers.values.count { it.isTack }
    fun getGybeCount() = maneuvers.values.count { !it.isTack }
    fun getRoundingCount() = legChangeIndices.size

    // ---- Manoeuvre panel ----
    // The description under the panel's name; the paths the panel draws for this log (the
    // manoeuvre tracks and their two averages, the value over the manoeuvre time and its typical
    // curve); the point lookups it calls.
    val logInfo get() = metadata
    var trackPath = Path()
    var overlayPath = Path()
    var markerPath = Path()
    var valuePath = Path()
    var typicalValuePath = Path()
    fun pointsFor(name: String) = getValuePoints(name)
    @get:JvmName("secondaryPointList") val secondaryPoints get() = locationPoints
    fun indexOfTime(points: List<SailPoint>, time: Long) = findIndex(points, time)
    fun valueAt(name: String, index: Int, mode: PointMode) = getValuePoints(name)[index].getValue(name, mode)
    /** Whether time lies in what the views show (calcFilter). */
    fun isTimeIncluded(time: Long) = calcFilter.ranges.any { time >= it.startTime && time <= it.endTime }
    fun isInRange(time: Long) = isTimeIncluded(time)
    /** Points per second over the log (1 for fewer than two points). */
    val sampleSpeed: Float get() = if (sailPoints.size < 2 || duration() <= 0) 1f else (sailPoints.size - 1) * 1000f / duration()

    private fun direction(point: SailPoint) = point.getValue("heading") ?: point.getCog()

    // The values SailDataManager.calculateWindValues gives: they change with the wind.
    private val windValues = setOf("atw", "vmg", "updistabs", "leg", "upwindleg", "aws", "awa", "leeway", "dts", "vmc", "updistrel", "rank", "dtl", "ttl")

    /**
     * Starts a wind calculation from the description's wind direction: drops the legs, manoeuvres
     * and range trees of the last one and the smoothed series of windValues, and gives each point
     * with a heading or course its angle to the true wind "atw" (positive with the wind from
     * starboard) and its "vmg" (knots, negative going downwind).
     */
    fun prepareWindCalculation() {
        cache.keys.retainAll { it.startsWith("smooth/") && it.removePrefix("smooth/") !in windValues }
        legs.clear()
        maneuvers.clear()
        legChangeIndices.clear()
        tackChangeIndices.clear()
        val twd = metadata.twd
        for (point in sailPoints) {
            val direction = direction(point) ?: continue
            val atw = direction.angleDelta(twd)
            point.setAtw(atw)
            point.setVmg(point.getSog()?.let { it * cos(Math.toRadians(atw.toDouble())).toFloat() })
        }
        registerValue("atw")
        registerValue("vmg")
    }

    /**
     * Each point's distance upwind of origin along the wind, "updistabs" (metres); a point without
     * a position keeps the one before it. Returns the smallest.
     */
    fun calculateUpwindDistances(origin: GeoPoint): Float {
        var last = 0f
        var min = Float.MAX_VALUE
        for (point in sailPoints) {
            point.position?.let { last = origin.getSignedDistance(it, metadata.twd) }
            point.setUpdistabs(last)
            if (last < min) min = last
        }
        registerValue("updistabs")
        return if (min == Float.MAX_VALUE) 0f else min
    }

    /**
     * Legs and manoeuvres from the wind angles of prepareWindCalculation. Points before the start
     * of the start line (or of the description's race start) form a PRESTART leg. After it a leg
     * is a stretch sailed upwind (wind angle under 90 degrees) or downwind; a stretch shorter than
     * a whole tack (timings.totalTackTime) joins the leg before it. A manoeuvre is a change of
     * tack held at least timings.tackMillisBefore on both sides: a tack when sailed upwind, else a
     * gybe, its window the timings' before and after spans. The declination is not used here.
     */
    suspend fun calculateWindRelatedValues(declination: Double, timings: ManeuverTimings, startLine: StartLine) = coroutineScope {
        this@BralaVex.startLine = startLine
        if (sailPoints.isEmpty()) return@coroutineScope
        val raceStart = if (startLine.getStartTime() != 0L) startLine.getStartTime() else metadata.raceStartTime
        var first = 0
        if (raceStart != Long.MAX_VALUE && raceStart > getStartTime() && raceStart <= getEndTime()) {
            first = sailPoints.indexOfTime(raceStart)
            legs.add(Leg(0, first - 1, LegType.PRESTART))
        }
        // Runs of the same sailing direction, short ones joined to the run before
        val runs = ArrayList<IntArray>()
        var upwind = true
        for (i in first until sailPoints.size) {
            ensureActive()
            sailPoints[i].getAtw()?.let { upwind = abs(it) < 90f }
            val type = if (upwind) 1 else 0
            if (runs.isEmpty() || runs.last()[2] != type) runs.add(intArrayOf(i, i, type)) else runs.last()[1] = i
        }
        val merged = ArrayList<IntArray>()
        for (run in runs) {
            val last = merged.lastOrNull()
            val long = sailPoints[run[1]].time - sailPoints[run[0]].time >= timings.totalTackTime
            if (last == null || (long && last[2] != run[2])) merged.add(run) else last[1] = run[1]
        }
        // A short first stretch joins the leg after it.
        if (merged.size > 1 && sailPoints[merged[0][1]].time - sailPoints[merged[0][0]].time < timings.totalTackTime) {
            merged[1][0] = merged[0][0]
            merged.removeAt(0)
        }
        for (run in merged) {
            val leg = Leg(run[0], run[1], if (run[2] == 1) LegType.UPWIND else LegType.DOWNWIND)
            sailPoints[run[0]].position?.let { leg.startMarkPosition = it }
            sailPoints[run[1]].position?.let { leg.endMarkPosition = it }
            legs.add(leg)
        }
        for ((n, leg) in legs.withIndex()) {
            for (i in leg.startIndex..leg.endIndex) {
                sailPoints[i].setLeg(n.toFloat())
                sailPoints[i].setUpwindleg(if (leg.legType == LegType.UPWIND) 1f else if (leg.legType == LegType.DOWNWIND) -1f else 0f)
            }
            if (n < legs.size - 1 && leg.legType != LegType.PRESTART) legChangeIndices.add(leg.endIndex)
        }
        // Tack changes: runs of the same tack, short ones joined to the run before
        val tackRuns = ArrayList<IntArray>()
        for ((i, point) in sailPoints.withIndex()) {
            val atw = point.getAtw() ?: continue
            val tack = if (atw > 0f) 1 else 0
            if (tackRuns.isEmpty() || tackRuns.last()[2] != tack) tackRuns.add(intArrayOf(i, i, tack)) else tackRuns.last()[1] = i
        }
        val tacks = ArrayList<IntArray>()
        for (run in tackRuns) {
            val last = tacks.lastOrNull()
            val long = sailPoints[run[1]].time - sailPoints[run[0]].time >= timings.tackMillisBefore
            if (last == null || (long && last[2] != run[2])) tacks.add(run) else last[1] = run[1]
        }
        startsOnStarboard = tacks.firstOrNull()?.get(2) == 1
        for (run in tacks.drop(1)) {
            ensureActive()
            tackChangeIndices.add(run[0])
            maneuvers[run[0]] = makeManeuver(run[0], timings)
        }
        registerValue("leg")
        registerValue("upwindleg")
    }

    private fun meanVmg(from: Long, to: Long): Float {
        val values = sailPoints.subList(sailPoints.indexOfTime(from), sailPoints.indexOfTime(to) + 1).mapNotNull { it.getVmg() }
        return if (values.isEmpty()) 0f else values.average().toFloat()
    }

    private fun makeManeuver(center: Int, timings: ManeuverTimings): Maneuver {
        val centerPoint = sailPoints[center]
        val isTack = abs(centerPoint.getAtw() ?: 0f) < 90f
        val before = if (isTack) timings.tackMillisBefore else timings.gybeMillisBefore
        val after = if (isTack) timings.tackMillisAfter else timings.gybeMillisAfter
        val sailBefore = if (isTack) timings.tackSailMillisBefore else timings.gybeSailMillisBefore
        val sailAfter = if (isTack) timings.tackSailMillisAfter else timings.gybeSailMillisAfter
        val start = sailPoints.indexOfTime(centerPoint.time - before)
        val end = sailPoints.indexOfTime(centerPoint.time + after)
        val window = sailPoints.subList(start, end + 1)
        // VMG made good along the leg: towards the wind in a tack, away from it in a gybe (the points' vmg is negative
        // downwind), as the manoeuvre panel averages it.
        val sign = if (isTack) 1f else -1f
        val preVmg = sign * meanVmg(sailPoints[start].time - sailBefore, sailPoints[start].time)
        val upwindDistance = sailPoints[end].updistabs - sailPoints[start].updistabs
        val seconds = (sailPoints[end].time - sailPoints[start].time) / 1000f
        return Maneuver(
            start, center, end, isTack,
            (sailPoints[maxOf(center - 1, 0)].getAtw() ?: 0f) > 0f,
            centerPoint.time - before < getStartTime() || centerPoint.time + after > getEndTime(),
            preVmg,
            sign * meanVmg(sailPoints[start].time, sailPoints[end].time),
            sign * meanVmg(sailPoints[end].time, sailPoints[end].time + sailAfter),
            window.mapNotNull { it.getSog() }.minOrNull() ?: 0f,
            upwindDistance,
            (direction(sailPoints[start]) ?: 0f).angleDelta(direction(sailPoints[end]) ?: 0f),
            abs(preVmg) * KNOT.toFloat() * seconds - abs(upwindDistance)
        )
    }

    /** Apparent wind speed "aws" for the true wind speed tws. */
    fun calculateAws(tws: Float) {
        for (point in sailPoints) if (point.getSog() != null && point.getAtw() != null) point.setValue("aws", point.getApparentWindSpeed(tws))
        registerValue("aws")
    }

    /** Apparent wind angle "awa" for the true wind speed tws (after calculateAws). */
    fun calculateAwa(tws: Float) {
        for (point in sailPoints) if (point.getValue("aws") != null) point.setValue("awa", point.getApparentWindAngle(tws))
        registerValue("awa")
    }

    /** "leeway": how far the course over ground turns from the heading, where a point has both. */
    fun calculateLeeway() {
        for (point in sailPoints) {
            val heading = point.getValue("heading") ?: continue
            val cog = point.getCog() ?: continue
            point.setValue("leeway", heading.angleDelta(cog))
        }
        registerValue("leeway")
    }

    /** Takes the leeway off the wind angle, so "atw" is measured from the course made good. */
    fun applyLeeway() {
        for (point in sailPoints) {
            val leeway = point.getValue("leeway") ?: continue
            val atw = point.getAtw() ?: continue
            point.setAtw(atw - leeway)
        }
    }

    /**
     * "dts", the distance to the start line in metres: positive on its downwind (prestart) side,
     * the line running from the starboard end to the pin. Nothing without a line.
     */
    fun calculateDts() {
        if (startLine.getPortLoc().isZero() || startLine.getStbdLoc().isZero()) return
        for (point in locationPoints) point.setValue("dts", point.sideOfLine(startLine.getStbdLoc(), startLine.getPortLoc()))
        registerValue("dts")
    }

    /** "vmc", the speed (knots) towards the mark that ends the point's leg, where that mark is known. */
    fun calculateVmc() {
        for (point in locationPoints) {
            val mark = legs.getOrNull(point.getLeg().roundToInt())?.getMarkLoc() ?: continue
            val sog = point.getSog() ?: continue
            val cog = point.getCog() ?: continue
            if (mark.isZero()) continue
            point.setValue("vmc", sog * cos(Math.toRadians(cog.angleDelta(point.position!!.bearingTo(mark).toFloat()).toDouble())).toFloat())
        }
        registerValue("vmc")
    }

    /** Keeps the line for the distance to the start and the prestart leg; sets "dts". */
    suspend fun applyStartLine(line: StartLine) {
        startLine = line
        calculateDts()
    }

    /** The point nearest the start time, its "dts" set against the line; null for an empty log. */
    fun analyzeStart(start: Long, end: Long, line: StartLine): Any? {
        val point = getPointAtTime(sailPoints, start, true) ?: return null
        if (!line.getPortLoc().isZero() && !line.getStbdLoc().isZero()) point.setValue("dts", point.sideOfLine(line.getStbdLoc(), line.getPortLoc()))
        return point
    }

    /** The log's figures at a start, filled by updateForLine (the start line dialog). */
    class StartEntry {
        /** The point at the gun; null when the log doesn't cover it. */
        var point: SailPoint? = null
        /** Metres from the line, positive on the prestart side (as "dts"). */
        var distToLine = 0f
        /** How far along the line from the port end to the starboard end, 0..1 on the line. */
        var posAtStart = 0f
        var biasUsed = 0f
        /** "dtl" at the gun and maxTime after it. */
        var dtlGun = 0f
        var dtlAfter = 0f
        /** Milliseconds from the gun to the first point on or over the line (maxTime when none). */
        var lineTime = 0L
    }
    val entry = StartEntry()

    /** Fills entry for the start at time on the line from stbdLoc to portLoc, looking maxTime on. */
    fun updateForLine(time: Long, stbdLoc: GeoPoint, portLoc: GeoPoint, maxTime: Long) {
        val point = if (time in getStartTime()..getEndTime()) getPointAtTime(locationPoints, time, true) else null
        entry.point = point
        if (point == null) return
        entry.distToLine = point.sideOfLine(stbdLoc, portLoc)
        entry.posAtStart = point.getProjection(portLoc, stbdLoc) / portLoc.distanceTo(stbdLoc).toFloat()
        entry.dtlGun = point.getValue("dtl") ?: 0f
        entry.dtlAfter = getPointAtTime(sailPoints, time + maxTime, true)?.getValue("dtl") ?: 0f
        val over = locationPoints.subList(locationPoints.indexOf(point), locationPoints.size)
            .takeWhile { it.time <= time + maxTime }.firstOrNull { it.sideOfLine(stbdLoc, portLoc) <= 0f }
        entry.lineTime = (over?.time ?: (time + maxTime)) - time
    }

    /**
     * How far along the course the point is (metres): the upwind or downwind length of the legs
     * before its own, plus the way made on its own leg, each from the leg's common start
     * (startUpdistAbs) or, where that is null, from the point's own leg start.
     */
    private fun courseProgress(point: SailPoint): Float {
        val legIndex = point.getLeg().roundToInt()
        var total = 0f
        for (i in 0 until minOf(legIndex, legs.size)) {
            val leg = legs[i]
            if (leg.legType == LegType.UPWIND || leg.legType == LegType.DOWNWIND) total += abs(sailPoints[leg.endIndex].updistabs - (leg.startUpdistAbs ?: sailPoints[leg.startIndex].updistabs))
        }
        val leg = legs.getOrNull(legIndex) ?: return total
        val legStart = leg.startUpdistAbs ?: sailPoints[leg.startIndex].updistabs
        return total + when (leg.legType) {
            LegType.UPWIND -> point.updistabs - legStart
            LegType.DOWNWIND -> legStart - point.updistabs
            else -> 0f
        }
    }

    /** How far the reference point is ahead of this one along the course (negative when behind). */
    fun getUpdistRel(point: SailPoint?, refLog: BralaVex, refPoint: SailPoint?): Float? =
        if (point == null || refPoint == null) null else refLog.courseProgress(refPoint) - courseProgress(point)

    /** Distance to the leader (the reference): how far it is ahead along the course. */
    fun getDtl(point: SailPoint?, refLog: BralaVex, refPoint: SailPoint?, windDir: Float): Float? = getUpdistRel(point, refLog, refPoint)

    /**
     * For each leg, the points (up to earliestEnd) where this log ranks first, by their distance
     * along the leg: the upwind distance, or on an offset leg the distance to its mark.
     */
    fun getTtlPoints(earliestEnd: Long): Map<Int, List<TtlPoint>> {
        val map = HashMap<Int, ArrayList<TtlPoint>>()
        for (point in sailPoints) {
            if (point.getValue("rank") != 1f || point.time > earliestEnd) continue
            val legIndex = point.getLeg().roundToInt()
            val leg = legs.getOrNull(legIndex) ?: continue
            val distance = if (leg.legType == LegType.OFFSET) point.position?.distanceTo(leg.getMarkLoc())?.toFloat() ?: continue else point.updistabs
            map.getOrPut(legIndex) { ArrayList() }.add(TtlPoint(distance.roundToInt(), point.time))
        }
        return map
    }

    // ---- The six helpers above under the names SailDataManager uses ----

    /** Cuts the leg of ww's leg number at the mark pair and inserts an OFFSET leg between them. */
    suspend fun insertLegMarks(ww: LogEvent, offset: LogEvent) = coroutineScope { cutLegCoroutine(this, ww, offset) }

    /**
     * After each upwind leg, the point farthest from origin towards the wind turned by offsetDeg;
     * port true fills getMaxDistPointsForOffset, false getMaxDistPointsForTop.
     */
    suspend fun findMaxDistPoints(origin: GeoPoint, offsetDeg: Int, port: Boolean) = coroutineScope { offsetCutCoroutine(this, port, offsetDeg, origin) }
    fun getMaxDistPointsForOffset(): Map<Int, SailPoint> = stbdOffsets
    fun getMaxDistPointsForTop(): Map<Int, SailPoint> = portOffsets

    /**
     * Counts the points from startIndex to endIndex into hist[speed / bandSize][direction], by the
     * heading when the log has one, else by the course; speeds from maxSpeed up are left out.
     */
    suspend fun addToHistogram(maxSpeed: Int, hist: Array<IntArray>, startIndex: Int, endIndex: Int, bandSize: Int) =
        coroutineScope { countSwdCoroutine(this, startIndex, maxSpeed, endIndex, hasValue("heading"), hist, bandSize) }

    /** Distance sailed between from and to inside calcFilter, along the wind, leg end to leg end. */
    suspend fun calcDistance(from: Long, to: Long): Float = coroutineScope {
        val distance = Ref.FloatRef()
        distanceCoroutine(this, true, calcFilter, from, to, metadata.twd, distance)
        distance.element
    }

    /** Writes the log to dir/fileName (header lines, then the points as CSV); false on failure. */
    suspend fun save(dir: File, fileName: String): Boolean = coroutineScope { saveFileCoroutine(this, dir, fileName) }

    // ---- Description ----
    // metadata is the log's description; the other names are the callers' names for it.

    fun getDetails() = metadata
    fun header() = metadata
    fun getInfo() = metadata
    @get:JvmName("infoProperty") val info get() = metadata
    val description get() = metadata
    val logDescription get() = metadata
    fun getLogEntry() = metadata
    // The wind the log was sailed in (its TWS): SettingsFragment sets every log's speed.
    val windSettings get() = metadata

    private var highlighted = false
    fun isHighlighted() = highlighted
    fun setHighlighted(value: Boolean) { highlighted = value }

    /** The hashtags of the comments ("#race2" gives "race2"). */
    fun getLogTags(): Collection<String> = Regex("#(\\w+)").findAll(metadata.comments).map { it.groupValues[1] }.toList()
    /** The boat class, when set. */
    fun getCategories(): Collection<String> = listOf(metadata.sailingClass).filter { it.isNotBlank() }
    /** The team, when set. */
    fun getGroups(): Collection<String> = listOf(metadata.teamName).filter { it.isNotBlank() }

    private fun LogDescription.hasRaceStart() = raceStartTime != Long.MAX_VALUE && raceStartTime != 0L
    private fun LogDescription.hasStartLine() = !portStartLoc.isZero() && !stbdStartLoc.isZero()

    /** The race setup items this log lacks (race type NONE, no race start, no start line, wind 0) and other gives otherwise: what taking over its data would change. */
    fun compareWith(other: BralaVex): List<String> {
        val differences = ArrayList<String>()
        val mine = metadata
        val theirs = other.metadata
        if (mine.raceType == RaceType.NONE && mine.raceType != theirs.raceType) differences.add("Race type: ${theirs.raceType.label}")
        if (!mine.hasRaceStart() && mine.raceStartTime != theirs.raceStartTime) differences.add("Race start time")
        if (!mine.hasStartLine() && (mine.portStartLoc != theirs.portStartLoc || mine.stbdStartLoc != theirs.stbdStartLoc)) differences.add("Start line")
        if (mine.twd == 0f && mine.twd != theirs.twd) differences.add("Wind direction: ${theirs.twd}")
        if (mine.tws == 0f && mine.tws != theirs.tws) differences.add("Wind speed: ${theirs.tws}")
        return differences
    }

    // ---- Video ----

    /** The log's clock minus the video clock, in ms. */
    var videoOffset = 0L
    fun getVideoOffset(videoInfo: VideoInfo) = videoOffset

    /** The videos that overlap the log's time span. */
    fun getVideoInfos(all: List<VideoInfo>): List<VideoInfo> =
        all.filter { it.startTimeStamp <= getEndTime() && it.endTimeStamp >= getStartTime() }

    /** Marks the description as having a video when one overlaps the log. */
    fun applyVideoInfos(all: List<VideoInfo>) = metadata.setHasVideo(getVideoInfos(all).isNotEmpty())

    /**
     * The log's column of a video's subtitles: one line of values a second, the team (or name)
     * then each selected value, in column index (1 the first log) right of the labels of
     * SubtitleBuilder.createValuesSubtitle. offset: the log clock minus the video clock (ms);
     * lineHeight scales the font and the column width as there.
     */
    fun createSubtitles(index: Int, videoInfo: VideoInfo, offset: Long, selectedValues: ArrayList<String>, portrait: Boolean, lineHeight: Float): SubtitleFile {
        val sub = SubtitleFile()
        val playResX = if (portrait) 1080 else 1920
        val style = SubtitleStyle()
        style.setName("Boat$index")
        style.setMarginR((playResX - 200 * lineHeight * (index + 1)).toInt())
        style.setFontSize((style.getFontSize() * lineHeight).toInt())
        style.setAlignment(7)
        sub.getStyles().add(style)
        val label = metadata.teamName.ifBlank { metadata.name.ifBlank { "Boat ${metadata.boatNumber}" } }
        var time = videoInfo.startTimeStamp
        while (time < videoInfo.endTimeStamp) {
            val point = getPointAtTime(sailPoints, time + offset, true)
            if (point != null && abs(point.time - (time + offset)) <= 1000) {
                val event = SubtitleEvent()
                event.setStyle("Boat$index")
                event.setStartTime((time - videoInfo.startTimeStamp).toInt())
                event.setEndTime((time - videoInfo.startTimeStamp + 1000).toInt())
                event.setText(label + "\\N" + selectedValues.joinToString("") { name ->
                    (point.getValue(name)?.let { formatFloat(it, valueInfos[name]?.decimalDigitsToShow ?: 1) } ?: "-") + "\\N"
                })
                sub.getEvents().add(event)
            }
            time += 1000
        }
        return sub
    }

    /** The manoeuvres and mark roundings in the video's span as 3 s captions at the bottom. */
    fun createEventsSubtitle(videoInfo: VideoInfo, offset: Long): SubtitleFile {
        val sub = SubtitleFile()
        val style = SubtitleStyle()
        style.setName("Events")
        style.setAlignment(2)
        sub.getStyles().add(style)
        val marks = maneuvers.values.map { sailPoints[it.centerIndex].time to if (it.isTack) "Tack" else "Gybe" } +
            legChangeIndices.map { sailPoints[it].time to "Mark rounding" }
        for ((time, text) in marks.sortedBy { it.first }) {
            val videoTime = time - offset - videoInfo.startTimeStamp
            if (videoTime < 0 || time - offset > videoInfo.endTimeStamp) continue
            val event = SubtitleEvent()
            event.setStyle("Events")
            event.setStartTime(videoTime.toInt())
            event.setEndTime((videoTime + 3000).toInt())
            event.setText(text)
            sub.getEvents().add(event)
        }
        return sub
    }

    /**
     * The formats a log can be imported from; label is the text kept as the description's file
     * source (value, id, label() and fileSourceName() are the same text).
     */
    enum class Format(val label: String) {
        UNKNOWN("Unknown"),
        CSV("csv"),
        TRUSAIL("TruSail"),
        SAILLOGGER("SailLogger"),
        GERSYSTEM("GerSystem"),
        AUTWINDSYSTEM("AutWindSystem"),
        EXPEDITION("Expedition"),
        CYCLOPS("Cyclops"),
        SAILMON("Sailmon"),
        SAILMONEVENTS("Sailmon Events"),
        HERCULESBG("Hercules BG"),
        AC40SIM("AC40 Simulator"),
        AIRMAR("Airmar"),
        YACHTDEVICES("Yacht Devices"),
        DECKMAN("Deckman"),
        VAKAROS("Vakaros"),
        SAILGP("SailGP"),
        VELOCITEK("Velocitek"),
        FARO("Faro"),
        NJORD("Njord"),
        SAILRACER("SailRacer"),
        EASYWIND("EasyWind"),
        GPX("gpx"),
        NMEA("nmea"),
        VKX("vkx"),
        VTK("vtk");

        val value get() = label
        val displayName get() = label
        val id get() = label
        fun label() = label
        fun value() = label
        fun fileSourceName() = label
    }

    // path panel
    // The log under the path panel's names: its description, points, legs and chosen index range
    // (the boat is drawn at the range's end).
    fun info() = metadata
    val colorInfo get() = metadata
    @get:JvmName("detailsProperty") val details get() = metadata
    fun getBoat() = metadata
    fun style() = metadata
    /** The colour and the name a log's row and marks are drawn with (start line dialog). */
    class LineStyle(val color: Int, val timeSeconds: String)
    val lineStyle get() = LineStyle(metadata.color, metadata.name)
    fun legs() = legs
    @get:JvmName("startIndexProperty") val startIndex get() = selectionStart
    @get:JvmName("endIndexProperty") val endIndex get() = selectionEnd
    fun startIndex() = selectionStart
    fun endIndex() = selectionEnd
    fun getIndex() = selectionEnd
    fun getCurrentIndex() = selectionEnd
    // The index before the chosen range.
    fun getLastIndex() = selectionStart - 1
    // Distance sailed in the chosen range, in nautical miles.
    val distance get() = if (selectionEnd > selectionStart && selectionEnd < sailPoints.size)
        (selectionStart until selectionEnd).sumOf { sailPoints[it].getStraightDistanceTo(sailPoints[it + 1]) } / 1852.0 else 0.0
    // Whether a time lies inside what the views show (calcFilter).
    fun isInTimeRange(time: Long) = isInRange(time)
    fun isVisible(time: Long) = isInRange(time)
    fun hasDataAt(time: Long) = isInRange(time)
    fun findPoint(points: List<SailPoint>, time: Long) = if (points.isEmpty()) null else points[findIndex(points, time)]
    fun getFieldData(name: String) = getValuePoints(name)
    fun indexForTime(points: List<SailPoint>, time: Long) = if (points.isEmpty()) 0 else findIndex(points, time)
    fun getValues(points: List<SailPoint>, name: String, startIndex: Int, endIndex: Int, mode: PointMode) =
        ArrayList(collectValues(points, name, startIndex, endIndex, mode))
    fun computeValue(points: List<SailPoint>, name: String, index: Int, mode: PointMode) = points.getOrNull(index)?.getValue(name, mode)
    fun value(name: String, index: Int) = sailPoints.getOrNull(index)?.getValue(name)
    // The mean of a value between two times, null when there is none.
    fun averageValue(name: String, start: Long, end: Long, mode: PointMode = PointMode.NORMAL): Float? {
        val points = getValuePoints(name)
        if (points.isEmpty()) return null
        val values = collectValues(points, name, findIndex(points, start), findEndIndex(points, end, true), mode)
        return if (values.isEmpty()) null else values.average().toFloat()
    }
    // Each manoeuvre's loss at its centre point: loss in metres, course change in degrees.
    class Loss(val ready: Boolean, val latitude: Double, val longitude: Double, val windSpeed: Float, val gust: Float)
    fun getLosses(): Map<Int, Loss> = maneuvers.mapValues { (_, m) ->
        val position = sailPoints[m.centerIndex].position ?: GeoPoint()
        Loss(!m.isPartial, position.latitude, position.longitude, m.loss, m.delta)
    }
    // The panel's view of the log: points rotated to the wind, their bounds, and the paths drawn.
    private var rotatedPath: List<SailPoint> = emptyList()
    fun getRotatedPath() = rotatedPath
    fun setRotatedPath(points: List<SailPoint>) { rotatedPath = points }
    private var minX = Double.MAX_VALUE
    private var maxX = -Double.MAX_VALUE
    private var minY = Double.MAX_VALUE
    private var maxY = -Double.MAX_VALUE
    fun getMinX() = minX
    fun setMinX(value: Double) { minX = value }
    fun getMaxX() = maxX
    fun setMaxX(value: Double) { maxX = value }
    fun getMinY() = minY
    fun setMinY(value: Double) { minY = value }
    fun getMaxY() = maxY
    fun setMaxY(value: Double) { maxY = value }
    private var boundingBox: GeoBounds? = null
    fun setBoundingBox(value: GeoBounds) { boundingBox = value }
    private var path = Path()
    private var ghostPath = Path()
    fun storePath(value: Path) { path = value }
    fun storeGhostPath(value: Path) { ghostPath = value }
    fun storedPath() = path
    fun storedGhostPath() = ghostPath
    // ---- Files panel ----
    fun resolvePath() = buildPath()
    val samples get() = sailPoints
    val logDesc get() = metadata
    /** True when one of the videos overlaps the log. */
    fun matchesVideoFilter(videos: List<VideoInfo>) = getVideoInfos(videos).isNotEmpty()
    fun getSecondaryPoints() = locationPoints
    // Set while the once-calc of the opened log runs (runOnceCalc); opening waits for it.
    private var onceCalcRunning = false
    fun isCalculating() = onceCalcRunning
    // Time sync of an opened log against the logs already open: it is moved by the offset.
    private var timeSync = false
    fun setTimeSync(enabled: Boolean) { timeSync = enabled }
    fun syncTime(offset: Long, reference: Long) = shiftTime(offset)
    // ---- Once-calc of an opened log (runOnceCalc) ----
    private var onceCalcDone = false
    fun isOnceCalcRunning() = onceCalcRunning
    fun setOnceCalcRunning(running: Boolean) { onceCalcRunning = running }
    fun isOnceCalcDone() = onceCalcDone
    fun setOnceCalcDone(done: Boolean) { onceCalcDone = done }
    // The points are read when the log is opened (loadFromFile): nothing more to read.
    fun loadData() {}
    // The filter settings the log is opened under.
    private var filterSettings: app.filter.FilterState? = null
    fun setSettings(settings: app.filter.FilterState) { filterSettings = settings }
    suspend fun calcValue(name: String) = runValueJob(name)
    /** The value's series times scale into its chart state (NaN where a point lacks the value). */
    fun calcValueScaled(name: String, scale: Float) {
        val points = getValuePoints(name)
        valueInfos[name]?.details?.scaledValues = FloatArray(points.size) { (points[it].getValue(name) ?: Float.NaN) * scale }
    }
    fun valInfos() = valueInfos
    fun logInfo() = metadata
    // The filter the views show.
    var filter: LogFilter
        get() = calcFilter
        set(value) { calcFilter = value }

    /** Takes over from other the race setup this log lacks: what compareWith lists (race type, race start, start line ends, TWD, TWS). */
    fun updateFrom(other: BralaVex) {
        val theirs = other.metadata
        if (metadata.raceType == RaceType.NONE) metadata.raceType = theirs.raceType
        if (!metadata.hasRaceStart()) metadata.raceStartTime = theirs.raceStartTime
        if (!metadata.hasStartLine()) {
            metadata.portStartLoc = theirs.portStartLoc
            metadata.stbdStartLoc = theirs.stbdStartLoc
        }
        if (metadata.twd == 0f) metadata.twd = theirs.twd
        if (metadata.tws == 0f) metadata.tws = theirs.tws
    }

    companion object {
        private const val KNOT = 0.514444

        /**
         * Reads a log written by save: the "#Key:value" lines into the description, the first
         * other line as column names ("name[units]"), every further line as a point. Null when
         * the file can't be read or holds no points.
         */
        @JvmStatic
        fun loadFromFile(file: File): BralaVex? = try {
            val log = BralaVex()
            var names: Array<String>? = null
            file.bufferedReader(Charsets.UTF_8).useLines { lines ->
                for (line in lines) {
                    if (line.startsWith("#")) {
                        log.metadata.parseLine(line)
                        continue
                    }
                    if (line.isBlank()) continue
                    val cells = line.split(",")
                    val header = names
                    if (header == null) {
                        names = cells.map { it.substringBefore("[").trim() }.toTypedArray()
                        for (cell in cells) {
                            val name = cell.substringBefore("[").trim()
                            if (name == "timestamp") continue
                            log.registerValue(name)
                            val units = cell.substringAfter("[", "").substringBefore("]")
                            if (units.isNotEmpty()) log.valueInfos[name]?.setUnits(units)
                        }
                    } else {
                        log.sailPoints.add(SailPoint(header, ArrayList(cells.map { it.trim().toDoubleOrNull() })))
                    }
                }
            }
            log.metadata.setFileName(file.name)
            if (log.metadata.name.isBlank()) log.metadata.setName(file.nameWithoutExtension)
            log.finishLoading()
            if (log.sailPoints.isEmpty()) null else log
        } catch (e: Exception) {
            Log.e("BralaVex", "Could not read ${file.name}: ${e.message}")
            null
        }
    }
}
