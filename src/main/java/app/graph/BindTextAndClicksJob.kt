/*
 * Puts the two captured texts onto the view and zoom buttons and gives both buttons the same click
 * action.
 */
package app.graph

import android.widget.TextView
import kotlin.jvm.internal.Ref
import sail.filter.BralaVex

private suspend fun bindTextAndClicks(
    this_: PathFragment,
    viewButton: TextView,
    button: Ref.ObjectRef<CharSequence>,
    zoomButton: TextView,
    zoom: Ref.ObjectRef<CharSequence>,
    bralaVex: BralaVex
) {
    viewButton.text = button.element
    zoomButton.text = zoom.element

    // Both listeners set the fragment label from this BralaVex's name, then refresh without a wind
    // change using flags 4.
    viewButton.setOnClickListener {
        this_.label = bralaVex.info.name
        this_.refresh(windChange = false, flags = 4)
    }
    zoomButton.setOnClickListener {
        this_.label = bralaVex.info.name
        this_.refresh(windChange = false, flags = 4)
    }
}
