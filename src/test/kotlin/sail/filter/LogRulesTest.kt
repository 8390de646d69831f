package sail.filter

import app.bradetec.buildWeightedTree
import app.bradetec.computeMaxTree
import app.bradetec.computeMinTree
import app.bradetec.computeSumLessThanTree
import app.bradetec.queryMaxRange
import app.bradetec.queryMinRange
import app.bradetec.querySumTree
import app.bradetec.queryWeighted
import app.filter.RoundingType
import com.rennevan.trusailviewer.core.ManeuverTimings
import course.LegType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on: leg detection, wind maths, filter branches, range trees. */
@RunWith(RobolectricTestRunner::class)
class LogRulesTest {

    private fun BralaVex.wind(twd: Float = 0f, line: StartLine = StartLine()) = runBlocking {
        getDetails().setTwd(twd)
        prepareWindCalculation()
        calculateUpwindDistances(getFirstLocation()!!)
        calculateWindRelatedValues(0.0, ManeuverTimings(), line)
    }

    private fun LogFilter.seconds(log: BralaVex) = ranges.map { (maxOf(it.startTime, T0) - T0) / 1000 to (minOf(it.endTime, log.getEndTime()) - T0) / 1000 }

    @Test
    fun legDetection() {
        // a 30 s run downwind inside a beat is shorter than a tack (60 s): no leg of its own
        val beat = track(Triple(45f, 200, 6f), Triple(180f, 30, 6f), Triple(45f, 200, 6f))
        beat.wind()
        assertEquals(listOf(LegType.UPWIND to (0 to 429)), beat.getLegs().map { it.type to (it.startIndex to it.endIndex) })
        assertEquals(emptyList<Int>(), beat.getLegChangeIndices())

        // a start time makes the points before it a prestart leg, which ends at no mark
        val race = race()
        race.wind(line = StartLine(GeoPoint(45.0, 7.0), GeoPoint(45.0, 7.001), 0f, T0 + 100000))
        assertEquals(listOf(LegType.PRESTART to 99, LegType.UPWIND to 359, LegType.DOWNWIND to 599), race.getLegs().map { it.type to it.endIndex })
        assertEquals(listOf(359), race.getLegChangeIndices())
        val p = race.getPoints()
        assertEquals(listOf(0f to 0f, 1f to 1f, 2f to -1f), listOf(p[50], p[200], p[500]).map { it.getLeg() to it.upwindleg })

        // a tack held for less than tackMillisBefore (5 s) is no manoeuvre
        val flicker = track(Triple(45f, 100, 6f), Triple(315f, 3, 6f), Triple(45f, 100, 6f))
        flicker.wind()
        assertEquals(0, flicker.getManeuverHashMap().size)
        val tacked = race().apply { wind() }.getManeuverHashMap()[120]!!
        assertEquals(listOf(115, 120, 135), listOf(tacked.startIndex, tacked.centerIndex, tacked.endIndex))
        assertTrue(tacked.isTack && !tacked.startsOnStarboard && !tacked.isPartial)
        assertEquals(-90f, tacked.delta, 0.01f)
    }

