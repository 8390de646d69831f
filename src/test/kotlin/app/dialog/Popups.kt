package app.dialog

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import org.robolectric.Shadows.shadowOf

/** Clicks the item of the popup menu shown last (an appcompat PopupMenu, drawn in its own window). */
fun clickPopupItem(id: Int) {
    val list = windows().asReversed().firstNotNullOf { it.listView() }
    val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    shadowOf(Looper.getMainLooper()).idle()
}

private fun View.listView(): ListView? = this as? ListView
    ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }

/** The root views of the windows shown, oldest first (the activity's, then popups and dialogs). */
@Suppress("UNCHECKED_CAST")
fun windows(): List<View> = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
    .get(WindowManagerGlobal.getInstance()) as List<View>
