package app.settings

import androidx.annotation.StringRes
import com.rennevan.trusailviewer.R

/**
 * Which distance lines the path view draws. Saved by ordinal ("DISTANCELINES"), so the order
 * must stay.
 */
enum class DistanceLines(@StringRes val stringId: Int) {
    NONE(R.string.distance_lines_none),
    START(R.string.distance_lines_start),
    END(R.string.distance_lines_end),
    ALL(R.string.distance_lines_all),
    HIGHLIGHTED(R.string.distance_lines_highlighted),
    LEADER(R.string.distance_lines_leader);

    /** The next setting, after the last comes the first. */
    fun next(): DistanceLines = entries[(ordinal + 1) % entries.size]

    companion object {
        /** Null for an ordinal outside the constants. */
        fun fromOrdinal(ordinal: Int): DistanceLines? = entries.getOrNull(ordinal)
    }
}
