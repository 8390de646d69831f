/*
 * Holds time zone offsets, status, id and name as one kept data record.
 */
package com.rennevan.trusailviewer.helpers

import androidx.annotation.Keep

@Keep
data class MyTimeZone(
    val dstOffset: Int,
    val rawOffset: Int,
    val status: String,
    val timeZoneId: String,
    val timeZoneName: String
) {
    val isValid: Boolean
        get() = timeZoneId != null
}
