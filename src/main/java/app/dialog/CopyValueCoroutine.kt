/*
 * Calls copyFrom on every log with the fragment's value name, the chosen other name and the
 * copyValue flag. It then marks the buttons idle and reports the result through
 * CopySnackbarCoroutine on the main dispatcher.
 */
package app.dialog

import com.rennevan.trusailviewer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex

internal final class CopyValueCoroutine {
    private val copyValue: Boolean
    private val fragment: ValueEditFragment
    private val valueName: String

    constructor(fragment: ValueEditFragment, valueName: String, copyValue: Boolean) {
        this.fragment = fragment
        this.valueName = valueName
        this.copyValue = copyValue
    }

    suspend fun invokeSuspend() {
        for (sl: BralaVex in fragment.viewModel.repository.logs) {
            sl.copyFrom(fragment.valueName, this.valueName, this.copyValue)
        }
        this.fragment.setButtonsIdle(true)
        // The same flag picks the label: true gives average_interpreted and false gives
        // max_interpreted. The label is resolved before the dispatcher switch and handed on as
        // plain text.
        val mode = if (this.copyValue) this.fragment.getString(R.string.average_interpreted) else this.fragment.getString(R.string.max_interpreted)
        withContext(Dispatchers.Main) {
            CopySnackbarCoroutine(fragment, mode, valueName).invokeSuspend()
        }
    }
}
