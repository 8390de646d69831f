/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar reporting an edit to a last
 * value. The fragment must be attached to a MainActivity for the cast to succeed.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class FloatSnackbarCoroutine {
    private val value: Float
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment, value: Float) {
        this.fragment = fragment
        this.value = value
    }

    fun invokeSuspend() {
        val activity = this.fragment.activity
        (activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        // The value name comes before the value here, the reverse of the order in
        // FloatFirstSnackbarCoroutine.
        val string = this.fragment.getString(R.string.edited_last, this.fragment.valueName, this.value)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
