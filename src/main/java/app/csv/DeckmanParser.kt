/*
 * Reads a Deckman CSV export into a BralaVex sail log made of SailPoint rows. readDeckmanFile
 * opens the content URI, passes a Reader to readDeckman, then sets the boat number and name from
 * the file's display name. readDeckman uses the header row to find the position, date, time and
 * heel columns. For each data row it converts the position to decimal degrees and the date and
 * time to epoch milliseconds, and stores them in the slots of those same columns. Any exception
 * while parsing makes readDeckman return null instead of a log.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.device.normalizeQuotedNames
import app.device.FileHelperKt.parseBoatIndex
import sail.filter.BralaVex
import sail.filter.SailPoint
import csv.CsvReader
import java.io.InputStreamReader
import java.io.Reader
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DeckmanParser {

    private const val TAG = "Deckman.kt"


    /**
     * Parse the latitude from the first field of a position string,
     * written as ddmm.mm followed by N or S
     */
    fun parseLatitude(str: String): Double {
        // Takes the text before the first space, for example "5930.50N": the first two characters
        // give 59 degrees, "30.50" gives 30.5/60 minutes, so the result is 59.5083.
        val pd = str.split(" ")[0]
        var lat = pd.take(2).toDouble()
        val mdum = pd.substring(2, pd.length - 1)
        lat += mdum.toDouble() / 60.0
        // A trailing S in either case makes the value negative, so southern latitudes come out
        // below zero.
        if (pd.takeLast(1).equals("s", ignoreCase = true)) lat = -1 * lat
        return lat
    }

    /**
     * Parse the longitude from the second field of a position string,
     * written as dddmm.mm followed by E or W
     */
    fun parseLongitude(str: String): Double {
        // Takes the text after the first space, for example "01805.25E": three degree digits give
        // 18, and 5.25/60 is added, so the result is 18.0875; a trailing W negates it.
        val pd = str.split(" ")[1]
        var lat = pd.take(3).toDouble()
        val mdum = pd.substring(3, pd.length - 1)
        lat += mdum.toDouble() / 60.0
        if (pd.takeLast(1).equals("w", ignoreCase = true)) lat = -1 * lat
        return lat
    }

    /**
     * Joins date and time with a comma to match the pattern, so the time must use colons. It reads
     * the result in the device's default zone, so the same file can give different millis on
     * devices set to different zones.
     */
    fun parseTimestamp(dateString: String, timeString: String): Long {
        return LocalDateTime.parse("$dateString,$timeString",   // Insert a comma
            DateTimeFormatter.ofPattern("dd/MM/yy,HH:mm:ss"))
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    suspend fun readDeckman(
        inputStream: Reader
    ): BralaVex? {
        try {
            val log = BralaVex()

            val iter = CsvReader.iterate(inputStream)

            // First line is value names
            // These names are given to each sail point
            val valueNames0 =
                iter.next().normalizeQuotedNames().toMutableList()
            // These fixed indices stay in use when the header lacks the matching column names.
            var iPos = 0;
            var iDate = 1;
            var iTime = 2;
            var iHeel = 3
            valueNames0.add("latitude")
            valueNames0.add("longitude")

            for (i in valueNames0.indices) {
                val v = valueNames0[i]
                if (v == "pos[dddmm.mm]") {
                    Log.d(TAG, "Place of positions: $i");
                    iPos = i
                }
                if (v == "dd/mm/yy") {
                    Log.d(TAG, "Place of date: $i");
                    iDate = i
                }
                if (v == "hhmmss") {
                    Log.d(TAG, "Place of time: $i");
                    iTime = i
                }
                if (v == "heel") {
                    Log.d(TAG, "Place of heel: $i");
                    iHeel = i
                }
                // ext_sog and ext_cog are renamed in any case, so later code finds them as sog and
                // cog.
                if (v.equals("ext_sog", ignoreCase = true))
                    valueNames0[i] = "sog"
                if (v.equals("ext_cog", ignoreCase = true))
                    valueNames0[i] = "cog"
            }
            // The position, date and time columns are given new names because their row values are
            // replaced at 132–133: position by the timestamp, date by latitude, time by longitude.
            valueNames0[iPos] = "timestamp"
            valueNames0[iDate] = "latitude"
            valueNames0[iTime] = "longitude"
            val valueNames = valueNames0.toTypedArray()


            while (iter.hasNext()) {
                val iternext = iter.next()
                // Rows with two or fewer fields are skipped, and so are rows whose first field
                // starts with "po" in any case.
                if (iternext.size <= 2) continue
                if (iternext[0].take(2).equals(
                        other = "po",
                        ignoreCase = true
                    )
                ) continue

                // Convert the position to decimal degrees
                val lat = parseLatitude(iternext[iPos])
                val lon = parseLongitude(iternext[iPos])
                val dateStr = iternext[iDate]
                val timeStr = iternext[iTime]
                val timeStamp = DeckmanParser.parseTimestamp(dateStr, timeStr)
                // Parse the values as numbers
                val floats = mutableListOf<Double?>()
                // Each field becomes a Double, or null when it isn't numeric, so each index keeps
                // matching its value name.
                for (i in iternext.indices) {
                    val str = iternext[i]
                    floats.add(try {
                        str.toDouble()
                    } catch (e: java.lang.NumberFormatException) {
                        null
                    })
                }

                // Some further adjustments
                floats[iPos] = timeStamp.toDouble()
                floats[iDate] = lat
                floats[iTime] = lon
                // The heel sign is flipped when heel is numeric.
                val heel = floats[iHeel]
                if(heel != null) floats[iHeel] = -heel

                // Make that sail point
                if (floats.size > 1) log.points.add(
                    SailPoint(valueNames, floats)
                )


            }

            // Value names are registered only after all rows have been read.
            for (n in valueNames)
                log.addValueName(n)

            log.description.setFileSource(BralaVex.Format.DECKMAN.value())

            // postProcess runs before the first point's time and position are read for the log
            // line.
            log.postProcess()
            if (log.points.isEmpty()) return log
            val size = log.points.size
            val l = log.points[0].time
            val d1 = log.points[0].position
            Log.d(TAG, "Sail log size: $size,$l,${d1?.latitude}")
        return log
    } catch(e: Exception) {
            return null
        }
    }

    suspend fun readDeckmanFile(
        resolver: ContentResolver,
        uri: Uri
    ): BralaVex? {

        // If the resolver returns no stream, the result is null.
        val inputStream = resolver.openInputStream(uri) ?: return null

        val reader = InputStreamReader(inputStream)
        // use closes the reader once parsing ends. A null parse result returns here, before the
        // display-name query.
        val log = reader.use { readDeckman(it) } ?: return null

        Log.d(TAG, "Got bralavex from Deckman of ${log.points.size} points")
        // If the query returns no cursor, the number and name stay unset, but the log is still
        // returned.
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val iName =
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // The display name loses its last four characters (an extension such as ".csv") before
            // it is used as boat number and name.
            log.description.setBoatNumber(
                parseBoatIndex(
                    cursor.getString(iName).dropLast(4)
                )
            )
            log.description.setName(
                cursor.getString(iName).dropLast(4)
            )
        }


        return log
    }
}
