/*
 * Parses a UTF-8 CSV file into a BralaVex. Leading "#" lines become header comments, the first
 * remaining row supplies the value names, and each later row that yields values becomes a
 * SailPoint. Each column then gets a shared value info whose units come from the bracket content
 * of its raw name, sog and cog are computed when the file lacks them, and the points are processed
 * and summarized. readInternalFile wraps the parse and fills the header's source, file name and,
 * when the file has none, boat number and color; failures and cancellation are logged and give
 * null.
 */
package app.csv

import android.util.Log
import app.device.ValueInfoLoader
import app.device.extractBracketContent
import app.device.normalizeName
import app.device.normalizeNames
import app.device.paletteColor
import app.device.FileHelperKt.parseBoatNumber
import app.device.FileHelperKt.stripExtension
import app.device.toValueList
import csv.CsvReader
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.CancellationException

public suspend fun BufferedReader.readLines(): BralaVex? {
    return this.readLinesLoop()
}

public suspend fun File.readInternalFile(): BralaVex? {

    try {

        // The use block closes the reader once parsing ends, whether or not parsing succeeded.
        val bralaVex = InputStreamReader(FileInputStream(this), Charsets.UTF_8)
            .buffered()
            .use {
                it.readLines()
            }

        if (bralaVex == null) {
            return null
        }
        bralaVex.header().setSource(this.extension)
        bralaVex.header().setFileName(this.name)

        // A boat number of 0 is taken as unset: the number is parsed from the file name without
        // its extension, and the palette color is derived from that number.
        if (bralaVex.header().boatNumber() == 0) {
            bralaVex.header().setBoatNumber(parseBoatNumber(stripExtension(this.name)))
            bralaVex.header().setColor(paletteColor(bralaVex.header().boatNumber()))
        }

        return bralaVex
    } catch (e: Exception) {
        Log.e("CsvInternal.kt", "Error reading internal file: ${e.stackTraceToString()}")
        return null
    }
}


private suspend fun BufferedReader.readLinesLoop(): BralaVex? {

    val measPoints = BralaVex()
    var finished = false
    var lineNo = 0
    lateinit var fullValueNamesArray: Array<String>
    lateinit var pureValueNamesArray: Array<String>

    withContext(kotlinx.coroutines.Dispatchers.IO) {

        // Skip comments
        while (true) {
            // Re-marking before every read lets reset() rewind to the start of the first
            // non-comment line. A BufferedReader can only reset within the mark limit, so that
            // line must be shorter than 5000 characters; otherwise reset throws and
            // readInternalFile returns null.
            this@readLinesLoop.mark(5000)
            val line = this@readLinesLoop.readLine()
            if (line.startsWith("#")) {
                lineNo++
                measPoints.header().addComment(line)
            } else {
                break
            }
        }

        // Reset to reread
        this@readLinesLoop.reset()

        try {
            // Begin processing
            val begin = System.currentTimeMillis()
            // reset() rewinds to the first non-comment line, so no lines need to be skipped
            // here.
            val reader = CsvReader.skipLines(0).read(this@readLinesLoop)

            if (reader.hasNext()) {
                fullValueNamesArray = reader.next()
                pureValueNamesArray = fullValueNamesArray.normalizeNames()
                // Blank header names are numbered in order, so ["a","","b",""] becomes a, noname1,
                // b, noname2.
                var nonames = 1
                pureValueNamesArray = pureValueNamesArray.map { if (it.isBlank()) "noname${nonames++}" else it }.toTypedArray()
            }

            if (!finished) {
                while (reader.hasNext()) {
                    val valuesArrayStrings = reader.next()
                    val measArray = valuesArrayStrings.toValueList()
                    // Rows that produce no values are dropped rather than stored as empty points.
                    if (measArray.size > 0) {
                        val point = SailPoint(pureValueNamesArray, measArray)
                        measPoints.points().add(point)
                    }
                    // Cancellation throws here; the catch below then marks the read as finished,
                    // so the result is null.
                    ensureActive()
                }
                Log.d("CsvInternal.kt", "BralaVex reading in ${System.currentTimeMillis() - begin}")
            }

            // A file with a header but no data rows yields null.
            if (measPoints.points().isEmpty()) {
                finished = true
                return@withContext
            }

            // Populate all measurement names
            var nonames2 = 1
            val fullValueNamesList2 = fullValueNamesArray
            for (idx in fullValueNamesList2.indices) {
                yield()
                val mes = fullValueNamesList2[idx].normalizeName()
                val descr = fullValueNamesList2[idx].extractBracketContent()

                // This counter restarts at 1 and advances on the same blank columns as the one
                // above, so each info key matches the name used in the points.
                val basicName = if (mes.isBlank()) "noname${nonames2++}" else mes

                val valueInfos = ValueInfoLoader.getOrCreateValueInfo(basicName)

                // Precedence is to use whatever description we have here
                // versus last time we created this value info.
                if (valueInfos.units().isEmpty() || descr.isNotEmpty()) {
                    valueInfos.setUnits(descr)
                }

                measPoints.valueInfoMap()[basicName] = valueInfos
            }

            measPoints.prepareValues()

            // sog and cog are derived only when the file has no such column, so recorded values
            // take precedence.
            if (!measPoints.hasValue("sog")) {
                measPoints.calculateSog()
            }
            if (!measPoints.hasValue("cog")) {
                measPoints.calculateCog()
            }

            measPoints.processPoints()

        } catch (e: Exception) {
            if (e !is CancellationException) {
                Log.e("CsvInternal.kt", "Error reading file: ${e.stackTraceToString()}")
            } else {
                Log.d("CsvInternal.kt", "Cancelled reading file")
            }
            finished = true
            // The use block in readInternalFile also closes this reader, so it is closed twice on
            // the error path.
            this@readLinesLoop.close()
        }
    }

    // finished is set only for empty data or a caught exception.
    if (finished) {
        return null
    }
    // These two steps run after withContext returns, on the caller's dispatcher rather than IO.
    measPoints.finishLoading()
    measPoints.updateSummary()
    return measPoints

}
