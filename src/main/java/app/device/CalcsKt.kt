/*
 * Math helpers for angles, positions, rounding, axis steps, time-range overlap, colours and
 * coroutine-aware statistics. The sine and cosine helpers read two file-level tables that
 * initTrigTables must fill first; until then every lookup yields 0. Most angle code builds on
 * normalizeDegrees, which wraps into [0, 360), and on angleDelta, which gives a signed turn in
 * [-180, 180). The suspend helpers check for cancellation, so long loops over data can be stopped.
 */
@file:JvmName("CalcsKt")

package app.device

import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.yield
import org.apache.commons.math3.stat.descriptive.rank.Percentile
import sail.filter.GeoPoint
import sail.filter.LogFilter
import sail.filter.SailPoint
import app.filter.TimeRange
import app.bralavex.NumberParser
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

// Lookup tables in 0.01 degree steps, filled by initTrigTables()
private val cosTable = DoubleArray(36001)
private val sinTable = DoubleArray(36001)

/**
 * Rounds the wrapped angle to the nearest 0.01 degree and reads the table, so results carry that
 * quantisation.
 */
internal fun sinDegrees(degrees: Float): Float {
    val normalized = degrees.normalizeDegrees()
    return sinTable[(normalized * 100).roundToInt()].toFloat()
}

/**
 * t is a percentage: t 50 with start 0 and end 200 gives 200 * 50 / 100 = 100, truncated toward
 * zero.
 */
internal fun lerpLong(t: Float, start: Long, end: Long): Long {
    val range = end - start
    return start + (range * t / 100.0f).toLong()
}

/**
 * The bearing from starboard to port plus 90 is perpendicular to the line between them. Speed
 * times the cosine of its difference from bearing is the speed along that perpendicular; a 60
 * degree difference keeps half.
 */
internal fun rotationFromLocs(portLoc: GeoPoint, stbdLoc: GeoPoint, speed: Float, bearing: Float): Float {
    val angleToBow = (stbdLoc.bearingTo(portLoc) + 90).toFloat().angleDelta(bearing)
    return speed * angleToBow.cosDegrees()
}

/**
 * A span of 40 is below 50 and gives 0.2, while 500 or more gives 10.
 */
internal fun scaleStep(dataYDiff: Float) = when {
    dataYDiff < 1.0f -> 0.01f
    dataYDiff < 30.0f -> 0.1f
    dataYDiff < 50.0f -> 0.2f
    dataYDiff < 200.0f -> 1.0f
    dataYDiff < 500.0f -> 5.0f
    else -> 10.0f
}

/**
 * Every range of one filter is paired with every range of the other, giving one range per
 * overlapping pair in loop order. Ranges that only touch at an endpoint add nothing.
 */
fun intersectFilters(firstFilter: LogFilter, otherFilter: LogFilter): LogFilter {
    val finalFilter = LogFilter()
    for (range in firstFilter.ranges) {
        for (otherRange in otherFilter.ranges) {
            val overlapStart = range.startTime.coerceAtLeast(otherRange.startTime)
            val overlapEnd = range.endTime.coerceAtMost(otherRange.endTime)
            if (overlapEnd > overlapStart) {
                finalFilter.ranges.add(TimeRange(overlapStart, overlapEnd))
            }
        }
    }
    return finalFilter
}

/**
 * 350 to 10 gives -340, wrapped to 20, while 10 to 350 gives 340, shifted to -20.
 */
fun Float.angleDelta(target: Float): Float {
    val f = (target - this).normalizeDegrees()
    return if (f >= 180.0f) f - 360.0f else f
}

fun Double.angleDelta(target: Double): Double {
    val f = (target - this).normalizeDegrees()
    return if (f >= 180.0) f - 360.0 else f
}

internal fun Int.angleDelta(target: Int): Int {
    val f = (target - this).normalizeDegreesInt()
    return if (f >= 180) f - 360 else f
}

/**
 * -30 becomes 330; each loop runs once per full turn of distance.
 */
