/*
 * Refreshes the hosting MainActivity and shows a one-second snackbar saying the value's edit was
 * restored. ResetCoroutine runs it inside withContext(Dispatchers.Main), and the fragment must be
 * attached to a MainActivity for the cast to succeed.
 */
package app.dialog

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

internal final class ResetSnackbarCoroutine {
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment) {
        this.fragment = fragment
    }

    fun invokeSuspend() {
        (this.fragment.activity as MainActivity).refresh()
        val linearLayout: LinearLayout = this.fragment.binding.root
        val string = this.fragment.getString(R.string.edit_restored, this.fragment.valueName)
        Snackbar.make(linearLayout, string, 1000).show()
    }
}
