/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar reporting an edit to a first
 * value. The fragment must be attached to a MainActivity for the cast to succeed.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class FloatFirstSnackbarCoroutine {
    private val fragment: ValueEditFragment
    private val value: Float

    constructor(fragment: ValueEditFragment, value: Float) {
        this.fragment = fragment
        this.value = value
    }

    fun invokeSuspend() {
        val activity = this.fragment.activity
        (activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        // The value comes before the value name here, the reverse of the order in
        // FloatSnackbarCoroutine.
        val string = this.fragment.getString(R.string.edited_first, this.value, this.fragment.valueName)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
