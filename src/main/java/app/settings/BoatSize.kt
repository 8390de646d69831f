package app.settings

/**
 * How boats are drawn on the path. size is saved ("keyBoatSize2") and, for SMALL, MEDIUM and
 * LARGE, divides the view height to give the boat length in pixels. REAL draws the boat to scale
 * from its length in metres, HIDDEN draws none.
 */
enum class BoatSize(val size: Float, private val labelText: String) {
    SMALL(40f, "Small boats"),
    MEDIUM(25f, "Medium boats"),
    LARGE(15f, "Large boats"),
    REAL(1f, "Real size boats"),
    HIDDEN(0f, "Boats hidden");

    val scale: Float get() = size

    val sizeFactor: Float get() = size

    /** The next size, after the last comes the first. */
    fun next(): BoatSize = entries[(ordinal + 1) % entries.size]

    fun getLabel(): String = labelText

    companion object {
        /** A saved size that matches no constant gives MEDIUM. */
        fun fromScale(scale: Float): BoatSize = entries.firstOrNull { it.size == scale } ?: MEDIUM
    }
}
