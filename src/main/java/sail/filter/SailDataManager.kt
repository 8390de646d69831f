/*
 * Holds a set of sailing logs (BralaVex) together with shared wind, start-line and course
 * settings, and runs the calculations that compare the logs with one another. Setters fill the
 * settings, initialize takes the origin and the start line from the logs, and calculateWindValues
 * then runs the per-log wind passes before the cross-log steps: offset marks, DTS/VMC, leg start
 * distances, rank and DTL, and finally TTL, which reads the ranks. The "swd" series is built on
 * its own into summaryLog by sampling a heading histogram over all logs. Other members cut and
 * align logs for races, gather values over time ranges and build one subtitle file per video, and
 * many members at the end expose the same fields under other names.
 */
package sail.filter

import android.hardware.GeomagneticField
import android.util.Log
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.core.ManeuverTimings
import com.rennevan.trusailviewer.subtitles.VideoInfo
import app.filter.FilterState
import app.filter.RankingPoint
import app.filter.TtlPoint
import events.EventType
import course.LegType
import race.RaceType
import app.race.StartMode as RouteType
import mode.PointMode as ValueMode
import app.device.addEvent
import app.device.angleDelta
import app.device.boatColor
import app.device.findBestOffset
import app.filter.ColumnItem
import app.device.getOrCreateValueInfo
import subtitles.ssa.SubtitleFile
import subtitles.ssa.SubtitleBuilder.createAppSubtitle as createInfoSubtitle
import subtitles.ssa.SubtitleBuilder.createValuesSubtitle
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/**
 * Members that loop over logs.toList() iterate a snapshot, so the list may change during the loop
 * without affecting it. The other members iterate the live list.
 */
class SailDataManager {

    /**
     * The logs in list order. Index 0 supplies the origin in initialize and is the position
     * reference in offsetAndAlignLogs. The list position also numbers ranking points and subtitle
     * blocks.
     */
    @get:JvmName("logList") var logs: MutableList<BralaVex> = ArrayList()
    /**
     * Receives only the points filled by fillSwdRange. It is not in logs, so only getAllValueNames
     * and getSummaryLog reach it.
     */
    private var summaryLog = BralaVex()
    var timings = ManeuverTimings()
    /**
     * Placeholder with latitude, longitude, altitude and time all zero until updateMagneticField
     * rebuilds it.
     */
    private var magneticField = GeomagneticField(0f, 0f, 0f, 0L)
    /**
     * Degrees. Read by the start line, SWD folding, DTL, the finish side tests and every
     * wind-direction alias near the end, which all return this one field.
     */
    private var windDirection = 0f
    /**
     * Passed to the AWS and AWA passes.
     */
    private var windSpeed = 10f
    /**
     * Set by initialize from the first log. Used for upwind distances, the offset mark search and
     * the magnetic field, and returned as the centre and the reference point.
     */
    internal var origin = GeoPoint()
    private var debug = true
    var timeZone: TimeZone = TimeZone.getTimeZone("UTC")
    /**
     * cutRaceLogs takes as its reference the log whose source name equals this. With no match it
     * returns no logs.
     */
    var sourceName = ""
    @get:JvmName("eventList") var events = ArrayList<LogEvent>()
    private var threshold = 0
    private var settings = FilterState()
    private var offsetMarksEnabled = false
    /**
     * Passed negated to findMaxDistPoints, so it also forms the value key: 40 gives
     * "_offsetdist-40", while stbdOffset 20 gives "_offsetdist20".
     */
    private var portOffset = 40
    private var stbdOffset = 20
    /**
     * Replaced only by setStartLine, and only when both ends are non-zero and a start time is
     * given.
     */
    @get:JvmName("currentStartLine") var startLine = StartLine()
    /**
     * Ends taken from the logs or from setLogEvent and setStbdLogEvent. A zero point counts as
     * unset.
     */
    private var portStart = GeoPoint(0.0, 0.0)
    private var stbdStart = GeoPoint(0.0, 0.0)
    private var apparentWindEnabled = false
    private var leewayEnabled = false
    private var ranksEnabled = false
    private var windEnabled = false
    /**
     * Step of the SWD sampling in seconds: 30 gives one sample every 30000 ms.
     */
    private var smoothingSeconds = 30
    /**
     * Width in seconds of the histogram window around each SWD sample.
     */
    private var spanSeconds = 150
    /**
     * Degrees that a sampled direction may differ from the wind direction and still be kept when
     * onlyNearWind is set.
     */
    private var sampleDistance = 40

    // When set, the apparent wind, leeway, DTS/VMC, DTL and TTL passes are skipped
    private var skipExtendedCalculations = false

    /**
     * Gives Long.MAX_VALUE with no logs, while getLatestEndTime gives 0. A loop from one to the
     * other, as in fillSwdRange, then runs zero times.
     */
    fun getEarliestStart(): Long {
        var earliest = Long.MAX_VALUE
        for (i in logs.indices) {
            val start = logs[i].getStartTime()
            if (start < earliest) {
                earliest = start
            }
        }
        return earliest
    }

    fun getLatestEndTime(): Long {
        var latest = 0L
        for (i in logs.indices) {
            val end = logs[i].getEndTime()
            if (end > latest) {
                latest = end
            }
        }
        return latest
    }

    /**
     * Returns the event whose start time lies closest to time. Ties go to the earlier event in the
     * list, and an empty list yields null through the caught exception.
     */
    fun getNearestLogEvent(time: Long): LogEvent? {
        var nearest: LogEvent? = null
        try {
            nearest = events.minBy { abs(it.startTimeStamp - time) }
        } catch (e: NoSuchElementException) {
        }
        return nearest
    }

    fun containsLocation(loc: GeoPoint): Boolean {
        return logs.any { it.containsLocation(loc) }
    }

    /**
     * Marks the value absent and empties its history in every log that has it registered. The safe
     * calls skip logs that lack it.
     */
    fun clearValue(valueName: String) {
        for (log in logs) {
            log.getValueRegistry()[valueName]?.getDetails()?.setHasValue(false)
            log.getValueRegistry()[valueName]?.getDetails()?.getHistory()?.clear()
        }
    }

    /**
     * This getter and the three below give the bounding box over all logs. With no logs, or if a
     * per-log getter throws, the box defaults to 0.0 to 0.1 on each axis.
     */
    fun getMaxLatitude(): Double {
        var max = 0.1
        if (logs.isEmpty()) return 0.1
        try {
            max = logs.maxOf { it.getMaxLatitude() }
        } catch (e: Exception) {
        }
        return max
    }

    fun getMaxLongitude(): Double {
        var max = 0.1
        if (logs.isEmpty()) return 0.1
        try {
            max = logs.maxOf { it.getMaxLongitude() }
        } catch (e: Exception) {
        }
        return max
    }

    fun getMinLatitude(): Double {
        var min = 0.0
        if (logs.isEmpty()) return 0.0
        try {
            min = logs.minOf { it.getMinLatitude() }
        } catch (e: Exception) {
        }
        return min
    }

    fun getMinLongitude(): Double {
        var min = 0.0
        if (logs.isEmpty()) return 0.0
        try {
            min = logs.minOf { it.getMinLongitude() }
        } catch (e: Exception) {
        }
        return min
    }

