/*
 * Calls resetValue for the fragment's value name on every log of the repository. It then marks the
 * buttons idle and switches to the main dispatcher for the refresh and the restored-edit snackbar.
 */
package app.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex

internal final class ResetCoroutine {
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment) {
        this.fragment = fragment
    }

    suspend fun invokeSuspend() {
        for (sl: BralaVex in fragment.viewModel.repository.logs) {
            sl.resetValue(fragment.valueName)
        }
        this.fragment.setButtonsIdle(true)
        withContext(Dispatchers.Main) {
            ResetSnackbarCoroutine(fragment).invokeSuspend()
        }
    }
}
