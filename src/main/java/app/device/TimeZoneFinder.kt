package app.device

import net.iakovlev.timeshape.TimeZoneEngine
import sail.filter.GeoPoint
import java.time.ZoneId
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * The time zone in force at a position, from the zone borders timeshape ships (no network). Out at
 * sea, where no land zone lies, the nautical zone of the longitude (15 degrees wide) is taken; no
 * position gives UTC. The border data is loaded on the first call.
 */
object TimeZoneFinder {
    val instance get() = this

    private val engine by lazy { TimeZoneEngine.initialize() }

    fun timeZoneAt(position: GeoPoint?): TimeZone {
        if (position == null || !position.isValid()) return TimeZone.getTimeZone("UTC")
        val zone = engine.query(position.latitude, position.longitude).orElseGet {
            val hours = (position.longitude / 15.0).roundToInt()
            // Etc/GMT names count the other way round: Etc/GMT-2 is two hours ahead of UTC.
            ZoneId.of(if (hours == 0) "UTC" else "Etc/GMT" + (if (hours > 0) "-" else "+") + kotlin.math.abs(hours))
        }
        return TimeZone.getTimeZone(zone)
    }
}