internal fun Int.normalizeDegreesInt(): Int {
    var f = this
    while (f >= 360) f -= 360
    while (f < 0) f += 360
    return f
}

/**
 * Scales by 10 to the power decimalPlaces, rounds with Math.rint, where ties go to the even
 * neighbour, and scales back.
 */
internal fun roundDouble(number: Double, decimalPlaces: Int): Double {
    var factor = 1.0
    for (i in 0 until decimalPlaces) {
        factor *= 10
    }
    return Math.rint(number * factor) / factor
}

fun Double.roundTo(decimalPlaces: Int) = roundDouble(this, decimalPlaces)

internal fun roundFloat(number: Float, decimalPlaces: Int): Float {
    var factor = 1.0f
    for (i in 0 until decimalPlaces) {
        factor *= 10
    }
    return Math.rint((number * factor).toDouble()).toFloat() / factor
}

fun Double.normalizeDegrees(): Double {
    var f = this
    while (f >= 360.0) f -= 360.0
    while (f < 0.0) f += 360.0
    return f
}

/**
 * Starts one async child per element and awaits all, so results keep input order. If one transform
 * throws, the scope cancels the rest and rethrows.
 */
internal suspend fun <T, R> Iterable<T>.mapAsync(transform: suspend (T) -> R): List<R> = coroutineScope {
    map { async { transform(it) } }.awaitAll()
}

internal fun Float.normalizeDegrees(): Float {
    var f = this
    while (f >= 360.0f) f -= 360.0f
    while (f < 0.0f) f += 360.0f
    return f
}

/**
 * The value is clamped to plus or minus 90 degrees, since rounding can push it past 1, where asin
 * returns NaN.
 */
fun quaternionPitch(w: Float, x: Float, y: Float, z: Float): Float {
    val sinPitch = (w * y - z * x) * 2.0
    return if (sinPitch > 1.0) 90.0f
    else if (sinPitch < -1.0) -90.0f
    else Math.toDegrees(Math.asin(sinPitch)).toFloat()
}

fun quaternionRoll(w: Float, x: Float, y: Float, z: Float): Float =
    Math.toDegrees(Math.atan2((w * x + z * y) * 2.0, 1.0 - (x * x + y * y) * 2.0)).toFloat()

/**
 * Yaw is wrapped into [0, 360), while roll keeps atan2's range of -180 to 180.
 */
fun quaternionYaw(w: Float, x: Float, y: Float, z: Float): Float =
    Math.toDegrees(Math.atan2((w * z + x * y) * 2.0, 1.0 - (y * y + z * z) * 2.0)).toFloat().normalizeDegrees()

fun Array<String>.parseNumbers() = mapTo(ArrayList()) { NumberParser.parse(it) }

internal fun Float.scaledAbsCos(scale: Float) =
    abs(this).cosDegrees() * scale

fun Float.scaledAbsCos(scale: Float?): Float? =
    if (scale == null) null else scaledAbsCos(scale)

/**
 * Returns null without speed or course. rcLoc takes the port role and pinLoc the starboard role.
 */
fun SailPoint.pinAngle(rcLoc: GeoPoint, pinLoc: GeoPoint): Float? {
    val sp = sog ?: return null
    val ha = cog ?: return null
    return rotationFromLocs(rcLoc, pinLoc, sp, ha)
}

/**
 * Angles just below 360, such as 359.996, round to index 36000, which is why the tables hold 36001
 * entries.
 */
internal fun Float.cosDegrees(): Float {
    val normalized = normalizeDegrees()
    val index = (normalized * 100).roundToInt()
    return cosTable[index].toFloat()
}

fun Double.cosDegrees(): Double {
    val normalized = normalizeDegrees()
    val index = (normalized * 100).roundToInt()
    return cosTable[index]
}

/**
 * The gap is never zero: 1000 for at most one point, 1 for the last index and 1 for equal times,
 * so callers can divide by it.
 */
internal fun List<SailPoint>.segmentTime(indexA: Int): Long {
    if(size <= 1) return 1000
    if(indexA > size - 2) return 1
    val diff = abs(this[indexA + 1].time - this[indexA].time)
    return if(diff == 0L) 1 else diff
}

