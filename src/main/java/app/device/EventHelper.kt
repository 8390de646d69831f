/*
 * Gathers log events from text that may be CSV, old-format JSON or new-format JSON, and keeps
 * event lists free of repeats. loadEvents passes the same text to each parser in turn and joins
 * what each one yields. addEvent and addEvents append and then call removeDuplicates, which
 * rewrites the list in place.
 */
package app.device

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.core.LogEventOld
import java.io.BufferedReader

private val logTag = "EventHelper.kt"


// keeps the first event of each (time, rounded position, type, text)
fun ArrayList<LogEvent>.removeDuplicates(){
    // A List key compares by content, so two events match only when all five parts are equal; for
    // [A, B, A2] where A2 matches A on all five, the result is [A, B], in the original order.
    val unique = HashSet<List<Any?>>()
    val result = ArrayList<LogEvent>()
    for (item in this) {
        if (unique.add(listOf(item.startTimeStamp, item.latitude.roundTo(7), item.longitude.roundTo(7), item.eventType,item.eventText))) {
            result.add(item)
        }
    }
    // Rewriting in place keeps the caller's list object, so references held elsewhere see the
    // result.
    clear()
    addAll(result)
}

fun parseEventsCsv(csvString: String): ArrayList<LogEvent>{

    val splitString = csvString.lines()
    val events = ArrayList<LogEvent>()
    for(line in splitString) {
        // Lines of ten characters or fewer, blank ones included, are skipped; fromCsvLine may
        // still return null for a longer line, which is then not added.
        if (line.length>10) {
            val event = LogEvent.fromCsvLine(line)
            if(event!=null){events.add(event)}
            Log.d(logTag,"Adding Event "+event)
        }
    }
    return if(events.isEmpty()) ArrayList() else events
}



// the same text is tried as CSV, as old-format JSON and as new-format JSON
fun loadEvents(reader: BufferedReader):ArrayList<LogEvent> {
    val jsonString = reader.readText()
    val events = arrayListOf<LogEvent>()

    val csvEvents = parseEventsCsv(jsonString)
    events.addAll(csvEvents)
    Log.d(logTag,"Loaded Events From CSV: "+events.size)

    val gson = Gson()
    var success: Result<Boolean>

    //old events
    val oldType = object : TypeToken<java.util.ArrayList<LogEventOld>>(){}.type
    val oldEvents = arrayListOf<LogEventOld>()
    // runCatching turns a parse failure into a failed Result, and a null from Gson on empty text
    // becomes an empty list, so neither stops the new-format attempt below.
    success = runCatching { oldEvents.addAll(gson.fromJson<Collection<LogEventOld>>(jsonString, oldType) ?: ArrayList<LogEventOld>()) }
    if(success.exceptionOrNull()!=null){ Log.e(logTag,"Gson failure loading events old.")}
    if(success.isSuccess){
        Log.d(logTag,"converting "+oldEvents.size+" gson old events to new")

        if(oldEvents.isNotEmpty()) {
            oldEvents.forEach{
                val event = it.toLogEventNew()
                events.add(event)
            }
        }
    }
    Log.d(logTag,"Loaded Events From Gson: "+events.size)

    // new Events
    val type = object : TypeToken<java.util.ArrayList<LogEvent>>(){}.type
    val newEvents = arrayListOf<LogEvent>()
    success = runCatching { newEvents.addAll(gson.fromJson<Collection<LogEvent>>(jsonString, type) ?: ArrayList<LogEvent>()) }
    if(success.exceptionOrNull()!=null){ Log.e(logTag,"Gson failure loading events.")}
    if(success.isSuccess){
        events.addAll(newEvents)
        Log.d(logTag,"Loaded "+newEvents.size+" gson events.")
    }
    Log.d(logTag,"Loaded Events From Gson new: "+events.size)

    // Events are not deduplicated here; they are joined in the order CSV, old, new.
    return events
}

fun ArrayList<LogEvent>.addEvent(logEvent: LogEvent){
    add(logEvent)
    // Since the earlier copy wins, an added event that matches one already present is dropped.
    removeDuplicates()
}

fun ArrayList<LogEvent>.addEvents(logEvents: List<LogEvent>){
    addAll(logEvents)
    removeDuplicates()
}

// The functions above under the object name the event dialogs use (EventHelper.addEvent(list, event)).
object EventHelper {
    fun removeDuplicates(events: ArrayList<LogEvent>) = events.removeDuplicates()
    /**
     * Qualified with the package, since an unqualified call would resolve to this member and call
     * itself.
     */
    fun parseEventsCsv(csvString: String) = app.device.parseEventsCsv(csvString)
    fun addEvent(events: ArrayList<LogEvent>, logEvent: LogEvent) = events.addEvent(logEvent)
    fun addEvents(events: ArrayList<LogEvent>, logEvents: List<LogEvent>) = events.addEvents(logEvents)
}
