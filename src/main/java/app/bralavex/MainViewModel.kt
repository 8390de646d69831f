package app.bralavex

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.preference.PreferenceManager
import app.filter.MemoryStats
import app.plan.PlanType
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import app.filter.FilterState
import sail.filter.SailDataManager
import sail.filter.ValInfo
import java.io.File
import app.device.loadManeuverTimings
import app.device.loadManeuverTimingsList
import com.rennevan.trusailviewer.core.ManeuverTimings

/** The app's state: the logs opened together, the time range, events, folders, settings and licence state. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    // The logs opened together; the panels reach them under several names.
    val sailData = SailDataManager()
    val sd get() = sailData
    val sailDataManager get() = sailData
    val dataManager get() = sailData
    @get:JvmName("repositoryProperty") val repository get() = sailData
    fun getRepository() = sailData
    val session get() = sailData
    val sailLogs get() = sailData.logs

    // The chosen time range, in epoch milliseconds.
    @JvmField var rangeStart = 0L
    @JvmField var rangeEnd = Long.MAX_VALUE
    fun getRangeStart() = rangeStart
    fun setRangeStart(value: Long) { rangeStart = value }
    fun getRangeEnd() = rangeEnd
    fun setRangeEnd(value: Long) { rangeEnd = value }
    fun getStartTime() = rangeStart
    fun getEndTime() = rangeEnd

    // Every event known to the app; the opened logs take those in their time span.
    @JvmField val allEvents = ArrayList<LogEvent>()
    fun getAllEvents() = allEvents
    val eventList get() = allEvents

    // Folders: the logs (also the data read back), and the one debug output folder.
    @JvmField val logsPath = File(application.filesDir, "Logs").apply { mkdirs() }
    fun getLogsPath() = logsPath
    fun getDataDir() = logsPath
    @get:JvmName("dataDirProperty") val dataDir get() = logsPath
    @get:JvmName("logDirectoryProperty") val logDirectory get() = logsPath
    fun getLogDirectory() = logsPath
    val outputDir: File = application.getExternalFilesDir(null) ?: application.filesDir
    val filesDirectory: File = File(application.filesDir, "Debug").apply { mkdirs() }
    val debugDir get() = filesDirectory

    // The demo logs shipped as assets; they are samples and don't count as the user's logs.
    fun getDemoLogNames(): List<String> = getApplication<Application>().assets.list("Demo Logs")?.toList() ?: emptyList()
    val sampleFileNames get() = getDemoLogNames()

    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)
    private var quickMode = preferences.getBoolean(application.getString(R.string.quick_mode), false)
    fun isQuickMode() = quickMode
    fun setQuickMode(value: Boolean) { quickMode = value }
    private var modeLabel = ""
    fun setModeLabel(value: String) { modeLabel = value }
    private var loadingText = ""
    fun setLoadingText(value: String) { loadingText = value }
    private val memoryStats = MemoryStats()
    fun getMemoryStats() = memoryStats
    private var refreshPending = false
    fun isRefreshPending() = refreshPending
    fun getDeclination() = sailData.declinationValue.toDouble()
    fun settings(): FilterState = sailData.getSettings()

    // Time sync of newly opened logs against the ones already open.
    private var timeSyncEnabled = false
    fun isTimeSyncEnabled() = timeSyncEnabled
    private var timeOffset = 0L
    fun getTimeOffset() = timeOffset
    private var timeReference = 0L
    fun getTimeReference() = timeReference
    fun shouldRemoveClosePoints() = false

    // Value defaults (from the asset and the server).
    @JvmField val valueInfos = HashMap<String, ValInfo>()
    fun valueInfoMap() = valueInfos
    private var defaultsLoaded = false
    fun isDefaultsLoaded() = defaultsLoaded
    fun setDefaultsLoaded(value: Boolean) { defaultsLoaded = value }

    // Licence state: without a valid unlock key the plan is BASIC.
    private var deviceId = ""
    fun getDeviceId() = deviceId
    fun setDeviceId(value: String) { deviceId = value }
    fun getDeviceCode() = deviceId
    private var unlockKey = ""
    fun getUnlockKey() = unlockKey
    fun setUnlockKey(value: String) { unlockKey = value }
    private var unlockTimestamp = 0L
    fun setUnlockTimestamp(value: Long) { unlockTimestamp = value }
    fun getUnlockState() = unlockTimestamp
    @JvmField var planType = PlanType.BASIC
    val mode get() = planType
    fun setPlanType(value: PlanType) { planType = value }

    // Manoeuvre panel and its timings dialog: the table's mean or median, rethrowing drawing
    // errors, the timings read back from the preferences, the built-in timing sets and the user's
    // named ones, and the auto-tack and manual switches.
    var useMedian = false
    var throwExceptions = false
    init { sailData.timings = loadManeuverTimings(preferences) }
    val savedTimings: List<ManeuverTimings> = listOf(ManeuverTimings())
    val timings: ArrayList<ManeuverTimings> = loadManeuverTimingsList(preferences)
    var autoTackEnabled = preferences.getBoolean(application.getString(R.string.autoTackEnabledSetting), false)
    var manualEnabled = preferences.getBoolean(application.getString(R.string.manualEnabledSetting), false)

    fun logException(title: String, e: Exception) = app.device.logException(this, title, e)
}
