/*
 * Static helpers for loading sailing log files and their side data on Android. They copy streams
 * into files and bundled demo logs into an empty logs folder, and read the name, details or text
 * behind a content URI. They also guess a boat name or number from a file name and pick a log
 * format from a header's value names. Lists of LogEvent are loaded from and saved to JSON through
 * Gson, video clips become VIDEO events through EventHelper, and error text is appended to a file.
 * Many of the parsers return a fallback such as "" or 1 instead of throwing.
 */
package app.device;

import app.filter.LogDescription;
import app.filter.TimePlace;
import app.bralavex.MainViewModel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.rennevan.trusailviewer.core.LogEvent;
import com.rennevan.trusailviewer.subtitles.VideoInfo;

import sail.filter.GeoPoint;
import sail.filter.BralaVex;

import events.EventType;

import kotlin.ExceptionsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class FileHelperKt {
    /**
     * Tag for Log calls; getDisplayName appends " ImportLogs" to it.
     */
    private static final String logTag = "FileHelper.kt";

    /**
     * Copies the stream into the file in 4096-byte chunks, creating the file or truncating an
     * existing one; an IOException from reading or writing reaches the caller after both streams
     * are closed.
     */
    public static final void copyToFile(InputStream inputStream, File outputFile) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        Intrinsics.checkNotNullParameter(outputFile, "outputFile");
        // Both streams are closed, the output first
        try (InputStream input = inputStream;
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                // read() returns -1 at end of stream; a 0 result writes nothing and the loop reads
                // again.
                if (read < 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        }
    }

    /**
     * Turns each VideoInfo into a VIDEO LogEvent and passes it to EventHelper.addEvent together
     * with logEvents; the logged count is the number of videos looped over.
     */
    public static final void addVideoEvents(List<VideoInfo> viList, ArrayList<LogEvent> logEvents) {
        Intrinsics.checkNotNullParameter(viList, "viList");
        Intrinsics.checkNotNullParameter(logEvents, "logEvents");
        int i = 0;
        for (VideoInfo videoInfo : viList) {
            LogEvent logEvent = new LogEvent();
            logEvent.setEventType(EventType.VIDEO);
            logEvent.setStartTimeStamp(videoInfo.getStartTimeStamp());
            logEvent.setEndTimeStamp(videoInfo.getEndTimeStamp());
            // The last dot marks the extension: "clip.01.mp4" gives "clip.01". A name with no dot,
            // or whose only dot is its first character as in ".mp4", is kept whole because
            // dotIndex must be above 0.
            int dotIndex = StringsKt.lastIndexOf(videoInfo.getFN(), '.', StringsKt.getLastIndex(videoInfo.getFN()), false);
            String eventText;
            if (dotIndex > 0) {
                eventText = videoInfo.getFN().substring(0, dotIndex);
                Intrinsics.checkNotNullExpressionValue(eventText, "substring(...)");
            } else {
                eventText = videoInfo.getFN();
            }
            logEvent.setEventText(eventText);
            GeoPoint location = StringHelperKt.parseLatLng(videoInfo.getLoc());
            logEvent.setLatitude(location.getLatitude());
            logEvent.setLongitude(location.getLongitude());
            // The IME flag becomes the event value: true gives 1.0, false gives 0.0.
            logEvent.setValue(videoInfo.getIME() ? 1.0f : 0.0f);
            EventHelper.INSTANCE.addEvent(logEvents, logEvent);
            i++;
        }
        Log.d(logTag, "Added " + i + " videos to events");
    }

    public static final void copyDemoLogsIfEmpty(Context context, MainViewModel viewModel) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Demo logs are only copied into an empty logs folder
        File[] logFiles = viewModel.getLogsPath().listFiles();
        // listFiles returns null when the path is not a readable directory, so a missing folder
        // gets no demo logs either.
        if (logFiles == null || logFiles.length != 0) {
            return;
        }
        Iterator<String> it = CollectionsKt.toMutableList(viewModel.getDemoLogNames()).iterator();
        while (it.hasNext()) {
            String string = viewModel.getLogsPath().toString();
            Intrinsics.checkNotNullExpressionValue(string, "viewModel.logsPath.toString()");
            // copyDemoLog skips any name whose file already exists; an IOException from one copy
            // stops the loop and propagates.
            copyDemoLog(context, string, it.next());
        }
    }

    /**
     * Derives a boat number from a file name by trying several places in turn and returning the
     * first that parses as an integer, made non-negative by Math.abs, or 1 if none does. Examples:
     * "boat3-x" gives 3 from the character after "boat"; "race-12" gives 12 from the text after
     * the last dash; "race_012x" fails the dash step and then its last 3, 2 and 1 characters, so
     * it gives 1.
     */
    public static final int parseBoatIndex(String fileNameWithoutExtension) {
        Intrinsics.checkNotNullParameter(fileNameWithoutExtension, "fileNameWithoutExtension");
        try {
            if (StringsKt.startsWith(fileNameWithoutExtension, "boat", true)) {
                try {
                    // Only the one character after "boat" is read, so "Boat12" gives 1. When that
                    // character is not a digit, or the name is exactly "boat", the exception is
                    // swallowed and the later steps run.
                    String digit = fileNameWithoutExtension.substring(4, 5);
                    Intrinsics.checkNotNullExpressionValue(digit, "substring(...)");
                    return Math.abs(Integer.parseInt(digit));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
            return 1;
        }
        try {
            // With no dash, lastIndexOf gives -1, so the whole name is parsed and "12" gives 12
            // here.
            String afterDash = fileNameWithoutExtension.substring(StringsKt.lastIndexOf(fileNameWithoutExtension, "-", StringsKt.getLastIndex(fileNameWithoutExtension), false) + 1);
            Intrinsics.checkNotNullExpressionValue(afterDash, "substring(...)");
            return Math.abs(Integer.parseInt(afterDash));
        } catch (Exception ignored) {
            // Fall back to the trailing digits of the name
            try {
                // Trailing characters are tried longest first: "race_x12" fails on "x12", then
                // succeeds on "12".
                return Math.abs(Integer.parseInt(StringsKt.takeLast(fileNameWithoutExtension, 3)));
            } catch (Exception ignored3) {
                try {
                    return Math.abs(Integer.parseInt(StringsKt.takeLast(fileNameWithoutExtension, 2)));
                } catch (Exception ignored4) {
                    try {
                        return Math.abs(Integer.parseInt(StringsKt.takeLast(fileNameWithoutExtension, 1)));
                    } catch (Exception ignored5) {
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * Reads the last 3, then 2, then 1 characters as an integer and moves on while the result is
     * still 0, whether it is 0 from a parse failure or from a real zero; if every step gives 0 the
     * result is 1. Examples: "Boat007" gives 7, "Boat-05" gives 5 through Math.abs, and "Boat000"
     * and "Boat10x" both give 1.
     */
    public static final int parseBoatNumber(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        int number = 0;
        try {
            number = Integer.parseInt(StringsKt.takeLast(name, 3));
        } catch (Exception ignored) {
        }
        if (number == 0) {
            try {
                number = Integer.parseInt(StringsKt.takeLast(name, 2));
            } catch (Exception ignored) {
            }
        }
        if (number == 0) {
            try {
                number = Integer.parseInt(StringsKt.takeLast(name, 1));
            } catch (Exception ignored) {
            }
        }
        return Math.abs(number != 0 ? number : 1);
    }

    /**
     * Returns "" for a null URI and the last path segment for a file: URI. Otherwise it returns
     * the _display_name column of the first row from the content resolver. A null cursor, an empty
     * cursor, a missing column, a null name or a failed query all end with a log line and "".
     */
    public static final String getDisplayName(Uri uri, ContentResolver contentResolver) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        if (uri == null) {
            return "";
        }
        // A file URI has no provider to ask; its name is the file's.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath()).getName();
        // try-with-resources accepts a null resource, so a null cursor from query is closed
        // without error.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                String string = cursor.getString(columnIndex);
                Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(nameIndex)");
                return string;
            }
        } catch (Exception e) {
            Log.d(logTag + " ImportLogs", "Exception " + ExceptionsKt.stackTraceToString(e));
        }
        Log.d(logTag + " ImportLogs", "Didn't get the file name from uri");
        return "";
    }

    /**
     * The display name with its last extension removed, as stripExtension does; "" for a null URI
     * or when no name could be read.
     */
    public static final String getBaseFileName(Uri uri, ContentResolver contentResolver) {
        String baseName;
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        return (uri == null || (baseName = stripExtension(getDisplayName(uri, contentResolver))) == null) ? "" : baseName;
    }

    /**
     * Checks the value names against marker names in a fixed order and returns the first format
     * that fits, with CSV as the fallback, so the order decides between formats whose markers
     * could appear in one header. Matching is case-sensitive and the markers are lower-case, so a
     * name such as "UTC" matches none of them. The SAILMON marker keeps its double quotes and
     * matches only a name still quoted from the file.
     */
    public static final BralaVex.Format detectLogFormat(String[] valueNamesArray) {
        Intrinsics.checkNotNullParameter(valueNamesArray, "valueNamesArray");
        String str = logTag;
        String namesText = Arrays.toString(valueNamesArray);
        Intrinsics.checkNotNullExpressionValue(namesText, "toString(...)");
        Log.d(str, "Header valuenamesArray " + namesText);
        // The header's value names tell which logger wrote the file
        if (valueNamesArray.length == 0) {
            return BralaVex.Format.UNKNOWN;
        }
        // Only the first name is tested for these two prefixes.
        if (StringsKt.startsWith((String) ArraysKt.first(valueNamesArray), "#trackee", false)) {
            return BralaVex.Format.SAILRACER;
        }
        if (StringsKt.startsWith((String) ArraysKt.first(valueNamesArray), "$texys", false)) {
            return BralaVex.Format.AUTWINDSYSTEM;
        }
        if (ArraysKt.contains(valueNamesArray, "\"sog-speedoverground\"")) {
            return BralaVex.Format.SAILMON;
        }
        if (ArraysKt.contains(valueNamesArray, "date/time(utc)")) {
            return BralaVex.Format.HERCULESBG;
        }
        if (ArraysKt.contains(valueNamesArray, "boat.speed_kts")) {
            return BralaVex.Format.AC40SIM;
        }
        // SAILMONEVENTS needs both "type" and "value" among the names.
        if (ArraysKt.contains(valueNamesArray, "type") && ArraysKt.contains(valueNamesArray, "value")) {
            return BralaVex.Format.SAILMONEVENTS;
        }
        if (ArraysKt.contains(valueNamesArray, "hhmmss")) {
            return BralaVex.Format.DECKMAN;
        }
        if (ArraysKt.contains(valueNamesArray, "tw_dirn")) {
            return BralaVex.Format.AIRMAR;
        }
        if (ArraysKt.contains(valueNamesArray, "stw")) {
            return BralaVex.Format.YACHTDEVICES;
        }
        if (ArraysKt.contains(valueNamesArray, "rol_max")) {
            return BralaVex.Format.EASYWIND;
        }
        if (ArraysKt.contains(valueNamesArray, "timestamp(utc)")) {
            return BralaVex.Format.CYCLOPS;
        }
        if (ArraysKt.contains(valueNamesArray, "secondssince1970")) {
            return BralaVex.Format.GERSYSTEM;
        }
        if (ArraysKt.contains(valueNamesArray, "teamname")) {
            return BralaVex.Format.SAILLOGGER;
        }
        // Any name that contains "rowcount" anywhere, such as "x_rowcount", selects TRUSAIL.
        for (String valueName : valueNamesArray) {
            if (StringsKt.contains(valueName, "rowcount", false)) {
                return BralaVex.Format.TRUSAIL;
            }
        }
        // The remaining tests run left to right. NJORD needs all of timestamp, lat and tws. A
        // plain "date" plus "time" gives SAILRACER just before the CSV fallback.
        return (ArraysKt.contains(valueNamesArray, "headingmagnetic") || ArraysKt.contains(valueNamesArray, "mag_heading")) ? BralaVex.Format.VELOCITEK : ArraysKt.contains(valueNamesArray, "sog_kts") ? BralaVex.Format.VAKAROS : ArraysKt.contains(valueNamesArray, "latitude_gps_unk") ? BralaVex.Format.SAILGP : ArraysKt.contains(valueNamesArray, "utc") ? BralaVex.Format.EXPEDITION : ArraysKt.contains(valueNamesArray, "systemtime_utc") ? BralaVex.Format.FARO : (ArraysKt.contains(valueNamesArray, "timestamp") && ArraysKt.contains(valueNamesArray, "lat") && ArraysKt.contains(valueNamesArray, "tws")) ? BralaVex.Format.NJORD : (ArraysKt.contains(valueNamesArray, "date") && ArraysKt.contains(valueNamesArray, "time")) ? BralaVex.Format.SAILRACER : BralaVex.Format.CSV;
    }

    /**
     * Reads the whole content as UTF-8 line by line and joins the lines with "\n", so "\r\n"
     * endings become "\n" and a last line without a newline gains one. A null stream or any
     * failure to open or read gives "".
     */
    public static final String readUriText(ContentResolver contentResolver, Uri uri) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            InputStream stream = contentResolver.openInputStream(uri);
            if (stream == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8))) {
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    sb.append(line);
                    sb.append("\n");
                }
            }
            stream.close();
            String string = sb.toString();
            Intrinsics.checkNotNullExpressionValue(string, "stringBuilder.toString()");
            return string;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Picks a boat name from a file name. It takes the part before the first separator (a dash,
     * else an underscore, else a space) if that part has more than two letters, else the part
     * after the last dash, else the dash-separated part before that. When nothing fits, or a
     * substring index is out of range, it falls back to "Boat" plus parseBoatIndex.
     */
    public static final String extractBoatName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            int separatorIndex = name.isEmpty() ? -1 : StringsKt.indexOf(name, "-", 0, false);
            separatorIndex = StringsKt.indexOf(name, "-", 0, false);
            // Separators are tried in turn, so "ab_c-d" splits at its dash, not its underscore.
            if (separatorIndex < 0) {
                separatorIndex = StringsKt.indexOf(name, "_", 0, false);
            }
            if (separatorIndex < 0) {
                separatorIndex = StringsKt.indexOf(name, " ", 0, false);
            }
            // With no separator but three or more letters, the name is cut to 8 characters:
            // "Lightning" gives "Lightnin".
            if (separatorIndex < 0 && hasMoreThanTwoLetters(name)) {
                return StringsKt.take(name, 8);
            }
            // With no separator and at most two letters, separatorIndex is still -1 and this
            // substring throws, so the catch leads to the fallback: "123" becomes "Boat123".
            String firstPart = name.substring(0, separatorIndex);
            Intrinsics.checkNotNullExpressionValue(firstPart, "substring(...)");
            if (hasMoreThanTwoLetters(firstPart)) {
                String result = name.substring(0, separatorIndex);
                Intrinsics.checkNotNullExpressionValue(result, "substring(...)");
                return result;
            }
            // A name with underscores or spaces but no dash has lastDashIndex -1, so the whole
            // name is tested here.
            int lastDashIndex = StringsKt.lastIndexOf(name, "-", StringsKt.getLastIndex(name), false);
            String lastPart = name.substring(lastDashIndex + 1);
            Intrinsics.checkNotNullExpressionValue(lastPart, "substring(...)");
            if (hasMoreThanTwoLetters(lastPart)) {
                String result = name.substring(lastDashIndex + 1);
                Intrinsics.checkNotNullExpressionValue(result, "substring(...)");
                return result;
            }
            // "12-Alpha-3" reaches this step: "12" and "3" have too few letters, and "12-Alpha"
            // yields the middle part "Alpha".
            String beforeLastDash = name.substring(0, lastDashIndex);
            Intrinsics.checkNotNullExpressionValue(beforeLastDash, "substring(...)");
            String middlePart = beforeLastDash.substring(StringsKt.lastIndexOf(beforeLastDash, "-", StringsKt.getLastIndex(beforeLastDash), false) + 1);
            Intrinsics.checkNotNullExpressionValue(middlePart, "substring(...)");
            if (hasMoreThanTwoLetters(middlePart)) {
                return middlePart;
            }
        } catch (Exception ignored) {
        }
        return "Boat" + parseBoatIndex(name);
    }

    /**
     * Builds a multi-line text from the first row of a content query: display name, file name,
     * size, MIME type and the URI. getDisplayName runs a second query for the file name. A missing
     * column shows "Unknown" or 0, and a null or empty cursor gives "". An exception appends an
     * error line after whatever lines were already written.
     */
    public static final String getUriInfo(ContentResolver contentResolver, Uri uri) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(uri, "uri");
        StringBuilder sb = new StringBuilder();
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    String string = columnIndex >= 0 ? cursor.getString(columnIndex) : "Unknown";
                    int sizeIndex = cursor.getColumnIndex("_size");
                    long size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0L;
                    sb.append("Display Name: " + string + "\n");
                    sb.append("File Name: " + getDisplayName(uri, contentResolver) + "\n");
                    sb.append("Size: " + size + " bytes\n");
                    sb.append("Type: " + contentResolver.getType(uri) + "\n");
                    sb.append("Uri: " + uri + "\n");
                }
            }
        } catch (Exception ignored) {
            sb.append("Error in getUriInfo");
        }
        String info = sb.toString();
        Intrinsics.checkNotNullExpressionValue(info, "stringBuilder.toString()");
        return info;
    }

    /**
     * Counts Unicode letters with Character.isLetter, so digits, separators and spaces don't
     * count: "ab1" is false and "abc" is true.
     */
    public static final boolean hasMoreThanTwoLetters(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        int letterCount = 0;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) {
                letterCount++;
            }
        }
        return letterCount > 2;
    }

    public static final boolean matchesTimePlace(LogDescription logDescription, TimePlace timePlace) {
        Intrinsics.checkNotNullParameter(logDescription, "logDescription");
        Intrinsics.checkNotNullParameter(timePlace, "timePlace");
        throw null;
    }

    /**
     * Copies the asset "Demo Logs/<fileName>" into logsPath unless a file of that name is already
     * there, so an existing log is never overwritten. A missing asset makes AssetManager.open
     * throw an IOException to the caller.
     */
    public static final void copyDemoLog(Context context, String logsPath, String fileName) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(logsPath, "logsPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        AssetManager assets = context.getAssets();
        File file = new File(logsPath, fileName);
        if (file.exists()) {
            return;
        }
        InputStream demoStream = assets.open("Demo Logs/" + fileName);
        Intrinsics.checkNotNullExpressionValue(demoStream, "am.open(\"Demo Logs/${fileName}\")");
        copyToFile(demoStream, file);
    }

    /**
     * Appends to Errors.txt in the app's external ErrorLogs folder. The message is written only
     * when there is one, followed directly by the stack trace with nothing between them.
     */
    public static final void logError(Context context, Exception e) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(e, "e");
        File file = new File(context.getExternalFilesDir("ErrorLogs"), "Errors.txt");
        String message = e.getMessage();
        if (message != null) {
            FilesKt.appendText(file, message, Charsets.UTF_8);
        }
        FilesKt.appendText(file, ExceptionsKt.stackTraceToString(e), Charsets.UTF_8);
    }

    /**
     * Parses each regular file in the folder as a JSON array of LogEvent and concatenates the
     * arrays in listing order, which File.listFiles does not guarantee. Files are deleted only
     * after every one has parsed, so a single failure returns an empty list and leaves all the
     * files in place. Because events.json is kept, it is read again on each call.
     */
    public static final List<LogEvent> loadEventsFromFolder(File folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        try {
            Gson gson = new Gson();
            // The filter skips subfolders; null means the folder could not be listed.
            File[] files = folder.listFiles(candidate -> isRegularFile(candidate));
            if (files == null) {
                return CollectionsKt.emptyList();
            }
            ArrayList arrayList = new ArrayList();
            for (File file : files) {
                Intrinsics.checkNotNullExpressionValue(file, "file");
                String json = FilesKt.readText(file, Charsets.UTF_8);
                LogEvent[] events = gson.fromJson(json, LogEvent[].class);
                Intrinsics.checkNotNullExpressionValue(events, "gson.fromJson(json, Array<LogEvent>::class.java)");
                CollectionsKt.addAll(arrayList, ArraysKt.asList((Object[]) events));
            }
            // Every file except events.json is removed once read
            for (File file : files) {
                if (!Intrinsics.areEqual(file.getName(), "events.json")) {
                    file.delete();
                }
            }
            return arrayList;
        } catch (Exception ignored) {
            return CollectionsKt.emptyList();
        }
    }

    private static final boolean isRegularFile(File file) {
        return file.isFile();
    }

    /**
     * Drops everything from the last dot on: "a.b.csv" gives "a.b", ".hidden" gives "", and a name
     * with no dot is returned unchanged.
     */
    public static final String stripExtension(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        int dotIndex = StringsKt.lastIndexOf(str, '.', StringsKt.getLastIndex(str), false);
        if (dotIndex == -1) {
            return str;
        }
        String withoutExtension = str.substring(0, dotIndex);
        Intrinsics.checkNotNullExpressionValue(withoutExtension, "substring(...)");
        return withoutExtension;
    }

    /**
     * Calls EventHelper.removeDuplicates on the caller's list, then writes the whole list as one
     * JSON array in UTF-8, replacing the file's contents. It returns true on success, or logs an
     * error and returns false if writing throws. The JSON is built before the try, so a Gson
     * failure is not caught and reaches the caller.
     */
    public static final boolean saveEvents(ArrayList<LogEvent> eventsList, File file) {
        Object result;
        Intrinsics.checkNotNullParameter(eventsList, "eventsList");
        Intrinsics.checkNotNullParameter(file, "file");
        EventHelper.INSTANCE.removeDuplicates(eventsList);
        String json = new Gson().toJson(eventsList);
        try {
            Log.d(logTag, "Events Saving file: " + file.getName() + ", events:" + eventsList.size());
            FileUtils.writeStringToFile(file, json, "UTF-8");
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            // Any Throwable, not only an IOException, is turned into a Result failure here.
            result = ResultKt.createFailure(error);
        }
        if (!(result instanceof Result.Failure)) {
            Log.d(logTag, "Events sucessfuly saved: " + file.getName());
            return true;
        }
        if (result instanceof Result.Failure) {
            Log.e(logTag, "Events could not be saved: " + file.getName());
        }
        return false;
    }

    /**
     * Walks timePlaceList until matchesTimePlace is true for an entry, then returns "" either way;
     * an empty list returns "" without calling matchesTimePlace.
     */
    public static final String checkTimePlaces(LogDescription logDescription, ArrayList<TimePlace> timePlaceList) {
        Object next;
        Intrinsics.checkNotNullParameter(logDescription, "logDescription");
        Intrinsics.checkNotNullParameter(timePlaceList, "timePlaceList");
        Iterator<TimePlace> it = timePlaceList.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (matchesTimePlace(logDescription, (TimePlace) next)) {
                break;
            }
        }
        // A TimePlace carries no name any more, so there is none to report.
        return "";
    }
}
