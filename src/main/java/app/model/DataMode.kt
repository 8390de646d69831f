package app.model

/** How the data table shows each value: as is, relative to the reference log, or split by tack. */
enum class DataMode(val label: String) {
    NORMAL("Normal"),
    RELATIVE("Relative"),
    PORTSTBDBOTH("Port / Stbd"),
    PORTVSSTBDDIFF("Port - Stbd");

    fun label(): String = label
}
