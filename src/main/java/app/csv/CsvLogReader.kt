/*
 * Turns CSV sailing logs into BralaVex objects, either fully or as a light preview. readLogFromCsv
 * has readHeaderComments parse the leading # lines into the description, then skips those lines
 * and takes the next row as column names. It then converts text timestamps row by row, sorts the
 * points by time, derives locations, speed, course and statistics. openLog feeds it a content Uri
 * and turns every failure except cancellation into an exception carrying the stack trace.
 * loadPreview reads a local file with plain comma splitting and keeps only time and position from
 * sampled rows.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.TimeZoneFinder
import app.device.FileHelperKt.detectLogFormat
import app.device.logErrorText
import app.device.normalizeNames
import app.device.paletteColor
import app.device.FileHelperKt.parseBoatNumber
import app.device.parseCyclopsTime
import app.device.parseTimestampToMillis
import app.device.replaceMissingName
import app.device.FileHelperKt.stripExtension
import app.device.FileHelperKt.getBaseFileName
import app.device.valuesToList
import app.bralavex.MainViewModel
import app.bralavex.NumberParser
import sail.filter.GeoPoint
import sail.filter.BralaVex
import sail.filter.SailPoint
import org.simpleflatmapper.csv.CsvParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.time.Instant
import java.time.ZoneId

/**
 * Runs on the IO dispatcher and throws when there is no column-name row, no timestamp column, or
 * no data row that yields a point; mainViewModel is used only for logging.
 */
