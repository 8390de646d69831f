/*
 * Checks the helpers that turn side files and assets into events and app state: an ExifTool CSV
 * into VIDEO events, a photo's EXIF time into a PHOTO event, saved event JSON back into events,
 * and the bundled assets into value defaults and demo logs. Each test builds its input in memory
 * or in a temp file and checks the result through the same helpers the import path calls. The
 * value registry is cleared after each test, so defaults loaded here reach no later test.
 */
package app.device

import com.rennevan.trusailviewer.core.LogEvent
import events.EventType
import app.bralavex.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import app.device.FileHelperKt.copyDemoLogsIfEmpty
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sail.filter.BralaVex
import sail.filter.ValInfo
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.util.TimeZone
import javax.imageio.ImageIO

/**
 * The info files the import path takes besides logs (an ExifTool CSV of videos, saved events), and
 * the assets the app starts from (value defaults, demo logs).
 */
@RunWith(RobolectricTestRunner::class)
class MediaInfoTest {
    private val t = 1_682_942_400_000L // 2023-05-01 12:00:00 UTC

    // The value defaults live in a registry every later test would share.
    @After
    fun clearDefaults() = ValInfo.registry.clear()

    @Test
    fun exifToolCsvGivesVideoEvents() {
        // Two clips: a 12.5 s VID_1.mp4 and an IMG_2.MOV of zero length.
        val csv = "FileName,CreateDate,Duration\nVID_1.mp4,2023:05:01 12:00:12,12.5\nIMG_2.MOV,2023:05:01 12:01:00,0\n"
        val infos = VideoInfoHelper.parseExifCsv(csv, true)
        // the clip of no length is left out; a VID_ file's date marks the end of the recording
        assertEquals(listOf("VID_1.mp4"), infos.map { it.fN })
        // 12.5 s becomes 12_500 ms, and the create time becomes t + 12 s.
        assertEquals(listOf(12_500L, t + 12_000), infos.map { it.dur } + infos.map { it.mDT })
        val events = ArrayList<LogEvent>()
        FileHelperKt.addVideoEvents(infos, events)
        assertEquals(listOf(EventType.VIDEO), events.map { it.eventType })
        // The event ends at the file's date and starts its duration earlier (t + 12_000 - 12_500 =
        // t - 500); its text is the file name without the extension.
        assertEquals(listOf<Any>("VID_1", t - 500, t + 12_000), with(events[0]) { listOf(eventText, startTimeStamp, endTimeStamp) })
    }

    @Test
    fun aPhotoWithOnlyTheCameraTimeIsPlacedAtThatTimeInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        // The default zone is process-wide, so the finally block restores it even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zagreb"))
        try {
            val jpeg = Files.createTempFile("IMG_1", ".jpg").toFile()
            // A 1x1 JPEG gives ExifInterface a file to write to; only TAG_DATETIME is set, with no
            // offset and no GPS time.
            ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "jpg", jpeg)
            ExifInterface(jpeg.path).apply { setAttribute(ExifInterface.TAG_DATETIME, "2023:05:01 14:00:00"); saveAttributes() }
            val event = UriLoader.loadPhotoEvent(Uri.fromFile(jpeg), RuntimeEnvironment.getApplication().contentResolver)
            // 14:00 summer time in Zagreb is 12:00 UTC.
            assertEquals(EventType.PHOTO to t, event.eventType to event.startTimeStamp)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun savedEventsLoadBack() {
        val dir = Files.createTempDirectory("events").toFile()
        val events = arrayListOf(LogEvent(43.5, 16.4, t, eventType = EventType.START_TIME), LogEvent(43.6, 16.5, t + 1000, eventText = "Mark"))
        FileHelperKt.saveEvents(events, dir.resolve("events.json"))
        // The loaded list must equal the saved one, order included.
        assertEquals(events, FileHelperKt.loadEventsFromFolder(dir))
    }

    @Test
    fun anUnreadableEventFileDeletesNone() {
        val dir = Files.createTempDirectory("events").toFile()
        FileHelperKt.saveEvents(arrayListOf(LogEvent(43.5, 16.4, t)), dir.resolve("a.json"))
        // An empty b.json cannot be parsed as events, and loading must still leave both files on
        // disk.
        dir.resolve("b.json").writeText("")
        FileHelperKt.loadEventsFromFolder(dir)
        assertEquals(setOf("a.json", "b.json"), dir.list()!!.toSet())
    }

    @Test
    fun assetsGiveValueDefaultsAndDemoLogs() {
        val app = RuntimeEnvironment.getApplication()
        val vm = MainViewModel(app)
        loadValueInfoDefaults(app, vm)
        assertEquals(listOf<Any>("kn", true), listOf(vm.valueInfos["sog"]!!.units, vm.valueInfos["cog"]!!.is360Degrees()))
        copyDemoLogsIfEmpty(app, vm)
        // The names are sorted so the logs come out in boat order, 1 then 2.
        val logs = vm.getDemoLogNames().sorted().map { BralaVex.loadFromFile(vm.logsPath.resolve(it))!! }
        assertEquals(listOf(1, 2), logs.map { it.getDetails().boatNumber })
        assertTrue(logs.all { it.getPoints().size > 200 && it.getDetails().title == "Demo race" })
    }
}
