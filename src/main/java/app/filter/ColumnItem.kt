package app.filter

/**
 * A value chosen for a column (data table, video subtitles) and its averaging time in seconds.
 */
data class ColumnItem(val value: String, val seconds: Int = 0) {
    fun getValueName() = value
    val name get() = value
}
