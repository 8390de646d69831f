package app.settings

import androidx.annotation.StringRes
import com.rennevan.trusailviewer.R

/**
 * What the manoeuvre markers show, on the graph ("KEYMANEUVERSTATEGRAPH") and on the path
 * ("MANEUVERLOSSPATH"). Both keys store name, so renaming a constant makes saved values unreadable.
 */
enum class GraphMode(@StringRes val stateStringID: Int) {
    LOSS(R.string.graph_mode_loss),
    TRU(R.string.graph_mode_tru),
    WAVE(R.string.graph_mode_wave),
    NONE(R.string.graph_mode_none);

    /** The next mode, after the last comes the first. */
    fun next(): GraphMode = entries[(ordinal + 1) % entries.size]

    @StringRes
    fun labelResId(): Int = stateStringID
}
