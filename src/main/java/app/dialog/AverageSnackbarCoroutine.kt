/*
 * Refreshes the hosting MainActivity and then shows a one-second snackbar on the edit fragment's
 * root layout, reporting that the last values were averaged. The message carries the value name,
 * the chosen label and the count. It touches views, so AverageUpdateCoroutine calls it on the main
 * dispatcher.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class AverageSnackbarCoroutine {
    private val fragment: ValueEditFragment
    private val mode: Int
    private val count: Int

    constructor(mode: Int, fragment: ValueEditFragment, count: Int) {
        this.mode = mode
        this.fragment = fragment
        this.count = count
    }

    /**
     * The fragment must be attached to a MainActivity, or the cast fails before any snackbar is
     * shown.
     */
    fun invokeSuspend() {
        // 101 selects the average label, anything else the median label
        val m = if (this.mode == 101) this.fragment.getString(R.string.average_short) else this.fragment.getString(R.string.median_short)
        (this.fragment.activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        val string = this.fragment.getString(R.string.averaged_last, this.fragment.valueName, m, this.count)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