fun relativeBearingOffset(portLoc: GeoPoint, stbdLoc: GeoPoint, heading: Float) =
    -(heading.angleDelta(stbdLoc.bearingTo(portLoc).toFloat()) + 90)

/**
 * Rotate a point around a pivot (angle in degrees)
 */
fun rotatePoint(
    originLon: Double, originLat: Double,
    pivotLon: Double, pivotLat: Double,
    angle: Double
): GeoPoint {
    // Only logs; the lookups still wrap the negative angle and the rotation goes ahead.
    if(angle < 0.0) {
        Log.w("Calcs.kt", "Calculate rotated location angle<0")
    }
    val sine = sinDegrees(angle)
    val cosine = angle.cosDegrees()

    val originDX = originLon - pivotLon
    val originDY = originLat - pivotLat

    // Longitude acts as x and latitude as y, in equal units. At 90 degrees one unit east of the
    // pivot becomes one unit south, so positive angles turn clockwise.
    val rotatedX = originDX * cosine + originDY * sine + pivotLon
    val rotatedY = -originDX * sine + originDY * cosine + pivotLat
    return GeoPoint(rotatedY, rotatedX)
}

fun rotatePoint(originLon: Double, originLat: Double, pivotLon: Double, pivotLat: Double, angle: Float) =
    rotatePoint(originLon, originLat, pivotLon, pivotLat, angle.toDouble())

/**
 * Rotate a screen point around a pivot (angle in degrees)
 */
fun rotatePointF(
    x: Double, y: Double,
    pivotX: Double, pivotY: Double,
    angle: Double
): PointF {
    val sine = sinDegrees(angle)
    val cosine = angle.cosDegrees()

    // With screen y growing downward, angle 90 moves a point one unit right of the pivot to one
    // unit above it.
    val dx = x - pivotX
    val dy = y - pivotY
    return PointF((dx * cosine + dy * sine + pivotX).toFloat(),
        (-dx * sine + dy * cosine + pivotY).toFloat())
}

fun PointF.distance(otherPoint: PointF) = sqrt((otherPoint.x - x).toDouble().pow(2).toFloat() +
        (otherPoint.y - y).toDouble().pow(2).toFloat())

fun initTrigTables() {
    for (i in 0..36000) {
        val degrees = i / 100.0
        cosTable[i] = cos(Math.toRadians(degrees))
        sinTable[i] = sin(Math.toRadians(degrees))
    }
}

fun lineIntersection(
    line1Start: PointF, line1Angle: Double,
    line2Start: PointF, line2Angle: Double
): PointF? {
    val slope1 = tan(Math.toRadians(line1Angle))
    val slope2 = tan(Math.toRadians(line2Angle))

    // Tangents repeat every 180 degrees, so directions 180 apart also count as parallel.
    if(slope1 == slope2) { // parallel lines
        return null
    }

    // Each line is y = y0 + slope * (x - x0) with its angle taken from the x axis; the two
    // equations are equated and solved for x.
    val x = ((line2Start.y - line1Start.y + slope1 * line1Start.x -
            slope2 * line2Start.x) / (slope1 - slope2))
    val y = line1Start.y + slope1 * (x - line1Start.x)
    return PointF(x.toFloat(), y.toFloat())
}

/**
 * 3 dp at density 2.625 gives 7.875, truncated to 7 px.
 */
fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density).toInt()
}

/**
 * Moves the bounds to the origin, then scales y by a common factor and x by that factor times the
 * corner's lonScaleFactor. The common factor is the smaller of the height fit and width fit, so
 * the result fits inside width by height. The input path is left unchanged.
 */
fun scalePath(path: Path, width: Int, height: Int): Path {
    val r = RectF()
    path.computeBounds(r, false)
    val span = GeoPoint(r.bottom.toDouble(), r.left.toDouble()).lonScaleFactor().toFloat()
    val cs = width / span / (r.right - r.left)
    val scaleFactor = (height / (r.bottom - r.top)).coerceAtMost(cs)
    val scaled = Path()
    path.offset(-r.left, -r.top, scaled)
    val m = Matrix()
    m.setScale(span * scaleFactor, scaleFactor)
    scaled.transform(m)
    return scaled
}

