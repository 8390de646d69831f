/*
 * Checks the app's online calls against a ReplacementServer: the update check, value defaults,
 * time places and the time zone lookup. serve() starts a server on a free port and points the
 * updates and timezone URL system properties at it. stop() also runs after each test; it stops the
 * server and points both properties away from it again. Results arrive through background work, so
 * the tests poll the main looper until a result shows up or time runs out.
 */
package app.device

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.bralavex.MainViewModel
import app.filter.LogDescription
import app.filter.TimePlace
import com.rennevan.trusailviewer.BuildConfig
import com.rennevan.trusailviewer.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import server.ReplacementServer

// The online parts against the replacement server (stubs/server), started on a free local port.
@RunWith(RobolectricTestRunner::class)
class OnlineTest {
    /**
     * The value defaults CSV the server hands out: sog in kn, 3 digits saved, 2 shown.
     */
    private val values = "name,units,digitssave,digitsshow\nsog,kn,3,2\n"
    private lateinit var server: ReplacementServer

    private fun serve(version: String) {
        // Port 0 lets the server take a free port, which port() reads back.
        server = ReplacementServer(0, version, values)
        System.setProperty("updates.url", "http://127.0.0.1:${server.port()}/")
        System.setProperty("timezone.url", "http://127.0.0.1:${server.port()}/timezone/json")
        // Clears AndroidViewModelFactory's static _instance by reflection, so a factory cached
        // during an earlier setup is not reused.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() {
        server.stop()
        System.setProperty("updates.url", "http://127.0.0.1:9/")
        System.setProperty("timezone.url", "http://127.0.0.1:9/timezone/json")
    }

    /**
     * Unlike the shared waitFor, this one returns false on timeout instead of failing, so a test
     * can also assert that something did not happen.
     */
    private fun waitFor(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return condition()
    }

    /**
     * True only when the latest dialog is an AlertDialog titled New Version Available.
     */
    private fun updatePromptShown() = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "New Version Available"

    @Test
    fun aNewerVersionBringsUpTheUpdatePromptAndAnEqualOneDoesNot() {
        serve(BuildConfig.VERSION_NAME)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A server version equal to the app's own brings up no prompt within 2 s.
        assertTrue(!waitFor(2000) { updatePromptShown() })
        stop()
        serve("99.0")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A higher version brings up the prompt within 20 s.
        assertTrue(waitFor(20000) { updatePromptShown() })
    }

    @Test
    fun valueDefaultsFromTheServerReplaceTheStoredOnes() {
        serve("0")
        val vm = MainViewModel(RuntimeEnvironment.getApplication())
        vm.valueInfos["sog"] = sail.filter.ValInfo("sog").apply { units = "m/s" }
        loadValueInfo(vm, RuntimeEnvironment.getApplication())
        // The server's sog row replaces the stored m/s entry, with digits to save 3 and units kn.
        assertTrue(waitFor(20000) { vm.valueInfos["sog"]?.decimalDigitsToSave == 3 })
        assertEquals("kn", vm.valueInfos["sog"]!!.units)
        // The shared ValInfo registry gets the same row.
        assertTrue(waitFor(5000) { sail.filter.ValInfo.registry["sog"]?.decimalDigitsToSave == 3 })
    }

    @Test
    fun timePlacesComeBackEmptyAndUnlockNoLog() {
        serve("0")
        val vm = MainViewModel(RuntimeEnvironment.getApplication())
        vm.timePlaces.add(TimePlace())
        loadTimePlaces(vm)
        assertTrue(waitFor(20000) { vm.timePlaces.isEmpty() })
        // With no time places, checkTimePlaces gives blank text for a default LogDescription.
        assertTrue(FileHelperKt.checkTimePlaces(LogDescription(), vm.timePlaces).isBlank())
    }

    @Test
    fun theTimeZoneQueryForAPositionGivesThatPlacesZone() {
        serve("0")
        assertEquals("Europe/Paris", fetchTimeZone(48.8566, 2.3522, 1_700_000_000_000L)!!.timeZoneId)
        // rawOffset is in seconds, so 3600 is one hour.
        assertEquals(3600, fetchTimeZone(48.8566, 2.3522, 1_700_000_000_000L)!!.rawOffset)
        stop(); serve("0")
        // With the URL pointing away from any server, the lookup gives null instead of throwing.
        System.setProperty("timezone.url", "http://127.0.0.1:9/timezone/json")
        assertNull(fetchTimeZone(48.8566, 2.3522, 1_700_000_000_000L))
    }
}
