package sail.filter

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// A position in degrees. x is the longitude and y the latitude (the order the drawing code uses);
// distances are in metres on a sphere, bearings in degrees clockwise from north.
data class GeoPoint(val latitude: Double = 0.0, val longitude: Double = 0.0) {
    val lat get() = latitude
    val lon get() = longitude
    val x get() = longitude
    val y get() = latitude
    val cosLatitude get() = cos(Math.toRadians(latitude))
    // How much shorter a degree of longitude is than one of latitude here.
    fun lonScaleFactor() = cosLatitude

    fun latitude() = latitude
    fun longitude() = longitude

    // path panel: the longitude scale here, and this point with its longitude scaled.
    fun getSpan() = lonScaleFactor()
    val scale get() = lonScaleFactor()
    fun withSpan(scale: Double) = GeoPoint(latitude, longitude * scale)

    fun isZero() = latitude == 0.0 && longitude == 0.0

    fun isValid() = latitude in -90.0..90.0 && longitude in -180.0..180.0

    fun distanceTo(other: GeoPoint): Double {
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLon / 2) * sin(dLon / 2)
        return EARTH_RADIUS * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    fun bearingTo(other: GeoPoint): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    // The distance from here to other measured along the bearing: positive when other lies ahead.
    fun getSignedDistance(other: GeoPoint, bearing: Float): Float =
        (distanceTo(other) * cos(Math.toRadians(bearingTo(other) - bearing))).toFloat()

    fun distanceTo(other: GeoPoint, bearing: Float): Double = getSignedDistance(other, bearing).toDouble()

    // How far other lies from here along the bearing.
    fun getProjection(other: GeoPoint, bearing: Float): Float = getSignedDistance(other, bearing)

    // How far this point lies along the line from first to second, measured from first.
    fun getProjection(first: GeoPoint, second: GeoPoint): Float =
        first.getSignedDistance(this, first.bearingTo(second).toFloat())

    companion object {
        const val EARTH_RADIUS = 6371000.0
    }
}
