package app.model

/** The column the start line table is sorted by. */
enum class SortField {
    NONE,
    LINETIME,
    POSATSTART,
    BIASUSED,
    DISTTOLINE,
    DTLGUN,
    DTLAFTER,
    SOGGUN
}
