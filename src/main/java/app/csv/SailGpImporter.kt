/*
 * Reads a SailGP CSV export into a BralaVex. The header row gives the value names, and a few
 * columns are renamed. Each later row with more than one field becomes a SailPoint whose timestamp
 * field holds epoch millis. After all rows are read, the points are sorted by time, the boat
 * column sets the team name and boat number, sog is scaled from km/h to knots, and derived values
 * are computed, with sog or cog filled in when the file lacks them. importSailGpFromUri opens a
 * content Uri and gives null on failure or when no points were read.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.DateParseKt.matchDateFormatIndex
import app.device.normalizeQuotedNames
import app.device.DateParseKt.parseEpochMillis
import app.bralavex.NumberParser
import csv.CsvReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader

private val logTag = "SailGp.kt"

suspend fun importSailGpRows(reader: Reader): BralaVex? =
    try {
        val rows = CsvReader.readRows(reader)
        val header = if (rows.hasNext()) rows.next() else null
        val bralaVex = BralaVex()
        yield()
        // An empty file leaves header null, so the !! throws and the outer catch returns null.
        val valueNames = header!!.normalizeQuotedNames()
        Log.d(logTag, "ValueNames: " + valueNames.contentToString())

        // Rename columns to match SailPoint value names.
        for (i in valueNames.indices) {
            if (valueNames[i] == "datetime") valueNames[i] = "timestamp"
            if (valueNames[i] == "latitude_gps_unk") valueNames[i] = "latitude"
            if (valueNames[i] == "longitude_gps_unk") valueNames[i] = "longitude"
            if (valueNames[i] == "gps_sog_km_h_1") valueNames[i] = "sog"
            if (valueNames[i] == "gps_cog_deg") valueNames[i] = "cog"
            if (valueNames[i] == "heel_deg") valueNames[i] = "heel"
        }

        // idxTs is -1 when no column is named datetime or timestamp; split[-1] then throws on the
        // first data row and the whole import yields null.
        val idxTs = valueNames.indexOf("timestamp")
        val idxBoat = valueNames.indexOf("boat")

        Log.d(logTag, "ValueNames: " + valueNames.contentToString())

        var preferredFormatterIndex: Int? = null
        var headerDetermined = false

        while (rows.hasNext()) {
            val split = rows.next()
            if (split.size > 1) {
                val ts = split[idxTs]
                // The date format is picked from the first data row only and reused for every
                // later row, so files that mix formats rely on parseEpochMillis accepting that
                // index; a timestamp that fails to parse is stored as 0.
                if (!headerDetermined) {
                    preferredFormatterIndex = matchDateFormatIndex(ts)
                    Log.d(logTag, "PreferedFormatterIndex: $preferredFormatterIndex")
                    headerDetermined = true
                }
                val timestamp = parseEpochMillis(ts, preferredFormatterIndex) ?: 0L

                val values = ArrayList<Any?>()
                for (i in split.indices) {
                    // teamName is overwritten on each row, so the boat value of the last row read
                    // is the one kept.
                    if (i == idxBoat) bralaVex.description.teamName = split[idxBoat]
                    val number = NumberParser.parseValue(split[i])
                    values.add(number)
                }
                // The raw text in the timestamp field is replaced by the parsed millis, so the
                // SailPoint holds a number there instead of whatever NumberParser made of the date
                // string.
                values[idxTs] = timestamp

                if (values.size > 1) {
                    bralaVex.points.add(SailPoint(valueNames, values))
                }
            }
        }
        if (bralaVex.points.size > 1) {
            bralaVex.points.sortWith { sp1: SailPoint, sp2: SailPoint -> compareValues(sp1.time, sp2.time) }
        }
        // Example: a boat column holding GBR gives boat number 8, and an unknown code gives 1.
        bralaVex.description.boatNumber = boatIndex(bralaVex.description.teamName)

        for (valueName in valueNames) {
            bralaVex.addValueName(valueName)
        }
        // km/h to knots
        bralaVex.convertUnits("sog", 0.539957f)
        bralaVex.computeDerivedValues()
        // These checks use the renamed header, so a file with gps_sog_km_h_1 or gps_cog_deg counts
        // as already having sog or cog.
        if (!valueNames.contains("sog")) bralaVex.fillMissingSog()
        if (!valueNames.contains("cog")) bralaVex.computeCog()
        bralaVex
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) { null }

/**
 * A null stream, any exception while opening or reading, or a result with no points all give null.
 */
suspend fun importSailGpFromUri(resolver: ContentResolver, uri: Uri): BralaVex? =
    runCatching { resolver.openInputStream(uri)?.use { InputStreamReader(it).use { reader -> importSailGpRows(reader) } } }
        .getOrNull()?.takeIf { it.points.isNotEmpty() }

// Boat number for a SailGP team code; unknown codes map to 1.
fun boatIndex(boatName: String): Int = when (boatName) {
    "AUS" -> 3
    "CAN" -> 5
    "DEN" -> 1
    "ESP" -> 7
    "FRA" -> 13
    "GBR" -> 8
    "GER" -> 6
    "NZL" -> 9
    "SUI" -> 10
    "USA" -> 2
    else -> 1
}
