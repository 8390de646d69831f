package app.bralavex

import android.app.Application
import android.content.res.Configuration
import android.location.Geocoder
import android.os.Build
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.media3.exoplayer.ExoPlayer
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.filter.ColumnItem
import app.filter.MemoryStats
import app.filter.TimePlace
import app.plan.PlanType
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.subtitles.VideoInfo
import app.filter.FilterState
import sail.filter.GeoPoint
import sail.filter.SailDataManager
import sail.filter.ValInfo
import java.io.File
import app.device.loadManeuverTimings
import app.device.loadManeuverTimingsList
import com.rennevan.trusailviewer.core.ManeuverTimings

/** The app's state: the logs opened together, the time range, events, folders, settings and licence state. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    // The logs opened together; the panels reach them under several names.
    @get:JvmName("sailDataProperty") val sailData = SailDataManager()
    val sd get() = sailData
    val sailDataManager get() = sailData
    val dataManager get() = sailData
    @get:JvmName("repositoryProperty") val repository get() = sailData
    fun getRepository() = sailData
    fun repository() = sailData
    val session get() = sailData
    val sailLogs get() = sailData.logs

    // The chosen time range, in epoch milliseconds: empty until opened logs give it (RefreshViewState). The graph's
    // time grid steps from its start to its end, so an open end would never finish.
    @JvmField var rangeStart = 0L
    @JvmField var rangeEnd = 0L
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
    fun setQuickMode(value: Boolean) { quickMode = value; sailData.setQuickMode(value) }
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

    // ---- Map, video and race panels ----
    // The opened logs as the map panel reads them, and the screen width panels size themselves by.
    val selection get() = sailData
    val screenWidth get() = getApplication<Application>().resources.displayMetrics.widthPixels
    // The current time: the start of the chosen range (the video plays and the race is ranked there).
    val playbackTime get() = rangeStart
    // Screenshots are named after it.
    val timestamp get() = playbackTime
    // The video panel's player, the VIDEO event it plays, its playback speeds and the overlay text scale.
    lateinit var player: ExoPlayer
    fun setTrackData(value: ExoPlayer) { player = value }
    var currentEvent = LogEvent()
    val valueArray = floatArrayOf(0.25f, 0.5f, 1f, 2f, 4f)
    var selectedIndex = 2
    var textScale = 700f
    val logSession get() = sailData
    val filteredEvents get() = sailData.events
    // The hand-off to the values dialog: the chosen values, those not offered, and whose they are. Every picker
    // hands those not offered, which drops the names the last one added (windValues).
    var selectedValues = ArrayList<ColumnItem>()
    var ignoredValues = ArrayList<String>()
        set(value) { field = value; windValues.clear() }
    var sessionKey = ""

    // dialogs
    // Filters, value pickers and value edit: the value names offered, the free ones, those left out, and the chosen.
    val valueNames: ArrayList<String> get() = sailData.getAllValueNames().apply { addAll(windValues) }
    var nonProValues = ArrayList<String>()
    var freeValueLimit = 0
    val selectedValueNames = ArrayList<String>()
    var returnValues = ArrayList<ColumnItem>()
    // Input dialogs drop their titles on small screens.
    private val titleHidden = (application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL
    @get:JvmName("isLockedProperty") val isLocked get() = titleHidden
    fun isLocked() = titleHidden
    fun isTitleHidden() = titleHidden
    fun isTitleSuppressed() = titleHidden
    val isCompactInput get() = titleHidden
    // Settings.
    var minLegDistance = preferences.getInt(application.getString(R.string.disp_min_leg_dist), 100)
    private var otherFlag = preferences.getBoolean(application.getString(R.string.show_other_sets), false)
    fun isOtherFlag() = otherFlag
    fun setOtherFlag(value: Boolean) { otherFlag = value }
    // The rest of what Settings saves, read back into the log set (defaults: the log set's own).
    init {
        sailData.setQuickMode(quickMode)
        sailData.setWindEnabled(preferences.getBoolean(application.getString(R.string.display_wind), sailData.isWindEnabled))
        sailData.setApparentWindEnabled(preferences.getBoolean(application.getString(R.string.display_app_wind), sailData.isApparentWindEnabled()))
        sailData.setLeewayEnabled(preferences.getBoolean(application.getString(R.string.display_leeway), sailData.isLeewayEnabled()))
        sailData.setPortOffset(preferences.getInt(application.getString(R.string.port_offset), sailData.getPortOffset()))
        sailData.setStbdOffset(preferences.getInt(application.getString(R.string.stbd_offset), sailData.getStbdOffsetValue()))
    }
    fun getDefaults(): Map<String, ValInfo> = valueInfos
    // Race cut: the "laps race" choice.
    val averageTitle = ObservableBoolean(false)
    // Start line: how long after the gun the boats are followed.
    var maxTime = 5 * 60 * 1000L
    // Perpetual timer (start line), in milliseconds.
    private var perpetualTimerEnabled = preferences.getBoolean(application.getString(R.string.perpetual_pref_string), false)
    fun isPerpetualTimerEnabled() = perpetualTimerEnabled
    fun setPerpetualTimerEnabled(value: Boolean) { perpetualTimerEnabled = value }
    private var intervalMillis = preferences.getLong(application.getString(R.string.interval_pref_string), 60000L)
    fun getIntervalMillis() = intervalMillis
    fun setIntervalMillis(value: Long) { intervalMillis = value }
    private var perpetualTimeMillis = preferences.getLong(application.getString(R.string.time_pref_string), 300000L)
    fun getPerpetualTimeMillis() = perpetualTimeMillis
    fun setPerpetualTimeMillis(value: Long) { perpetualTimeMillis = value }
    // Events: the one selected, the listed one being edited (tag) and its edit copy.
    var selectedEvent: LogEvent? = null
    fun selectEvent(value: LogEvent) { selectedEvent = value }
    var newEvent = LogEvent()
    fun setTagEvent(value: LogEvent) { newEvent = value }
    var event = LogEvent()
    fun setEditEvent(value: LogEvent) { event = value }
    fun isSingleLog() = sailData.logs.size == 1
    fun logStartTime() = sailData.getEarliestStart()
    fun boatStartTime() = sailData.logs.firstOrNull()?.description?.raceStartTime ?: logStartTime()
    // About / licence.
    fun getExpireTimestamp() = unlockTimestamp
    fun setExpireTimestamp(value: Long) = setUnlockTimestamp(value)
    fun setLicenseLevel(value: PlanType) = setPlanType(value)
    class DeviceInfo { fun getVersion(): String = Build.VERSION.RELEASE ?: "" }
    private val deviceInfo = DeviceInfo()
    fun getDeviceInfo() = deviceInfo
    private var testMode = false
    fun isTestMode() = testMode
    fun setTestMode(value: Boolean) { testMode = value }

    // Analysis panels (polar, XY, correlation, data)
    val track get() = sailData
    @get:JvmName("startTimeProperty") val startTime get() = rangeStart
    @get:JvmName("endTimeProperty") val endTime get() = rangeEnd
    // Sizes of the XY chart's labels and grid lines follow the screen width.
    val uiScale get() = screenWidth.toFloat()
    val gridStrokeBase get() = screenWidth.toFloat()
    // The dominant direction the polar finds over the range.
    val swd = MutableLiveData<Int>()
    // In debug mode the panels rethrow their errors.
    var debugMode = false
    fun isDebugMode() = debugMode
    fun isDebug() = debugMode
    val shouldRethrow get() = debugMode
    val userLevel get() = planType
    val viewMode get() = planType
    // The user's own opened logs that count against the BASIC plan (demo logs don't); the files panel counts them.
    var logCount = 0
    val selectedCount get() = logCount
    val pendingCount get() = logCount
    // The data panel counts manoeuvres found with these timings.
    val maneuverFilter get() = sailData.timings
    // The data panel's sort (LoadLogs, its comparators and tasks): the log set, the range, the manoeuvre timings.
    @get:JvmName("settingsProperty") val settings get() = sailData
    fun start() = rangeStart
    fun end() = rangeEnd
    fun zoom() = maneuverFilter
    val zone get() = maneuverFilter
    // The value pickers (dialogs block above) under the names the panels use. They offer every value the logs
    // have and the names a panel adds with setWindValues (valueNames), so the names a panel passes in are those.
    fun setAvailableValues(values: List<String>) = Unit
    val pendingSelection get() = valueNames
    fun setSelectedValueKeys(values: ArrayList<String>) { nonProValues = values }
    fun setBasicValues(values: ArrayList<String>) { nonProValues = values }
    fun setIgnoredValues(values: List<String?>) { ignoredValues = ArrayList(values.filterNotNull()) }
    fun setColumnItems(values: ArrayList<ColumnItem>) { selectedValues = values }
    fun setAdvancedValues(values: ArrayList<ColumnItem>) { selectedValues = values }
    val windValues = ArrayList<String>()
    fun setWindValues(values: List<String>) { windValues.clear(); windValues.addAll(values) }
    val columnItems get() = returnValues
    val lastValues get() = returnValues


    // Graph panel
    // mainTime is the range's start, the graph's time origin (startTime/endTime: analysis block).
    fun mainTime() = rangeStart
    fun endTime() = rangeEnd
    // Screen size in pixels; graphs and their text are sized from it.
    val screenHeight get() = getApplication<Application>().resources.displayMetrics.heightPixels
    val viewHeight get() = screenHeight
    val textSize get() = screenHeight / 50f
    fun displaySize() = getApplication<Application>().resources.displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) }
    // A new event becomes the event editor's copy; the editor adds it to the events when saved.
    fun addEvent(value: LogEvent) = setEditEvent(value)
    // The user's own logs open: on BASIC, with any, Pro graphs and new events are locked.
    val selectionCount get() = selectedCount
    val licenseLimit get() = selectedCount
    fun graphLimit() = selectedCount
    fun hasFailed() = shouldRethrow
    var showPartialManeuvers = false
    // The value names the logs have (a graph of any other is dropped).
    val unsavedItems get() = valueNames

    // ---- Files panel ----
    fun getSailData() = sailData
    // Selected logs that are neither demo logs nor unlocked by a time place (logCount, analysis block);
    // the selection limit applies to these.
    var nonSampleCount
        get() = logCount
        set(value) { logCount = value }
    var maxLogCount = 10
    // The time/place unlock list (OnlineHelpers.loadTimePlaces fills it from the server).
    @JvmField val timePlaces = ArrayList<TimePlace>()
    fun setTimePlaces(list: ArrayList<TimePlace>) { timePlaces.clear(); timePlaces.addAll(list) }
    fun timePlaces() = timePlaces
    // The videos known to the app; a log that one overlaps is flagged in the file list.
    val videoFilter = ArrayList<VideoInfo>()
    // The display density, which the file list's scroll speed follows.
    fun getScale() = getApplication<Application>().resources.displayMetrics.density
    // Null where the platform has no geocoder.
    fun getGeocoder(): Geocoder? = if (Geocoder.isPresent()) Geocoder(getApplication()) else null
    // Manoeuvre panel and its timings dialog: the table's mean or median, rethrowing drawing
    // errors, the timings read back from the preferences, the built-in timing sets and the user's
    // named ones, and the auto-tack and manual switches.
    var useMedian = false
    val throwExceptions get() = shouldRethrow
    init { sailData.timings = loadManeuverTimings(preferences) }
    val savedTimings: List<ManeuverTimings> = listOf(ManeuverTimings())
    val timings: ArrayList<ManeuverTimings> = loadManeuverTimingsList(preferences)
    var autoTackEnabled = preferences.getBoolean(application.getString(R.string.autoTackEnabledSetting), false)
    var manualEnabled = preferences.getBoolean(application.getString(R.string.manualEnabledSetting), false)

    fun logException(title: String, e: Exception) = app.device.logException(this, title, e)

    // path panel
    // The opened logs under the path panel's names for them.
    val cicLog get() = sailData
    val route get() = sailData
    @JvmName("getSessionData") fun getSession() = sailData
    fun logRepository() = sailData
    fun getState() = sailData
    fun getLogManager() = sailData
    fun raceData() = sailData
    fun getChronoBoat() = sailData
    // The log whose distance and name the path panel shows: the first opened one.
    val currentLog get() = sailData.logs.first()
    // The chosen range and the current time (the start of the range) under the path panel's names.
    val timeMilliSec get() = rangeStart
    val timeMilliSecStop get() = rangeEnd
    fun visibleStart() = rangeStart
    fun visibleEnd() = rangeEnd
    fun currentTime() = playbackTime
    val currentTimestamp get() = playbackTime
    // The boat's place now: the first log's position at the current time (the panel scales boat shapes there).
    class BoatState(val position: GeoPoint)
    val boatState get() = BoatState(sailData.logs.firstOrNull()?.let { it.getPointAtTime(it.getPoints(), playbackTime, false)?.position } ?: sailData.getOrigin())
    // Events: the one selected, and the one being made (the event edit dialog fills it in).
    // Manoeuvre losses are shown only once computed; past events are marked every eventInterval ms when shown.
    fun isShowReady() = true
    private var pastEventsVisible = true
    fun eventsVisible() = pastEventsVisible
    fun eventInterval() = 60000L
    // Text sizes are fractions of this scale.
    val baseTextSize get() = textScale
    fun getBigTextSize() = textScale
    @JvmName("screenWidthValue") fun getScreenWidth() = screenWidth
    // Drawing errors are logged; set to rethrow them (tests, debugging).
    var rethrow = false
    // Pro features locked: one on the BASIC plan, none otherwise.
    val lockedFeatureCount get() = if (planType == PlanType.BASIC) 1 else 0
    // Input dialogs drop their titles on small screens.
    val isCompactMode get() = (getApplication<Application>().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL
    fun isMetric() = isCompactMode
}
