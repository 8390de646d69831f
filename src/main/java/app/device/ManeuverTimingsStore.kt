/*
 * Stores one ManeuverTimings and a list of them in SharedPreferences as Gson JSON, each under its
 * own key that the matching save and load functions must share.
 */
package app.device

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rennevan.trusailviewer.core.ManeuverTimings

fun loadManeuverTimings(myPreference: SharedPreferences): ManeuverTimings{
    val gson = Gson()
    val json = myPreference.getString("maneuverTimingsJson", "")
    val result: ManeuverTimings =
        (gson.fromJson(
            json,
            object : TypeToken<ManeuverTimings>() {}.type
        )) ?: ManeuverTimings()
    return result
}

fun loadManeuverTimingsList(myPreference: SharedPreferences): ArrayList<ManeuverTimings>{
    val gson = Gson()
    val json = myPreference.getString("maneuverTimingsListJson", "")
    val result: ArrayList<ManeuverTimings> =
        try{
            (gson.fromJson<ArrayList<ManeuverTimings>>(
                json,
                object : TypeToken<java.util.ArrayList<ManeuverTimings>>() {}.type
            )) ?: arrayListOf()
        }catch (e: Exception){
            arrayListOf()
        }

    return result
}

fun saveManeuverTimings(myPreference: SharedPreferences, maneuverTimings: ManeuverTimings){
    val gson = Gson()
    val editor = myPreference.edit()
    val json1 = gson.toJson(maneuverTimings)
    editor.putString("maneuverTimingsJson", json1)
    // apply() writes to disk in the background; a load in the same process sees the new value at
    // once.
    editor.apply()
}

fun saveManeuverTimingsList(myPreference: SharedPreferences, maneuverTimings: ArrayList<ManeuverTimings>){
    val gson = Gson()
    val editor = myPreference.edit()
    val json1 = gson.toJson(maneuverTimings)
    editor.putString("maneuverTimingsListJson", json1)
    editor.apply()
}
