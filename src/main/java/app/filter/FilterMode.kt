package app.filter

/**
 * What a higher-than / lower-than filter compares with (FilterState.higherThanMode and
 * lowerThanMode): the spinner position over R.array.array_filter_lessmore.
 */
object FilterMode {
    const val VALUE = 0
    const val SELAVG = 1
    const val LOGAVG = 2
    const val ALLLOGS = 3
    const val SELMEDIAN = 4
    const val LOGMEDIAN = 5
}
