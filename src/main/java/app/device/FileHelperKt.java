package app.device;

import app.filter.LogDescription;
import app.filter.TimePlace;
import app.list.LogAdapter;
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

/**
 * Static helpers for log files on the device: copying, deleting, naming, format detection and
 * loading or saving event lists.
 */
public abstract class FileHelperKt {
    private static final String logTag = "FileHelper.kt";

    /**
     * Streams the input into outputFile, replacing any earlier content. Both streams are closed
     * even when a read or write throws.
     */
    public static final void copyToFile(InputStream inputStream, File outputFile) throws IOException {
        H3.l_2.f(inputStream, "inputStream");
        H3.l_2.f(outputFile, "outputFile");
        // Both streams are closed, the output first
        try (InputStream input = inputStream;
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                // A negative count marks the end of the input. A zero-byte read just writes
                // nothing and loops again.
                if (read < 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        }
    }

    public static final void deleteSelectedLogs(List<? extends File> selectedFiles, LogAdapter adapter) {
        H3.l_2.f(selectedFiles, "selectedFiles");
        H3.l_2.f(adapter, "adapter");
        // Directories are never deleted. The result of delete is ignored, so an entry leaves the
        // list even if its file stays on disk.
        for (File file : selectedFiles) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }
        // The index only advances when nothing was removed, because a removal shifts the next item
        // into slot i. Advancing anyway would skip it.
        int i = 0;
        while (i < adapter.getLogDescriptionList().size()) {
            Object obj = adapter.getLogDescriptionList().get(i);
            H3.l_2.e(obj, "adapter.logDescriptionList[i]");
            LogDescription logDescription = (LogDescription) obj;
            if (logDescription.isSelected()) {
                adapter.getLogDescriptionList().remove(logDescription);
            } else {
                i++;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public static final void addVideoEvents(List<VideoInfo> viList, ArrayList<LogEvent> logEvents) {
        H3.l_2.f(viList, "viList");
        H3.l_2.f(logEvents, "logEvents");
        int i = 0;
        for (VideoInfo videoInfo : viList) {
            LogEvent logEvent = new LogEvent(0.0d, 0.0d, 0L, 0L, 0, null, null, null, null, 0.0f, 0, null, 4095, null);
            logEvent.setEventType(EventType.VIDEO);
            logEvent.setStartTimeStamp(videoInfo.getStartTimeStamp());
            logEvent.setEndTimeStamp(videoInfo.getEndTimeStamp());
            int dotIndex = b5.m_2.Q(videoInfo.getFN(), '.', 0, false, 6, null);
            String eventText;
            // Only a positive index cuts the name, so a name that starts with the dot or has none
            // is kept whole.
            if (dotIndex > 0) {
                eventText = videoInfo.getFN().substring(0, dotIndex);
                H3.l_2.e(eventText, "substring(...)");
            } else {
                eventText = videoInfo.getFN();
            }
            logEvent.setEventText(eventText);
            GeoPoint location = StringHelperKt.parseLatLng(videoInfo.getLoc());
            logEvent.setLatitude(location.getLatitude());
            logEvent.setLongitude(location.getLongitude());
            // The value is 1 when getIME is true and 0 otherwise.
            logEvent.setValue(videoInfo.getIME() ? 1.0f : 0.0f);
            EventHelper.addEvent(logEvents, logEvent);
            i++;
        }
        // i counts every video handed to addEvent.
        Log.d(logTag, "Added " + i + " videos to events");
    }

    public static final void copyDemoLogsIfEmpty(Context context, MainViewModel viewModel) throws IOException {
        H3.l_2.f(context, "context");
        H3.l_2.f(viewModel, "viewModel");
        // Demo logs are only copied into an empty logs folder
        File[] logFiles = viewModel.getLogsPath().listFiles();
        // A null listing (not a directory, or an I/O failure) also skips the copy. Any existing
        // entry at all blocks it.
        if (logFiles == null || logFiles.length != 0) {
            return;
        }
        Iterator<String> it = u3.o_2.K0(viewModel.getDemoLogNames()).iterator();
        while (it.hasNext()) {
            String string = viewModel.getLogsPath().toString();
            H3.l_2.e(string, "viewModel.logsPath.toString()");
            // copyDemoLog leaves a file that already exists untouched.
            copyDemoLog(context, string, it.next());
        }
    }

    public static final int parseBoatIndex(String fileNameWithoutExtension) {
        H3.l_2.f(fileNameWithoutExtension, "fileNameWithoutExtension");
        try {
            if (b5.m_2.t(fileNameWithoutExtension, "boat", true)) {
                try {
                    // Only the single character at index 4 is read. If it is not a digit, the dash
                    // rule below runs.
                    String digit = fileNameWithoutExtension.substring(4, 5);
                    H3.l_2.e(digit, "substring(...)");
                    return Math.abs(Integer.parseInt(digit));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
            // Returns 1 only when the "boat" check itself throws.
            return 1;
        }
        try {
            String afterDash = fileNameWithoutExtension.substring(b5.m_2.R(fileNameWithoutExtension, "-", 0, false, 6, null) + 1);
            H3.l_2.e(afterDash, "substring(...)");
            // Everything after the dash must parse as an integer. A sign is removed by Math.abs.
            return Math.abs(Integer.parseInt(afterDash));
        } catch (Exception ignored) {
            // Fall back to the trailing digits of the name
            try {
                // The widths 3, 2 and 1 are tried in turn. Here a parsed 0 is returned as 0,
                // unlike parseBoatNumber, which moves on to the next width.
                return Math.abs(Integer.parseInt(b5.m_2.O0(fileNameWithoutExtension, 3)));
            } catch (Exception ignored3) {
                try {
                    return Math.abs(Integer.parseInt(b5.m_2.O0(fileNameWithoutExtension, 2)));
                } catch (Exception ignored4) {
                    try {
                        return Math.abs(Integer.parseInt(b5.m_2.O0(fileNameWithoutExtension, 1)));
                    } catch (Exception ignored5) {
                        return 1;
                    }
                }
            }
        }
    }

    public static final int parseBoatNumber(String name) {
        H3.l_2.f(name, "name");
        int number = 0;
        try {
            number = Integer.parseInt(b5.m_2.O0(name, 3));
        } catch (Exception ignored) {
        }
        // A parsed 0 counts as a failure, so the next width is tried. If every width gives 0 or
        // fails, the result is 1, never 0.
        if (number == 0) {
            try {
                number = Integer.parseInt(b5.m_2.O0(name, 2));
            } catch (Exception ignored) {
            }
        }
        if (number == 0) {
            try {
                number = Integer.parseInt(b5.m_2.O0(name, 1));
            } catch (Exception ignored) {
            }
        }
        return Math.abs(number != 0 ? number : 1);
    }

    public static final String getDisplayName(Uri uri, ContentResolver contentResolver) {
        H3.l_2.f(contentResolver, "contentResolver");
        if (uri == null) {
            return "";
        }
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            // A null cursor also falls through to "".
            if (cursor != null) {
                // A missing column (index -1) or an empty cursor makes getString throw. The catch
                // then returns "".
                int columnIndex = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                String string = cursor.getString(columnIndex);
                H3.l_2.e(string, "cursor.getString(nameIndex)");
                return string;
            }
        } catch (Exception e) {
            Log.d(logTag + " ImportLogs", "Exception " + t3.a_2.b(e));
        }
        Log.d(logTag + " ImportLogs", "Didn't get the file name from uri");
        return "";
    }

    public static final String getBaseFileName(Uri uri, ContentResolver contentResolver) {
        String baseName;
        H3.l_2.f(contentResolver, "contentResolver");
        // Returns "" for a null uri or a failed name lookup.
        return (uri == null || (baseName = stripExtension(getDisplayName(uri, contentResolver))) == null) ? "" : baseName;
    }

    public static final BralaVex.Format detectLogFormat(String[] valueNamesArray) {
        H3.l_2.f(valueNamesArray, "valueNamesArray");
        String str = logTag;
        String namesText = Arrays.toString(valueNamesArray);
        H3.l_2.e(namesText, "toString(...)");
        Log.d(str, "Header valuenamesArray " + namesText);
        // The header's value names tell which logger wrote the file
        if (valueNamesArray.length == 0) {
            return BralaVex.Format.UNKNOWN;
        }
        // Checks run in a fixed order and the first hit wins. A header naming both "stw" and
        // "rol_max" reads as YACHTDEVICES, so new formats need placing after any check their names
        // would also satisfy. The first two checks look only at the first name.
        if (b5.m_2.u((String) u3.i_2.t(valueNamesArray), "#trackee", false, 2, null)) {
            return BralaVex.Format.SAILRACER;
        }
        if (b5.m_2.u((String) u3.i_2.t(valueNamesArray), "$texys", false, 2, null)) {
            return BralaVex.Format.AUTWINDSYSTEM;
        }
        // The quotes are part of the expected name, so a header must keep them to match.
        if (u3.i_2.p(valueNamesArray, "\"sog-speedoverground\"")) {
            return BralaVex.Format.SAILMON;
        }
        if (u3.i_2.p(valueNamesArray, "date/time(utc)")) {
            return BralaVex.Format.HERCULESBG;
        }
        if (u3.i_2.p(valueNamesArray, "boat.speed_kts")) {
            return BralaVex.Format.AC40SIM;
        }
        if (u3.i_2.p(valueNamesArray, "type") && u3.i_2.p(valueNamesArray, "value")) {
            return BralaVex.Format.SAILMONEVENTS;
        }
        if (u3.i_2.p(valueNamesArray, "hhmmss")) {
            return BralaVex.Format.DECKMAN;
        }
        if (u3.i_2.p(valueNamesArray, "tw_dirn")) {
            return BralaVex.Format.AIRMAR;
        }
        if (u3.i_2.p(valueNamesArray, "stw")) {
            return BralaVex.Format.YACHTDEVICES;
        }
        if (u3.i_2.p(valueNamesArray, "rol_max")) {
            return BralaVex.Format.EASYWIND;
        }
        if (u3.i_2.p(valueNamesArray, "timestamp(utc)")) {
            return BralaVex.Format.CYCLOPS;
        }
        if (u3.i_2.p(valueNamesArray, "secondssince1970")) {
            return BralaVex.Format.GERSYSTEM;
        }
        if (u3.i_2.p(valueNamesArray, "teamname")) {
            return BralaVex.Format.SAILLOGGER;
        }
        for (String valueName : valueNamesArray) {
            if (b5.m_2.z(valueName, "rowcount", false, 2, null)) {
                return BralaVex.Format.TRUSAIL;
            }
        }
        // A header with both "date" and "time" falls to SAILRACER only when no earlier check
        // matched. Anything left over is treated as CSV.
        return (u3.i_2.p(valueNamesArray, "headingmagnetic") || u3.i_2.p(valueNamesArray, "mag_heading")) ? BralaVex.Format.VELOCITEK : u3.i_2.p(valueNamesArray, "sog_kts") ? BralaVex.Format.VAKAROS : u3.i_2.p(valueNamesArray, "latitude_gps_unk") ? BralaVex.Format.SAILGP : u3.i_2.p(valueNamesArray, "utc") ? BralaVex.Format.EXPEDITION : u3.i_2.p(valueNamesArray, "systemtime_utc") ? BralaVex.Format.FARO : (u3.i_2.p(valueNamesArray, "timestamp") && u3.i_2.p(valueNamesArray, "lat") && u3.i_2.p(valueNamesArray, "tws")) ? BralaVex.Format.NJORD : (u3.i_2.p(valueNamesArray, "date") && u3.i_2.p(valueNamesArray, "time")) ? BralaVex.Format.SAILRACER : BralaVex.Format.CSV;
    }

    public static final String readUriText(ContentResolver contentResolver, Uri uri) {
        H3.l_2.f(contentResolver, "contentResolver");
        H3.l_2.f(uri, "uri");
        try {
            InputStream stream = contentResolver.openInputStream(uri);
            if (stream == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, b5.d_2.b))) {
                // Each line is rejoined with "\n", so any line ending becomes "\n" and non-empty
                // text always ends with one.
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    sb.append(line);
                    sb.append("\n");
                }
            }
            stream.close();
            String string = sb.toString();
            H3.l_2.e(string, "stringBuilder.toString()");
            return string;
        } catch (Exception ignored) {
            return "";
        }
    }

    public static final String extractBoatName(String name) {
        H3.l_2.f(name, "name");
        try {
            int separatorIndex = name.isEmpty() ? -1 : b5.m_2.M(name, "-", 0, false, 6, null);
            separatorIndex = b5.m_2.M(name, "-", 0, false, 6, null);
            if (separatorIndex < 0) {
                separatorIndex = b5.m_2.M(name, "_", 0, false, 6, null);
            }
            if (separatorIndex < 0) {
                separatorIndex = b5.m_2.M(name, " ", 0, false, 6, null);
            }
            // With no dash, underscore or space, a name of more than two letters is shortened by
            // N0. With two letters or fewer, substring(0, -1) throws, and the catch leads to the
            // "Boat" fallback.
            if (separatorIndex < 0 && hasMoreThanTwoLetters(name)) {
                return b5.m_2.N0(name, 8);
            }
            String firstPart = name.substring(0, separatorIndex);
            H3.l_2.e(firstPart, "substring(...)");
            // A first part with more than two letters is taken. Otherwise the text after
            // lastDashIndex is tried, then the segment before it.
            if (hasMoreThanTwoLetters(firstPart)) {
                String result = name.substring(0, separatorIndex);
                H3.l_2.e(result, "substring(...)");
                return result;
            }
            int lastDashIndex = b5.m_2.R(name, "-", 0, false, 6, null);
            String lastPart = name.substring(lastDashIndex + 1);
            H3.l_2.e(lastPart, "substring(...)");
            if (hasMoreThanTwoLetters(lastPart)) {
                String result = name.substring(lastDashIndex + 1);
                H3.l_2.e(result, "substring(...)");
                return result;
            }
            String beforeLastDash = name.substring(0, lastDashIndex);
            H3.l_2.e(beforeLastDash, "substring(...)");
            String middlePart = beforeLastDash.substring(b5.m_2.R(beforeLastDash, "-", 0, false, 6, null) + 1);
            H3.l_2.e(middlePart, "substring(...)");
            if (hasMoreThanTwoLetters(middlePart)) {
                return middlePart;
            }
        } catch (Exception ignored) {
        }
        // Reached when no part has more than two letters or any step threw.
        return "Boat" + parseBoatIndex(name);
    }

    public static final String getUriInfo(ContentResolver contentResolver, Uri uri) {
        H3.l_2.f(contentResolver, "contentResolver");
        H3.l_2.f(uri, "uri");
        StringBuilder sb = new StringBuilder();
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null) {
                // An empty cursor leaves the text empty. Missing columns show as "Unknown" and
                // size 0.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    String string = columnIndex >= 0 ? cursor.getString(columnIndex) : "Unknown";
                    int sizeIndex = cursor.getColumnIndex("_size");
                    long size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0L;
                    sb.append("Display Name: " + string + "\n");
                    sb.append("File Name: " + getDisplayName(uri, contentResolver) + "\n");
                    sb.append("Size: " + size + " bytes\n");
                    sb.append("Type: " + contentResolver.getType(uri));
                    sb.append("Uri: " + uri + "\n");
                }
            }
        } catch (Exception ignored) {
            // Appended after any lines already built, so partial details may come before it.
            sb.append("Error in getUriInfo");
        }
        String info = sb.toString();
        H3.l_2.e(info, "stringBuilder.toString()");
        return info;
    }

    public static final boolean hasMoreThanTwoLetters(String str) {
        H3.l_2.f(str, "<this>");
        int letterCount = 0;
        for (int i = 0; i < str.length(); i++) {
            // Character.isLetter counts letters of any script. Digits, separators and spaces do
            // not count, and at least three letters are needed.
            if (Character.isLetter(str.charAt(i))) {
                letterCount++;
            }
        }
        return letterCount > 2;
    }

    public static final boolean matchesTimePlace(LogDescription logDescription, TimePlace timePlace) {
        H3.l_2.f(logDescription, "logDescription");
        H3.l_2.f(timePlace, "timePlace");
        throw null;
    }

    public static final void copyDemoLog(Context context, String logsPath, String fileName) throws IOException {
        H3.l_2.f(context, "context");
        H3.l_2.f(logsPath, "logsPath");
        H3.l_2.f(fileName, "fileName");
        AssetManager assets = context.getAssets();
        File file = new File(logsPath, fileName);
        // An existing file is never overwritten.
        if (file.exists()) {
            return;
        }
        // A missing asset makes open throw an IOException to the caller.
        InputStream demoStream = assets.open("Demo Logs/" + fileName);
        H3.l_2.e(demoStream, "am.open(\"Demo Logs/${fileName}\")");
        copyToFile(demoStream, file);
    }

    public static final void logError(Context context, Exception e) {
        H3.l_2.f(context, "<this>");
        H3.l_2.f(e, "e");
        File file = new File(context.getExternalFilesDir("ErrorLogs"), "Errors.txt");
        String message = e.getMessage();
        // The message is written first, when present, then the second entry for every exception.
        if (message != null) {
            E3.c_2.c(file, message, null, 2, null);
        }
        E3.c_2.c(file, t3.a_2.b(e), null, 2, null);
    }

    public static final List<LogEvent> loadEventsFromFolder(File folder) {
        H3.l_2.f(folder, "folder");
        try {
            Gson gson = new Gson();
            // Only regular files are read, so subfolders are skipped. A null listing (not a
            // directory, or the listing failed) gives an empty list.
            File[] files = folder.listFiles(candidate -> isRegularFile(candidate));
            if (files == null) {
                return u3.o_2.j();
            }
            ArrayList arrayList = new ArrayList();
            for (File file : files) {
                H3.l_2.e(file, "file");
                String json = E3.c_2.e(file, null, 1, null);
                // Every file except events.json is removed once read
                if (!H3.l_2.b(file.getName(), "events.json")) {
                    // Deletion runs before parsing. A file whose JSON fails to parse is already
                    // gone, and the catch below then returns an empty list, dropping events read
                    // from earlier files.
                    file.delete();
                }
                LogEvent[] events = gson.fromJson(json, LogEvent[].class);
                H3.l_2.e(events, "gson.fromJson(json, Array<LogEvent>::class.java)");
                u3.o_2.z(arrayList, u3.i_2.d((Object[]) events));
            }
            return arrayList;
        } catch (Exception ignored) {
            return u3.o_2.j();
        }
    }

    private static final boolean isRegularFile(File file) {
        return file.isFile();
    }

    public static final String stripExtension(String str) {
        H3.l_2.f(str, "<this>");
        int dotIndex = b5.m_2.Q(str, '.', 0, false, 6, null);
        // Only -1 returns the text unchanged. A name starting with the dot, such as ".csv",
        // becomes "".
        if (dotIndex == -1) {
            return str;
        }
        String withoutExtension = str.substring(0, dotIndex);
        H3.l_2.e(withoutExtension, "substring(...)");
        return withoutExtension;
    }

    public static final boolean saveEvents(ArrayList<LogEvent> eventsList, File file) {
        Object result;
        H3.l_2.f(eventsList, "eventsList");
        H3.l_2.f(file, "file");
        // An empty list returns false without touching the file.
        if (eventsList.isEmpty()) {
            return false;
        }
        // removeDuplicates runs on the caller's own list before it is serialized.
        EventHelper.removeDuplicates(eventsList);
        String json = new Gson().toJson(eventsList);
        try {
            Log.d(logTag, "Events Saving file: " + file.getName() + ", events:" + eventsList.size());
            j5.b_2.b(file, json, "UTF-8");
            result = t3.p_2.a(t3.x_2.a);
        } catch (Throwable error) {
            result = t3.p_2.a(t3.q_2.a(error));
        }
        if (t3.p_2.d(result)) {
            Log.d(logTag, "Events sucessfuly saved: " + file.getName());
            return true;
        }
        if (t3.p_2.b(result) != null) {
            Log.e(logTag, "Events could not be saved: " + file.getName());
        }
        return false;
    }

    public static final String checkTimePlaces(LogDescription logDescription, ArrayList<TimePlace> timePlaceList) {
        Object next;
        H3.l_2.f(logDescription, "logDescription");
        H3.l_2.f(timePlaceList, "timePlaceList");
        Iterator<TimePlace> it = timePlaceList.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            android.support.v4.media.session.b_2.a(next);
            if (matchesTimePlace(logDescription, null)) {
                break;
            }
        }
        android.support.v4.media.session.b_2.a(next);
        return "";
    }
}