/**
 * 270 gives 90; results lie in 0..180.
 */
internal fun angleMagnitude(degrees: Float) =
    abs(degrees.angleDelta(0.0f))

// A boat's colour: the palette entry of its boat number (paletteColor is the same under the importers' name).
fun boatColor(boatNumber: Int) = seriesColor(boatNumber)
fun paletteColor(boatNumber: Int) = seriesColor(boatNumber)
@JvmName("paletteColorOf") fun Int.paletteColor() = seriesColor(this)

// Fixed palette of 20 colours, cycled by index
fun seriesColor(index: Int): Int = when (index % 20) {
    0 -> -8355712
    1 -> -56798
    2 -> -14540033
    3 -> -14505438
    4 -> -4145152
    5 -> -16736096
    6 -> -2293539
    7 -> -10354450
    8 -> -6291456
    9 -> -12566464
    10 -> -7650029
    11 -> -23296
    12 -> -8355840
    13 -> -16777088
    14 -> -16744320
    15 -> -2448096
    16 -> -9807155
    17 -> -2354116
    18 -> -38476
    19 -> -47872
    else -> 0
}

/**
 * Returns current or its opposite, whichever is nearer target. With current 10 and target 200, 10
 * is 170 away and 190 only 10, so 190 is returned; ties keep current.
 */
internal fun closerAngle(current: Int, target: Int): Int {
    if(current == target) return current
    val currentDiff = abs(current.angleDelta(target))
    val flipped = (current + 180)
    val flippedDiff = abs(flipped.angleDelta(target))
    return if(currentDiff > flippedDiff) {
        flipped.normalizeDegreesInt()
    } else {
        current
    }
}

// The same, called on current.
@JvmName("closerAngleOf")
internal fun Int.closerAngle(target: Int) = closerAngle(this, target)

/**
 * range / bins is shifted into [1, 10] while the exponent is tracked, then ceiled and lowered
 * until it ends in 0, 1, 2 or 5. Range 0.7 over 10 bins: 0.07 becomes 7 with exponent -2, 7 drops
 * to 5, giving 0.05. A zero range counts as 0.2.
 */
internal fun niceStep(range: Double, numberOfBins: Int): Double {
    val nonZeroRange = if(range == 0.0) 0.2 else abs(range)
    var fraction = nonZeroRange / numberOfBins
    var exponent = 0
    while (fraction < 1.0) {
        fraction *= 10
        exponent--
    }
    while (fraction > 10.0) {
        fraction /= 10
        exponent++
    }
    var adjustment = ceil(fraction).roundToInt()
    val allowedFinalDigits = listOf(0,1,2,5)
    while (allowedFinalDigits.none { (adjustment % 10) == it }) {
        adjustment--
    }
    return adjustment.toDouble() * 10.0f.pow(exponent)
}

suspend fun List<Double>.smoothDefault() = splineInterpolate(this, 50.0)

/**
 * 1234 with step 100 gives 12.34, rounded to 12, so 1200; step 0 returns the value unchanged.
 */
internal fun Long.roundToStepLong(step: Int) =
    if(step == 0) this
    else (this / step.toFloat()).roundToLong() * step

/**
 * 47.0 with step 5 gives 9.4, rounded to 9, so 45; step 0 just rounds to Int.
 */
internal fun Float.roundToStep(step: Int) =
    if(step == 0) this.roundToInt()
    else (this / step).roundToInt() * step

internal suspend fun List<Float>.smoothNumbers() = splineInterpolate(map { it.toDouble() }, 50.0)

/**
 * Returns the atOffset percentile from Apache Commons Math, so 50 gives the median: for 1, 9, 3
 * the result is 3.
 */
