package app.average

import android.view.View

/** Shows a view of the averaging column (title, seconds) only when averaging is offered. */
fun View.applyAverageVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
