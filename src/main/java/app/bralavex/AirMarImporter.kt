/*
 * Reads an AirMar CSV log into a BralaVex. importAirMarFile opens the Uri through the
 * ContentResolver and passes a reader to readAirMarLog; when parsing succeeds, it names the log
 * from the document's display name. readAirMarLog treats the first CSV row as column names and
 * renames some spellings of them. Each later row becomes a SailPoint: its first value is epoch
 * milliseconds from parseAirMarTime and the rest are doubles or null. Any exception other than
 * cancellation makes the reader return null.
 */
package app.bralavex

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import org.simpleflatmapper.csv.CsvParser

private val fileTag = "AirMar.kt"

fun parseAirMarTime(airMarTimeString:String): Long {
    val dtf =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    // Padding to 23 characters, the length of the pattern, fills missing fraction digits with
    // zeros, so a time ending in ".5" parses as ".500". The result is read in the device's default
    // zone.
    return LocalDateTime.parse(airMarTimeString.padEnd(23,'0'), dtf)
        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

suspend fun readAirMarLog(reader: Reader): BralaVex? {
    val readerIt = CsvParser.iterator(reader)
    return try {
        val log = BralaVex()

        lateinit var valueNames: Array<String>
        // With an empty input, valueNames is never assigned. Reading it on the next lines throws,
        // the catch below handles it, and the function returns null.
        if (readerIt.hasNext()) valueNames = readerIt.next()
        // Yielding lets other coroutines run and throws here if the caller was cancelled.
        yield()
        valueNames = valueNames.normalizeQuotedNames()

        Log.d(fileTag, "ValueNames: ${valueNames.contentToString()}")
        with(valueNames) {
            for (i in valueNames.indices) {
                // This match is case-sensitive, unlike the renames below. Those compare without
                // regard to case and write back lowercase names, so the checks on "sog" and
                // "speed" further down work.
                if (valueNames[i] == "timer") valueNames[i] = "timestamp"

                // If value names contain alternative spellings for variables, replace them
                if (valueNames[i].equals("sog", ignoreCase = true)) valueNames[i] = "sog" // speed over ground
                if (valueNames[i].equals("cog", ignoreCase = true)) valueNames[i] = "cog" // course over ground
                if (valueNames[i].equals("trimfore", ignoreCase = true)) valueNames[i] = "pitch" // pitch
                if (valueNames[i].equals("trim fore", ignoreCase = true)) valueNames[i] = "pitch" // pitch
                if (valueNames[i].equals("hdt", ignoreCase = true)) valueNames[i] = "heading" // heading
                if (valueNames[i].equals("cog", ignoreCase = true)) valueNames[i] = "cog" // course
                if (valueNames[i].equals("sog", ignoreCase = true)) valueNames[i] = "sog" // speed over ground
            }
        }

        Log.d(fileTag, "ValueNames: ${valueNames.contentToString()}")

        while (readerIt.hasNext()) {
            Log.d(fileTag, "Checking point")
            val row: Array<String> = readerIt.next()

            Log.d(fileTag, "Iterator gives:${row}")
            // A 19-character time has seconds but no fraction. Appending "." lets the padding in
            // parseAirMarTime turn it into ".000".
            val pointDate = row[0].let {
                    if(it.length == 19){
                        it + "." // fraction is padded with zeros when parsed
                    } else
                        it
                }.let {
                    parseAirMarTime(it)
                }
            val values: MutableList<Any?> = mutableListOf()
            values.add(pointDate)

            for (i in 1 until row.size) {
                var value: Double? = null
                try {
                    // Each cell is paired with the header name at the same index. Cells that are
                    // not numbers are stored as null.
                    value = row[i].toDouble()
                } catch (e: NumberFormatException) {
                    Log.e(fileTag, "NFE, writing null")
                }
                if (valueNames[i] == "sog" && value != null)
                    // The factor converts m/s to knots: 2 m/s becomes 3.88768 knots.
                    value *= 1.94384 // m/s to knots
                if (valueNames[i] == "speed" && value != null)
                    value *= 1.94384 // m/s to knots
                values.add(value)
            }
            Log.d(fileTag, valueNames.contentToString())
            Log.d(fileTag, values.toString())
            // values always holds the timestamp, so a point is kept only if the row had at least
            // one cell after the time.
            if (values.size > 1)
                log.points.add(SailPoint(valueNames, values))
        }
        log.description.fileSource = BralaVex.Format.AIRMAR.value
        valueNames.forEach { log.addValueName(it) }
        log
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops; other errors become null.
        if (e is kotlinx.coroutines.CancellationException) throw e
        e.printStackTrace()
        Log.d(fileTag, "Exception ${e.stackTrace}")
        null
    }
}

suspend fun importAirMarFile(
    contentResolver: ContentResolver,
    uri: Uri
): BralaVex? {
    // If opening the stream throws, the import returns null before any parsing.
    val inputStream = try {
        contentResolver.openInputStream(uri)
    } catch (e: Throwable) {
        return null
    }

    // use closes the reader, and with it the stream, once parsing ends or throws.
    val log = InputStreamReader(inputStream as InputStream).use { readAirMarLog(it) }

    if (log != null)
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // The last four characters of the display name (an extension such as ".csv") are
            // dropped before it is used as the boat index and the log name. This runs only when
            // parsing succeeded.
            log.description.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
            log.description.name = cursor.getString(nameIndex).dropLast(4)
        }

    return log
}
