package sail.filter

/**
 * A tack or gybe of one log. The indices point into the log's points: the window from startIndex
 * to endIndex lies around centerIndex, the first point on the new tack. isPartial: the window runs
 * past an end of the log. VMG values in knots, distances in metres, delta in degrees.
 */
data class Maneuver(
    val startIndex: Int,
    val centerIndex: Int,
    val endIndex: Int,
    val isTack: Boolean,
    val startsOnStarboard: Boolean,
    val isPartial: Boolean,
    val preVmg: Float,
    val inVmg: Float,
    val postVmg: Float,
    val minSog: Float,
    val upwindDistance: Float,
    val delta: Float,
    val loss: Float
)
