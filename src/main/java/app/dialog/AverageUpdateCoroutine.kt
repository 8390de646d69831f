/*
 * Runs averageLast on the fragment's current value in every log of the repository, passing count,
 * mode and average through unchanged. It then marks the buttons idle and switches to the main
 * dispatcher, where AverageSnackbarCoroutine refreshes the activity and shows the result.
 */
package app.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sail.filter.BralaVex

internal final class AverageUpdateCoroutine {
    private val mode: Int
    private val average: Boolean
    private val count: Int
    private val fragment: ValueEditFragment

    constructor(fragment: ValueEditFragment, count: Int, mode: Int, average: Boolean) {
        this.fragment = fragment
        this.count = count
        this.mode = mode
        this.average = average
    }

    suspend fun invokeSuspend() {
        for (sl: BralaVex in fragment.viewModel.repository.logs) {
            sl.averageLast(fragment.valueName, this.count, this.mode, this.average)
        }
        this.fragment.setButtonsIdle(true)
        withContext(Dispatchers.Main) {
            AverageSnackbarCoroutine(mode, fragment, count).invokeSuspend()
        }
    }
}
