/*
 * Updates the heading label from a heading held in a shared mutable reference. It adjusts that
 * heading with closerAngle against the rounded declination and writes it back, then picks the
 * message text.
 */
package app.graph

import app.device.closerAngle
import app.device.roundFloat
import app.plan.PlanType
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import com.rennevan.trusailviewer.R

internal fun PolarFragment.updateLabel(
    labelHelper: Ref.IntRef
) {
    val heading = labelHelper.element
    // The adjusted heading is written back, so the caller also sees the new value.
    labelHelper.element = closerAngle(heading, viewModel.sailDataManager.declinationValue.roundToInt())
    // Basic-plan users with pending items see the status string instead of any heading, and in
    // heading mode the declination is appended to one decimal.
    val message = if (viewModel.userLevel == PlanType.BASIC && viewModel.pendingCount > 0) {
        getString(R.string.view_internet_status)
    } else if (headingMode) {
        "${getString(R.string.txt_turtle_heading, labelHelper.element)} Var:${roundFloat(viewModel.sailDataManager.getMagneticField().declination, 1)}"
    } else {
        getString(R.string.txt_turtle_heading, labelHelper.element)
    }
    binding.text1.setText(message)
}
