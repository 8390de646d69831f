/*
 * Turns CSV text of video metadata into a list of VideoInfo records, one for each data row that
 * has a positive duration. The first row is the header, and the creation date, duration, make,
 * file name and rotation columns are found in it by case-insensitive name. Each later row is read
 * by those column positions. The time stamp and the isApple flag carry over from row to row, so a
 * row can inherit values set by the rows before it. Any exception is rethrown unchecked.
 */
package app.device;

import android.util.Log;

import com.rennevan.trusailviewer.subtitles.VideoInfo;

import kotlin.collections.ArraysKt;
import csv.CsvReader;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class VideoInfoHelper {

    /**
     * isApple is only the starting value of the flag; rows can change it, and each change stays in
     * force for the rows after it.
     */
    public static final ArrayList<VideoInfo> parseExifCsv(String exifCsv, boolean isApple) {
        try {
            ArrayList<VideoInfo> arrayList = new ArrayList<>();
            // Placeholder header, replaced by the first CSV row when there is one
            String[] header = new String[5];
            for (int i = 0; i < 5; i++) {
                header[i] = "it = " + i;
            }
            // Each element the iterator returns is cast to String[], so the reader must yield its
            // rows as string arrays.
            Iterator it = CsvReader.readRows(exifCsv);
            if (it.hasNext()) {
                Object next = it.next();
                header = (String[]) next;
            }
            String creationColumn = null;
            // Each lookup takes the first header entry that matches ignoring case; when none
            // matches the name stays null, indexOf gives -1, and the matching block in the row
            // loop is skipped.
            for (String column : header) {
                if (StringsKt.equals(column, "CreateDate", true)) {
                    creationColumn = column;
                    break;
                }
            }
            int indexOfCreation = ArraysKt.indexOf(header, creationColumn);
            String durationColumn = null;
            for (String column : header) {
                if (StringsKt.equals(column, "Duration", true)) {
                    durationColumn = column;
                    break;
                }
            }
            int indexOfDuration = ArraysKt.indexOf(header, durationColumn);
            String makeColumn = null;
            for (String column : header) {
                if (StringsKt.equals(column, "Make", true)) {
                    makeColumn = column;
                    break;
                }
            }
            int indexOfMake = ArraysKt.indexOf(header, makeColumn);
            String fileNameColumn = null;
            for (String column : header) {
                if (StringsKt.equals(column, "FileName", true)) {
                    fileNameColumn = column;
                    break;
                }
            }
            int indexOfFileName = ArraysKt.indexOf(header, fileNameColumn);
            String rotationColumn = null;
            for (String column : header) {
                if (StringsKt.equals(column, "Rotation", true)) {
                    rotationColumn = column;
                    break;
                }
            }
            int indexOfRotation = ArraysKt.indexOf(header, rotationColumn);
            // Declared outside the loop and starting at 0, so a row whose date fails to parse is
            // given the time stamp of the previous parsed row.
            long timeStamp = 0;
            while (it.hasNext()) {
                String[] line = (String[]) it.next();
                if (indexOfCreation >= 0) {
                    // Rows are indexed by header position with no length check, so a row shorter
                    // than the header throws, and the outer catch rethrows the exception.
                    String creationField = line[indexOfCreation];
                    StringBuilder sb = new StringBuilder();
                    int length = creationField.length();
                    // Removing all whitespace turns a value shaped like "yyyy:MM:dd HH:mm:ss" into
                    // the no-space form the pattern below expects.
                    for (int i = 0; i < length; i++) {
                        char charAt = creationField.charAt(i);
                        if (!CharsKt.isWhitespace(charAt)) {
                            sb.append(charAt);
                        }
                    }
                    String creationDateString = sb.toString();
                    Log.d("VideoInfoHelper.kt", "creationDateString: " + creationDateString);
                    DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("yyyy:MM:ddHH:mm:ss");
                    try {
                        // The local date-time is read as UTC and converted to milliseconds; a time
                        // 10 seconds past the epoch gives 10 * 1000 = 10000.
                        timeStamp = LocalDateTime.parse(creationDateString, ofPattern).toEpochSecond(ZoneOffset.UTC) * 1000;
                    } catch (DateTimeParseException unused) {
                        // Keeps the previous time stamp
                    }
                    Log.d("VideoInfoHelper.kt", "timeStamp: " + timeStamp);
                }
                long duration;
                if (indexOfDuration >= 0) {
                    // Each 's' becomes a space so a unit suffix does not block parsing; text that
                    // still fails to parse counts as 0 seconds, and the row is then dropped.
                    String durationString = StringsKt.replace(line[indexOfDuration], 's', ' ', false);
                    Double seconds = StringsKt.toDoubleOrNull(durationString);
                    // The cast truncates, so "1.2345" gives 1234 ms rather than 1234.5.
                    duration = (long) ((seconds != null ? seconds.doubleValue() : 0.0d) * 1000);
                    Log.d("VideoInfoHelper.kt", "durationString: " + durationString + ", duration:" + duration);
                } else {
                    duration = 0L;
                }
                if (indexOfMake >= 0) {
                    String makeString = line[indexOfMake];
                    Log.d("VideoInfoHelper.kt", "makeString: " + makeString);
                    // A Make value starting with "Apple" sets the flag, but when a FileName column
                    // exists its test below decides the flag for every row anyway.
                    if (StringsKt.startsWith(makeString, "Apple", true)) {
                        isApple = true;
                    }
                }
                String fileName;
                if (indexOfFileName >= 0) {
                    fileName = line[indexOfFileName];
                    Log.d("VideoInfoHelper.kt", "fileNameString: " + fileName);
                    // Names starting with "VID_" in any case clear the flag; every other name sets
                    // it.
                    if (StringsKt.startsWith(fileName, "VID_", true)) {
                        Log.d("VideoInfoHelper.kt", "FileName " + fileName + " starts with VID_");
                        isApple = false;
                    } else {
                        Log.d("VideoInfoHelper.kt", "FileName " + fileName + " not starting with VID_");
                        isApple = true;
                    }
                } else {
                    // Without a FileName column every entry gets this same name.
                    fileName = "fns";
                }
                if (indexOfRotation >= 0) {
                    String rotationString = line[indexOfRotation];
                    StringsKt.toIntOrNull(rotationString);
                }
                // The flag is stored inverted.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setDur(duration);
                videoInfo.setFN(fileName);
                videoInfo.setIME(!isApple);
                videoInfo.setMDT(timeStamp);
                // Rows without a positive duration are skipped
                if (duration > 0L) {
                    arrayList.add(videoInfo);
                }
            }
            return arrayList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Follows the Kotlin default-argument convention: bit 2 of mask marks isApple as omitted, and
     * it then defaults to true.
     */
    public static ArrayList parseExifCsv$default(String str, boolean isApple, int mask, Object obj) {
        if ((mask & 2) != 0) {
            isApple = true;
        }
        return parseExifCsv(str, isApple);
    }

    // Rethrows any exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write "throw".
        throw (T) thrown;
    }
}
