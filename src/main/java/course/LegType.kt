package course

/** The kind of one leg of a log (Leg.legType). */
enum class LegType {
    NONE,
    PRESTART,
    UPWIND,
    DOWNWIND,
    OFFSET;

    /** Legs without a wind axis (not upwind or downwind): no up/down distance lines are drawn for them. */
    fun isCircular(): Boolean = this != UPWIND && this != DOWNWIND
}
