package app.filter

/**
 * One point of the leading boat for the time-to-leader calculation: its distance along the leg
 * (rounded metres) and its time.
 */
class TtlPoint(private val distance: Int, private val time: Long) {
    fun getDistance(): Int = distance
    fun getTime(): Long = time
}
