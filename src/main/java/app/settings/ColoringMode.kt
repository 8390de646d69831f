package app.settings

/** How the path is coloured: one colour, by the value per log, or by the value over all logs. */
enum class ColoringMode {
    NONE,
    INDIVIDUAL,
    ALL_LOGS;

    /** The next mode, after ALL_LOGS comes NONE. */
    fun next(): ColoringMode = entries[(ordinal + 1) % entries.size]
}
