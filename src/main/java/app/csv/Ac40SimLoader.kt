/*
 * Loads a CSV of simulator samples from a content Uri into a BralaVex log of SailPoint rows. The
 * header row is normalized and renamed: time becomes timestamp, boat.x and boat.y become longitude
 * and latitude, boat.cog becomes cog, and boat. and aero. prefixes are dropped. Each data row is
 * then parsed to numbers. Its timestamp is turned into epoch millis counted from the start of the
 * current local hour, and x/y offsets are turned into degrees. Points are thinned to one per 200
 * ms before columns are registered and finish is called.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.normalizeQuotedNames
import app.bralavex.NumberParser
import csv.CsvReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

object Ac40SimLoader {
  /**
   * Returns null when the stream can't be opened, reading fails, or no points were read.
   */
  suspend fun readUriRecords(cr: ContentResolver, uri: Uri): BralaVex? {
    // Any exception but cancellation, including one from parseRows, is swallowed, and the method returns
    // null.
    runCatching {
      // A null stream skips this block, and the method falls through to return null.
      cr.openInputStream(uri)?.use { ins ->
        val log = InputStreamReader(ins).use { r -> parseRows(r) }
        if (log.points.isEmpty()) return null
        return log
      }
    }.onFailure { if (it is CancellationException) throw it }
    return null
  }

  suspend fun parseRows(r: Reader): BralaVex {
    val iterator: Iterator<Array<String>> = CsvReader.readRows(r)
    val log = BralaVex()
    lateinit var valueNames: Array<String>

    // The first row is taken as the column names.
    if (iterator.hasNext()) valueNames = iterator.next()
    var lastTs = 0.0
    // Gives other coroutines a turn, and throws if this job was cancelled.
    yield()

    valueNames = valueNames.normalizeQuotedNames()

    Log.d("Ac40Sim.kt", "ValueNames: ${valueNames.contentToString()}")

    for (i in valueNames.indices) {
      if(valueNames[i]  == "time")
        valueNames[i] = "timestamp"

      if (valueNames[i].equals("boat.cog", true))
        valueNames[i] = "cog"

      if (valueNames[i].equals("time", true))
        valueNames[i] = "timestamp"

      if (valueNames[i].equals("boat.x", true))
        valueNames[i] = "longitude"

      if (valueNames[i].equals("boat.y", true))
        valueNames[i] = "latitude"

      // Prefix stripping runs after the exact renames, otherwise boat.x would end up as x instead
      // of longitude.
      if(valueNames[i].startsWith("boat.", ignoreCase = true)) {
        valueNames[i] = valueNames[i].substringAfter("boat.")
      }

      if(valueNames[i].startsWith("aero.", ignoreCase = true)) {
        valueNames[i] = valueNames[i].substringAfter("aero.")
      }

    }

    val timestampIdx = valueNames.indexOf("timestamp")
    val sogIndex  = valueNames.indexOf("speed_kts")

    // File times are seconds from this anchor, so 12.5 becomes hourStartMillis + 12500.
    val hourStartMillis = truncateToHour(System.currentTimeMillis())

    Log.d("Ac40Sim.kt", "ValueNames: ${valueNames.contentToString()}")

    while (iterator.hasNext()) {
      val valueStringArray = iterator.next()

      // Rows whose timestamp cell doesn't parse are skipped entirely.
      val ts = NumberParser.parseDouble(valueStringArray[timestampIdx]) ?: continue
      val t = hourStartMillis  + ts * 1000
      val sog = NumberParser.parseDouble(valueStringArray[sogIndex])

      Log.d("Ac40Sim.kt", "Timestamp: $t")


      // Cells that aren't numbers stay null in the value list.
      val values = valueStringArray.indices.map { j ->
        var cell = NumberParser.parseDouble(valueStringArray[j])
        if (cell != null) {
          // Convert local x/y offsets to degrees around a fixed origin
          if (valueNames[j] == "latitude") {
            cell = (cell / 110974.58054947644) + 43.525756
          }
          if (valueNames[j] == "longitude") {
            cell = (cell / 89201.89514364883) + 16.359271
          }
        }
        cell
      }.toMutableList()

      // Replaces the raw seconds with the computed millis.
      values[timestampIdx] = t

      if (values.size > 1) {
        // With a point kept at t, a row at t+200 is dropped and one at t+250 is kept.
        if( (t - lastTs) <= 2e2) continue  // cap at 5 Hz

        // Add a point!
        val p = SailPoint(valueNames, values)
        // Copies the speed_kts reading under the name sog.
        p.setValue("sog", sog?.toFloat())
        log.points += p
        lastTs = t
      }
    }

    for (name in valueNames) {
      log.addColumn(name)
      log.addColumn("sog")
    }

    log.finish()
    return log
  }

  /**
   * Uses the device time zone, so 14:37:12.345 local becomes 14:00:00.000 local.
   */
  fun truncateToHour(epochMillis: Long): Long {
    val dt = LocalDateTime.ofInstant(
      Instant.ofEpochMilli(epochMillis),
      ZoneId.systemDefault()
    )
    val truncated = dt.withMinute(0).withSecond(0).withNano(0)
    return truncated.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
  }
}