    /**
     * Uses altitude 0 and the time from getEarliestStart(). Call it after initialize has set the
     * origin, or the field keeps the zero placeholder or the previous origin.
     */
    fun updateMagneticField() {
        magneticField = GeomagneticField(
            origin.lat.toFloat(),
            origin.lon.toFloat(),
            0f,
            getEarliestStart()
        )
    }

    /**
     * Ranks every log at each point time of this log, so it sets values on the points that
     * getPointAtTime returns for all logs, not only this one. The work grows with this log's point
     * count times the number of logs. Afterwards dtl, rank and updistrel are registered on this
     * log.
     */
    private suspend fun calculateDtl(log: BralaVex) {
        coroutineScope {
            if (isDebug()) Log.d("SailData", "Dtl starts " + log.getDetails().getName())
            val start = System.currentTimeMillis()
            ensureActive()
            for (point in log.getSailPoints()) {
                rankLegsAtTime(point.getTime())
            }
            log.registerValue("dtl")
            log.registerValue("rank")
            log.registerValue("updistrel")
            if (isDebug()) Log.d("SailData", "Dtl in " + (System.currentTimeMillis() - start) + " for " + log.getDetails().getName())
        }
    }

    /**
     * Makes two passes over the logs that have a point at time. First, in order of absolute upwind
     * distance, each point gets updistrel measured against the head of that order. Then, sorted by
     * updistrel with boat number breaking ties, the points get rank 1, 2, 3 and so on, plus dtl
     * measured against the new head. Example: updistrel values 0, -12 and 5 give ranks 2, 1 and 3.
     */
    private suspend fun rankLegsAtTime(time: Long) {
        coroutineScope {
            val rankingPoints = ArrayList<RankingPoint>()
            for ((i, log) in getLogs().toList().withIndex()) {
                ensureActive()
                // A log with no points, or whose span (both ends inclusive) misses time,
                // contributes no point and gets no rank at this time.
                if (log.getSailPoints().size > 0) {
                    if (time in log.getStartTime()..log.getEndTime()) {
                        val point = log.getPointAtTime(log.getSailPoints(), time, true)
                        ensureActive()
                        if (point != null) {
                            rankingPoints.add(RankingPoint(i, log, point))
                        }
                    }
                }
                ensureActive()
            }
            val comparator = compareBy<RankingPoint>(
                { it.getSailPoint()?.getValue("updistrel") },
                { it.getBralaVex().getDetails().getBoatNumber() }
            )
            ensureActive()
            // A null distance sorts first. The head of this order is the reference for updistrel,
            // including for itself.
            rankingPoints.sortBy { it.getSailPoint()?.getUpdistAbs() }
            for (rp in rankingPoints) {
                ensureActive()
                rp.getSailPoint()?.setValue("updistrel", rp.getBralaVex().getUpdistRel(rp.getSailPoint(), rankingPoints[0].getBralaVex(), rankingPoints[0].getSailPoint()))
            }
            // The second sort can change which point is rankingPoints[0], so dtl below is measured
            // from the rank-1 point, not from the updistrel reference.
            rankingPoints.sortWith(comparator)
            var rank = 0
            for (rp in rankingPoints) {
                rank++
                ensureActive()
                rp.getSailPoint()?.setValue("rank", rank.toFloat())
                rp.getSailPoint()?.setValue("dtl", rp.getBralaVex().getDtl(rp.getSailPoint(), rankingPoints[0].getBralaVex(), rankingPoints[0].getSailPoint(), getWindDirection()))
            }
        }
    }

    /**
     * Rebuilds the summary log's points from scratch. Starting at the earliest start, it samples
     * every step ms while before the latest end, but only at times that some log covers. Each
     * sample takes the dominant heading over time ± halfWindow. Every sample rebuilds the
     * histogram over all logs, so a small step is costly.
     */
    private suspend fun fillSwdRange(step: Long, halfWindow: Long, onlyNearWind: Boolean) {
        coroutineScope {
            val calcStart = System.currentTimeMillis()
            var time = getEarliestStart()
            val end = getLatestEndTime()
            getSummaryLog().getRawPoints().clear()
            getSummaryLog().getSailPoints().clear()
            // A span longer than one day (86400000 ms) leaves the summary log empty.
            if (end - time > 86400000L) return@coroutineScope
            // Directions are folded into 0..180 and shifted to the half the wind comes from
            val degreeOffset = if (getWindDirection() > 180f) 180 else 0

            while (time < end) {
                ensureActive()
                if (isTimeCovered(time)) {
                    // Example: wind 250 gives an offset of 180, so a dominant heading of 70 or of
                    // 250 becomes 70 + 180 = 250. With wind 90, the same headings give 70.
                    val direction = getDominantDirection(time - halfWindow, time + halfWindow) % 180 + degreeOffset
                    // A sample is kept when it is within sampleDistance degrees of the rounded
                    // wind direction, or always when onlyNearWind is false.
                    if (abs(direction.angleDelta(getWindDirection().roundToInt())) < getSampleDistance() || !onlyNearWind) {
                        val sp = SailPoint()
                        sp.setTime(time)
                        sp.setValue("swd", direction.toFloat())
                        // The same point object goes into both lists.
                        getSummaryLog().getRawPoints().add(sp)
                        getSummaryLog().getSailPoints().add(sp)
                    }
                }
                time += step
                // Yields each step, so the fill can be cancelled and other coroutines can run.
                yield()
            }
            // halfWindow / 500 prints the full window in seconds.
            Log.d("SailData", "Fill SWD, " + step / 1000 + "," + halfWindow / 500 + " in " + (System.currentTimeMillis() - calcStart))
        }
    }

    /**
     * Collects each log's matches from allVideoInfos and keeps the first entry per fN, in log
     * order.
     */
    private fun dedupeVideoInfos(allVideoInfos: List<VideoInfo>): List<VideoInfo> {
        val combined = ArrayList<VideoInfo>()
        for (log in logs) {
            combined.addAll(log.getVideoInfos(allVideoInfos))
        }
        return combined.distinctBy { it.fN }
    }

    fun applyVideoInfos(allVideoInfos: List<VideoInfo>) {
        for (log in logs) {
            log.applyVideoInfos(allVideoInfos)
        }
    }

    /**
     * Builds one subtitle file per distinct video, appended in this order: the values block for
     * selectedValues, one block per log numbered from 1, the events of the first log only, then
     * the info block. Portrait sets a 1080×1920 play area before the values block reads the width;
     * landscape keeps SubtitleFile's own default.
     */
    suspend fun makeSubtitles(videoInfos: List<VideoInfo>, selectedValues: ArrayList<String>, portrait: Boolean, timeOffset: Float): ArrayList<SubtitleFile> {
        if (debug) Log.d("SailData", "Making subs for logs")
        val result = ArrayList<SubtitleFile>()
        val uniqueInfos = dedupeVideoInfos(videoInfos)
        if (debug) Log.d("SailData", "Log has " + uniqueInfos.size + " videos")
        for (vi in uniqueInfos) {
            val sub = SubtitleFile()
            sub.setPortrait(portrait)
            if (portrait) {
                sub.setPlayResX(1080)
                sub.setPlayResY(1920)
            }
            sub.append(createValuesSubtitle(vi, ArrayList(selectedValues.map { ColumnItem(it, 0) }), sub.getPlayResX(), timeOffset))
            var index = 1
            for (log in logs) {
                // Each log's block uses that log's own offset for this video.
                sub.append(log.createSubtitles(index, vi, log.getVideoOffset(vi), selectedValues, portrait, timeOffset))
                index++
            }
            if (logs.isNotEmpty()) {
                sub.append(logs.first().createEventsSubtitle(vi, logs.first().getVideoOffset(vi)))
            }
            sub.append(createInfoSubtitle(vi))
            sub.setFileName(vi.fN + ".ssa")
            result.add(sub)
        }
        if (debug) Log.d("SailData", "Make Subtitles created " + result.size + " subtitles")
        return result
    }

