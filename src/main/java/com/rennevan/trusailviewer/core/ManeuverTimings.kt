/*
 * Holds a named set of millisecond windows and VMG and angle thresholds for tacks and gybes, plus
 * derived spans that add those windows together. Instances can be loaded from JSON with Gson, and
 * a failed parse gives null instead of throwing.
 */
package com.rennevan.trusailviewer.core

import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class ManeuverTimings(
    var prefName: String = "Default",
    var tackMillisBefore: Long = 5000,
    var tackMillisAfter: Long = 15000,
    var tackSailMillisBefore: Long = 20000,
    var tackSailMillisAfter: Long = 20000,
    var tackBestVmgDuration: Long = 10000,
    var tackMinVmg: Double = 1.0,
    var gybeMillisBefore: Long = 5000,
    var gybeMillisAfter: Long = 15000,
    var gybeSailMillisBefore: Long = 20000,
    var gybeSailMillisAfter: Long = 20000,
    var gybeBestVmgDuration: Long = 10000,
    var minTackAngle: Double = 60.0,
    var minGybeAngle: Double = 20.0
) {

    companion object {
        private const val TAG = "ManeuverTimings"

        fun fromJson(jsonString: String): ManeuverTimings? {
            val gson = Gson()

            val type = object : TypeToken<ManeuverTimings?>() {}.type
            // A malformed string makes Gson throw; the exception is logged and null is returned.
            return runCatching {
                gson.fromJson<ManeuverTimings?>(jsonString, type)
            }.getOrElse {
                Log.e(TAG, "Gson failure loading events old, " + it.stackTraceToString())
                null
            }
        }
    }

    /**
     * With the defaults this is 5000 + 15000 + 20000 + 20000 = 60000 ms.
     */
    val totalTackTime: Long
        get() {
            return tackMillisBefore + tackMillisAfter + tackSailMillisBefore + tackSailMillisAfter
        }
    val totalGybeTime: Long
        get() {
            return gybeMillisBefore + gybeMillisAfter + gybeSailMillisBefore + gybeSailMillisAfter
        }
    /**
     * With the defaults this is 5000 + 20000 = 25000 ms.
     */
    val tackHeadToWindTime: Long
        get() {
            return tackMillisBefore + tackSailMillisBefore
        }
    val gybeHeadToWindTime: Long
        get() {
            return gybeMillisBefore + gybeSailMillisBefore
        }
    /**
     * This equals totalTackTime minus tackSailMillisAfter, so 40000 ms with the defaults.
     */
    val tackFinishedTime: Long
        get() {
            return tackMillisBefore + tackMillisAfter + tackSailMillisBefore
        }
    val gybeFinishedTime: Long
        get() {
            return gybeMillisBefore + gybeMillisAfter + gybeSailMillisBefore
        }
}
