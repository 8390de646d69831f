/*
 * Checks one log-model job per test on logs built by race() and track(). manager() adds the logs
 * to a SailDataManager, sets the wind direction to 0 and runs initialize. wind() then computes the
 * legs, manoeuvres and wind values, and every test but the save round trip calls it before the job
 * it checks. runBlocking lets each synchronous test wait on the suspend calls.
 */
package sail.filter

import app.filter.FilterState
import app.filter.LegDirection
import app.filter.ManeuverFilter
import app.filter.RoundingFilter
import app.filter.RoundingMode2
import app.filter.Tack
import app.filter.TimeRange
import app.race.StartMode
import com.rennevan.trusailviewer.subtitles.VideoInfo
import course.LegType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import race.RaceType
import java.io.File
import java.nio.file.Files

/** The jobs of the log model, one test each, on made-up logs. */
@RunWith(RobolectricTestRunner::class)
class LogJobsTest {

    /**
     * Logs are added in argument order, and that order decides which log is cut[0] and cut[1] in
     * raceCutFromTheStart.
     */
    private fun manager(vararg logs: BralaVex) = SailDataManager().apply {
        this.logs.addAll(logs)
        setWindDirection(0f)
        runBlocking { initialize() }
    }

    /**
     * Passes an offset of 0.0 and reuses the manager's own timings and start line, so no test sets
     * them up.
     */
    private fun SailDataManager.wind() = runBlocking { calculateWindValues(0.0, timings, startLine) }

    @Test
    fun savedLogLoadsBack() {
        val log = race()
        // The heel values repeat 0, 0.5, …, 9.5 every 20 points, so a column that is not always
        // zero has to survive the save.
        for ((i, point) in log.getPoints().withIndex()) point.setValue("heel", (i % 20) * 0.5f)
        log.registerValue("heel")
        with(log.getDetails()) {
            setTitle("Practice"); setTeamName("Blue"); setComments("line 1\nline 2"); setFileSource("TruSail")
            setTwd(355f); setTws(12f); setRaceType(RaceType.WINDWARDLEEWARD); setRaceStartTime(T0 + 60000)
            setPortStartLoc(GeoPoint(45.001, 7.0)); setStbdStartLoc(GeoPoint(45.001, 7.002))
        }
        val dir = Files.createTempDirectory("logs").toFile()
        // save returns true on success, and the file is read back from the same temporary
        // directory.
        assertTrue(runBlocking { log.save(dir, "boat1.csv") })
        val loaded = BralaVex.loadFromFile(File(dir, "boat1.csv"))!!

        assertEquals(log.getPoints().size, loaded.getPoints().size)
        for ((a, b) in log.getPoints().zip(loaded.getPoints())) {
            assertEquals(a.time, b.time)
            assertEquals(a.position, b.position)
            for (name in listOf("sog", "cog", "heading", "heel")) assertEquals(name, a.getValue(name), b.getValue(name))
        }
        val (i, j) = log.getDetails() to loaded.getDetails()
        // The details are compared as one list, so a failure shows every field at once, including
        // boatNumber from track() and startTimeStamp, which is never set here.
        assertEquals(listOf(i.title, i.teamName, i.comments, i.fileSource, i.boatNumber, i.twd, i.tws, i.raceType, i.raceStartTime, i.portStartLoc, i.stbdStartLoc, i.startTimeStamp),
            listOf(j.title, j.teamName, j.comments, j.fileSource, j.boatNumber, j.twd, j.tws, j.raceType, j.raceStartTime, j.portStartLoc, j.stbdStartLoc, j.startTimeStamp))
    }

