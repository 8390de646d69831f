/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar naming the paired value once
 * PairUpdateCoroutine has written every log. It is called on the main dispatcher because it
 * touches views.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class PairSnackbarCoroutine {
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment) {
        this.fragment = fragment
    }

    fun invokeSuspend() {
        (this.fragment.activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        val string = this.fragment.getString(R.string.paired_last, this.fragment.valueName)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
