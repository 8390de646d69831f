/*
 * Reads an Expedition CSV export into one BralaVex log per boat number and collects start-line and
 * gun events found in its rows. loadExpeditionLog opens the content URI and hands a reader to
 * parseExpeditionLog. That function reads the header, renames Expedition columns to the standard
 * names and then turns each data row into a SailPoint on its boat's log. It then appends the
 * gathered events to the caller's list and sorts and finishes each log. Any exception leaves an
 * empty result, and cancellation is rethrown.
 */
package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.ValueInfoLoader
import app.device.DateParseKt.excelDateToMillis
import app.device.extractBracketContent
import app.device.normalizeName
import app.device.normalizeNames
import app.device.parseValues
import com.rennevan.trusailviewer.core.LogEvent
import events.EventType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import sail.filter.BralaVex
import sail.filter.SailPoint
import java.io.InputStreamReader
import java.io.Reader
import kotlin.math.roundToLong

/**
 * Returns an empty list without touching events when the resolver gives no stream for the URI.
 */
suspend fun loadExpeditionLog(
    resolver: ContentResolver,
    uri: Uri,
    events: ArrayList<LogEvent>
): ArrayList<BralaVex>
{
    val stream = resolver.openInputStream(uri) ?: return arrayListOf()
    Log.d("Expedition.kt", "Getting bralavex of uri $uri")
    val reader = InputStreamReader(stream)
    // use closes the reader, and with it the stream, even if parsing throws.
    val sailLogs = reader.use { parseExpeditionLog(it, events) }
    Log.d("Expedition.kt", "Got saillogs from Expedition of ${sailLogs.size} logs")
    return sailLogs
}


/**
 * Fills events in place and returns the finished logs. If there is no header row, reading
 * pureValueNamesArray while it is still unset throws. The catch below turns that into an empty
 * list.
 */