suspend fun readLogFromCsv(
    reader: BufferedReader,
    mainViewModel: MainViewModel?
): BralaVex = withContext(Dispatchers.IO) {
    val bralaVex = BralaVex()
    bralaVex.description.boatNumber = 0
    Log.d("CSVOpen.kt", "getLogFromCSVReader")
    mainViewModel?.let { logErrorText(it, "getLogFromCSVReader") }

    // readHeaderComments resets the reader to where it started, so its count goes to
    // CsvParser.skip to make the parser begin at the column-name row.
    val headerLines = reader.readHeaderComments(bralaVex)
    mainViewModel?.let { logErrorText(it, "Log # lines read $headerLines") }

    val timer1 = System.currentTimeMillis()
    Log.d("CSVOpen.kt", "Reading log starts of type: ${bralaVex.description.fileSource}")
    Log.d("CSVOpen.kt", "Getting iterator")

    val iter = CsvParser.skip(headerLines).iterator(reader)
    Log.d("CSVOpen.kt", "Got iterator")

    // The timestamp format is chosen from the first data row whose timestamp holds am/pm or a
    // colon, and every later row is converted the same way.
    var timeSourceIsCyclops = false
    var timeSourceIsIso = false
    var timeStampIndex = 0
    // Stays null only when no row follows the header comments, in which case the check below
    // throws.
    var pureValueNamesArray: Array<String>? = null
    var fileType = BralaVex.Format.UNKNOWN

    if (iter.hasNext()) {
        val valuesArray = iter.next()
        Log.d("CSVOpen.kt", "Fullvaluesarray " + valuesArray.contentToString())

        val valueNamesArray = valuesArray.normalizeNames()
        Log.d("CSVOpen.kt", "purevaluesarray " + valueNamesArray.contentToString())

        fileType = detectLogFormat(valueNamesArray)
        Log.d("CSVOpen.kt", "Filetype $fileType")

        if (bralaVex.description.fileSource.isBlank()) {
            bralaVex.description.fileSource = fileType.displayName
        }

        // For TruSail logs, a column name whose first word starts with B and ends in a digit loses
        // that word, e.g. "B2 Speed" becomes "Speed", while "Bow Speed" is kept because "Bow" does
        // not end in a digit.
        if (fileType == BralaVex.Format.TRUSAIL) {
            Log.d("CSVOpen.kt", "Trusail log reading, " + valuesArray.size + " values")
            for (i in valuesArray.indices) {
                val spaceIndex = valuesArray[i].indexOf(' ')
                if (spaceIndex > 0) {
                    val prefix = valuesArray[i].substring(0, spaceIndex)
                    if (prefix.startsWith("B") && prefix[prefix.length - 1].isDigit()) {
                        valuesArray[i] = valuesArray[i].substring(spaceIndex + 1)
                        Log.d("CSVOpen.kt", "Fixed B prefix in Trusail log for ${valuesArray[i]}")
                    }
                }
            }
        }

        // Names are normalized again after the prefix removal, while format detection above saw
        // the unstripped names. Each replaceMissingName call pairs a canonical name with an
        // alternative spelling, and timeStampIndex is looked up only after these calls.
        pureValueNamesArray = valuesArray.normalizeNames().also { names ->
            names.replaceMissingName("timestamp", "secondssince1970")
            names.replaceMissingName("latitude", "lat")
            names.replaceMissingName("longitude", "lon")
            names.replaceMissingName("heel", "trim")
            timeStampIndex = names.indexOf("timestamp")
        }
    }

    val valueNamesArray = pureValueNamesArray
        ?: throw UninitializedPropertyAccessException("lateinit property pureValueNamesArray has not been initialized")

    Log.d("CSVOpen.kt", "got valuenames: " + valueNamesArray.contentToString())
    mainViewModel?.let { logErrorText(it, "got valuenames: " + valueNamesArray.contentToString()) }

    // indexOf gives -1 when no column is named timestamp after the replacements.
    if (timeStampIndex == -1) {
        Log.d("CSVOpen.kt", "No Timestamp value in CSV file. Returning Null")
        throw Exception("No Timestamp value in CSV file. Returning Null")
    }

    if (bralaVex.description.fileSource.isBlank()) {
        bralaVex.description.fileSource = fileType.displayName
    }

    mainViewModel?.let { logErrorText(it, "Filling sailpoints") }
    var pointsRead = 0

    while (iter.hasNext()) {
        val followingValuesArray = iter.next()
        // Example: "3:15:20 pm" contains "pm" and selects the Cyclops parser, "12:00:01" contains
        // only a colon and selects parseTimestampToMillis, and a plain number matches neither and
        // is rechecked on the next row.
        if (!timeSourceIsCyclops && !timeSourceIsIso) {
            if (followingValuesArray[timeStampIndex].contains("pm") ||
                followingValuesArray[timeStampIndex].contains("am")
            ) {
                timeSourceIsCyclops = true
                bralaVex.description.fileSource = "Cyclops Ios"
            } else if (followingValuesArray[timeStampIndex].contains(":")) {
                timeSourceIsIso = true
                bralaVex.description.fileSource = "Cyclops Ios"
            }
        }

        when {
            timeSourceIsCyclops -> {
                followingValuesArray[timeStampIndex] =
                    parseCyclopsTime(followingValuesArray[timeStampIndex])
            }
            timeSourceIsIso -> {
                followingValuesArray[timeStampIndex] =
                    parseTimestampToMillis(followingValuesArray[timeStampIndex])
            }
        }

        // Rows that give an empty value list are dropped and do not count toward pointsRead.
        val values = valuesToList(followingValuesArray)
        if (values.size > 0) {
            val sailPoint = SailPoint(valueNamesArray, values)
            bralaVex.points.add(sailPoint)
            pointsRead++
            if (pointsRead % 1000 == 0) {
                yield()
                Log.d("CSVOpen.kt", "Point $pointsRead read")
            }
        }
    }

    Log.d(
        "CSVOpen.kt",
        "BralaVex reading ${bralaVex.points.size} points in ${System.currentTimeMillis() - timer1}"
    )

    // This check guarantees at least one point for the points.first() calls further down.
    if (bralaVex.points.isEmpty()) {
        throw Exception("No SailPoints read.")
    }

    // Blank column names are not registered as value names.
    for (valueName in valueNamesArray) {
        if (valueName.isNotBlank()) {
            bralaVex.addValueName(valueName)
        }
    }

    val timer2 = System.currentTimeMillis()
    Log.d("CSVOpen.kt", "Sorting points")
    // Points are ordered by time because fillLocations and the time zone lookup below depend on
    // points.first() and locations.first().
    if (bralaVex.points.size > 1) {
        bralaVex.points.sortWith(Comparator { left, right ->
            compareValues(left.time, right.time)
        })
    }
    Log.d(
        "CSVOpen.kt",
        "Points sorted in ms: " + (System.currentTimeMillis() - timer2) + " "
    )

    Log.d("CSVOpen.kt", "Filling location list")
    bralaVex.fillLocations()
    Log.d(
        "CSVOpen.kt",
        "Location list filled " + bralaVex.locations.size + " locations"
    )

    // Cyclops times are local; shift them by the time zone of the first location
    if (timeSourceIsCyclops && !bralaVex.locations.isEmpty()) {
        val timeZone = TimeZoneFinder.instance.timeZoneAt(
            bralaVex.locations.first().position
        )
        // The offset is taken at the first point's time, and every point is shifted back by it; a
        // zero offset leaves the times as they are.
        val zoneOffset = timeZone.getOffset(bralaVex.points.first().time)
        if (zoneOffset != 0) {
            bralaVex.shiftTime(-zoneOffset.toLong())
        }
    }

    Log.d(
        "CSVOpen.kt",
        "Sail log loaded " + bralaVex.locations.size + " locations, start time " +
            bralaVex.points.first().time
    )

    // Speed and course are derived only when the file lacks its own sog or cog column.
    if (!bralaVex.hasColumn("sog")) {
        bralaVex.calcSog()
    }
    if (!bralaVex.hasColumn("cog")) {
        bralaVex.calcCog()
    }

    bralaVex.updateStats()
    // The path is built last, after the stats have been updated.
    bralaVex.description.path = bralaVex.buildPath()
    bralaVex
}