    @Test
    fun windMaths() {
        // reaching west with the wind from the north: wind from starboard at 90 degrees, and the
        // heading 5 degrees above the course over ground (leeway 5)
        val reach = track(Triple(270f, 60, 6f))
        for (point in reach.getPoints()) point.setValue("heading", 265f)
        reach.wind()
        val point = reach.getPoints()[30]
        assertEquals(95f, point.getAtw()!!, 0.01f)
        reach.calculateLeeway()
        reach.applyLeeway()
        assertEquals(90f, point.getAtw()!!, 0.01f)
        assertEquals(0f, point.getVmg()!!, 0.6f)
        reach.calculateAws(10f)
        reach.calculateAwa(10f)
        assertEquals(11.66f, point.getValue("aws")!!, 0.01f)
        assertEquals(59.04f, point.getValue("awa")!!, 0.1f)
        // westward sailing makes no way upwind, but 30 s of it make 92.6 m with the wind from the west
        assertEquals(0f, point.updistabs, 0.5f)
        reach.wind(270f)
        assertEquals(6f * 0.514444f * 30, point.updistabs, 0.5f)

        // the distance along the wind is counted leg by leg, up 785 m and down again
        val race = race().apply { wind() }
        val p = race.getPoints()
        val distance = runBlocking { race.calcDistance(T0, T0 + 600000) }
        assertEquals(2 * p[359].updistabs - p[0].updistabs - p[599].updistabs, distance, 0.5f)
        assertEquals(785f, p[359].updistabs, 2f)
        // VMC: the speed towards the end mark of the leg
        race.calculateVmc()
        val toMark = p[10].position!!.bearingTo(p[359].position!!)
        assertEquals(6.0 * kotlin.math.cos(Math.toRadians(45 - toMark)), p[10].getValue("vmc")!!.toDouble(), 0.01)
    }

    @Test
    fun apparentWindFromAstern() {
        // running dead downwind at 6 knots in 10 knots, the instrument reading 3.9 knots apparent:
        // the apparent wind comes from astern, 180 degrees, not from ahead
        val run = track(Triple(180f, 60, 6f))
        run.wind()
        val point = run.getPoints()[30]
        point.setValue("aws", 3.9f)
        run.calculateAwa(10f)
        assertEquals(180f, point.getValue("awa")!!, 1f)
    }

    @Test
    fun roundingFilterBranches() {
        val log = race().apply { wind() }
        log.getLegs()[1].startUpdistAbs = log.getPoints()[360].updistabs
        val own = { type: FilterType, r: RoundingType -> LogFilter.ownDistanceRoundingFilter(log, type, r, 30).seconds(log) }
        val common = { type: FilterType, r: RoundingType -> LogFilter.commonDistanceRoundingFilter(log, type, r, 30).seconds(log) }
        for (rounding in listOf(own, common)) {
            // the only rounding is at the windward mark (end of the upwind leg)
            val around = rounding(FilterType.ONLYROUNDINGS, RoundingType.WINDWARD).single()
            assertTrue(around.first in 340..358 && around.second in 361..375)
            assertEquals(listOf(around), rounding(FilterType.ONLYROUNDINGS, RoundingType.BOTH))
            assertEquals(emptyList<Any>(), rounding(FilterType.ONLYROUNDINGS, RoundingType.LEEWARD))
            assertEquals(listOf(0L to around.first, around.second to 599L), rounding(FilterType.REMOVEROUNDINGS, RoundingType.WINDWARD))
            assertEquals(listOf(0L to 599L), rounding(FilterType.REMOVEROUNDINGS, RoundingType.LEEWARD))
        }
        assertEquals(listOf(360L to 599L), LogFilter.legFilter(log, 1).seconds(log))
        assertEquals(listOf(599L to 599L), LogFilter.legFilter(log, 2).seconds(log))
    }

    @Test
    fun rangeTreesReachTheLastElement() = runBlocking {
        val values = arrayOf<Float?>(1f, 5f, null, 2f, 9f)
        assertEquals(9f, computeMaxTree(values).queryMaxRange(0, 5))
        assertEquals(5f, computeMaxTree(values).queryMaxRange(0, 4))
        assertEquals(2f, computeMinTree(values).queryMinRange(3, 5))
        assertEquals(Float.MAX_VALUE, computeMinTree(values).queryMinRange(5, 5))
        assertEquals(2, querySumTree(0, 5, computeSumLessThanTree(values, 4f)))
        // value and duration pairs: (1 for 1 s), (3 for 3 s) give a mean of 2.5 over 4 s
        val mean = queryWeighted(0, 2, buildWeightedTree(floatArrayOf(1f, 1f, 3f, 3f)))
        assertEquals(2.5f to 4f, mean.value to mean.duration)
    }
}
