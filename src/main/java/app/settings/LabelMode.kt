package app.settings

/**
 * Size of the value and name labels on the graph and the path: the text size is divided by
 * divisor, and HIDDEN draws no labels.
 */
enum class LabelMode(@get:JvmName("labelText") val label: String, val divisor: Float) {
    MEDIUM("Labels shown", 1f),
    HIDDEN("Labels hidden", 1f);

    /** The next mode, after the last comes the first. */
    fun next(): LabelMode = entries[(ordinal + 1) % entries.size]

    fun getLabel(): String = label

    fun getTextDivisor(): Float = divisor
}
