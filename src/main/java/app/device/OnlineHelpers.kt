/*
 * Fetches remote data: value info CSV, time places JSON and the latest version text from the
 * update server, and a time zone from the time-zone API. Every update-server fetch goes through
 * openUrlStream, which adds a timestamp query and turns off caching. loadValueInfo and
 * loadTimePlaces start their own IO coroutines, log failures and write results into MainViewModel.
 * fetchLatestVersion suspends, and fetchTimeZone blocks its caller.
 */
package app.device

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import com.google.gson.Gson
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.helpers.MyTimeZone
import app.filter.TimePlace
import app.bralavex.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

private val logTag = "OnlineHelpers.kt"

// The servers the app reads, each set in one place: the vendor's update server and the time-zone web API.
// Runs here point them at this machine with the system properties updates.url and timezone.url.
val updatesBaseUrl: String get() = System.getProperty("updates.url") ?: "https://updates.example/"
/**
 * Both are getters, so each request reads its property afresh.
 */
val timeZoneApiUrl: String get() = System.getProperty("timezone.url") ?: "https://maps.googleapis.com/maps/api/timezone/json"


fun loadValueInfo(viewModel: MainViewModel, context: Context){
    // The value defaults (stored, else the assets' CSV) fill the registry at start; the download below adds to them.
    loadValueInfoDefaults(context, viewModel)
    // The download runs on a new IO scope, so this function returns at once with only the stored
    // or asset defaults in place.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            withContext(Dispatchers.IO){
                val mainValuelist = openUrlStream(updatesBaseUrl + "sailviewervalues.csv")
                mainValuelist.use {
                    val newValueInfoList = readValueInfoCsv(mainValuelist)

                    for(entry in newValueInfoList)
                    {
                        // put overwrites, so a downloaded entry replaces any default with the same
                        // key while other defaults stay.
                        viewModel.valueInfoMap().put(entry.key,entry.value)
                    }

                    saveValueInfoMap(context,context.getString(R.string.pref_default_values_gson), viewModel.valueInfoMap())
                    // The new defaults reach the registry too.
                    loadValueInfoDefaults(context, viewModel)

                }
            }

        } catch (e: Exception){
            // Any failure, such as no network, leaves the defaults loaded above in the registry.
            Log.e(logTag + " ValueInfo", "ValueInfo Loading exception: " + e.message)
        }
    }
}



fun loadTimePlaces(viewModel: MainViewModel){
    Log.d(logTag,"Filling Timeplace list")
    CoroutineScope(Dispatchers.IO).launch {
        try {
            withContext(Dispatchers.IO){
                val stream = openUrlStream(updatesBaseUrl + "timeplaces.json")
                val reader = BufferedReader(InputStreamReader(stream))
                val jsonString = reader.readText()
                reader.close()
                stream.close()

                val type2 = TimePlaceListToken().type
                val gson = Gson()
                // The whole list is replaced; a failed download or parse throws before this point
                // and leaves the previous list untouched.
                val list2: ArrayList<TimePlace> = gson.fromJson(jsonString, type2)
                viewModel.setTimePlaces(list2)

            }

            Log.d(logTag + " timeplace", "${viewModel.timePlaces().size} timeplaces loaded. " + viewModel.timePlaces().map { it.toString() })
        } catch (e: Exception){
            Log.e(logTag + " timeplace", "TimePlace Loading exception: " + e.message)
        }
    }
}

/**
 * Blocks on network I/O, so callers must keep it off Android's main thread.
 */
fun fetchTimeZone(lat: Double, lng: Double, time: Long): MyTimeZone? {
    var mytimezone: MyTimeZone? = null
    val responseStrBuilder = StringBuilder()
    try{
        // The comma between the coordinates is URL-encoded as %2C, and the timestamp is sent in
        // seconds: a time of 90500 ms becomes 90.
        val myUrl = "$timeZoneApiUrl?location=$lat%2C$lng&timestamp=${time/1000}&key=YOUR_API_KEY"
        val mURL = URL(myUrl)
        val myConn = mURL.openConnection()
        myConn.connectTimeout = 3000

        val bufferedReader = BufferedReader(InputStreamReader(myConn.getInputStream()))
        var inputStr: String?

        bufferedReader.use {
            while (bufferedReader.readLine().also { inputStr = it } != null)
                responseStrBuilder.append(inputStr)
        }
        bufferedReader.close()

        val jsonObjString = responseStrBuilder.toString()
        Log.d(logTag, "Timezone json string: $jsonObjString")
        val gson = Gson()
        val result = gson.fromJson(jsonObjString, MyTimeZone::class.java)
        // Only a result with isValid set is returned; an invalid response, or any exception in
        // this block, gives null.
        if(result.isValid){
            mytimezone = result
        }
    }catch(e: Exception)
    {
        Log.e(logTag, "Error getting timezone ${e.message}")
        e.printStackTrace()
    }
    return mytimezone
}

// the timestamp parameter and the no-cache settings keep cached copies from being served
fun openUrlStream(urlString: String): InputStream{
    val dateInMillis = System.currentTimeMillis()
    Log.d(logTag,"Getting input stream from $urlString")
    // The urlString must carry no query of its own, because this appends one starting with ?, so a
    // path ending in lastversion.txt becomes lastversion.txt?_= followed by the current
    // milliseconds.
    val url = URL(urlString+"?_="+dateInMillis)
    val urlConnection = url.openConnection() as HttpURLConnection

    urlConnection.connectTimeout = 15000
    urlConnection.setRequestProperty("Cache-Control", "no-cache")
    urlConnection.defaultUseCaches = false
    urlConnection.useCaches = false

    // The caller owns the returned stream and must close it.
    return urlConnection.inputStream
}

suspend fun fetchLatestVersion(): String{
    var lastVersion: String = ""
    try {
        withContext(Dispatchers.IO) {
            val myinputstream = openUrlStream(updatesBaseUrl + "lastversion.txt")
            val myBr = BufferedReader(InputStreamReader(myinputstream))
            lastVersion = myBr.use { it.readLine() }
            myinputstream.close()
        }
    } catch (e: Exception) {
        Log.e(logTag, "Version checking exception Error: ${e.message}")
    }
    // Holds the first line of lastversion.txt, or an empty string if the fetch or read fails.
    return lastVersion
}
