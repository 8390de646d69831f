/*
 * Reads a Velocitek CSV log into a BralaVex session, and importVelocitek loads it from a content
 * Uri and names it after the file. Header names are normalized and renamed. In each row, the first
 * column is read as an ISO instant and the remaining columns as doubles. Unlike the Vakaros path,
 * points are kept in file order, with no finishing or derived values.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import csv.CsvReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader
import java.time.Instant

object VelocitekImporter {
    private const val TAG = "Velocitek.kt"

    /**
     * Any exception other than cancellation, including a bad timestamp in a single row, makes the
     * whole result null.
     */
    suspend fun readVelocitekSession(reader: Reader): BralaVex? {
        val iterator = CsvReader.readRows(reader)
        try {
            val session = BralaVex()
            lateinit var valueNames: Array<String>
            if (iterator.hasNext()) valueNames = iterator.next()
            // Gives other coroutines a chance to run before the rows are parsed.
            yield()
            valueNames = valueNames.normalizeQuotedNames()
            Log.d(TAG, "ValueNames: ${valueNames.contentToString()}")
            for (x in valueNames.indices) {
                if (valueNames[x] == "sog_kts") valueNames[x] = "sog"
                if (valueNames[x] == "time") valueNames[x] = "timestamp"
                if (valueNames[x] == "mag_heading") valueNames[x] = "heading"
            }
            Log.d(TAG, "ValueNames: ${valueNames.contentToString()}")
            for (valueStringArray in iterator) {
                // Column 0 is always taken as the time, whatever the header calls it.
                val timeMs = parseTimestamp(valueStringArray[0])
                Log.d(TAG, "Timestamp $timeMs")
                val values: MutableList<Number?> = ArrayList()
                values.add(timeMs)
                for (j in 1 until valueStringArray.size) {
                    try {
                        values.add(valueStringArray[j].toDouble())
                    } catch (_: NumberFormatException) {
                        Log.d(TAG, "NumberFormatException")
                        // An unparsable field keeps its slot as null, so the values stay aligned
                        // with valueNames.
                        values.add(null)
                    }
                }
                // A row is kept only if it has at least one column after the time.
                if (values.size > 1) session.points.add(SailPoint(valueNames, values))
            }
            session.description.fileSource = BralaVex.Format.VELOCITEK.label()
            for (n in valueNames) session.addValueName(n)
            return session
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return null
        }
    }

    suspend fun importVelocitek(resolver: ContentResolver, uri: Uri): BralaVex? {
        Log.d(TAG, "Importing Velocitek File")
        val inputStream = runCatching { resolver.openInputStream(uri) }.getOrNull() ?: return null
        // Closing the reader also closes the input stream it wraps.
        val session = InputStreamReader(inputStream).use { reader ->
            readVelocitekSession(reader)
        } ?: return null
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // The display name with its last four characters dropped is used, so "boat7.csv"
            // becomes "boat7" for both the boat number and the session name.
            session.description.boatNumber = parseBoatIndex(cursor.getString(nameIndex).dropLast(4))
            session.description.name = cursor.getString(nameIndex).dropLast(4)
        }
        return session
    }

    /**
     * A space is replaced with "T" so that "yyyy-MM-dd HH:mm:ssZ" parses as an ISO instant. Text
     * that still does not parse makes Instant.parse throw.
     */
    fun parseTimestamp(s: String?): Long {
        if (s == null) return 0
        val isoString = s.replace(" ", "T")
        return Instant.parse(isoString).toEpochMilli()
    }
}
