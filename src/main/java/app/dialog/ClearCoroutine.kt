/*
 * Clears the fragment's current value with a single repository call and marks the buttons idle. It
 * then moves to the main dispatcher so ClearSnackbarCoroutine can refresh the activity and touch
 * views.
 */
package app.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal final class ClearCoroutine {
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment) {
        this.fragment = fragment
    }

    suspend fun invokeSuspend() {
        fragment.viewModel.repository.clearValue(fragment.valueName)
        this.fragment.setButtonsIdle(true)
        withContext(Dispatchers.Main) {
            ClearSnackbarCoroutine(fragment).invokeSuspend()
        }
    }
}