    /**
     * Minimum over the logs that have the value. Returns Float.MAX_VALUE when none has it, so
     * callers must treat that as no data.
     */
    suspend fun minValue(name: String, startTime: Long, endTime: Long, mode: ValueMode): Float {
        var min = Float.MAX_VALUE
        var i = 0
        while (i < logs.size) {
            val log = logs[i]
            if (log.hasValue(name)) {
                val v = log.minValueOf(name, startTime, endTime, mode)
                if (v < min) min = v
            }
            i++
        }
        return min
    }

    /**
     * Returns -Float.MAX_VALUE when no log has the value. The defaults cover all time in NORMAL
     * mode.
     */
    suspend fun maxValue(name: String, startTime: Long = Long.MIN_VALUE, endTime: Long = Long.MAX_VALUE, mode: ValueMode = ValueMode.NORMAL): Float {
        var max = -Float.MAX_VALUE
        var i = 0
        while (i < logs.size) {
            val log = logs[i]
            if (log.hasValue(name)) {
                val v = log.maxValueOf(name, startTime, endTime, mode)
                if (v > max) max = v
            }
            i++
        }
        return max
    }

    /**
     * Same as maxValue, but reads each log's series values through maxSeriesValueOf.
     */
    suspend fun maxValueOfSeries(name: String, startTime: Long = Long.MIN_VALUE, endTime: Long = Long.MAX_VALUE, mode: ValueMode = ValueMode.NORMAL): Float {
        var max = -Float.MAX_VALUE
        var i = 0
        while (i < logs.size) {
            val log = logs[i]
            if (log.hasValue(name)) {
                val v = log.maxSeriesValueOf(name, startTime, endTime, mode)
                if (v > max) max = v
            }
            i++
        }
        return max
    }

    /**
     * Same as minValue, but reads series values; returns Float.MAX_VALUE when no log has the
     * value.
     */
    suspend fun minValueOfSeries(name: String, startTime: Long, endTime: Long, mode: ValueMode): Float {
        var min = Float.MAX_VALUE
        var i = 0
        while (i < logs.size) {
            val log = logs[i]
            if (log.hasValue(name)) {
                val v = log.minSeriesValueOf(name, startTime, endTime, mode)
                if (v < min) min = v
            }
            i++
        }
        return min
    }

    /**
     * Concatenates each log's values between the indices found for startTime and endTime, in log
     * order. Logs are not checked with hasValue first.
     */
    suspend fun collectValues(name: String, startTime: Long, endTime: Long, mode: ValueMode): ArrayList<Float> {
        val result = ArrayList<Float>()
        for (log in logs) {
            val points = log.getValuePoints(name)
            val startIndex = log.findIndex(points, startTime)
            val endIndex = log.findIndex(points, endTime)
            result.addAll(log.collectValues(points, name, startIndex, endIndex, mode))
        }
        return result
    }

    /**
     * Returns one result per log, in snapshot order, each measured against the current startLine,
     * so set the line first.
     */
    suspend fun analyzeStarts(startTime: Long, endTime: Long): ArrayList<Any?> {
        val logList = logs.toList()
        val result = ArrayList<Any?>()
        for (log in logList) {
            result.add(log.analyzeStart(startTime, endTime, startLine))
        }
        return result
    }

    /**
     * Same as getDominantDirection.
     */
    suspend fun buildWindHistogram(startTime: Long, endTime: Long) = getDominantDirection(startTime, endTime)

    // Histogram of headings per speed band over the window; returns the most frequent direction
    suspend fun getDominantDirection(startTime: Long, endTime: Long): Int = coroutineScope {
        // The band layout comes from the highest sog of any series over all time, not from the
        // window, so every window uses the same rows.
        val maxSpeed = ceil(maxValueOfSeries("sog", 0L, Long.MAX_VALUE)).toInt()
        // If no log has "sog", the maximum is -Float.MAX_VALUE, which converts to Int.MIN_VALUE,
        // so the result is 0.
        if (maxSpeed <= 0) return@coroutineScope 0
        // Example: a top speed of 12 gives bands of 2 and (12 + 1) / 2 = 6 rows. A top speed of 5
        // gives bands of 1 and 6 rows. Each row holds one counter per whole degree.
        val bandSize = maxSpeed / 10 + 1
        val rows = (maxSpeed + 1) / bandSize
        val histogram = Array(rows) { IntArray(360) }
        for (log in getLogs().toList()) {
            val startIndex = log.findIndex(log.getSailPoints(), startTime)
            val endIndex = log.findIndex(log.getSailPoints(), endTime)
            log.addToHistogram(maxSpeed, histogram, startIndex, endIndex, bandSize)
            ensureActive()
        }
        // The returned direction is whatever findBestOffset picks from the filled rows.
        histogram.findBestOffset(histogram.size)
    }

    /**
     * For each leg number, picks across all logs the port-offset point and the windward point with
     * the smallest stored offset distance. The pair is kept as offset and windward mark events
     * when the two are more than 30.0 apart by distanceTo. Every kept pair is then inserted into
     * the legs of every log.
     */
    private suspend fun findOffsetMarks(list: List<BralaVex>) {
        Log.d("SailData Cutting Offset", "Offset Mark Finding")
        for (log in list) {
            log.findMaxDistPoints(origin, -portOffset, true)
            log.findMaxDistPoints(origin, stbdOffset, false)
        }
        val wwMarkEventList = ArrayList<LogEvent>()
        val offsetMarkEventList = ArrayList<LogEvent>()
        var i = 0
        // Runs up to the longest leg list. A log with no point at index i counts as
        // Float.MAX_VALUE and so loses the minBy.
        while (i < list.maxOf { it.getLegList().size }) {
            val offsetPoint = list.minBy {
                it.getMaxDistPointsForOffset()[i]?.getValue("_offsetdist" + -portOffset) ?: Float.MAX_VALUE
            }.getMaxDistPointsForOffset()[i]
            val offsetEvent = offsetPoint?.let {
                LogEvent(
                    latitude = it.getLocation()?.lat ?: 0.0,
                    longitude = it.getLocation()?.lon ?: 0.0,
                    startTimeStamp = it.getTime(),
                    eventText = "Offset Mark " + i,
                    value = i.toFloat(),
                    eventType = EventType.OFFSETMARK
                )
            }
            val topPoint = list.minBy {
                it.getMaxDistPointsForTop()[i]?.getValue("_offsetdist" + stbdOffset) ?: Float.MAX_VALUE
            }.getMaxDistPointsForTop()[i]
            val topEvent = topPoint?.let {
                LogEvent(
                    latitude = it.getLocation()?.lat ?: 0.0,
                    longitude = it.getLocation()?.lon ?: 0.0,
                    startTimeStamp = it.getTime(),
                    eventText = "Top Mark " + i,
                    value = i.toFloat(),
                    eventType = EventType.WINDWARDMARK
                )
            }
            // A pair is dropped whole when either point is missing or the two lie within 30.0 of
            // each other.
            if (topEvent != null && offsetEvent != null &&
                GeoPoint(topEvent.latitude, topEvent.longitude).distanceTo(GeoPoint(offsetEvent.latitude, offsetEvent.longitude)) > 30.0
            ) {
                events.addEvent(topEvent)
                events.addEvent(offsetEvent)
                wwMarkEventList.add(topEvent)
                offsetMarkEventList.add(offsetEvent)
            }
            i++
        }
        // Inserts from the last kept pair back to the first, and every log receives every pair.
        i = wwMarkEventList.size - 1
        Log.d("SailData Cutting Offset", "Inserting " + wwMarkEventList.size + " legs")
        while (i >= 0) {
            for (log in list) {
                log.insertLegMarks(wwMarkEventList[i], offsetMarkEventList[i])
            }
            i--
        }
        Log.d("SailData Cutting Offset", "Done")
    }

