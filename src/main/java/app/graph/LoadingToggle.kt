package app.graph

import android.view.View
import com.rennevan.trusailviewer.MainActivity

/**
 * Only ever shows the progress indicator; it passes true, never false.
 */
suspend fun GraphFragment.loadingToggle() {
    showLoadingProgress(true)
}

// The app's one loading indicator: MainActivity's progress bar.
fun GraphFragment.showLoadingProgress(show: Boolean) {
    (activity as MainActivity).binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
}
