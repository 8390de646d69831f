package app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the app's background work has given what the test waits for (at most a minute). */
fun waitFor(what: String = "", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