    /**
     * Needs the ranks from calculateDtl. Points with the same leg index are pooled from all logs
     * and ordered by distance. A boat's ttl is the pooled time at its distance minus its own time,
     * in seconds. Example: a point at 100000 ms at distance 500, with the pooled point for 500 at
     * 80000 ms, gets -(100000 - 80000) / 1000 = -20.
     */
    private suspend fun calculateTtl() {
        coroutineScope {
            // Computes nothing unless at least one log has a race type, which also covers an empty
            // logs list.
            if (!getLogs().any { it.getDetails().getRaceType() != RaceType.NONE }) return@coroutineScope
            Log.d("SailData", "TTL starts")
            val start = System.currentTimeMillis()
            // The cut-off is the smallest end time among the logs. Pooled points after it are
            // removed below.
            val earliestEnd = getLogs().minBy { it.getEndTime() }.getEndTime()
            val map = HashMap<Int, ArrayList<TtlPoint>>()
            // Points with the same leg index from every log go into one list.
            for (log in getLogs()) {
                for (entry in log.getTtlPoints(earliestEnd)) {
                    if (map[entry.key] == null) {
                        map[entry.key] = ArrayList()
                    }
                    map[entry.key]?.addAll(entry.value)
                }
            }
            for (entry in map) {
                // Sorted by distance so that binarySearch below can find a point by distance.
                entry.value.sortBy { it.getDistance() }
                yield()
                entry.value.removeIf { it.getTime() > earliestEnd }
                yield()
                Log.d("SailData TTL", "Leg " + entry.key + " has " + entry.value.size + " points")
            }
            for (log in getLogs()) {
                // The value is registered on every log before any point is set.
                log.getValueRegistry()["ttl"] = getOrCreateValueInfo("ttl")
                for (point in log.getSailPoints()) {
                    val rank = point.getValue("rank")
                    ensureActive()
                    // Computed for non-leaders and for any point after the cut-off. A rank-1 point
                    // before the cut-off gets 0, and a point with no rank is left alone.
                    if (rank != null && (rank > 1f || point.getTime() > earliestEnd)) {
                        val legIndex = point.getLegIndex().roundToInt()
                        val leg = log.getLegList()[legIndex]
                        if (leg.getType() == LegType.UPWIND || leg.getType() == LegType.DOWNWIND) {
                            val legPoints = map[legIndex]
                            if (legPoints != null) {
                                val distance = point.getUpdistAbs().roundToInt()
                                val index = legPoints.binarySearch(0, legPoints.size) { compareValues(it.getDistance(), distance) }
                                // -1 means every pooled distance is larger, and -size-1 means
                                // every one is smaller. Both leave ttl unset.
                                if (index != -1 && index != -legPoints.size - 1) {
                                    if (index >= 0) {
                                        point.setValue("ttl", -(point.getTime() - legPoints[index].getTime()).toFloat() / 1000f)
                                    } else {
                                        // Inverts binarySearch's -(insertion)-1 to get the first
                                        // pooled point with a larger distance. Example: distances
                                        // 100, 200 and 300 with a boat at 250 give -3, so
                                        // insertion 2 picks the point at 300.
                                        val insertion = -index - 1
                                        if (insertion < legPoints.size) {
                                            point.setValue("ttl", -(point.getTime() - legPoints[insertion].getTime()).toFloat() / 1000f)
                                        }
                                    }
                                }
                            }
                        } else if (log.getLegList()[legIndex].getType() == LegType.OFFSET) {
                            val legPoints = map[legIndex]
                            if (legPoints != null) {
                                // Offset legs use the straight distance to the leg's mark; a point
                                // without a location counts as 0.
                                val distance = (point.getLocation()?.distanceTo(leg.getMarkLoc()) ?: 0.0).roundToInt()
                                val index = legPoints.binarySearch(0, legPoints.size) { compareValues(it.getDistance(), distance) }
                                if (index >= 0) {
                                    point.setValue("ttl", -(point.getTime() - legPoints[index].getTime()).toFloat() / 1000f)
                                } else {
                                    val insertion = -index - 1
                                    // On offset legs an exact match is used, but an insertion of 0
                                    // (a distance smaller than every pooled one) is skipped.
                                    if (insertion < legPoints.size && insertion > 0) {
                                        point.setValue("ttl", -(point.getTime() - legPoints[insertion].getTime()).toFloat() / 1000f)
                                    }
                                }
                            }
                        }
                    } else if (rank == 1f) {
                        point.setValue("ttl", 0f)
                    }
                }
            }
            Log.d("SailData", "TTL ends in " + (System.currentTimeMillis() - start) + " ms")
        }
    }

