package app.csv

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.device.FileHelperKt.detectLogFormat
import app.device.FileHelperKt.extractBoatName
import app.device.FileHelperKt.getDisplayName
import app.device.logErrorText
import app.device.normalizeNames
import app.device.FileHelperKt.parseBoatIndex
import app.device.FileHelperKt.stripExtension
import app.bralavex.MainViewModel
import app.bralavex.importAirMarFile
import app.bralavex.importCyclopsFile
import app.bralavex.importFromUri
import sail.filter.BralaVex
import sail.texys.loadBralaVex
import unnamed.loadFromUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Imports a sail log from a given URI, detects the file format, and returns the parsed log(s).
 *
 * @param uri The Uri of the file to import.
 * @return An ArrayList containing one or more BralaVex objects parsed from the file.
 * @throws Exception If the file type is unknown or cannot be processed.
 */
suspend fun importBralaVex(
    uri: Uri,
    resolver: ContentResolver,
    viewModel: MainViewModel
): ArrayList<BralaVex> {
    // file types are recognized by file extensions
    val fileName = getDisplayName(uri, resolver)
    Log.d("FileImport.kt", "Getting Sail Log from uri $fileName")
    // Only the text after the last dot counts, so "track.backup.GPX" gives "GPX". A name without a
    // dot gives "", which falls through to the CSV header check.
    val fileExtension = fileName.substringAfterLast('.', "")
    Log.d("FileImport.kt", "File Extension: $fileExtension")

    // Extension checks ignore case, so "GPX" and "gpx" both match.
    if (fileExtension.equals("gpx", ignoreCase = true)) {
        val bralaVex: ArrayList<BralaVex> = logsOf(importGpx(resolver, uri))
        applyImportMetadata(
            bralaVexList = bralaVex,
            fileType = BralaVex.Format.GPX,
            fileName = fileName
        )
        return bralaVex
    } else if (fileExtension.equals("nma", ignoreCase = true)
        || fileExtension.equals("nmea", ignoreCase = true)
    ) {
        val bralaVex = logsOf(importNmeaFile(resolver, uri))
        applyImportMetadata(
            bralaVexList = bralaVex,
            fileType = BralaVex.Format.NMEA,
            fileName = fileName
        )
        return bralaVex
    } else if (fileExtension.equals("vkx", ignoreCase = true)) {
        // This importer also adds the start and timer events it reads to the app's events.
        val bralaVex: ArrayList<BralaVex> = logsOf(
            importVkxFromUri(
                resolver,
                uri,
                viewModel.allEvents
            )
        )
        applyImportMetadata(
            bralaVexList = bralaVex,
            fileType = BralaVex.Format.VKX,
            fileName = fileName
        )
        return bralaVex
    } else if (fileExtension.equals("vtk", ignoreCase = true)) {
        val bralaVex: ArrayList<BralaVex> = logsOf(
            importVtkFromUri(
                resolver,
                uri,
                viewModel.allEvents,
                fileName
            )
        )
        applyImportMetadata(
            bralaVexList = bralaVex,
            fileType = BralaVex.Format.VTK,
            fileName = fileName
        )
        return bralaVex
    }
    // Other files are CSV: the first line is read as header to detect the format.
    var header = arrayOf("")
    val separator = charArrayOf(',', ';', '\t')
    var separatorIndex = 0
    val bufferedReader = BufferedReader(InputStreamReader(resolver.openInputStream(uri)))

    try {
        withContext(Dispatchers.IO) {
            // On an empty file readLine returns null and the split throws. The catch then keeps
            // the single empty header field.
            val fullHeader = bufferedReader.readLine()
            Log.d("FileImport.kt", "Header full first Line: $fullHeader")
            // The header is split on the separator at index 0, a comma. Names are normalized first
            // because format detection compares against these cleaned names.
            header =
                fullHeader.split(separator[separatorIndex]).toTypedArray()
                    .normalizeNames()
        }
        Log.d("FileImport.kt", "Header Fields cleaned: ${header.size}: ${header.joinToString(",")}")
    } catch (csvExample: Exception) {
        Log.e("FileImport.kt", "Error reading header line: ${csvExample.stackTraceToString()}")
        // Keep the fallback empty header set if reading the first line fails.
    }
    Log.d("FileImport.kt", "Separator: " + separator[separatorIndex] + " done")
    separatorIndex++

    withContext(Dispatchers.IO) {
        // The reader is closed once the header is read. Each format importer below reopens the uri
        // itself and reads from the start.
        bufferedReader.close()
    }

    var bralaVex: ArrayList<BralaVex>
    // The format comes only from the header fields, not from the file extension.
    val format = detectLogFormat(header)

    logErrorText(viewModel,"ImportLog CSV $fileName of type: ${format.label}")
    if (format == BralaVex.Format.SAILMONEVENTS) {
        importSailMonFromUri(resolver, uri, viewModel.allEvents)
    }
    Log.d("FileImport.kt", "ImportLog CSV $fileName of type: ${format.label}")
    when (format) {
        BralaVex.Format.CSV,
        BralaVex.Format.TRUSAIL,
        BralaVex.Format.SAILLOGGER,
        BralaVex.Format.GERSYSTEM ->
            bralaVex = logsOf(
                openLog(
                    resolver,
                    uri,
                    viewModel
                )
            )

        BralaVex.Format.AUTWINDSYSTEM -> bralaVex = logsOf(loadBralaVex(resolver, uri))
        // This branch takes the returned list as is, so it may hold several logs.
        BralaVex.Format.EXPEDITION -> bralaVex =
            loadExpeditionLog(resolver, uri, viewModel.allEvents)

        BralaVex.Format.CYCLOPS -> bralaVex = logsOf(importCyclopsFile(resolver, uri))
        BralaVex.Format.SAILMON -> bralaVex = logsOf(RecordParser.readRecordsFromUri(resolver, uri))
        BralaVex.Format.HERCULESBG -> importUri(resolver, uri)
            .apply { bralaVex = logsOf(this) }

        BralaVex.Format.AC40SIM -> bralaVex =
            logsOf(Ac40SimLoader.readUriRecords(resolver, uri))

        BralaVex.Format.AIRMAR -> bralaVex = logsOf(importAirMarFile(resolver, uri))
        BralaVex.Format.YACHTDEVICES -> bralaVex = logsOf(importFromUri(resolver, uri))
        BralaVex.Format.DECKMAN -> bralaVex = logsOf(DeckmanParser.readDeckmanFile(resolver, uri))
        BralaVex.Format.VAKAROS -> bralaVex = logsOf(VakarosImporter.importVakaros(resolver, uri))
        BralaVex.Format.SAILGP ->
            bralaVex = logsOf(importSailGpFromUri(resolver, uri))

        BralaVex.Format.VELOCITEK -> bralaVex = logsOf(VelocitekImporter.importVelocitek(resolver, uri))
        BralaVex.Format.FARO -> bralaVex = logsOf(importFaro(resolver, uri))
        BralaVex.Format.NJORD -> bralaVex = logsOf(loadFromUri(resolver, uri))
        BralaVex.Format.SAILRACER ->
            bralaVex = logsOf(importSailRacerFromUri(resolver, uri))

        BralaVex.Format.EASYWIND -> bralaVex = logsOf(EasyWindParser.readEasyWindFile(resolver, uri))
        // A SailMon events file holds events only; they were added to the app's events above.
        BralaVex.Format.SAILMONEVENTS -> bralaVex = arrayListOf()
        else -> {
            logErrorText(viewModel,"ImportLog unknown type")
            Log.d("FileImport.kt", "ImportLog unknown type")
            // Unrecognized headers end the import with an exception, so callers must handle
            // failure.
            throw Exception("Unknown file type")
        }
    }
    applyImportMetadata(
        bralaVexList = bralaVex,
        fileType = format,
        fileName = fileName
    )
    return bralaVex
}

fun applyImportMetadata(
    bralaVexList: ArrayList<BralaVex>,
    fileType: BralaVex.Format,
    fileName: String
) {
    // The loop runs over a copy, so changes to bralaVexList during the loop do not disturb it.
    bralaVexList.toList().forEach { bralaVex ->
        bralaVex.data.normalize()
        bralaVex.info.apply {
            // The format label is set only if the importer left it empty.
            if (format.isEmpty()) format = fileType.label
            // The file name is always overwritten, without its extension.
            this.fileName = stripExtension(fileName)
            // A boatIndex of 0 counts as unset and is then derived from sailNumber.
            if (boatIndex == 0) boatIndex = parseBoatIndex(sailNumber)
            if (boatName.isEmpty()) boatName = extractBoatName(sailNumber)
        }
        // Refresh runs last, after the data is normalized and the info is filled in.
        bralaVex.refresh()
    }
}

/** The one log an importer read, as a list; an importer that read none (null) ends the import. */
private fun logsOf(log: BralaVex?): ArrayList<BralaVex> =
    arrayListOf(log ?: throw Exception("No log could be read from the file"))
