/*
 * Builds LogEvent records from audio, photo and video files reached through content URIs. Each
 * loader reads the display name through the ContentResolver and derives a start time: from the
 * file name for audio, from EXIF tags for photos and from container metadata for video. Audio and
 * video also get an end time from the stored duration. The audio and video loaders catch every
 * exception and return null, while the photo loader lets stream errors propagate. Each
 * MediaMetadataRetriever is released in a finally block.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import sail.filter.GeoPoint;

import com.rennevan.trusailviewer.core.LogEvent;

import events.EventType;

import app.ui.SnackbarHelper;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.ExceptionsKt;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;

public abstract class UriLoader {

    /**
     * Returns null when the duration cannot be read, and also after any failure, in which case a
     * snackbar is shown first.
     */
    public static final LogEvent loadAudioEvent(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "contentResolver");
            String fileName = FileHelperKt.getDisplayName(uri, contentResolver);

            // The name is split at its first underscore, with the extension stripped. Example:
            // clip_a_b.mp3 gives text clip and date part a_b. Without an underscore, both parts
            // are the whole stripped name.
            String datetimePart = StringsKt.contains(fileName, "_", false)
                    ? StringsKt.substringAfter(FileHelperKt.stripExtension(fileName), "_", FileHelperKt.stripExtension(fileName))
                    : FileHelperKt.stripExtension(fileName);
            String textPart = StringsKt.contains(fileName, "_", false)
                    ? StringsKt.substringBefore(FileHelperKt.stripExtension(fileName), "_", FileHelperKt.stripExtension(fileName))
                    : FileHelperKt.stripExtension(fileName);
            // The index of the matching date format is passed on so parseEpochMillis uses that
            // pattern; it may be null when no format matches.
            Integer matchedFmt = DateParseKt.matchDateFormatIndex(datetimePart);
            // Uses the zone offset in force at the current instant, not at the recording's own
            // time.
            ZoneOffset offset = ZoneId.systemDefault().getRules().getOffset(Instant.now());
            Intrinsics.checkNotNullExpressionValue(offset, "systemDefault().rules.getOffset(Instant.now())");
            Long parsed = DateParseKt.parseEpochMillis(datetimePart, matchedFmt, offset);
            // An unparseable name still yields an event, with start 0.
            long startTimeStamp = parsed != null ? parsed.longValue() : 0L;

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String durationStr;
            try {
                retriever.setDataSource(context, uri);
                // Key 9 is the duration in milliseconds, returned as text. The retriever is
                // released even if setDataSource throws.
                durationStr = retriever.extractMetadata(9);
            } finally {
                retriever.release();
            }

            // A missing or non-numeric duration drops the event entirely, unlike a bad start time.
            Long durationNullable = durationStr != null ? StringsKt.toLongOrNull(durationStr) : null;
            if (durationNullable == null) {
                return null;
            }
            long duration = durationNullable;
            // Example: start 0 and duration 5000 give end 5000.
            long endTimeStamp = startTimeStamp + duration;

            LogEvent logEvent = new LogEvent(0.0, 0.0, startTimeStamp, endTimeStamp, 0, "", "", "", "", 0.0f, Color.BLACK, EventType.AUDIO);
            // Text, file name and URI string are set after construction. The URI string is what
            // later code can use to reopen the file.
            logEvent.setEventText(textPart);
            logEvent.setFileName(fileName);
            String uriString = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
            logEvent.setUriString(uriString);
            Log.d("UriLoader.kt", "Audio Event Loaded: " + logEvent);
            return logEvent;
        } catch (Exception e) {
            SnackbarHelper.show(context, "Error loading audio file.");
            return null;
        }
    }

    /**
     * Reads EXIF from the stream and returns null when no stream can be opened. Errors from
     * opening or parsing the stream propagate to the caller.
     */
    public static final LogEvent loadPhotoEvent(Uri uri, ContentResolver contentResolver) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");

        ExifInterface exifInterface = null;

        // openInputStream can return null. In that case exifInterface stays null and the method
        // returns null below.
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream != null) {
            InputStream stream = inputStream;
            Throwable throwable = null;
            try {
                InputStream ins = stream;
                exifInterface = new ExifInterface(ins);
            } catch (Throwable throwable2) {
                throwable = throwable2;
                throw throwable2;
            } finally {
                // Closes the stream on every path. If a throwable is in flight, a failure while
                // closing is added to it as suppressed rather than replacing it.
                CloseableKt.closeFinally(stream, throwable);
            }
        }

        if (exifInterface == null) {
            Log.d("UriLoader.kt", "ExifInterface is null");
            return null;
        } else {
            // These five lines only log the tags and do not affect the result.
            Log.d("UriLoader.kt", "Metadata Exif Make" + exifInterface.getAttribute(ExifInterface.TAG_MAKE));
            Log.d("UriLoader.kt", "Metadata Exif Model" + exifInterface.getAttribute(ExifInterface.TAG_MODEL));
            Log.d("UriLoader.kt", "Metadata Exif DateTime" + exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            Log.d("UriLoader.kt", "Metadata Exif DateTimeOriginal" + exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
            Log.d("UriLoader.kt", "Metadata Exif DateTimeDigitized" + exifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED));

            String filename = FileHelperKt.getDisplayName(uri, contentResolver);

            double latitude;
            double longitude;

            // getLatLong returns null when the image has no GPS position, and the event then gets
            // 0.0 for both coordinates.
            double[] latLong = exifInterface.getLatLong();
            if (latLong != null) {
                latitude = latLong[0];
                longitude = latLong[1];
            } else {
                longitude = 0.0;
                latitude = 0.0;
            }

            String dateTimeTag = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // A missing tag is concatenated as the literal text null.
            String gpsDateTimeTag = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) + " " + exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            LogEvent logEvent = new LogEvent();
            logEvent.setEventType(EventType.PHOTO);
            logEvent.setEventText(FileHelperKt.stripExtension(filename));

            String uriStr = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriStr, "uri.toString()");
            logEvent.setUriString(uriStr);

            logEvent.setFileName(filename);
            // Prefer the GPS time, fall back to the camera's DateTime tag
            long startTimeStamp;
            // GPS date and time stamps are recorded in UTC, so no zone conversion follows.
            Long gpsDateTime = DateParseKt.parseEpochMillis(gpsDateTimeTag, null, ZoneOffset.UTC);
            if (gpsDateTime != null) {
                startTimeStamp = gpsDateTime.longValue();
            } else {
                // The camera's DateTime is its wall-clock time: read as UTC, then taken in the device's zone.
                Long exifUtc = (dateTimeTag != null ? DateParseKt.parseEpochMillis(dateTimeTag, null, ZoneOffset.UTC) : null);
                Long exifDateTime = (exifUtc != null ? Long.valueOf(Instant.ofEpochMilli(exifUtc).atOffset(ZoneOffset.UTC).toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) : null);
                if (exifDateTime != null) {
                    startTimeStamp = exifDateTime.longValue();
                } else {
                    startTimeStamp = 0L;
                }
            }
            // Only the start is set here; photos get no end timestamp from this method.
            logEvent.setStartTimeStamp(startTimeStamp);

            logEvent.setLatitude(latitude);
            logEvent.setLongitude(longitude);

            return logEvent;
        }
    }

    /**
     * Uses the container's date (key 5) and duration (key 9) to place the clip in time. The
     * location (key 23), when present, becomes the event position. Any failure is logged and
     * returns null.
     */
    public static final LogEvent loadVideoEvent(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");

        try {
            LogEvent logEvent;
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "contentResolver");
            String displayName = FileHelperKt.getDisplayName(uri, contentResolver);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(context, uri);

            String metaDate = retriever.extractMetadata(5);
            Log.d("UriLoader.kt", "Metadata key date: " + metaDate);
            // Requires the date string to be exactly 20 characters. Anything else returns null
            // without reading further keys.
            if (metaDate != null && metaDate.length() == 20) {
                // Log every metadata key that has a value
                for (int i = 1; i < 1001; i++) {
                    String val_ = retriever.extractMetadata(i);
                    if (val_ != null) {
                        Log.d("UriLoader.kt", "Metadata key " + i + ": " + val_);
                    }
                }
                String durationStr = retriever.extractMetadata(9);
                Log.d("UriLoader.kt", "Video Duration String: " + durationStr);

                if (durationStr == null) {
                    logEvent = null;
                } else {
                    Long durationNullable = StringsKt.toLongOrNull(durationStr);
                    if (durationNullable == null) {
                        logEvent = null;
                    } else {
                        long duration = durationNullable;

                        // The container date is parsed as UTC. The early null return still passes
                        // through the finally block that releases the retriever.
                        Long endTimeStamp = DateParseKt.parseEpochMillis(metaDate, null, ZoneOffset.UTC);
                        if (endTimeStamp == null) {
                            Log.d("UriLoader.kt", "Video Timestamp is null");
                            return null;
                        } else {
                            // For non-MOV files the metadata date is taken as the end of the recording
                            boolean toBeFixed = StringsKt.equals(StringsKt.takeLast(displayName, 3), "mov", true);
                            // Example: parsed date E and duration 60000. A .mov file gets start E
                            // and end E+60000; any other file gets start E−60000 and end E. The
                            // extension test ignores case.
                            long startTimeStamp = toBeFixed
                                    ? endTimeStamp.longValue()
                                    : (endTimeStamp.longValue() - duration);

                            // Key 23 is the location metadata string, which parseLatLng turns into
                            // coordinates.
                            String takenDate = retriever.extractMetadata(23);

                            LogEvent newEvent = new LogEvent(0.0, 0.0, startTimeStamp, startTimeStamp + duration, 0, "", "", "", "", 0.0f, Color.BLACK, EventType.VIDEO);
                            // The value records which timing rule was applied: 1 for MOV files, -1
                            // otherwise.
                            newEvent.setValue(toBeFixed ? 1.0f : -1.0f);
                            newEvent.setEventText(FileHelperKt.stripExtension(displayName));
                            newEvent.setFileName(displayName);
                            String uriString = uri.toString();
                            Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                            newEvent.setUriString(uriString);
                            // Without a parseable location, the coordinates keep the values given
                            // to the constructor.
                            if (takenDate != null) {
                                GeoPoint positionLatLng = StringHelperKt.parseLatLng(takenDate);
                                if (positionLatLng != null) {
                                    double latitude = positionLatLng.getLatitude();
                                    double longitude = positionLatLng.getLongitude();
                                    newEvent.setLatitude(latitude);
                                    newEvent.setLongitude(longitude);
                                }
                            }
                            logEvent = newEvent;
                        }
                    }
                }
                return logEvent;
            } else {
                return null;
            }
            } finally {
                // Runs on every exit from the inner block, including both early returns.
                retriever.release();
            }
        } catch (Exception e) {
            // Exceptions here are only logged; no message is shown to the user, unlike the audio
            // loader.
            Log.e("UriLoader.kt", "Error loading video file: " + ExceptionsKt.stackTraceToString(e));
            return null;
        }
    }
}
