/*
 * Feeds each supported log format through importBralaVex as a content URI and checks the points,
 * log info and events that come out. A Robolectric content provider answers the display-name query
 * with the URI's last segment, so the importer sees the sample's file name, and several formats
 * take the boat number, team and name from it. The bytes come from the made map when a test has
 * put an entry there, and otherwise from the sample resource of that name. Events land in the view
 * model's allEvents, which events() reads after an import.
 */
package app.csv

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import app.bralavex.MainViewModel
import com.google.protobuf.CodedOutputStream
import events.EventType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sail.filter.BralaVex
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.time.ZoneId

/** 2023-05-01 12:00:00 UTC, the first time in every sample file. */
private const val T = 1_682_942_400_000L

/** Each format through importBralaVex, from a small sample file under src/test/resources/import. */
@RunWith(RobolectricTestRunner::class)
class ImportTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own view model and events
     * from one test do not carry into the next through vm.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private val vm = MainViewModel(app)

    /** Gives the files their display names, as a file picker's provider would. */
    class Names : ContentProvider() {
        override fun onCreate() = true
        // Every query gets a one-row cursor with only DISPLAY_NAME, whatever projection it asks
        // for, set to the URI's last path segment, e.g. boat3.gpx.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Files a test made (binary formats); the others are read from the sample files. */
    private val made = HashMap<String, ByteArray>()

    /**
     * Registered before each test under the authority the test URIs use, so the resolver can reach
     * Names for the display name.
     */
    @Before
    fun provider() { Robolectric.setupContentProvider(Names::class.java, "import.test") }

    private fun import(name: String): ArrayList<BralaVex> {
        val uri = Uri.parse("content://import.test/$name")
        // The supplier runs when the importer opens the stream, so an entry put in made before
        // import() is read instead of the resource; a name with neither fails on the !!.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) {
            (made[name] ?: javaClass.getResource("/import/$name")!!.readBytes()).inputStream()
        }
        // runBlocking holds the test thread until the import has returned its logs.
        return runBlocking { importBralaVex(uri, app.contentResolver, vm) }
    }

    /**
     * single() throws unless the file gave exactly one log.
     */
    private fun one(name: String) = import(name).single()

    /** 2023-05-01 h:m:s in the device's zone, for the formats that write local clock time. */
    private fun local(h: Int, m: Int, s: Int) =
        LocalDateTime.of(2023, 5, 1, h, m, s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** Times of the points, the first point at 43.5 N 16.4 E, and its values. */
    private fun BralaVex.assertTrack(times: List<Long>, vararg values: Pair<String, Float>) {
        assertEquals(times, points.map { it.time })
        assertEquals(43.5, points[0].position!!.latitude, 1e-6)
        assertEquals(16.4, points[0].position!!.longitude, 1e-6)
        // Values are looked up by the key the importer gave the column, e.g. the header "SOG -
        // Speed over ground" becomes sog-speedoverground; a missing key fails on the !!.
        for ((name, value) in values) assertEquals(name, value, points[0].getValue(name)!!, 0.01f)
    }

    private fun events() = vm.allEvents.map { it.eventType }

    @Test
    fun gpx() = with(one("boat3.gpx")) {
        // 111 m in 10 s is 11.1 m/s, which is the 21.6 knots checked below.
        assertTrack(listOf(T, T + 10_000, T + 20_000), "altitude" to 2.5f)
        assertEquals(43.502, points[2].position!!.latitude, 1e-9)
        // 0.001 degrees of latitude (111 m) in 10 s
        assertEquals(21.6f, points[0].getSog()!!, 0.1f)
        // boat3.gpx gives boat number 3, the name and file name without the extension, and gpx as
        // the source.
        assertEquals(listOf<Any>(3, "boat3", "boat3", "gpx"), listOf(info.boatNumber, info.name, info.fileName, info.fileSource))
    }

    @Test
    fun vakarosWinterLogShiftedByTheWinterOffset() {
        // The timestamps carry no zone, so the importer has to place them; 111 * 86_400_000 ms is
        // 111 days before T.
        made["winter.csv"] = "timestamp,latitude,longitude,sog_kts\n2023-01-10T13:00:00.000,43.5,16.4,5.5\n2023-01-10T13:00:01.000,43.5001,16.4,5.6\n".toByteArray()
        // Split, Croatia: UTC+1 in January, so 2023-01-10 12:00 UTC
        one("winter.csv").assertTrack(listOf(T - 111 * 86_400_000L, T - 111 * 86_400_000L + 1000), "sog" to 5.5f)
    }

    @Test
    fun sailMonSkipsACutOffRow() {
        // The last row breaks off after the longitude's first digits, so only the two full rows
        // become points; +02:00 makes 14:00 equal to T.
        made["cut.csv"] = "latitude,longitude,time,\"SOG - Speed over ground\"\n43.5,16.4,2023-05-01T14:00:00+02:00,5.0\n43.5001,16.4,2023-05-01T14:00:01+02:00,5.1\n43.5002,16\n".toByteArray()
        one("cut.csv").assertTrack(listOf(T, T + 1000), "sog-speedoverground" to 5f)
    }

    @Test
    fun nmea() = with(one("boat2.nma")) {
        assertTrack(listOf(T + 1000, T + 2000), "winddir" to 270f, "windspeed" to 10f, "windmag" to 268f, "sog" to 5f, "heading" to 45f)
        assertEquals(43.501, points[1].position!!.latitude, 1e-6)
        assertTrue(hasValue("winddir"))
        assertEquals(0f, points[0].getCog()!!, 0.01f)
        assertEquals(2, info.boatNumber)
    }

    /**
     * A little-endian buffer of exactly size bytes; bytes that are not written stay zero, which
     * pads the shorter records below.
     */
    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    @Test
    fun vkx() {
        // GPS record: time, position, sog (m/s), cog (rad), dop, quaternion x y z w (a 90 degree turn)
        fun gps(t: Long, lat: Int) = le(45).put(2).putLong(t).putInt(lat).putInt(164_000_000).putFloat(2.5f)
            .putFloat(Math.PI.toFloat() / 2).putFloat(1f).putFloat(0f).putFloat(0f).putFloat(0.70710677f).putFloat(0.70710677f).array()
        // File order: a GPS point, an 18-byte record, a second GPS point 1 s later and 1000 units
        // further north, then a 14-byte record. The two non-GPS records must become the two events
        // checked below, in file order.
        made["boat1.vkx"] = gps(T, 435_000_000) + le(18).put(5).putLong(T + 500).put(0).array() +
            gps(T + 1000, 435_001_000) + le(14).put(4).putLong(T + 2000).put(3).array()
        with(one("boat1.vkx")) {
            // 2.5 m/s is 4.86 knots and pi/2 rad is 90 degrees; the quaternion turns 90 degrees
            // about z alone, which gives heading 90 with heel and pitch 0.
            assertTrack(listOf(T, T + 1000), "sog" to 4.86f, "cog" to 90f, "heading" to 90f, "heel" to 0f, "pitch" to 0f)
            assertEquals(1, info.boatNumber)
        }
        assertEquals(listOf(EventType.PORT_START, EventType.START_TIME), events())
        // 43.5 is the latitude of the GPS point read before the event record.
        assertEquals(43.5, vm.allEvents[0].latitude, 1e-6)
    }

    @Test
    fun vkxWithTooManyEventsDropsThoseOnly() {
        // An event already in the view model before the import.
        val mine = com.rennevan.trusailviewer.core.LogEvent(startTimeStamp = T)
        vm.allEvents.add(mine)
        val press = le(18).put(5).putLong(T).put(1).array()
        // Only the record type, time and position are written; the rest of the 45 bytes stay zero.
        made["boat1.vkx"] = le(45).put(2).putLong(T).putInt(435_000_000).putInt(164_000_000).array() +
            (1..51).fold(ByteArray(0)) { bytes, _ -> bytes + press }
        // The file holds 51 copies of one button record. The point still imports, none of the
        // file's events are added, and the event that was already there is kept.
        assertEquals(1, import("boat1.vkx").single().points.size)
        assertEquals(listOf(mine), vm.allEvents)
    }

    @Test
    fun vtk() {
        // Serialises whatever write puts on a CodedOutputStream; flush is needed before
        // toByteArray, or buffered bytes would be missing.
        fun message(write: CodedOutputStream.() -> Unit) =
            ByteArrayOutputStream().also { CodedOutputStream.newInstance(it).run { write(); flush() } }.toByteArray()
        // a record: its length (2 bytes) and a Record holding the message as field 1, 2 or 16
        fun record(field: Int, body: ByteArray) = message { writeByteArray(field, body) }.let { le(2).putShort(it.size.toShort()).array() + it }
        // Latitude and longitude are in 1e-7 degree, so 435_000_000 is the 43.5 checked, and 55
        // comes out as the 5.5 knots checked.
        fun point(seconds: Int, lat: Int) = record(1, message {
            writeUInt32(1, seconds); writeUInt32(2, 50); writeSInt32(3, lat); writeSInt32(4, 164_000_000)
            writeUInt32(5, 55); writeUInt32(6, 90); writeSInt32(7, 707); writeSInt32(10, 707)
        })
        // Each event record follows a point, and the checks below expect it at that point's time:
        // T + 500 and T + 1500, half a second past the whole seconds written.
        made["boat5.vtk"] = point((T / 1000).toInt(), 435_000_000) + record(16, message { writeEnum(1, 2) }) +
            point((T / 1000).toInt() + 1, 435_001_000) + record(2, message { writeEnum(1, 3) })
        with(one("boat5.vtk")) {
            assertTrack(listOf(T + 500, T + 1500), "sog" to 5.5f, "cog" to 90f, "heel" to 0f, "pitch" to 0f)
            assertEquals(90f, points[0].getValue("heading")!!, 0.1f)
            assertEquals(5, info.boatNumber)
        }
        assertEquals(listOf(EventType.PORT_START, EventType.START_TIME), events())
        assertEquals(listOf(T + 500, T + 1500), vm.allEvents.map { it.startTimeStamp })
    }

    @Test
    fun appCsv() = with(one("boat4.csv")) {
        assertTrack(listOf(T, T + 1000, T + 2000), "sog" to 5.5f, "heel" to 10f)
        assertEquals(listOf("Morning race", "Blue", "csv"), listOf(info.title, info.teamName, info.fileSource))
    }

    @Test
    fun truSailGerSystemSailLogger() {
        // Three CSV dialects that the importer has to tell apart, each checked through fileSource.
        with(one("trusail.csv")) { assertTrack(listOf(T, T + 1000), "heading" to 90f); assertEquals("TruSail", info.fileSource) }
        with(one("gersys.csv")) { assertTrack(listOf(T, T + 1000), "heel" to 4f); assertEquals("GerSystem", info.fileSource) }
        with(one("logger.csv")) { assertTrack(listOf(T, T + 1000)); assertEquals("SailLogger", info.fileSource) }
    }

    @Test
    fun texys() = with(one("texys7.txt")) {
        assertTrack(listOf(T, T + 1000), "windspeed" to 12f, "winddir" to 270f, "sog" to 5.5f, "cog" to 90f, "windmag" to 6.5f)
        assertEquals(7, info.boatNumber)
    }

    @Test
    fun expeditionGivesOneLogPerBoat() {
        // A single file holding two boats' rows gives one log per boat, boat 1 first.
        val logs = import("expedition.csv")
        assertEquals(listOf(1, 2), logs.map { it.info.boatNumber })
        logs[0].assertTrack(listOf(T, T + 1000), "bsp" to 6.5f)
        assertEquals(listOf(43.6, 43.6001), logs[1].points.map { it.position!!.latitude })
        // the start gun of the file, once, not once per boat
        assertEquals(listOf(EventType.START_TIME), events())
        assertEquals(T, vm.allEvents[0].startTimeStamp)
    }

    @Test
    fun cyclops() = with(one("cyclops.csv")) {
        assertTrack(listOf(T, T + 1000), "sog" to 5f)
        assertEquals("Cyclops", info.fileSource)
    }

    @Test
    fun sailMonData() = one("sailmon.csv").assertTrack(listOf(T, T + 1000), "sog-speedoverground" to 5f, "sog" to 4.86f, "heading" to 90f)

    @Test
    fun sailMonEventsGiveEventsOnly() {
        // A SailMon events file gives no log at all, only events, and each event has the file's
        // name as its text.
        assertTrue(import("sailmonevents.csv").isEmpty())
        assertEquals(listOf(EventType.PORT_START, EventType.STARBOARD_START, EventType.START_TIME), events())
        assertEquals(listOf(T, T + 5000, T + 300_000), vm.allEvents.map { it.startTimeStamp })
        assertEquals("sailmonevents", vm.allEvents[0].eventText)
    }

    @Test
    fun herculesBg() = one("hercules.csv").assertTrack(listOf(T, T + 1000), "sog" to 5.5f, "cog" to 90f, "heel" to 10f, "pitch" to 2f, "heading" to 88f)

    @Test
    fun ac40Simulator() = with(one("ac40.csv")) {
        // metres east and north of a fixed origin; the row 0.1 s after the first is dropped (5 Hz)
        assertEquals(500L, points[1].time - points[0].time)
        assertEquals(43.525756, points[0].position!!.latitude, 1e-9)
        assertEquals(16.359271 + 5 / 89201.89514364883, points[1].position!!.longitude, 1e-9)
        assertEquals(30.5f, points[0].getValue("sog")!!, 0.01f)
        assertEquals(91f, points[1].getValue("heading")!!, 0.01f)
    }

    /**
     * Times are local clock time in the device zone; the second row is 1.5 s after the first.
     */
    @Test
    fun airMar() = one("airmar.csv").assertTrack(listOf(local(12, 0, 0), local(12, 0, 1) + 500), "sog" to 4.86f, "tw_dirn" to 270f)

    @Test
    fun yachtDevices() = with(one("Team-7.csv")) {
        assertTrack(listOf(local(12, 0, 0), local(12, 0, 1)), "stw" to 6.1f, "heel" to -5f, "wind_max" to 14.2f)
        // Team-7.csv: the number after the dash is the boat, the part before it the team, and the
        // name drops .csv.
        assertEquals(listOf<Any>(7, "Team", "Team-7"), listOf(info.boatNumber, info.teamName, info.name))
    }

    @Test
    fun deckman() = with(one("Boat5.csv")) {
        assertTrack(listOf(local(12, 0, 0), local(12, 0, 1)), "heel" to -5f, "sog" to 6.5f)
        assertEquals(43.501, points[1].position!!.latitude, 1e-6)
        assertEquals(5, info.boatNumber)
    }

    @Test
    fun vakarosCsvLocalTimeShiftedByTheZoneOfThePlace() =
        // Split, Croatia: UTC+2 in May
        one("vakaros.csv").assertTrack(listOf(T, T + 1000), "sog" to 5.5f, "heading" to 90f, "heel" to 3f)

    @Test
    fun sailGp() = with(one("sailgp.csv")) {
        assertTrack(listOf(T, T + 1000), "sog" to 21.6f, "cog" to 90f, "heel" to 5f)
        assertEquals(listOf<Any>("GBR", 8), listOf(info.teamName, info.boatNumber))
    }

    @Test
    fun velocitek() = one("velocitek.csv").assertTrack(listOf(T, T + 1000), "sog" to 5.5f, "heading" to 88f)

    @Test
    fun faroReadsEveryRow() = one("faro.csv").assertTrack(listOf(T, T + 1000, T + 2000), "heel" to 5f)

    @Test
    fun njord() = with(one("RAW_13_2023.txt")) {
        assertTrack(listOf(local(12, 0, 0), local(12, 0, 1)), "tws" to 12f, "bsp" to 6f)
        // The name is the file name with its RAW_ prefix removed and the extension kept.
        assertEquals("13_2023.txt", info.name)
    }

    @Test
    fun sailRacer() = with(one("boat8.csv")) {
        assertTrack(listOf(local(12, 0, 0), local(12, 0, 1)), "speed" to 5f)
        assertEquals(listOf<Any>(8, "SailRacer"), listOf(info.boatNumber, info.fileSource))
    }

    @Test
    fun easyWind() = with(one("Boat6-Jane.csv")) {
        assertTrack(listOf(local(12, 0, 0), local(12, 0, 1)), "sog_max" to 7f, "rol_max" to 10f)
        // Boat6-Jane.csv: boat 6 and team Boat6 come from the part before the dash, and the name
        // drops .csv.
        assertEquals(listOf<Any>(6, "Boat6", "Boat6-Jane"), listOf(info.boatNumber, info.teamName, info.name))
    }

    @Test
    fun unknownHeaderIsRefusedWithItsMessage() {
        // assertThrows accepts any exception, so the message is checked to make a different
        // failure still fail the test.
        val e = assertThrows(Exception::class.java) { import("mystery.csv") }
        assertTrue(e.message, e.message!!.contains("No Timestamp value in CSV file"))
    }

    @Test
    fun cyclopsJoinsValuesSplitAtTheirDecimalComma() {
        // Decimal commas split each value in two: the row has six value cells under three headers,
        // rejoined as 43.5, 16.4 and 5.0.
        made["split.csv"] = "Timestamp(UTC),latitude,longitude,sog\n2023-05-01 12:00:00.0,43,5,16,4,5,0\n".toByteArray()
        one("split.csv").assertTrack(listOf(T), "sog" to 5f)
    }

    @Test
    fun herculesBgSkipsATruncatedLastRow() {
        // The last row has only a latitude, so just the first row becomes a point.
        made["cut.csv"] = "Lat,Lon,Date/Time (UTC),Speed Over Ground kn\n43.5,16.4,2023-05-01 12:00:00.000,5.5\n43.5001\n".toByteArray()
        one("cut.csv").assertTrack(listOf(T), "sog" to 5.5f)
    }

    @Test
    fun easyWindSkipsATruncatedLastRow() {
        // The last row has only two cells and is dropped.
        made["Boat6-cut.csv"] = "latitude_mean,longitude_mean,timestamp,rol_max\n43.5,16.4,2023-05-01 12:00:00,10\n43.5001,16.4\n".toByteArray()
        one("Boat6-cut.csv").assertTrack(listOf(local(12, 0, 0)), "rol_max" to 10f)
    }

    @Test
    fun twelveHourTimesTakeTheSummerOffsetOfThePlace() {
        // 12:00:00.0 pm is noon, and 7_200_000 ms is the place's two-hour offset taken off it.
        made["pm.csv"] = "timestamp,latitude,longitude\n2023-05-01 12:00:00.0 pm,43.5,16.4\n".toByteArray()
        // Split, Croatia: UTC+2 in May
        one("pm.csv").assertTrack(listOf(local(12, 0, 0) - 7_200_000))
    }
}