    /**
     * The order matters. Per-log wind values come first, then mark events, DTS/VMC and leg start
     * distances, then DTL, which writes rank, then TTL, which reads it. Apparent wind and leeway
     * run only when enabled. Quick mode skips them and every pass after the mark search, and DTL
     * and TTL also need more than one log.
     */
    suspend fun calculateWindValues(speed: Double, timings: ManeuverTimings, startLine: StartLine) {
        coroutineScope {
            var minUpwindDistance = Float.MAX_VALUE
            if (isDebug()) Log.d("SailData WindRelated", "Wind related starts")
            val start = System.nanoTime()
            for (log in getLogs().toList()) {
                ensureActive()
                // Each log takes the current wind direction before its values are computed.
                log.getDetails().setWindDirection(getWindDirection())
                log.prepareWindCalculation()
                if (isDebug()) Log.d("SailData WindRelated", "Upwind Distances for log: " + log.getDetails().getName())
                val upwindDistance = log.calculateUpwindDistances(getOrigin())
                if (upwindDistance < minUpwindDistance) {
                    minUpwindDistance = upwindDistance
                }
                if (isDebug()) Log.d("SailData WindRelated", "Wind related values for log: " + log.getDetails().getName())
                log.calculateWindRelatedValues(speed, timings, startLine)
                if (isDebug()) Log.d("SailData WindRelated", "VMC values for log: " + log.getDetails().getName())
                if (isApparentWindEnabled() && !skipExtendedCalculations) {
                    if (isDebug()) Log.d("SailData WindRelated", "Apparent Wind Calculations")
                    val awsStart = System.nanoTime()
                    yield()
                    log.calculateAws(getWindSpeed())
                    if (isDebug()) Log.d("SailData WindRelated", "Aws for wind: " + getWindSpeed() + " in ms: " + (System.nanoTime() - awsStart) / 1000000)
                    val awaStart = System.nanoTime()
                    yield()
                    log.calculateAwa(getWindSpeed())
                    if (isDebug()) Log.d("SailData WindRelated", "Awa in ms: " + (System.nanoTime() - awaStart) / 1000000)
                }
                if (isLeewayEnabled() && !skipExtendedCalculations) {
                    val leewayStart = System.nanoTime()
                    log.calculateLeeway()
                    // The leeway estimate is computed and then applied on the same log.
                    log.applyLeeway()
                    if (isDebug()) Log.d("SailData WindRelated", "Leeway in ms: " + (System.nanoTime() - leewayStart) / 1000000)
                }
            }
            val logList = getLogs().toList()
            // Old mark events are removed on every run, so none remain while offset marks are
            // disabled.
            getEvents().removeIf { it.eventType == EventType.OFFSETMARK || it.eventType == EventType.WINDWARDMARK }
            if (isOffsetMarksEnabled() && logList.isNotEmpty()) {
                // Marks are searched only when every log is windward-leeward.
                if (logList.all { it.getDetails().getRaceType() == RaceType.WINDWARDLEEWARD }) {
                    findOffsetMarks(logList)
                }
            }
            if (!skipExtendedCalculations) {
                for (log in logList) {
                    log.calculateDts()
                    log.calculateVmc()
                    if (isDebug()) Log.d("SailData", "DTS and VMC for all done")
                }
                updateLegStartUpdist()
                for (log in logList) {
                    for (leg in log.getLegList()) {
                        Log.d("SailData", "Leg " + leg.getType() + " start updistabs= " + leg.getStartUpdistAbs())
                    }
                }
            }
            if (logList.size > 1 && !skipExtendedCalculations) {
                for (log in logList) {
                    // Runs one log at a time; each call ranks every log at that log's point times.
                    calculateDtl(log)
                }
                calculateTtl()
                if (isDebug()) Log.d("SailData", "DTL and Rank for all done")
            }
            if (isDebug()) Log.d("SailData", "Wind Related Total in ms: " + (System.nanoTime() - start) / 1000000)
        }
    }

    /**
     * The start index comes from findIndex and the end index from findEndIndex with true, for each
     * log.
     */
    fun updateLogRanges(startTime: Long, endTime: Long) {
        for (log in logs) {
            log.setStartIndex(log.findIndex(log.getSailPoints(), startTime))
            log.setEndIndex(log.findEndIndex(log.getSailPoints(), endTime, true))
        }
    }

    /**
     * Applies the filter settings to every log (FilterState.applyToLegs): with enabled the range
     * filters are rebuilt as well as the value filters.
     */
    suspend fun applyFilters(enabled: Boolean, startTime: Long, endTime: Long) {
        settings.applyToLegs(this, enabled, startTime, endTime)
    }

    suspend fun smoothTrees(enabled: Boolean, startTime: Long, endTime: Long) = applyFilters(enabled, startTime, endTime)

    /**
     * Every log cut from startTime to endTime, marked windward-leeward with startTime as its
     * start: the laps-race form of cutRaceLogs, with no search for a finish.
     */
    suspend fun computeLogSeries(startTime: Long, endTime: Long): ArrayList<BralaVex> {
        val newLogs = ArrayList<BralaVex>()
        for (log in logs) {
            val sub = log.getSubLog(startTime, endTime)
            // Logs with no points in the range are left out, so the result can be shorter than
            // logs.
            if (sub.getSailPoints().isEmpty()) continue
            sub.getDetails().setRaceType(RaceType.WINDWARDLEEWARD)
            sub.getDetails().setStartTime(startTime)
            newLogs.add(sub)
        }
        return newLogs
    }

    /**
     * Cuts every log into a race that begins preStartTime before startTime and ends at a finish
     * found by routing. The number of legs the reference log starts within (startTime, endTime]
     * sets how many legs each other log must complete from its leg at startTime. Example:
     * reference legs starting at 1000, 5000 and 9000 ms, with startTime 1000 and endTime 10000,
     * count 2, so a boat on leg 3 at the start finishes at leg 5.
     */
    suspend fun cutRaceLogs(startTime: Long, endTime: Long, routing: RouteType, preStartTime: Long): ArrayList<BralaVex> {
        val newLogs = ArrayList<BralaVex>()
        val referenceLog = logs.find { it.getDetails().getSourceName() == sourceName } ?: return newLogs
        // Rebuilds the start line from the stored ends; the call has no effect when either end is
        // zero.
        setStartLine(startTime, portStart, stbdStart)
        val refStartIndex = referenceLog.findIndex(referenceLog.getSailPoints(), startTime)
        val refEndIndex = referenceLog.findIndex(referenceLog.getSailPoints(), endTime)
        // ENDPOSITION measures finishes against the reference boat's position at endTime; the
        // other routings use its position at startTime.
        val referencePoint = if (routing == RouteType.ENDPOSITION) {
            referenceLog.getSailPoints()[refEndIndex]
        } else {
            referenceLog.getSailPoints()[refStartIndex]
        }
        if (routing == RouteType.ENDPOSITION) {
            // With ENDPOSITION the reference log is cut straight to endTime and skipped in the
            // loop.
            newLogs.add(referenceLog.getSubLog(startTime - preStartTime, endTime))
        }
        val legCount = referenceLog.getLegList().filter {
            // A leg counts when its first point lies after startTime and at or before endTime, so
            // a leg starting exactly at startTime does not count.
            referenceLog.getSailPoints()[it.getStartIndex()].getTime() in (startTime + 1L)..endTime
        }.size
        Log.d("SailData", "Cut Race New, Number of legs: " + legCount)
        for (log in logs) {
            if (debug) Log.d("SailData", "Cut Race New " + log.getDetails().getName() + " has legs: " + log.getLegList().size)
            Log.d("SailData", "Cut race new, bralavex: " + log.getDetails().getName() + " has " + log.getDetails().getPortStartLoc() + " pin")
            if (log == referenceLog && routing == RouteType.ENDPOSITION) continue
            val startIndex = log.findIndex(log.getSailPoints(), startTime)
            // Finds the leg whose first and last point times contain this log's point at
            // startTime.
            val startLegIndex = log.getLegList().indexOfFirst {
                val legStart = log.getSailPoints()[it.getStartIndex()].getTime()
                val legEnd = log.getSailPoints()[it.getEndIndex()].getTime()
                val pointTime = log.getSailPoints()[startIndex].getTime()
                legStart <= pointTime && pointTime <= legEnd
            }
            val endLegIndex = startLegIndex + legCount
            if (debug) Log.d("SailData", "Cut Race new searching for finish point. startleg index: " + startLegIndex + ", end leg index: " + endLegIndex)
            // When there are too few legs, the log is cut to its last point.
            if (endLegIndex >= log.getLegList().size) {
                if (debug) Log.w("SailData", "Cut Race New not enough legs, cutting till end point")
                newLogs.add(log.getSubLog(log.getSailPoints()[startIndex].getTime() - preStartTime, log.getSailPoints().last().getTime()))
                continue
            }
            // STARTPOSITION and ENDPOSITION search from the first point of the finishing leg;
            // STARTLINECROSS searches from endTime.
            var finishIndex = when (routing) {
                RouteType.STARTPOSITION, RouteType.ENDPOSITION -> log.getLegList()[endLegIndex].getStartIndex()
                RouteType.STARTLINECROSS -> log.findIndex(log.getSailPoints(), endTime)
            }
            // The side of the reference point relative to the wind direction at the search start.
            // The position routings advance until this sign changes.
            val side = sign(log.getSailPoints()[finishIndex].sideRelativeTo(referencePoint, windDirection))
            // Advance until the boat passes the reference position or crosses the start line
            when (routing) {
                RouteType.STARTPOSITION, RouteType.ENDPOSITION -> {
                    // Stops at the first point on the other side, one past the finishing leg's
                    // last index, or at the log's last point.
                    while (finishIndex <= log.getLegList()[endLegIndex].getEndIndex() &&
                        finishIndex < log.getSailPoints().size - 1 &&
                        sign(log.getSailPoints()[finishIndex].sideRelativeTo(referencePoint, windDirection)) == side
                    ) {
                        finishIndex++
                    }
                }
                RouteType.STARTLINECROSS -> {
                    // Advances while the point lies on the negative side of the line from the
                    // starboard end to the port end. Stops at the first non-negative side or at
                    // the last point.
                    while (finishIndex < log.getSailPoints().size - 1 &&
                        sign(log.getSailPoints()[finishIndex].sideOfLine(startLine.getStbdLoc(), startLine.getPortLoc())) < 0f
                    ) {
                        finishIndex++
                    }
                }
            }
            if (finishIndex == log.getSailPoints().size) {
                if (debug) Log.w("SailData", "Cut Race New Not Found finish location for " + log.getDetails().getName())
                newLogs.add(log.getSubLog(log.getSailPoints()[startIndex].getTime() - preStartTime, log.getSailPoints().last().getTime()))
                continue
            }
            if (debug) Log.d("SailData", "Cut Race New Found finish location for " + log.getDetails().getName())
            if (debug) Log.d("SailData", "Cut Race New Getting Sub log for indexes: " + startIndex + "," + finishIndex)
            // The cut runs from preStartTime before this log's start point to its finish point.
            newLogs.add(log.getSubLog(log.getSailPoints()[startIndex].getTime() - preStartTime, log.getSailPoints()[finishIndex].getTime()))
        }
        if (debug) Log.d("SailData", "Cut Race New Returning " + newLogs.size + " logs")
        for (log in newLogs) {
            // Every cut log is marked windward-leeward and shares startTime, whichever routing
            // found its finish.
            log.getDetails().setRaceType(RaceType.WINDWARDLEEWARD)
            log.getDetails().setStartTime(startTime)
        }
        return newLogs
    }