    @Test
    fun windValuesLegsAndManoeuvres() {
        val log = race()
        val sd = manager(log)
        sd.setApparentWindEnabled(true)
        sd.setWindSpeed(10f)
        sd.wind()

        // race() sails three 120 s segments at 45°/315°/45° (points 0–359), then two at 150°/210°
        // (360–599).
        assertEquals(listOf(LegType.UPWIND to (0 to 359), LegType.DOWNWIND to (360 to 599)),
            log.getLegs().map { it.type to (it.startIndex to it.endIndex) })
        // The heading changes at 120, 240 and 480 s appear here, but the leg change at 360 s does
        // not.
        assertEquals(listOf(120, 240, 480), log.getIndexList())
        // The two changes between 45° and 315° are tacks, and the change from 150° to 210° crosses
        // 180°, so it is a gybe.
        assertEquals(2 to 1, log.getTackCount() to log.getGybeCount())
        val p = log.getPoints()
        // Heading 45° with the wind from 0° puts the wind 45° on the port side, which this code
        // gives a negative sign.
        assertEquals(-45f, p[10].getAtw()!!, 0.01f)
        assertEquals(1f, p[130].getValue("starboard"))
        // The vmg is 6 kn × cos 45° ≈ 4.24.
        assertEquals(6f * 0.7071f, p[10].getVmg()!!, 0.01f)
        // A beat of 360 s at 6 kn and 45° gains 360 × 3.087 m × 0.707 ≈ 785 m upwind. The run then
        // loses ground.
        assertTrue(p[359].updistabs > p[0].updistabs + 600 && p[599].updistabs < p[359].updistabs)
        // apparent wind close-hauled at 6 kn in 10 kn: sqrt(100 + 36 + 2*60*cos 45)
        assertEquals(14.84f, p[10].getValue("aws")!!, 0.05f)

        // smoothing and range values over a time range
        runBlocking {
            // The run is sailed at knots + 2 = 8, and the beat, which ends at 359 s, at 6.
            assertEquals(8f, log.maxValueOf("sog", T0, T0 + 600000, mode.PointMode.NORMAL), 0f)
            assertEquals(6f, log.maxValueOf("sog", T0, T0 + 359000, mode.PointMode.NORMAL), 0f)
            log.calculateSmoothTree("sog", 20)
            assertEquals(6f, log.minSeriesValueOf(20, "sog", T0, T0 + 600000, mode.PointMode.NORMAL), 0f)
            assertEquals(7.05f, log.minSeriesValueOf(20, "sog", T0 + 360000, T0 + 360000, mode.PointMode.NORMAL), 0.01f)
            // The time-weighted mean is (360 × 6 + 240 × 8) / 600 = 6.8.
            assertEquals(6.8f, log.getLogAverage("sog", T0, T0 + 599000, ChartState())!!, 0.01f)
        }
    }

    @Test
    fun filtersChooseTheTimeRanges() {
        val log = race()
        val sd = manager(log)
        sd.wind()
        // Each call resets the settings first, so the filters set in one assertion never carry
        // into the next. The range ends are clamped to the log and given in seconds from T0, so
        // the last point reads 599.
        fun ranges(setup: FilterState.() -> Unit): List<Pair<Long, Long>> {
            sd.getSettings().reset()
            sd.getSettings().setup()
            runBlocking { sd.applyFilters(true, T0, T0 + 600000) }
            return log.calcFilter.ranges.map { (maxOf(it.startTime, T0) - T0) / 1000 to (minOf(it.endTime, log.getEndTime()) - T0) / 1000 }
        }
        assertEquals(listOf(0L to 359L), ranges { upDownFilterState = LegDirection.UP })
        assertEquals(listOf(360L to 599L), ranges { upDownFilterState = LegDirection.DOWN })
        // With the wind from the north, headings of 45° and 150° take it on port, and 315° and
        // 210° on starboard.
        assertEquals(listOf(0L to 120L, 240L to 480L), ranges { portStbdFilterState = Tack.PORT })
        assertEquals(listOf(120L to 240L, 480L to 599L), ranges { portStbdFilterState = Tack.STBD })
        // Each manoeuvre window runs from 5 s before to 15 s after its centre, for example 115–135
        // around 120.
        assertEquals(listOf(115L to 135L, 235L to 255L, 475L to 495L), ranges { maneuverFilterState = ManeuverFilter.ONLY })
        assertEquals(listOf(0L to 115L, 135L to 235L, 255L to 475L, 495L to 599L), ranges { maneuverFilterState = ManeuverFilter.REMOVE })
        val time = { s: RoundingFilter -> ranges { roundingsFilterState = s; roundingFilterMode = RoundingMode2.TIME; roundingsFilterTime = 20000 } }
        // The windward rounding at 359/360 s, ±20 s, gives 339–379.
        assertEquals(listOf(339L to 379L), time(RoundingFilter.ONLY))
        assertEquals(listOf(0L to 339L, 379L to 599L), time(RoundingFilter.REMOVE))
        assertEquals(listOf(360L to 599L), ranges { isHigherThanFilter = true; higherThanMode = app.filter.FilterMode.VALUE; higherThanValue = 7f })
        assertEquals(listOf(0L to 360L), ranges { isLowerThanFilter = true; lowerThanMode = app.filter.FilterMode.VALUE; lowerThanValue = 7f })
        // The log average is 6.8 kn. Only the 6 kn beat lies below it.
        assertEquals(listOf(0L to 360L), ranges { isLowerThanFilter = true; lowerThanMode = app.filter.FilterMode.LOGAVG })
    }

    @Test
    fun anAllLogsBoundKeepsTheOtherLogsBound() {
        val log = race()
        // the only log, so the highest of all logs throughout
        for (point in log.getPoints()) point.setValue("sogrank", 1f)
        val sd = manager(log)
        sd.wind()
        // The only log ranks first throughout, so the ALLLOGS upper bound keeps every point, and
        // only the 7 kn value bound trims the run.
        sd.getSettings().apply { reset(); isHigherThanFilter = true; higherThanMode = app.filter.FilterMode.ALLLOGS; isLowerThanFilter = true; lowerThanMode = app.filter.FilterMode.VALUE; lowerThanValue = 7f }
        runBlocking { sd.applyFilters(true, T0, T0 + 600000) }
        assertEquals(listOf(0L to 360L), log.calcFilter.ranges.map { (maxOf(it.startTime, T0) - T0) / 1000 to (minOf(it.endTime, log.getEndTime()) - T0) / 1000 })
    }

