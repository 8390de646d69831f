/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar after a copy between two
 * values. CopyValueCoroutine runs it on the main dispatcher.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class CopySnackbarCoroutine {
    private val mode: String
    private val fragment: ValueEditFragment
    private val valueName: String

    constructor(fragment: ValueEditFragment, mode: String, valueName: String) {
        this.fragment = fragment
        this.mode = mode
        this.valueName = valueName
    }

    fun invokeSuspend() {
        val activity = this.fragment.activity
        (activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        // The arguments go in this order: the label already resolved by the caller, then the
        // fragment's own value name, then the other name given to the constructor.
        val string = this.fragment.getString(R.string.void_copied_last, this.mode, this.fragment.valueName, this.valueName)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