    /**
     * Gathers the start time and line ends from the logs and adds START_TIME, PORT_START and
     * STARBOARD_START events; a later log overrides an earlier one's values. A log with race type
     * NONE ends the scan at once: events already added stay, and no line is set.
     */
    private fun setStartFromLogs() {
        var startTime = 0L
        for (log in logs.toList()) {
            if (log.getDetails().getRaceType() == RaceType.NONE) return
            // Long.MAX_VALUE marks a log with no start time.
            if (log.getDetails().getStartTime() != Long.MAX_VALUE) {
                Log.d("SailData", "Setting start time from logs " + log.getDetails().getStartTime())
                events.addEvent(
                    LogEvent(
                        startTimeStamp = log.getDetails().getStartTime(),
                        eventType = EventType.START_TIME
                    )
                )
                startTime = log.getDetails().getStartTime()
            }
            if (!log.getDetails().getPortStartLoc().isZero()) {
                val ev = LogEvent(
                    latitude = log.getDetails().getPortStartLoc().lat,
                    longitude = log.getDetails().getPortStartLoc().lon,
                    startTimeStamp = log.getDetails().getStartTime(),
                    eventType = EventType.PORT_START
                )
                events.addEvent(ev)
                portStart = GeoPoint(ev.latitude, ev.longitude)
            }
            if (!log.getDetails().getStbdStartLoc().isZero()) {
                val ev = LogEvent(
                    latitude = log.getDetails().getStbdStartLoc().lat,
                    longitude = log.getDetails().getStbdStartLoc().lon,
                    startTimeStamp = log.getDetails().getStartTime(),
                    eventType = EventType.STARBOARD_START
                )
                events.addEvent(ev)
                stbdStart = GeoPoint(ev.latitude, ev.longitude)
            }
        }
        // A line is set only when both ends and a start time were found.
        if (!portStart.isZero() && !stbdStart.isZero() && startTime != 0L) {
            Log.d("SailData", "Got line and start time, setting start line from logs")
            setStartLine(startTime, portStart, stbdStart)
        }
    }

    private suspend fun applyStartLineToLogs() {
        for (log in logs.toList()) {
            log.applyStartLine(startLine)
        }
    }

    /**
     * With no logs nothing changes. The origin comes from the first log, or GeoPoint(45.0, 45.0)
     * when it has no location. Any line present afterwards is applied to the logs, including one
     * that setStartFromLogs has just applied.
     */
    suspend fun initialize() {
        if (logs.isEmpty()) return
        origin = logs[0].getFirstLocation() ?: GeoPoint(45.0, 45.0)
        setStartFromLogs()
        if (hasStartLine()) {
            applyStartLineToLogs()
        }
    }

    /**
     * Launches one job per log on Dispatchers.Default in a fresh scope and returns without
     * waiting. The jobs are not children of the caller, so cancelling the caller does not stop
     * them.
     */
    suspend fun launchNamedJob(id: String) {
        for (log in logs) {
            CoroutineScope(Dispatchers.Default).launch {
                log.runNamedJob(id)
            }
        }
    }

    /**
     * Same pattern as launchNamedJob, but each job calls runNamedJobAlt.
     */
    suspend fun launchNamedJobAlt(id: String) {
        for (log in logs) {
            CoroutineScope(Dispatchers.Default).launch {
                log.runNamedJobAlt(id)
            }
        }
    }

    /**
     * Same pattern as launchNamedJob, but each job calls runValueJob.
     */
    suspend fun launchValueJob(name: String) {
        for (log in logs) {
            CoroutineScope(Dispatchers.Default).launch {
                log.runValueJob(name)
            }
        }
    }

    /**
     * Unlike the launch members above, these jobs are children of coroutineScope, which returns
     * only after every log's update has finished and rethrows the first failure.
     */
    suspend fun launchUpdateJob(name: String) {
        coroutineScope {
            for (log in logs) {
                launch {
                    log.runUpdateJob(name)
                }
            }
        }
    }

    /**
     * Processes each log in turn on the calling coroutine.
     */
    suspend fun calculateSmoothTrees(name: String, level: Int) {
        for (log in logs.toList()) {
            if (debug) Log.d("SailData", "Calculating smooth trees for " + name + ", " + level)
            log.calculateSmoothTree(name, level)
        }
    }

    /**
     * Gives each log a new list holding the same point objects, and yields before each log.
     */
    suspend fun copySailPointLists() {
        val iterator = logs.iterator()
        while (iterator.hasNext()) {
            yield()
            val log = iterator.next()
            log.setSailPoints(log.getSailPoints().toMutableList() as ArrayList<SailPoint>)
        }
    }

