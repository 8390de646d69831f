package app.filter

// The choices of the filter dialog, held by FilterState.

/** Which legs pass: upwind, downwind or both. */
enum class LegDirection {
    UP,
    DOWN,
    BOTH
}

/** Which tack passes. */
enum class Tack {
    PORT,
    STBD,
    BOTH
}

/** Manoeuvres: no filter, only manoeuvres, or manoeuvres removed. */
enum class ManeuverFilter {
    NONE,
    ONLY,
    REMOVE
}

/** Mark roundings: no filter, only roundings, or roundings removed. */
enum class RoundingFilter {
    NONE,
    ONLY,
    REMOVE
}

/**
 * How far around a rounding the rounding filter reaches. The rounding spinner lists the modes in
 * this order and is preselected by ordinal.
 */
enum class RoundingMode2 {
    COMMON_DISTANCE,
    OWN_DISTANCE,
    TIME;

    companion object {
        /** Null for a spinner position that maps to no mode. */
        fun fromIndex(index: Int): RoundingMode2? = entries.getOrNull(index)
    }
}

/** Which roundings count: windward, leeward or both. */
enum class RoundingType {
    BOTH,
    WINDWARD,
    LEEWARD
}
