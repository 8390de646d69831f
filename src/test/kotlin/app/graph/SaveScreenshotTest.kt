/*
 * Checks that choosing save screenshot from the path panel's long-press menu writes a JPEG to the
 * media store and starts a share of it. A stub provider under the media authority answers each
 * insert with a fixed row URI, and the content resolver's shadow sends writes to that URI into an
 * in-memory stream, so the saved bytes can be inspected. The test then long-presses the path,
 * clicks the menu entry and reads the activity it started.
 */
package app.graph

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import sail.filter.T0
import sail.filter.track
import java.io.ByteArrayOutputStream

/** Save screenshot from a panel's menu: the image goes to the gallery and is shared. */
@RunWith(RobolectricTestRunner::class)
class SaveScreenshotTest {

    /** The media store's part the gallery save uses (Robolectric has none): each image a new row. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun thePathPanelsScreenshotIsSavedAndShared() {
        // Registers the stub under the authority media, which the gallery's URIs use.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val image = ByteArrayOutputStream()
        val row = Uri.parse("content://media/external/images/media/1")
        // Any output stream opened on this row writes into image.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(row, image)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.sailData.logs.add(track(Triple(45f, 120, 6f)))
        activity.viewModel.rangeStart = T0
        activity.viewModel.rangeEnd = T0 + 120000
        val view = activity.pathFragment.binding.pathView
        // A down event at (50, 60) comes before the long press, as on a real screen.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 60f, 0))
        view.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item_save_screenshot))
        // The share must be an ACTION_SEND whose stream is the row the save wrote to.
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals(row, shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // a JPEG starts with FF D8
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), image.toByteArray().take(2))
    }
}