    /**
     * Returns after the "swd" series is filled. The fill blocks the calling thread before the
     * value is registered. The half window is
     * getSpanSeconds()/2 in whole seconds, so 151 gives 75000 ms.
     */
    fun calculateSwd(onlyNearWind: Boolean) {
        // With no logs, the summary log is left untouched.
        if (logs.isEmpty()) return
        logs.first()
        runBlocking {
            fillSwdRange(getSmoothingSeconds() * 1000L, 1000L * (getSpanSeconds() / 2), onlyNearWind)
        }
        summaryLog.registerValue("swd")
        summaryLog.getDetails().setTitle("Common Values")
        summaryLog.getDetails().setFileName("Common Values.csv")
    }

    // Sets each leg's common start upwind distance: the farthest start on upwind legs, the nearest on downwind legs
    fun updateLegStartUpdist() {
        if (logs.isEmpty()) return
        val logList = logs.toList()
        val startValues = ArrayList<Float>()
        var legNo = 0
        // Runs up to the longest leg list; a log with fewer legs is skipped for the higher leg
        // numbers.
        while (legNo < logList.maxBy { it.getLegList().size }.getLegList().size) {
            startValues.clear()
            var legType = LegType.UPWIND
            for (bralaVex in logList) {
                if (legNo < bralaVex.getLegList().size) {
                    val leg = bralaVex.getLegList()[legNo]
                    // The leg type comes from the last log that has this leg.
                    legType = leg.getType()
                    // A start index outside the log's points contributes no value.
                    if (leg.getStartIndex() >= 0 && leg.getStartIndex() < bralaVex.getSailPoints().size) {
                        startValues.add(bralaVex.getSailPoints()[leg.getStartIndex()].getUpdistAbs())
                    }
                }
            }
            // Legs of any other type, and legs where no log has a valid start, get null.
            var startUpdist = if (legType == LegType.UPWIND) startValues.maxOrNull() else null
            if (legType == LegType.DOWNWIND) {
                startUpdist = startValues.minOrNull()
            }
            for (bralaVex in logList) {
                if (legNo < bralaVex.getLegList().size) {
                    bralaVex.getLegList()[legNo].setStartUpdistAbs(startUpdist)
                }
            }
            legNo++
        }
    }

    /**
     * Shifts every log's times so that all start at the earliest start: a log starting at 4000
     * with the earliest at 1000 moves by -3000. With fewer than two logs nothing happens.
     */
    suspend fun offsetAndAlignLogs(alignPositions: Boolean, renumberBoats: Boolean) {
        if (logs.size <= 1) return
        val earliest = getEarliestStart()
        for (log in logs) {
            val offset = earliest - log.getStartTime()
            if (debug) Log.d("SailData", "Offseting " + log.getDetails().getName() + " by " + offset)
            log.shiftTime(offset)
        }
        if (alignPositions) {
            // Move every other log so that its first point lies on the first log's first point
            val iterator = logs.iterator()
            var referenceLat = 1000.0
            var referenceLon = 1000.0
            if (iterator.hasNext()) {
                val first = iterator.next()
                if (first.getSailPoints().isNotEmpty()) {
                    referenceLat = first.getSailPoints().first().getLocation()!!.lat
                    referenceLon = first.getSailPoints().first().getLocation()!!.lon
                }
            }
            while (iterator.hasNext()) {
                val log = iterator.next()
                if (log.getSailPoints().isNotEmpty()) {
                    // The offsets are differences in degrees of latitude and longitude. They apply
                    // to every located point of this log, and points without a location stay as
                    // they are.
                    val latOffset = log.getSailPoints().first().getLocation()!!.lat - referenceLat
                    val lonOffset = log.getSailPoints().first().getLocation()!!.lon - referenceLon
                    for (point in log.getSailPoints()) {
                        val location = point.getLocation()
                        if (location != null) {
                            point.setLocation(GeoPoint(location.lat - latOffset, location.lon - lonOffset))
                        }
                    }
                }
            }
        }
        // For each log after the first, raises the boat number until no other log uses it, and
        // updates the colour at each step. usedBoats is read once per log, so later logs see
        // earlier changes: numbers 1, 1 and 2 become 1, 3 and 2.
        if (renumberBoats) {
            for (now in logs.drop(1)) {
                val others = logs.filter { it != now }
                Log.d("SailData", "Align Logs to compare list size: " + others.size)
                val usedBoats = others.map { it.getDetails().getBoatNumber() }
                val boatNumber = now.getDetails().getBoatNumber()
                Log.d("SailData", "Align Other boat numbers " + usedBoats + ", this log: " + boatNumber)
                while (usedBoats.contains(now.getDetails().getBoatNumber())) {
                    val details = now.getDetails()
                    details.setBoatNumber(details.getBoatNumber() + 1)
                    now.getDetails().setBoatColor(boatColor(now.getDetails().getBoatNumber()))
                    Log.d("SailData", "Align Logs, Changed Logs " + now.getDetails().getName() + " Boat no to " + now.getDetails().getBoatNumber())
                }
            }
        }
    }

    /**
     * Writes the pin end into every log even when setStartLine ignores the line. The blocking
     * apply means the logs carry the line on return, besides the pass that setStartLine
     * starts.
     */
    fun setLogEvent(logEvent: LogEvent) {
        portStart = GeoPoint(logEvent.latitude, logEvent.longitude)
        for (log in logs) {
            log.getDetails().setPortStartLoc(GeoPoint(portStart.lat, portStart.lon))
        }
        setStartLine(startLine.getStartTime(), portStart, stbdStart)
        runBlocking {
            applyStartLineToLogs()
        }
    }

    /**
     * Mirror of setLogEvent for the starboard end.
     */
    fun setStbdLogEvent(logEvent: LogEvent) {
        stbdStart = GeoPoint(logEvent.latitude, logEvent.longitude)
        for (log in logs) {
            log.getDetails().setStbdStartLoc(GeoPoint(stbdStart.lat, stbdStart.lon))
        }
        setStartLine(startLine.getStartTime(), portStart, stbdStart)
        runBlocking {
            applyStartLineToLogs()
        }
    }

    fun getLogs(): List<BralaVex> = logs

    // ---- Files panel ----
    val sailLogs get() = logs
    val state get() = settings
    // The once-per-opening calculation of the log set.
    suspend fun calcOnce() = initialize()

    fun getEvents(): ArrayList<LogEvent> = events

    fun getSummaryLog(): BralaVex = summaryLog

    fun getSettings(): FilterState = settings

    fun getMagneticField(): GeomagneticField = magneticField

    fun getPortStartPoint(): GeoPoint = portStart

    fun getStbdStart(): GeoPoint = stbdStart

    fun getOrigin(): GeoPoint = origin

    fun getStartLine(): StartLine = startLine

    fun getSmoothingSeconds(): Int = smoothingSeconds

    fun getSpanSeconds(): Int = spanSeconds

    fun getSampleDistance(): Int = sampleDistance

    /**
     * Returns a new list in boat-number order, with highlighted logs moved to the end and kept in
     * boat-number order among themselves.
     */
    fun getSortedLogs(): ArrayList<BralaVex> {
        val sorted = logs.toMutableList()
        sorted.sortBy { it.getDetails().getBoatNumber() }
        val highlighted = sorted.filter { it.isHighlighted() }.sortedBy { it.getDetails().getBoatNumber() }
        sorted.removeAll(highlighted.toSet())
        sorted.addAll(highlighted)
        return sorted as ArrayList<BralaVex>
    }

    fun getPortOffset(): Int = portOffset

    fun getWindSpeed(): Float = windSpeed

    fun getWindDirection(): Float = windDirection

