/*
 * Reads value metadata from a comma-separated file whose first row names the columns and whose
 * other rows each describe one value, turning each row into a ValInfo keyed by its first cell; the
 * resulting map can be stored as JSON in the default shared preferences. getOrCreateValueInfo
 * instead starts from the ValInfo registry, and the ValueInfoLoader object forwards to the
 * top-level functions.
 */
package app.device

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import mode.PointMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sail.filter.ChartState
import sail.filter.ValInfo
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import kotlin.reflect.full.memberProperties
import com.rennevan.trusailviewer.R

fun getOrCreateValueInfo(valueName: String): ValInfo {
    // A registered entry is deep-copied when present, otherwise a bare ValInfo with the given name
    // is made; either way its chart details are replaced with a fresh ChartState.
    return (ValInfo.registry[valueName]?.deepCopy() ?: ValInfo(valueName)).apply {
        details = ChartState() // reset the chart details
    }
}

fun parseValueInfoRow(headerRow: List<String>, valuesRow: List<String>): ValInfo {
    val valInfo = ValInfo(valuesRow[0])
    // Headers match case-insensitively and unknown columns are skipped without reading their cell;
    // every matched cell is lowercased, flags are true only for "true", unparsable numbers fall
    // back to 2, 1.0, 1000 or 0, and an unknown point mode becomes NORMAL. A matched column past
    // the end of a short row throws.
    headerRow.forEachIndexed { j, columnName ->
        when (columnName.lowercase()) {
            "abbreviation" -> valInfo.abbreviation = valuesRow[j].lowercase()
            "calcchanges" -> valInfo.isCalcChanges = valuesRow[j].lowercase().equals("TRUE", true)
            "calcrate" -> valInfo.isCalcRateOfChange = valuesRow[j].lowercase().equals("TRUE", true)
            "is360degrees" -> valInfo.is360Degrees = valuesRow[j].lowercase().equals("TRUE", true)
            "units" -> valInfo.units = valuesRow[j].lowercase()
            "digitssave" -> valInfo.decimalDigitsToSave = valuesRow[j].lowercase().toIntOrNull() ?: 2
            "digitsshow" -> valInfo.decimalDigitsToShow = valuesRow[j].lowercase().toIntOrNull() ?: 2
            "isonlyroundnumber" -> valInfo.isOnlyRoundNumber = valuesRow[j].lowercase().equals("TRUE", true)
            "isignoreallzeros" -> valInfo.isIgnoreAllZeros = valuesRow[j].lowercase().equals("TRUE", true)
            "chgminpeak" -> valInfo.changesMinValueChange = valuesRow[j].lowercase().toDoubleOrNull() ?: 1.0
            "chgmintime" -> valInfo.changesMinTime = valuesRow[j].lowercase().toLongOrNull() ?: 1000
            "needssum" -> valInfo.needsSum = valuesRow[j].lowercase().equals("TRUE", true)
            "needsavg" -> valInfo.needsAverage = valuesRow[j].lowercase().equals("TRUE", true)
            "needsmax" -> valInfo.needsMax = valuesRow[j].lowercase().equals("TRUE", true)
            "needsmin" -> valInfo.needsMin = valuesRow[j].lowercase().equals("TRUE", true)
            "needsmed" -> valInfo.needsMedian = valuesRow[j].lowercase().equals("TRUE", true)
            "needsmode" -> valInfo.needsMode = valuesRow[j].lowercase().equals("TRUE", true)
            "calctravel" -> valInfo.isCalcTravel = valuesRow[j].lowercase().equals("TRUE", true)
            "issmoothable" -> valInfo.smoothable = valuesRow[j].lowercase().equals("TRUE", true)
            "pointmode" -> valInfo.pointMode = when (valuesRow[j].lowercase()) {
                "windward" -> PointMode.WINDWARD
                "legwise" -> PointMode.LEG_WISE
                "absolute" -> PointMode.ABSOLUTE
                else -> PointMode.NORMAL
            }
            "defaultsmooth" -> valInfo.defaultSmoothingTime = valuesRow[j].lowercase().toIntOrNull() ?: 0
            "islocpoints" -> valInfo.isLocationPoints = valuesRow[j].lowercase().equals("TRUE", true)
            "windrecalc" -> valInfo.needsRecalcWithWindChange = valuesRow[j].lowercase().equals("TRUE", true)
            "needsvalarr" -> valInfo.needsValueArray = valuesRow[j].lowercase().equals("TRUE", true)

        }
    }
    return valInfo
}

fun readValueInfoCsv(inStream: InputStream): HashMap<String, ValInfo> {
    val valueInfoHashMap: HashMap<String, ValInfo> = HashMap()
    // The whole stream is read at once; an empty stream makes rows[0] throw.
    val rows = inStream.bufferedReader().readLines()
    // Splitting is on every comma with no quote handling, so a cell cannot hold a comma.
    val headers = rows[0].split(",")
    // A header-only file gives the empty range 1..0; a later row with the same name replaces the
    // earlier one in the map.
    for (i in 1..rows.indices.last) {
        val values = rows[i].split(",")
        val valInfo = parseValueInfoRow(headers, values)
        valueInfoHashMap[valInfo.valueName] = valInfo
    }
    return valueInfoHashMap
}

fun saveValueInfoMap(context: Context, key: String, valuesHashMap: HashMap<String, ValInfo>) {
    // Gson turns the map into a JSON string that is stored under key; apply writes it
    // asynchronously.
    val valuesPref = Gson().toJson(valuesHashMap).toString()
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, valuesPref).apply()
}

// The functions above under the object name some callers use (ValueInfoLoader.getOrCreateValueInfo(...)).
object ValueInfoLoader {
    /**
     * The qualified names are needed: an unqualified call here would resolve to this member and
     * recurse forever.
     */
    fun getOrCreateValueInfo(valueName: String) = app.device.getOrCreateValueInfo(valueName)
    fun saveValueInfoMap(context: Context, key: String, valuesHashMap: HashMap<String, ValInfo>) = app.device.saveValueInfoMap(context, key, valuesHashMap)
}