/**
 * Returns null when the resolver gives no input stream.
 */
suspend fun openLog(
    contentResolver: ContentResolver,
    uri: Uri,
    mainViewModel: MainViewModel?
): BralaVex? {
    val result = runCatching {
        contentResolver.openInputStream(uri)?.use { inputStream ->
            val bralaVex = BufferedReader(InputStreamReader(inputStream)).use { reader ->
                readLogFromCsv(reader, mainViewModel)
            }
            // The name is the document's display name without its extension, as the other importers set it.
            bralaVex.description.name = getBaseFileName(uri, contentResolver)
            if (bralaVex.points.isEmpty()) null else bralaVex
        }
    }

    val e = result.exceptionOrNull()
    if (e != null) {
        // Cancellation is rethrown unchanged so that coroutine cancellation still propagates
        // instead of being reported as a read error.
        if (e is CancellationException) throw e
        Log.e("CSVOpen.kt", "Error opening log " + e.stackTraceToString())
        mainViewModel?.let { logErrorText(it, "Error opening log " + e.stackTraceToString()) }
        // Any other failure is logged and rethrown as a plain Exception whose message contains the
        // full stack trace.
        throw Exception("Error opening log " + e.stackTraceToString())
    }

    return result.getOrNull()
}

/**
 * Exceptions are logged and the partly filled BralaVex is still returned. After each accepted
 * point, skip further lines are read and discarded, so skip = 9 keeps at most one row in ten.
 */
