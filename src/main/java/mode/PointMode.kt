package mode

/**
 * How a value is read from a point (SailPoint.getValue): as stored, sign-flipped by tack
 * (WINDWARD), as its absolute value, or sign-flipped on downwind legs (LEG_WISE).
 */
enum class PointMode {
    NORMAL,
    WINDWARD,
    ABSOLUTE,
    LEG_WISE
}
