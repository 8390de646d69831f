/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar naming the cleared value. It
 * touches views, so ClearCoroutine calls it inside withContext(Dispatchers.Main), and the fragment
 * must be attached to a MainActivity for the cast to succeed.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class ClearSnackbarCoroutine {
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment) {
        this.fragment = fragment
    }

    fun invokeSuspend() {
        (this.fragment.activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        val string = this.fragment.getString(R.string.cleared_last, this.fragment.valueName)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
