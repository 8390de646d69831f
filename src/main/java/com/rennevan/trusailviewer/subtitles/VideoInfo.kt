/*
 * Builds a record of a video's display name, recording time and length from a content Uri, then
 * derives start and end timestamps from that record. fromUri reads the name through the
 * ContentResolver and the date and duration through MediaMetadataRetriever, returning null when
 * the date or duration step fails. startTimeStamp and endTimeStamp depend on iME, and toString
 * shows the start in the device zone.
 */
package com.rennevan.trusailviewer.subtitles

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DATE
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log

import androidx.annotation.Keep

import app.device.DateParseKt.parseLocalDateTime

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@Keep
data class VideoInfo (
    var fN: String = "",
    var mDT: Long = 0,
    var dur: Long = 0,
    var iME: Boolean = false, // whether mDT marks the end of the recording instead of its start
    var loc: String = ""
){
    companion object {
        private const val TAG = "VideoInfo"
        /**
         * The display name falls back to an empty string when uri is null or the query returns no
         * cursor; time2Start goes straight into iME.
         */
        fun fromUri(
            contentResolver: ContentResolver,
            context: Context,
            uri: Uri?,
            time2Start: Boolean
        ): VideoInfo? {
            val info: VideoInfo = VideoInfo()
            info.iME = time2Start
            info.fN = uri?.let {
                contentResolver.query(it, null, null, null, null)?.use { cursor ->
                    val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    cursor.moveToFirst()
                    cursor.getString(nameColumnIndex)
                }
            } ?: ""
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                val date = retriever.extractMetadata(METADATA_KEY_DATE)
                Log.d("VideoInfo", "Metadata key date: $date")
                if (date?.length != 20) {
                    // Incorrect date format
                    return null
                }
                val dt = parseLocalDateTime(date)
                if (dt == null) return null
                // The parsed wall-clock time is read as UTC, so mDT holds epoch milliseconds
                // whatever the device zone is.
                val instant = dt.atZone(ZoneId.of("UTC")).toInstant()

                // 获取时间戳
                info.mDT = instant.toEpochMilli()

                val durationStr = retriever.extractMetadata(METADATA_KEY_DURATION)
                // A missing duration yields 0; non-numeric text throws, is caught below and makes
                // the whole call return null.
                info.dur = durationStr?.toLong() ?: 0

            } catch (e: Exception) {
                return null
            } finally {
                // Runs on every exit from the try, including the early null returns.
                retriever.release()
            }

            return info
        }
    }
    private fun getDateTimeString(timeStamp: Long): String {
        val instant = Instant.ofEpochMilli(timeStamp)
        val localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return localDateTime.format(formatter)
    }
    val startTimeStamp: Long
        get() = if (iME) mDT - dur else mDT
    val endTimeStamp: Long
        get() = startTimeStamp + dur
    override fun toString(): String {
        return "$fN time:${getDateTimeString(startTimeStamp)} ${TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)}, duration:${dur}";
    }
}