suspend fun parseExpeditionLog(
    reader: Reader,
    events: ArrayList<LogEvent>,
): ArrayList<BralaVex> {
    lateinit var fullValueNamesArray: Array<String>
    lateinit var pureValueNamesArray: Array<String>
    var error = false

    val boatLogs = arrayListOf<BralaVex>()
    val newEvents = arrayListOf<LogEvent>()

    Log.d(
        "Expedition.kt", "getLogFromEpedition"
    )

    // The blocking CSV reads run on the IO dispatcher, so the caller's thread is not held.
    withContext(Dispatchers.IO) {
        try {
            val startTime = System.currentTimeMillis()
            Log.d(
                "Expedition.kt", "Reading log starts"
            )
            Log.d(
                "Expedition.kt", "Getting iterator"

            )
            // The iterator yields each CSV record as an array of field strings; the first record
            // is taken as the header.
            val iterator = org.simpleflatmapper.csv.CsvParser.iterator(reader)

            Log.d(
                "Expedition.kt", "Got iterator"
            )
            var timeValueIndex = -1
            var boatNumberIndex = -1
            if (iterator.hasNext()) {
                fullValueNamesArray = iterator.next()
                Log.d("Expedition.kt", "Fullvaluesarray ${fullValueNamesArray.contentToString()}")
                pureValueNamesArray = fullValueNamesArray.normalizeNames()

                Log.d("Expedition.kt", "purevaluesarray ${pureValueNamesArray.contentToString()}")

                // A column literally named timestamp sets the index first. A utc column found in
                // the loop below replaces it. For example, the header Utc,Boat,Lat,Lon gives time
                // index 0, boat index 1 and names timestamp,boat,latitude,longitude.
                timeValueIndex =
                    fullValueNamesArray.indexOfFirst { it.equals("timestamp", ignoreCase = true) }
                Log.d("Expedition.kt","Parsing Expedition File")
                // Map Expedition column names to the standard ones
                for(i in fullValueNamesArray.indices) {
                    if ((fullValueNamesArray[i].equals("lat", ignoreCase = true))) {
                        fullValueNamesArray[i] = "latitude"
                    }
                    if ((fullValueNamesArray[i].equals("lon", ignoreCase = true))) {
                        fullValueNamesArray[i] = "longitude"
                    }
                    if ((fullValueNamesArray[i].equals("utc", ignoreCase = true))) {
                        fullValueNamesArray[i] = "timestamp"
                        timeValueIndex = i
                    }
                    if ((fullValueNamesArray[i].equals("!boat", ignoreCase = true)||fullValueNamesArray[i].equals("boat", ignoreCase = true))) {
                        fullValueNamesArray[i] = "boat"
                        boatNumberIndex = i
                    }
                }
                // Normalizing again after the renames makes the SailPoint keys use the standard
                // names rather than the Expedition ones.
                pureValueNamesArray = fullValueNamesArray.normalizeNames()
            }
            Log.d("Expedition.kt", "got valuenames: ${pureValueNamesArray.contentToString()}")
            // Without a timestamp column no rows are read, so the result is an empty list and no
            // events are added.
            if (!pureValueNamesArray.contains("timestamp")) {
                error = true
                Log.d(
                    "Expedition.kt", "No Timestamp value in CSV file. Returning Null"
                )
            }
            if (!error) {
                var num = 0

                while (iterator.hasNext()) {
                    val valuesArrayStrings = iterator.next()
                    // Rows with fewer than three fields, or whose first field starts with "!", are
                    // treated as non-data lines.
                    if (valuesArrayStrings.size < 3 || valuesArrayStrings[0].startsWith("!")) {
                        Log.d(
                            "Expedition.kt",
                            "Skipping line of: ${valuesArrayStrings.contentToString()}"
                        )
                    } else {
                        val parsedValues = parseValues(valuesArrayStrings)
                        // Without a boat column every row goes to boat 1. A boat field that is not
                        // an integer, such as "A", gives -1, and that row is dropped.
                        val boatNumber = if (boatNumberIndex != -1) {
                            valuesArrayStrings[boatNumberIndex].toIntOrNull() ?: -1
                        } else {
                            1
                        }
                        if(boatNumber == -1) {
                            continue
                        }
                        // There is one BralaVex per boat number, created the first time that number
                        // appears.
                        var boatLog = boatLogs.firstOrNull { it.description.boatNumber == boatNumber }
                        if (boatLog == null) {
                            Log.d("Expedition.kt", "No boat with that number, creating new")

                            boatLog = BralaVex()
                            // Each new log gets a ValueInfo for every header column, shared
                            // through ValueInfoLoader by normalized name. The yield lets
                            // cancellation through during this setup.
                            for (v in fullValueNamesArray) {
                                yield()
                                val valueId =
                                    v.normalizeName()
                                val unit = v.extractBracketContent()
                                var newValueInfo = ValueInfoLoader.getOrCreateValueInfo(
                                    valueId.ifEmpty { "noname" }
                                )
                                // Existing units are kept unless this header carries bracket
                                // content, which then replaces them. A ValueInfo that has no units
                                // yet always takes this header's value.
                                if (newValueInfo.units.isEmpty() || unit.isNotEmpty()) {
                                    newValueInfo.units = unit
                                }
                                // The map key is the normalized name even when it is empty, while
                                // the lookup above used "noname" for that case.
                                boatLog.valueInfos[valueId] = newValueInfo
                            }
                            boatLog.description.boatNumber = boatNumber
                            boatLog.description.fileSource =
                                BralaVex.Format.EXPEDITION.value
                            boatLogs.add(boatLog)
                        }
                        // The timestamp field is converted from an Excel date to epoch millis,
                        // rounded to a Long, or null when the conversion gives null. A value there
                        // that is neither a Double nor null fails the cast and empties the whole
                        // result through the catch.
                        val kmillis = excelDateToMillis((parsedValues[timeValueIndex] as Double?))
                        parsedValues[timeValueIndex] = kmillis?.let { it.roundToLong() }
                        // Rows with three or fewer parsed values still create the boat's log but
                        // add no point and no events.
                        if (parsedValues.size > 3) {

                            val sailPoint = SailPoint(pureValueNamesArray, parsedValues)

                            boatLog.points.add(sailPoint)


                            // Every row with a gunblwln value adds its own START_TIME event at
                            // that row's time.
                            if (sailPoint.getValue("gunblwln") != null) {
                                val timestamp =
                                    sailPoint.time
                                val event =
                                    LogEvent(
                                        startTimeStamp = timestamp,
                                        eventType = EventType.START_TIME
                                    )
                                newEvents.add(event)
                            }

                            // A port or starboard event needs both its latitude and longitude in
                            // the same row. If either is missing, no event is added.
                            val portLat = sailPoint.getValue("portlat")
                            if (portLat != null) {
                                val portLon = sailPoint.getValue("portlon")
                                if (portLon != null) {
                                    val timestamp =
                                        sailPoint.time
                                    val event =
                                        LogEvent(
                                            portLat.toFloat().toDouble(),
                                            portLon.toFloat().toDouble(),
                                            timestamp,
                                            eventType = EventType.PORT_START
                                        )
                                    newEvents.add(event)
                                }
                            }
                            val stbdLat = sailPoint.getValue("stbdlat")
                            if (stbdLat != null) {
                                val stbdLon = sailPoint.getValue("stbdlon")
                                if (stbdLon != null) {
                                    val timestamp =
                                        sailPoint.time
                                    val event =
                                        LogEvent(
                                            stbdLat.toFloat().toDouble(),
                                            stbdLon.toFloat().toDouble(),
                                            timestamp,
                                            eventType = EventType.STARBOARD_START
                                        )
                                    newEvents.add(event)
                                }
                            }

                            // Counting only accepted points, every 1000th one yields so a
                            // cancelled load stops between rows.
                            num += 1
                            if (num % 1000 == 0) {
                                yield()
                                Log.d(
                                    "Expedition.kt", "Point $num read"
                                )
                            }
                        }
                    }

                }
                // This time covers the header and row parsing only, not the sorting and finishing
                // below.
                val timeTaken = System.currentTimeMillis() - startTime




                Log.d(
                    "Expedition.kt", "BralaVex reading in $timeTaken"
                )


            }

            Log.d("Expedition.kt","Read: ${boatLogs.size} logs")
            // The events are the file's, not a boat's, so they are added once for all the logs.
            // Events are added only while fewer than 100 were collected. From 100 on, none are
            // added.
            if (newEvents.size < 100) {
                // Events are added before the logs are finished, so an exception in the loop below
                // leaves them in the list even though the logs are cleared.
                events.addAll(newEvents)
            } else {
                Log.d("Expedition.kt", "Too many events, not adding to list")
            }
            for (log in boatLogs)
            {
                val logNumber = log.description.boatNumber
                Log.d("Expedition.kt", "Finishing log boat number ${logNumber}")
                // Sort list of log points
                Log.d("Expedition.kt", "Sorting points  boat number ${log.description.boatNumber}")
                if (log.points.size > 1) {
                    // Points are ordered by ascending time through EventTimeComparator. Rows from
                    // the file may arrive out of order, and sortWith keeps equal times in their
                    // file order.
                    log.points.sortWith(EventTimeComparator())
                }
                // This is measured from startTime, so it includes all parsing, not just this sort.
                val millis = System.currentTimeMillis() - startTime
                Log.d(
                    "Expedition.kt", "Points sorted in ms: $millis "
                )
                // Each log goes through computeStats, finalizeValues and finish in that order
                // before its path is built and stored in the description.
                log.computeStats()
                // A log without positions has no first location; its start time then shows as null.
                Log.d("Expedition.kt", "Sail log loaded ${log.locations.size} locations, start time ${log.locations.firstOrNull()?.time}")

                log.finalizeValues()

                log.finish()
                val description = log.description
                val p = log.buildPath()
                description.path = p
            }

        } catch (e: Exception) {
            Log.d(
                "Expedition.kt", "Exception: ${e.stackTraceToString()}"
            )
            error = true
            boatLogs.clear()
            if (e is CancellationException) throw e
        }
    }//end withContext lambda
    Log.d("Expedition.kt","returning list of ${boatLogs.size} logs")
    return boatLogs
}

/**
 * Orders points by their time value alone; it is used only to sort each log's points.
 */
private class EventTimeComparator : Comparator<SailPoint> {
    override fun compare(o1: SailPoint, o2: SailPoint): Int {
        return o1.time.compareTo(o2.time)
    }
}
