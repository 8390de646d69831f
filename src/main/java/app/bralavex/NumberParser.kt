package app.bralavex

import java.text.NumberFormat
import java.text.ParsePosition
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Reads numbers typed by the user or found in imported files, and formats numbers for display.
 * Text is read with a dot or a comma as the decimal mark; initialize() adds the device locale's
 * number format (grouping marks and all) as a last try. Blank or unreadable text gives null.
 */
object NumberParser {
    private var localFormat: NumberFormat? = null

    @JvmStatic
    fun initialize() {
        localFormat = NumberFormat.getInstance(Locale.getDefault())
    }

    @JvmStatic
    fun parse(text: CharSequence?): Double? {
        val s = text?.toString()?.trim()?.removeSurrounding("\"") ?: return null
        if (s.isEmpty()) return null
        s.toDoubleOrNull()?.let { return it }
        s.replace(',', '.').toDoubleOrNull()?.let { return it }
        val pos = ParsePosition(0)
        val n = localFormat?.parse(s, pos)
        return if (n != null && pos.index == s.length) n.toDouble() else null
    }

    @JvmStatic fun parseDouble(text: CharSequence?) = parse(text)
    @JvmStatic fun parseValue(text: CharSequence?) = parse(text)
    @JvmStatic fun parseNumber(text: CharSequence?) = parse(text)
    @JvmStatic fun parseFloat(text: CharSequence?) = parse(text)?.toFloat()
    @JvmStatic fun parseInt(text: CharSequence?) = parse(text)?.takeUnless { it.isNaN() }?.roundToInt()

    /** At most digits decimals, without trailing zeros: (12.50, 6) gives "12.5", (3, 6) gives "3". */
    @JvmStatic
    fun formatValue(value: Number, digits: Int): String =
        java.math.BigDecimal(value.toString()).setScale(digits, java.math.RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()

    @JvmStatic
    fun isNullOrEmpty(text: String?) = text.isNullOrEmpty()
}
