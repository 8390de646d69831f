package race

/**
 * The race course of a log (LogDescription.raceType). code is written to the log file as
 * "#RaceType:<code>" and read back with fromString.
 */
enum class RaceType(val code: String, val label: String) {
    NONE("NONE", "None"),
    WINDWARDLEEWARD("WINDWARDLEEWARD", "Windward-Leeward");

    companion object {
        /** Null for a text that names no race type. */
        fun fromString(text: String): RaceType? = entries.firstOrNull { it.code.equals(text, ignoreCase = true) }
    }
}
