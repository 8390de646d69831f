package app.bralavex

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import org.simpleflatmapper.csv.CsvParser

private val fileTag = "Cyclops.kt"

/**
 * Joins three pairs of neighbouring elements of [inputArray], starting at index 1,
 * each with a ".", so the returned array has three elements fewer.
 *
 * @return the new array
 */
fun mergeSplitColumns(inputArray: Array<String>): Array<String> {
    // Each removeAt shifts later cells left, so the next pair starts one index further on. For
    // example, [t,1,2,3,4,5,6,7] becomes [t,1.2,3.4,5.6,7]. At least seven elements are needed.
    val I = 1 // index at which merging starts

    return (inputArray.toMutableList() as ArrayList<String>).also {
        it[I] = it[I] + "." + it[(I + 1)]
        it.removeAt(I + 1)
        it[I + 1] = it[I + 1] + "." + it[(I + 2)]
        it.removeAt(I + 2)
        it[I + 2] = it[I + 2] + "." + it[(I + 3)]
        it.removeAt(I + 3)
    }.toTypedArray()
}

/**
 * The time must carry exactly one fraction digit. It is read as UTC, and toEpochSecond drops the
 * fraction, so "…:00.7" yields a whole second times 1000.
 */
fun parseCyclopsTime(s: String): Long {
    val dtf = DateTimeFormatter.ofPattern(
        "yyyy-MM-dd HH:mm:ss.S",
        Locale.getDefault()
    )
    val localDateTime = LocalDateTime.parse(s, dtf)
    return localDateTime.toEpochSecond(ZoneOffset.UTC) * 1000
}

suspend fun readCyclopsLog(reader: Reader): BralaVex? {
    return try {
        val log = BralaVex()
        val r = CsvParser.iterator(reader)
        lateinit var valueNames: Array<String>
        if (r.hasNext()) valueNames = r.next()
        yield()

        valueNames = valueNames.normalizeQuotedNames()

        // Replace timestamp spreadsheet name with app timestamp name
        valueNames[0] = "timestamp"

        while (r.hasNext()) {
            // A row with three or more cells beyond the header has its first three values joined
            // pairwise with "."; other rows are used unchanged.
            val row = r.next().let { row: Array<String> ->
                row.takeIf { row.size - valueNames.size >= 3 }
                    ?.let {
                        mergeSplitColumns(it)
                    } ?: row
            }

            val it = row

            val pointDate = parseCyclopsTime(it[0])
            val values: MutableList<Any?> = mutableListOf()
            values.add(pointDate)
            for (i in 1 until it.size) {
                val value: Double? = try {
                    it[i].toDouble()
                } catch (e: NumberFormatException) {
                    null
                }
                values.add(value)
            }
            // A row holding only a time adds no point.
            if (values.size > 1)
                log.points.add(SailPoint(valueNames, values))
        }
        valueNames.forEach { log.addValueName(it) }

        log.description.fileSource = BralaVex.Format.CYCLOPS.value
        // Unlike the AirMar reader, this one sorts the log before returning it. It is saved by
        // the caller, once the import has set its file name and description.
        log.sortPoints()
        log.markLoaded()
        log.update()
        log
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        null
    }
}


suspend fun importCyclopsFile(
    contentResolver: ContentResolver,
    uri: Uri
): BralaVex? {
    Log.d(fileTag,"getting input stream")
    val inputStream = contentResolver.openInputStream(uri)
        ?: return null

    Log.d(fileTag,"Getting bralavex of uri $uri")
    val log = inputStream.use { readCyclopsLog(InputStreamReader(it)) }
        ?: return null

    Log.d(fileTag,"Got bralavex from Cyclops of ${log.points.size} points")

    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        // The last four characters of the display name (an extension such as ".csv") are dropped
        // for both the boat index and the name.
        log.description.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
        log.description.name = cursor.getString(nameIndex).dropLast(4)
    }

    return log
}