    // The wind direction slider of the main screen, set from the logs' TWD.
    @get:JvmName("declination")
    var declinationValue: Float
        get() = windDirection
        set(value) { windDirection = value }

    fun getDeclinationValue() = windDirection
    // The wind direction as the data panel's "!SWD" cell and its up-distance sort read it.
    val scale get() = windDirection

    fun setDeclination(value: Float) { windDirection = value }

    fun getThreshold(): Int = threshold

    fun getStbdOffsetValue(): Int = stbdOffset

    fun setThreshold(value: Int) {
        threshold = value
    }

    fun setWindEnabled(value: Boolean) {
        windEnabled = value
    }

    fun setApparentWindEnabled(value: Boolean) {
        apparentWindEnabled = value
    }

    fun setRanksEnabled(value: Boolean) {
        ranksEnabled = value
    }

    fun setLeewayEnabled(value: Boolean) {
        leewayEnabled = value
    }

    fun setOffsetMarksEnabled(value: Boolean) {
        offsetMarksEnabled = value
    }

    fun setPortOffset(value: Int) {
        portOffset = value
    }

    fun setStbdOffset(value: Int) {
        stbdOffset = value
    }

    fun setSmoothingSeconds(value: Int) {
        smoothingSeconds = value
    }

    fun setSpanSeconds(value: Int) {
        spanSeconds = value
    }

    fun setSampleDistance(value: Int) {
        sampleDistance = value
    }

    /**
     * Also writes the speed into each log's details; setWindSpeed below changes only this manager.
     */
    fun setWindSpeedAndUpdate(value: Float) {
        windSpeed = value
        for (log in logs) {
            log.getDetails().setWindSpeed(value)
        }
    }

    fun setWindDirection(value: Float) {
        windDirection = value
    }

    fun setWindSpeed(value: Float) {
        windSpeed = value
    }

    /**
     * Ignored when either end is zero or startTime is 0. Uses the current wind direction, so set
     * that first. Each log gets its own copies of the ends. Applying the line to the logs runs in
     * the calling thread and finishes before this returns.
     */
    fun setStartLine(startTime: Long, portLoc: GeoPoint, stbdLoc: GeoPoint) {
        if (debug) Log.d("SailData", "Setting start line")
        if (!portLoc.isZero() && !stbdLoc.isZero() && startTime != 0L) {
            startLine = StartLine(portLoc, stbdLoc, windDirection, startTime)
            for (log in logs) {
                log.getDetails().setPortStartLoc(GeoPoint(startLine.getPortLoc().lat, startLine.getPortLoc().lon))
                log.getDetails().setStbdStartLoc(GeoPoint(startLine.getStbdLoc().lat, startLine.getStbdLoc().lon))
            }
            runBlocking {
                applyStartLineToLogs()
            }
        }
    }

    /**
     * Checks only the ends, not the start time.
     */
    fun hasStartLine(): Boolean {
        return !startLine.getPortLoc().isZero() && !startLine.getStbdLoc().isZero()
    }

    fun isOffsetMarksEnabled(): Boolean = offsetMarksEnabled

    fun isDebug(): Boolean = debug

    fun isApparentWindEnabled(): Boolean = apparentWindEnabled

    val isWindEnabled get() = windEnabled

    // Quick mode (Settings): the extended passes are skipped.
    fun setQuickMode(value: Boolean) {
        skipExtendedCalculations = value
    }

    fun isLeewayEnabled(): Boolean = leewayEnabled

    /**
     * True when some log with points has time within its start and end, both inclusive.
     */
    private fun isTimeCovered(time: Long): Boolean {
        for (log in logs) {
            if (log.getSailPoints().size > 0) {
                if (time in log.getStartTime()..log.getEndTime()) {
                    return true
                }
            }
        }
        return false
    }

    fun isValueKnown(valueName: String) = hasValue(valueName)

    /**
     * True if any log has the value; summaryLog is not checked.
     */
    fun hasValue(valueName: String): Boolean {
        for (log in logs) {
            if (log.hasValue(valueName)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the union across logs in first-seen order; getAllCategories and getAllGroups work
     * the same way.
     */
    fun getAllLogTags(): Set<String> {
        val ret = LinkedHashSet<String>()
        for (log in logs.toList()) {
            ret.addAll(log.getLogTags())
        }
        return ret
    }

    fun getAllCategories(): Set<String> {
        val ret = LinkedHashSet<String>()
        for (log in logs.toList()) {
            ret.addAll(log.getCategories())
        }
        return ret
    }

    fun getAllGroups(): Set<String> {
        val ret = LinkedHashSet<String>()
        for (log in logs.toList()) {
            ret.addAll(log.getGroups())
        }
        return ret
    }

    /**
     * Registry keys of all logs plus summaryLog, without duplicates and in no set order.
     */
    fun getAllValueNames(): ArrayList<String> {
        val ret = HashSet<String>()
        for (log in logs) {
            ret.addAll(log.getValueRegistry().keys)
        }
        ret.addAll(summaryLog.getValueRegistry().keys)
        return ArrayList(ret)
    }

    /**
     * Sum over all logs; getTotalGybeCount and getTotalRoundingCount work the same way.
     */
    fun getTotalTackCount(): Int {
        var total = 0
        for (log in logs.toList()) {
            total += log.getTackCount()
        }
        return total
    }

    fun getTotalGybeCount(): Int {
        var total = 0
        for (log in logs.toList()) {
            total += log.getGybeCount()
        }
        return total
    }

    fun getTotalRoundingCount(): Int {
        var total = 0
        for (log in logs.toList()) {
            total += log.getRoundingCount()
        }
        return total
    }

    companion object

    // path panel
    // The opened logs, the area they cover, the view's rotation (the wind direction) and centre,
    // the start line, and values over a time range, under the path panel's names.
    fun selectedLogs() = getLogs()
    fun displayedLogs() = getLogs()
    fun sailLogs() = getLogs()
    fun getEntries() = getLogs()
    val logList get() = getLogs()
    /**
     * Same field as declination and scale, widened to Double.
     */
    val rotationAngle get() = windDirection.toDouble()
    val declination get() = windDirection
    fun getCenterPoint() = origin
    fun getReferencePoint() = origin
    /**
     * With no logs this is (0.0, 0.0), and areaMax is (0.1, 0.1).
     */
    fun areaMin() = GeoPoint(getMinLatitude(), getMinLongitude())
    fun areaMax() = GeoPoint(getMaxLatitude(), getMaxLongitude())
    fun startTime() = getEarliestStart()
    fun startInfo() = startLine
    /**
     * Returns the port and starboard ends as stored here. These can differ from startLine's ends
     * when setStartLine ignored them.
     */
    fun getStartPoint() = portStart
    fun getEndPoint() = stbdStart
    val isStartLineSet get() = hasStartLine()
    fun setPortStart(logEvent: LogEvent) = setLogEvent(logEvent)
    fun setStarboardStart(logEvent: LogEvent) = setStbdLogEvent(logEvent)
    fun valueNames() = getAllValueNames()
    suspend fun getMinValue(name: String, startTime: Long, endTime: Long, mode: ValueMode) = minValue(name, startTime, endTime, mode)
    suspend fun getValues(name: String, startTime: Long, endTime: Long, mode: ValueMode) = collectValues(name, startTime, endTime, mode)
}

// The filter settings, for callers outside the class.
val SailDataManager.settings get() = getSettings()
