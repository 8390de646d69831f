package app.ui

import android.view.View

// Small view and text helpers the list and dialog code calls.

/** Shows the view when visible is true, else removes it from the layout. */
fun View.showIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleIf(visible: Boolean) = showIf(visible)

/** True when the text holds something other than blanks. */
fun String?.hasValue() = !isNullOrBlank()
