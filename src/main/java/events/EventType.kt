package events

/**
 * The kind of a LogEvent. code is the number in the first field of an events CSV line and in the
 * old JSON events (LogEventOld.eventType, whose default 2 is CUSTOM_TEXT). Gson stores the name.
 * The edit dialog lists values() in declaration order and preselects by ordinal.
 */
enum class EventType(val code: Int, val displayName: String) {
    PORT_START(0, "Port Start"),
    STARBOARD_START(1, "Starboard Start"),
    CUSTOM_TEXT(2, "Custom Text"),
    START_TIME(3, "Start Time"),
    WINDWARDMARK(4, "Windward Mark"),
    OFFSETMARK(5, "Offset Mark"),
    PHOTO(6, "Photo"),
    VIDEO(7, "Video"),
    AUDIO(8, "Audio"),
    TEMPTEXT(9, "Temp Text");

    /** The spinner text, same as displayName. */
    fun label(): String = displayName

    companion object {
        fun fromCode(code: Int): EventType? = entries.firstOrNull { it.code == code }

        /** Old-format events carry the same codes. */
        fun fromValue(value: Int): EventType? = fromCode(value)

        fun fromLabel(label: String): EventType? = entries.firstOrNull { it.displayName == label }
    }
}