    @Test
    fun alignedLogsAreRanked() {
        val leader = race(6f, boat = 1)
        // The second boat is slower at 5 kn, starts 7 s late and has the same boat number.
        val second = race(5f, start = T0 + 7000, boat = 1)
        for (log in listOf(leader, second)) log.getDetails().setRaceType(RaceType.WINDWARDLEEWARD)
        val sd = manager(leader, second)
        // After aligning, both logs start at T0 and the duplicate boat number becomes 2.
        runBlocking { sd.offsetAndAlignLogs(false, true) }
        assertEquals(T0, second.getStartTime())
        assertEquals(2, second.getDetails().boatNumber)
        sd.wind()

        val at = T0 + 200000
        val a = leader.getPointAtTime(leader.getPoints(), at, true)!!
        val b = second.getPointAtTime(second.getPoints(), at, true)!!
        // 200 s in, both boats are still beating, and the leader is further up.
        assertEquals(1f to 2f, a.getValue("rank") to b.getValue("rank"))
        assertEquals(0f, a.getValue("dtl")!!, 0f)
        // The distance to the leader is the gap in upwind distance, within 1 m.
        assertEquals(a.updistabs - b.updistabs, b.getValue("dtl")!!, 1f)
        // the leader was at the second boat's distance 200 * (1 - 5 / 6) = 33 s earlier
        assertEquals(-33.3f, b.getValue("ttl")!!, 1.5f)
    }

    @Test
    fun raceCutFromTheStart() {
        val a = race(6f, boat = 1).apply { getDetails().setFileName("A.csv") }
        val b = race(5f, boat = 2).apply { getDetails().setFileName("B.csv") }
        val sd = manager(a, b)
        // the boat chosen in the race cut dialog, by its file name
        sd.sourceName = "A.csv"
        sd.wind()
        // With StartMode.ENDPOSITION and 30000, each cut log begins 30 s before the 60 s start,
        // that is at T0 + 30000.
        val cut = runBlocking { sd.cutRaceLogs(T0 + 60000, T0 + 400000, StartMode.ENDPOSITION, 30000) }
        assertEquals(2, cut.size)
        for (log in cut) {
            assertEquals(RaceType.WINDWARDLEEWARD to T0 + 60000, log.getDetails().raceType to log.getDetails().startTime)
            assertEquals(T0 + 30000, log.getStartTime())
        }
        assertEquals(T0 + 400000, cut[0].getEndTime())
        // boat B ends early on its run, where it passes A's end point (the line across the wind through it)
        val bEnd = b.getPointAtTime(b.getPoints(), cut[1].getEndTime(), true)!!
        assertEquals(1f, bEnd.getLeg(), 0f)
        // B's end lies within 4 m of A's upwind distance at 400 s.
        assertEquals(a.getPoints()[400].updistabs, bEnd.updistabs, 4f)

        val laps = runBlocking { sd.computeLogSeries(T0 + 60000, T0 + 400000) }
        // computeLogSeries gives one log per boat, and each spans the requested race window.
        assertEquals(listOf(T0 + 60000 to T0 + 400000, T0 + 60000 to T0 + 400000), laps.map { it.getStartTime() to it.getEndTime() })
    }

    @Test
    fun subtitlesForAVideo() {
        val log = race()
        val sd = manager(log)
        sd.wind()
        // The clip starts 100 s into the log and lasts 30 s.
        val video = VideoInfo(fN = "clip.mp4", mDT = T0 + 100000, dur = 30000)
        val subs = runBlocking { sd.makeSubtitles(listOf(video), arrayListOf("sog"), false, 1f) }
        assertEquals(listOf("clip.mp4.ssa"), subs.map { it.fileName })
        val file = File.createTempFile("clip", ".ssa")
        subs[0].writeTo(file)
        val dialogue = file.readLines().filter { it.startsWith("Dialogue:") }
        assertEquals(1, dialogue.count { it.contains("Values") })
        // There is one dialogue line per second of the clip, each showing the boat label and a sog
        // of 6.00.
        assertEquals(30, dialogue.count { it.contains(",Boat1,") && it.endsWith("Boat 1\\N6.00\\N") })
        // The tack at 120 s falls 20 s into the clip and stays on screen for 3 s.
        assertEquals(listOf("Dialogue: Marked=0,0:00:20.00,0:00:23.00,Events,TruSailData,0,0,0,,Tack"), dialogue.filter { it.contains(",Events,") })
        assertTrue(dialogue.last().endsWith("subs: SailViewer app"))
    }
}
