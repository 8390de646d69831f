package app.filter

/**
 * An entry of the time/place unlock list (timeplaces.json, read with Gson). Its fields, and the
 * matching of a log against it (FileHelperKt.matchesTimePlace), were removed from the code this
 * app was built from.
 */
class TimePlace