fun loadPreview(file: File, skip: Long): BralaVex {
    val bralaVex = BralaVex()
    Log.d("CSVOpen.kt", "File: ${file.name} preview start reading, skip: $skip")
    bralaVex.description.setSource(file.extension)
    bralaVex.description.fileName = file.name
    bralaVex.description.fileSource = ""

    try {
        BufferedReader(FileReader(file)).use { reader ->
            val headerLines = reader.readHeaderComments(bralaVex)
            // The header's sailPoints count is saved before updateStats overwrites it, and it is
            // restored below if it was larger.
            val oldSailPoints = bralaVex.description.sailPoints

            var skippedHeaderLines = 0
            // The header reader was reset, so the comment lines are read again here and discarded.
            while (skippedHeaderLines < headerLines) {
                reader.readLine()
                skippedHeaderLines++
            }

            // This splits on every comma with no quote handling and without the alternative-name
            // fallbacks of readLogFromCsv, so only columns named timestamp, latitude and longitude
            // after normalizeNames are found.
            val valueNamesArray =
                reader.readLine().split(",").toTypedArray()
                    .normalizeNames()

            val timestampIndex = valueNamesArray.indexOf("timestamp")
            val latIndex = valueNamesArray.indexOf("latitude")
            val lonIndex = valueNamesArray.indexOf("longitude")

            var lineCount = 0
            var line: String?

            Log.d("CSVOpen.kt", "File: ${bralaVex.description.name} preview iterating points")
            while (reader.readLine().also { line = it } != null) {
                lineCount++
                val row = line!!.split(",")

                // A row is used only when all three columns exist and it has more than two fields.
                if (row.size > 2 && timestampIndex >= 0 && latIndex >= 0 && lonIndex >= 0) {
                    val values = arrayOf(row[timestampIndex], row[latIndex], row[lonIndex])

                    var lat = 0.0
                    var lon = 0.0
                    var timeStamp = 0.0

                    for (i in 0..2) {
                        // A value that fails to parse ends the loop, leaving it and every later
                        // value at 0.0. For example, an unparsable latitude gives a point with the
                        // parsed time and position 0.0, 0.0.
                        val parsedTimestamp = NumberParser.parseDouble(values[0]) ?: break
                        timeStamp = parsedTimestamp
                        // Timestamps below this value are in seconds; convert to milliseconds
                        if (timeStamp < 1.647000143E10) {
                            timeStamp *= 1000.0
                        }

                        val parsedLat = NumberParser.parseDouble(values[1]) ?: break
                        lat = parsedLat

                        val parsedLon = NumberParser.parseDouble(values[2]) ?: break
                        lon = parsedLon
                    }

                    val sailPoint = SailPoint().apply {
                        time = timeStamp.toLong()
                        position = GeoPoint(lat, lon)
                    }

                    // Only points whose position passes isValid are kept, each in both points and
                    // locations, and lines are skipped only after a kept point.
                    if (sailPoint.position?.isValid() == true) {
                        bralaVex.points.add(sailPoint)
                        bralaVex.locations.add(sailPoint)

                        var skippedLines = 0L
                        while (skippedLines < skip) {
                            reader.readLine()
                            lineCount++
                            skippedLines++
                        }
                    }
                }
            }

            // pointCount is the number of data lines read, including skipped and rejected ones,
            // not the number of points kept.
            bralaVex.pointCount = lineCount
            bralaVex.fileSize = file.length()

            if (bralaVex.locations.isNotEmpty()) {
                bralaVex.description.startLoc =
                    bralaVex.locations.first().position ?: GeoPoint(0.0, 0.0)
            }
            // A nonzero duration from the header comments is kept.
            if (bralaVex.description.duration == 0L) {
                bralaVex.description.duration = bralaVex.elapsedMillis
            }

            bralaVex.description.startTimeStamp = bralaVex.minTime
            // The date uses the device's default zone, while timeZoneId comes from the start
            // location.
            bralaVex.description.date = Instant.ofEpochMilli(bralaVex.minTime)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            val timeZone = TimeZoneFinder.instance.timeZoneAt(bralaVex.description.startLoc)
            bralaVex.description.timeZoneId = timeZone.id

            bralaVex.updateStats()

            if (oldSailPoints > bralaVex.description.sailPoints) {
                bralaVex.description.sailPoints = oldSailPoints
            }

            Log.d(
                "CSVOpen.kt",
                "File: ${bralaVex.description.fileName} preview iterating points finished, ${bralaVex.locations.size} and ${bralaVex.points.size} of $lineCount"
            )

            // When the header gave no boat number, it is parsed from the file name without its
            // extension, and the boat color is taken from the palette for that number.
            if (bralaVex.description.boatNumber == 0) {
                bralaVex.description.boatNumber = parseBoatNumber(stripExtension(file.name))
                bralaVex.description.boatColor = paletteColor(bralaVex.description.boatNumber)
                Log.d(
                    "CSVOpen.kt",
                    "Boat number was 0, now getting from file name ${bralaVex.description.boatNumber}"
                )
            }
        }
    } catch (e: Exception) {
        Log.e(
            "CSVOpen.kt",
            "File: ${bralaVex.description.fileName} preview error: ${e.stackTraceToString()}"
        )
    }

    return bralaVex
}

// loadPreview under the object name the file list calls it by (CsvLogReader.loadPreview(file, skip)).
object CsvLogReader {
    fun loadPreview(file: File, skip: Long) = app.csv.loadPreview(file, skip)
}

/**
 * Reads the leading `#` comment lines (parsing them into [bralaVex]'s description),
 * resets the reader, and returns how many header lines were counted.
 */
fun BufferedReader.readHeaderComments(bralaVex: BralaVex): Int {
    // reset fails with an IOException if more than 3000 characters were read since this mark, so
    // all header comment lines together must fit in that limit.
    mark(3000)
    var headerLines = 0
    while (true) {
        val line = readLine()
        // The first line that does not start with # ends the count; it has been read, but reset
        // puts it back for the caller.
        if (!line.startsWith("#")) break
        headerLines++
        bralaVex.description.parseLine(line)
    }
    reset()
    return headerLines
}
