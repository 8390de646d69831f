package sail.filter

import app.device.initTrigTables
import kotlin.math.cos
import kotlin.math.sin

const val T0 = 1_700_000_000_000L

/**
 * A made-up log sailed at 1 Hz from 45 N 7 E, one leg of each (heading, seconds, knots) after the
 * other, with the wind from the north; heading, course and speed on every point.
 */
fun track(vararg legs: Triple<Float, Int, Float>, start: Long = T0, boat: Int = 1): BralaVex {
    initTrigTables()
    val log = BralaVex()
    var lat = 45.0
    var lon = 7.0
    var time = start
    for ((heading, seconds, knots) in legs) {
        repeat(seconds) {
            val point = SailPoint()
            point.time = time
            point.position = GeoPoint(lat, lon)
            point.setSog(knots)
            point.setCog(heading)
            point.setValue("heading", heading)
            log.getPoints().add(point)
            val metres = knots * 0.514444
            lat += metres * cos(Math.toRadians(heading.toDouble())) / 111195.0
            lon += metres * sin(Math.toRadians(heading.toDouble())) / (111195.0 * cos(Math.toRadians(lat)))
            time += 1000
        }
    }
    log.getDetails().setBoatNumber(boat)
    log.getDetails().setName("Boat $boat")
    log.finishLoading()
    return log
}

/** Upwind 360 s with tacks at 120 s and 240 s, then downwind 240 s with a gybe at 480 s. */
fun race(knots: Float = 6f, start: Long = T0, boat: Int = 1) = track(
    Triple(45f, 120, knots), Triple(315f, 120, knots), Triple(45f, 120, knots),
    Triple(150f, 120, knots + 2), Triple(210f, 120, knots + 2), start = start, boat = boat
)
