/*
 * Fills the path header from the current log: the distance rounded to a whole number in the
 * path_miles string, and the log's name. The legend panel is shown only when the coloring mode is
 * not NONE.
 */
package app.graph

import app.settings.ColoringMode
import app.util.setVisible
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

class PathInfoCoroutine(private val fragment: PathFragment) {
    suspend fun invoke(scope: CoroutineScope) {
        fragment.binding.distanceText.setText(fragment.getString(R.string.path_miles, fragment.viewModel.currentLog.distance.roundToInt()))
        fragment.binding.nameText.setText(fragment.viewModel.currentLog.details.name)
        fragment.binding.pathLegendLayout.pathLegendLayoutLinearLayout.setVisible(fragment.coloringMode != ColoringMode.NONE)
    }
}
