/*
 * Reads an EasyWind CSV export into a BralaVex sail log. readEasyWindFile opens the content URI,
 * passes a Reader to readEasyWind, then sets the boat number, name and team name from the display
 * name. readEasyWind renames the mean latitude and longitude columns and reads the "timestamp"
 * column as epoch milliseconds. Every other field becomes a number or null. Columns whose names
 * contain max, med, min or avg are registered as statistics, then postProcess, calculateStats and
 * finish run in that order. Cancellation is rethrown, and any other exception gives null.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.FileHelperKt.extractBoatName
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import app.device.FileHelperKt.stripExtension
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import csv.CsvReader
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object EasyWindParser {

    private const val TAG = "EasyWind.kt"
    /**
     * A text that doesn't fit yyyy-MM-dd HH:mm:ss returns 0, which readEasyWind treats as "skip
     * this row". Valid text is read in the device's default zone.
     */
    fun parseTimeMillis(t: String): Long {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return try {
            LocalDateTime.parse(t, formatter)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } catch (e: DateTimeParseException) {
            0
        }
    }

    suspend fun readEasyWind(inputStream: Reader): BralaVex? {

        val csvIter = CsvReader.iterate(inputStream)
        try {
            val log = BralaVex()

            // First line is Names
            // These names are given to each sail point
            val valueNamesArray: Array<String> = csvIter.next()

            // If the coroutine is cancelled, yield throws here and the catch below turns that into
            // a rethrow rather than a null result.
            yield()

            // Revamp names
            val valueNames =
                valueNamesArray.normalizeQuotedNames()
                    .toMutableList()
            for (i in valueNames.indices) {
                val v = valueNames[i]
                if (v == "latitude_mean") valueNames[i] = "latitude"
                if (v == "longitude_mean") valueNames[i] = "longitude"
            }
            val earrayValueNames = valueNames.toTypedArray()

            // Without a timestamp column, dateIdx is -1, and the first data row with two or more
            // fields throws on index -1, so the catch returns null.
            val dateIdx = earrayValueNames.indexOf("timestamp")

            while (csvIter.hasNext()) {
                val iternext = csvIter.next()

                if (iternext.size < 2) continue
                if (iternext.size <= dateIdx) continue

                // convert date
                val tstr = iternext[dateIdx]
                val t = parseTimeMillis(tstr)
                // Rows whose time can't be parsed add no point.
                if (t == 0L) { continue
                } else { // Parse the values as numbers
                    val floats = mutableListOf<Double?>()
                    for (i in iternext.indices) {
                        val dstr = iternext[i]
                            floats.add(try {
                                dstr.toDouble()
                            } catch (e: NumberFormatException) {
                                null
                            })

                    }
                    floats[dateIdx] = t.toDouble()

                    // Make that sail point
                    if (floats.size > 1) {
                        log.points.add(
                            SailPoint(earrayValueNames, floats)
                        )
                    }
                }
            }

            log.description.setFileSource(BralaVex.Format.EASYWIND.value())

            // Register the value names and statistics
            for (n in earrayValueNames)
                log.addValueName(n)
            val statnams = mutableListOf<String>()
            for (n in earrayValueNames) {
                // This is a substring test, so a name such as "sog_max" or "twa_avg" counts as a
                // statistic.
                if (n.contains("max") ||
                    n.contains("med") ||
                    n.contains("min") ||
                    n.contains("avg")
                ) statnams.add(n)
            }
            for (n in statnams) {
                log.addStatistic(n)
            }

            // Calculate stats
            log.postProcess()
            // Stats are calculated after postProcess, and finish comes last.
            log.calculateStats()
            log.finish()

            return log
        } catch(e:Exception) {e.printStackTrace()
            // Rethrowing cancellation lets the coroutine stop instead of returning null as it does
            // for parse failures.
            if (e is kotlinx.coroutines.CancellationException) throw e
            Log.e(TAG, "Exception ${e.stackTraceToString()}")
            return null}
    }

    suspend fun readEasyWindFile(
        resolver: ContentResolver,
        uri: Uri
    ): BralaVex? {
        // Any Throwable from opening the URI gives null.
        val inStream = try {
            resolver.openInputStream(uri)
        } catch (e: Throwable) {
            return null
        }
        Log.d(TAG, "Parsing EasyWind")
        val reader = InputStreamReader(inStream)
        // use closes the reader after parsing, and a failed parse ends here with null.
        val record = reader.use { readEasyWind(it) } ?: return null

        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val iName =
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            val str = cursor.getString(iName)
            // Boat number and team name come from the name without extension; the stored name
            // loses its last four characters (an extension such as ".csv").
            val fname = stripExtension(str)
            record.description.setBoatNumber(
                parseBoatIndex(fname)
            )
            record.description.setName(
                cursor.getString(iName).dropLast(4)
            )
            // The team name is taken from the extension-free display name.
            record.description.setTeamName(
                extractBoatName(fname)
            )
        }
        return record
    }
}
