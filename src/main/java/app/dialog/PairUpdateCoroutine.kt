/*
 * Writes one value and date under the fragment's value name into every log of the repository. It
 * then marks the buttons idle and shows the pair snackbar on the main dispatcher.
 */
package app.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex

internal final class PairUpdateCoroutine {
    private val fragment: ValueEditFragment
    private val value: Double
    private val date: Long

    constructor(fragment: ValueEditFragment, value: Double, date: Long) {
        this.fragment = fragment
        this.value = value
        this.date = date
    }

    suspend fun invokeSuspend() {
        for (sl: BralaVex in fragment.viewModel.repository.logs) {
            // The index is looked up separately in each log and passed to setValue along with the
            // value and the date.
            val index = sl.findIndex(fragment.valueName)
            sl.setValue(fragment.valueName, this.value, this.date, index)
        }
        this.fragment.setButtonsIdle(true)
        withContext(Dispatchers.Main) {
            PairSnackbarCoroutine(fragment).invokeSuspend()
        }
    }
}
