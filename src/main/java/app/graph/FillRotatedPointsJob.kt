/*
 * Prepares a BralaVex's entries for drawing. When rotated, each entry's origin is rebuilt by
 * rotating its scaled position about the view centre. Entries from startIndex to endIndex are then
 * thinned so that one in every step stays active. Each active entry whose time is visible is
 * forwarded to the fragment. Cancellation of graphicScope is checked before and after this work.
 */
package app.graph

import android.util.Log
import app.device.rotatePoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import sail.filter.BralaVex

internal suspend fun fillRotatedPoints(
    this_: PathFragment,
    graphicScope: CoroutineScope,
    bralaVex: BralaVex,
    isRotated: Boolean,
    step: Int,
    startTime: Long,
    viewCenterX: Double,
    viewCenterY: Double
) {
    if (this_.isDebugEnabled) Log.d(
        "FragmentPath",
        "filling rotated for log: ${bralaVex.info.name}"
    )
    var i = bralaVex.startIndex
    val last = bralaVex.endIndex
    if (this_.isDebugEnabled) Log.d("FragmentPath", "Fill Rotated Points $i to $last skip:${this_.step}")
    graphicScope.ensureActive()
    if (isRotated) {
        bralaVex.entries.forEach { logEntry ->
            val position = logEntry.position!!
            // Longitude is scaled by the fragment's longitudeScale before rotation, while latitude
            // is used as is.
            val x = position.lon * this_.longitudeScale
            val y = position.lat
            // With a declination of 10, points are rotated by 350 degrees.
            val coordinateRotationAngle =
                360.0 - this_.viewModel.route.declination
            logEntry.setOrigin(
                rotatePoint(
                    x,
                    y,
                    viewCenterX,
                    viewCenterY,
                    coordinateRotationAngle
                )
            )
        }
    }
    val entry = bralaVex.entries
    // Keep one entry active, then deactivate the following `step` entries
    while (i < last) {
        val to = entry[i]
        if (bralaVex.isVisible(to.time)) PathFragment.forwardBralaVex(this_, to, bralaVex)
        to.isActive = true
        for (k in 0 until step)
            // With step 2 from i 0, entries 1 and 2 are cleared and i ends at 2, so the next pass
            // reactivates entry 2; entries 0, 2, 4 stay active.
            if (i < last) entry[++i].isActive = false
    }
    // The loop can stop after clearing the endIndex entry, so this entry is activated again and
    // forwarded if visible.
    val to = entry[bralaVex.endIndex]
    to.isActive = true
    if (bralaVex.isVisible(to.time)) PathFragment.forwardBralaVex(this_, to, bralaVex)
    graphicScope.ensureActive()
    if (this_.isDebugEnabled) Log.d(
        "FragmentPath",
        "Rotated Points Log ${bralaVex.info.name} calculated in ms:${(System.currentTimeMillis() - startTime)}"
    )
}