internal suspend fun splineInterpolate(
    numbers: List<Double>,
    atOffset: Double = 50.0
) = coroutineScope {
    val aposInterpolator = Percentile()
    val fixedPoints = numbers.toDoubleArray()
    ensureActive()
    aposInterpolator.setData(fixedPoints)
    aposInterpolator.evaluate(atOffset).toFloat()
}

/**
 * Value 150 in 100..300 gives 25; results are clamped to 0..100, and equal bounds give 0.
 */
internal fun percentOf(value: Long, min: Long, max: Long): Float {
    val range = max - min
    if(range == 0L) return 0.0f
    val percent = (value - min) * 100.0f / range.toFloat()
    return when {
        percent > 100.0f -> 100.0f
        percent < 0.0f -> 0.0f
        else -> percent
    }
}

/**
 * For each offset 0..359, walks 180 mirrored index pairs outward across the first count arrays and
 * sums mismatches. The lowest total wins; on a tie the earlier offset wins. Each array needs at
 * least 360 entries.
 */
internal suspend fun Array<IntArray>.findBestOffset(count: Int): Int = coroutineScope {
    val half = 90
    var winner = 0
    var prev = Integer.MAX_VALUE
    for (i in 0 until 360) {
        var tally = 0
        var prevSide = (i - 1).normalizeDegreesInt()
        var nextSide = (i + 1).normalizeDegreesInt()
        for (j in 0 until half * 2) {
            for(recordIndex in 0 until count) {
                ensureActive()
                // Check symmetry to side
                val segment = get(recordIndex)
                // Pairs in the first 30 and last 14 steps are scored by their sum, so they should
                // cancel; middle pairs are scored by their difference, so they should match.
                val error = if(j < 30) {
                    abs(segment[prevSide] + segment[nextSide])
                } else if(j > 165) {
                    abs(segment[prevSide] + segment[nextSide])
                } else {
                    abs(segment[prevSide] - segment[nextSide])
                }
                tally += error
                // A candidate whose tally already exceeds the best can't win, so its scoring
                // stops.
                if (tally > prev) break
            }
            if (tally > prev) break
            prevSide -= 1
            prevSide = prevSide.normalizeDegreesInt()
            nextSide += 1
            nextSide = nextSide.normalizeDegreesInt()
        }
        yield()
        if (tally < prev) {
            prev = tally
            winner = i
        }
    }
    winner
}

internal fun sinDegrees(degrees: Double): Double {
    val normalized = degrees.normalizeDegrees()
    return sinTable[(normalized * 100).roundToInt()]
}

/**
 * Keeps a point only if reduceBy has passed since the last kept one. With 1000, times 1000, 1500,
 * 2100, 2900, 3200 keep 1000, 2100 and 3200. lastTime starts at 0, and points earlier than the
 * last kept one are removed.
 */
internal fun MutableList<SailPoint>.removeClosePoints(reduceBy: Long) {
    var lastTime = 0L
    Log.d("Calcs.kt", "reduceBy $reduceBy")
    val iter = iterator()
    while(iter.hasNext()) {
        val sp = iter.next()
        val elapsed = sp.time - lastTime
        if(elapsed < reduceBy) {
            iter.remove()
        } else {
            lastTime = sp.time
        }
    }
    Log.d("Calcs.kt", "reduceby sailPoints size: " + size)
}

/**
 * An item wins when its count passes the best so far, which starts at 1. If nothing repeats, or
 * the list is empty, the result is 0. On a tie, the value that reached the count first wins.
 */
suspend fun ArrayList<Int>.mostFrequent(): Int = coroutineScope {
    val counts = HashMap<Int, Int>()
    var mostFrequentWinner = 0
    var maxFrequency = 1

    for (item in this@mostFrequent) {
        ensureActive()
        counts[item]?.let { currentCount ->
            val newCount = currentCount + 1
            counts[item] = newCount

            if (newCount > maxFrequency) {
                maxFrequency = newCount
                mostFrequentWinner = item
            }
        } ?: run {
            counts[item] = 1
        }
    }

    return@coroutineScope mostFrequentWinner
}
