package com.rennevan.trusailviewer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.SwitchCompat
import app.csv.importBralaVex
import app.device.UriLoader
import kotlin.jvm.internal.Ref
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Bundle
import android.provider.Settings
import com.google.android.material.color.MaterialColors
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import d1.b_2
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ToggleButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.bralavex.MainViewModel
import app.graph.MapsFragment
import app.graph.RaceFragment
import app.graph.CorrelationFragment
import app.graph.DataFragment
import app.graph.PolarFragment
import app.graph.XyFragment
import app.device.fetchLatestVersion
import app.device.isInstalledFromPlayStore
import app.graph.GraphFragment
import app.graph.HistogramFragment
import app.graph.VideoFragment
import app.graph.PathFragment
import app.device.lerpLong
import app.device.loadTimePlaces
import app.device.loadValueInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import app.device.FileHelperKt
import app.graph.FilesFragment
import app.graph.ManeuverFragment
import app.dialog.EventsFragment
import app.dialog.FragmentDialogFilters
import app.dialog.RaceCutFragment
import app.dialog.SettingsFragment
import app.dialog.StartLineFragment
import app.dialog.TimerSettingsFragment
import app.ui.binding.CheckBoxPairBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import sail.filter.BralaVex
import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.ui.SnackbarHelper
import app.ui.binding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import sail.filter.FilterResultListener
import sail.filter.ResultListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), ResultListener, FilterResultListener {
    companion object {
        enum class ConflictPolicy { OFF, OVERWRITE_ALL, SKIP_ALL, CREATE_COPY_ALL }
    }

    @get:JvmName("viewModelProperty")
    val viewModel: MainViewModel by viewModels()
    fun getViewModel() = viewModel
    lateinit var binding: ActivityMainBinding

    // Set once start-up has finished; the pieces log only after that.
    var isInitialized = false
    var isBusy = false

    // The time span of the opened logs: the ends of the time range slider.
    var lastTapTime = 0L
    var lastSwipeTime = 0L

    // The running wind-related job; a new file waits for it before recalculating.
    var fileScope: Job = Job().apply { complete() }
    private var timeButtonsJob: Job? = null
    private var conflictPolicy = ConflictPolicy.OFF

    // The Play in-app update flow is started through this launcher.
    private val updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}
    fun getFilePicker() = updateLauncher

    // One container per panel, keyed by the panel's tag, and the panel fragments shown in them.
    private val panelContainers = LinkedHashMap<String, FrameLayout>()
    private val panels = LinkedHashMap<String, Fragment>()
    private val panelToggles = LinkedHashMap<String, ToggleButton>()
    private var draggingTag: String? = null
    private var dragLast: PointF? = null

    // Map, video and race panels.
    lateinit var mapFragment: MapsFragment
    lateinit var videoFragment: VideoFragment
    lateinit var raceFragment: RaceFragment
    val isMapVisible get() = mapFragment.isMapVisible()

    // Path panel.
    lateinit var pathFragment: PathFragment

    // Manoeuvre panel
    lateinit var mansFragment: ManeuverFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.timeRangeSlider.setValues(0f, 100f)
        binding.timeRangeSlider.addOnChangeListener { _, _, fromUser -> if (fromUser) onTimeRangeChanged() }
        // Letting go of the range slider recalculates over the new range and redraws the panels.
        binding.timeRangeSlider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) {}
            override fun onStopTrackingTouch(slider: RangeSlider) {
                lifecycleScope.launch(Dispatchers.Default) { ChartUpdateTask(this@MainActivity).runWith(this) }
            }
        })
        // The wind slider's value is the wind direction; letting go of it recalculates and redraws the panels.
        binding.slider.addOnChangeListener { _, value, _ -> viewModel.sailData.setDeclination(value) }
        binding.slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            override fun onStopTrackingTouch(slider: Slider) = updateViews(true)
        })
        binding.panelArea.setOnTouchListener { _, event -> dragPanel(event) }

        lifecycleScope.launch(Dispatchers.Default) {
            InitServices()()
        }
        checkForUpdate()
        loadValueInfo(viewModel, this)
        loadTimePlaces(viewModel)
        // Panels: each panel's issue adds its fragment here.
        // An empty logs folder gets the demo logs, which the file list then shows.
        try { FileHelperKt.copyDemoLogsIfEmpty(this, viewModel) } catch (e: IOException) { viewModel.logException("Demo logs not copied", e) }
        filesFragment = FilesFragment()
        addPanel("files", filesFragment)
        // Map, video and race panels: shown, with the map drawing and the video following the time.
        mapFragment = MapsFragment()
        addPanel(getString(R.string.map_tag), mapFragment)
        mapFragment.setMapVisible(true)
        videoFragment = VideoFragment()
        addPanel(getString(R.string.video_tag), videoFragment)
        videoFragment.videoEnabled = true
        raceFragment = RaceFragment()
        addPanel(getString(R.string.race_tag), raceFragment)
        polarFragment = PolarFragment.newInstance(); addPanel(getString(R.string.polar_tag), polarFragment)
        xyFragment = XyFragment.create(); addPanel(getString(R.string.xy_tag), xyFragment)
        correlFragment = CorrelationFragment(); addPanel(getString(R.string.correl_tag), correlFragment)
        dataFragment = DataFragment.create(); addPanel(getString(R.string.data_tag), dataFragment)
        mansFragment = ManeuverFragment(); addPanel(getString(R.string.mans_tag), mansFragment)
        // Graph and histogram panels: shown, the graph taking updates.
        graphFragment = GraphFragment()
        addPanel(getString(R.string.graph_tag), graphFragment)
        graphFragment.setActive(true)
        histogramFragment = HistogramFragment()
        addPanel(getString(R.string.hist_tag), histogramFragment)
        // Path panel.
        pathFragment = PathFragment()
        addPanel(getString(R.string.path_tag), pathFragment)
        // The device's id for the licence check; skipped while the device gives none.
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotEmpty() }?.let { ApplyDeviceId(this)(b_2(it)) }
        listenForUnlockKey()
        // The file list, where logs are opened and imported, starts in front.
        panelContainers["files"]?.let { bringViewToFront(it) }
        isInitialized = true
        if (savedInstanceState == null) importSharedFiles(intent)
    }

    // A store install runs the Play update flow; any other asks the vendor's server for the latest version.
    private fun checkForUpdate() {
        if (isInstalledFromPlayStore(this)) {
            val manager = AppUpdateManagerFactory.create(this)
            manager.appUpdateInfo.addOnSuccessListener { UpdateInfoHandler(manager, this)(it) }
        } else lifecycleScope.launch {
            val latest = fetchLatestVersion()
            if (isNewerVersion(latest, BuildConfig.VERSION_NAME)) showUpdateDialog(latest)
        }
    }

    // Dotted version numbers compared part by part; an empty or unreadable one is never newer.
    private fun isNewerVersion(version: String, current: String): Boolean {
        val a = version.trim().split('.').map { it.toIntOrNull() ?: return false }
        val b = current.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    // ---- Panels ----

    // Gives a panel its container and toggle, and shows it.
    private fun addPanel(tag: String, fragment: Fragment) {
        supportFragmentManager.findFragmentByTag(tag)?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        // Opaque, so the panel in front hides the ones behind it.
        val container = FrameLayout(this).apply {
            id = View.generateViewId()
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
        }
        binding.panelArea.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        panelContainers[tag] = container
        panels[tag] = fragment
        val toggle = ToggleButton(this).apply {
            textOn = tag
            textOff = tag
            setOnClickListener { if (isChecked) showFragment(tag) else hideFragment(tag) }
        }
        binding.panelToggles.addView(toggle)
        panelToggles[tag] = toggle
        showFragment(tag)
    }

    fun showFragment(tag: String) {
        val fragment = panels[tag] ?: return
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(panelContainers.getValue(tag).id, fragment, tag).commitNow()
        }
        panelContainers[tag]?.let { bringViewToFront(it) }
        activateAnalysisPanel(fragment)
        syncToggleButtons()
    }

    private fun hideFragment(tag: String) {
        val fragment = panels[tag] ?: return
        if (fragment.isAdded) supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        syncToggleButtons()
    }

    // The toggles show which panels are open; a panel closes itself and then calls this.
    fun syncToggleButtons() {
        for ((tag, toggle) in panelToggles) {
            val fragment = panels[tag]
            toggle.isChecked = fragment != null && fragment.isAdded && !fragment.isRemoving
        }
    }

    fun updateControls() = syncToggleButtons()
    // Manoeuvre panel: takes the panel tag's fragment off the main screen.
    fun removeValue(tag: String) = hideFragment(tag)
    fun onPolarClosed() = syncToggleButtons()
    fun onHistogramClosed() = syncToggleButtons()

    // Raises a panel over the others.
    fun bringViewToFront(view: View) {
        for (container in panelContainers.values) container.z = 0f
        val container = panelContainers.values.firstOrNull { it === view || it.findViewById<View>(view.id) === view } ?: view
        container.z = 1f
        container.bringToFront()
    }

    // A long press on a panel starts moving it; the next touch moves it until the finger lifts.
    fun startDraggingView(tag: String) {
        draggingTag = tag
        dragLast = null
        panelContainers[tag]?.let { bringViewToFront(it) }
    }

    private fun dragPanel(event: MotionEvent): Boolean {
        val container = panelContainers[draggingTag ?: return false] ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragLast = PointF(event.rawX, event.rawY)
            MotionEvent.ACTION_MOVE -> dragLast?.let {
                container.translationX += event.rawX - it.x
                container.translationY += event.rawY - it.y
                dragLast = PointF(event.rawX, event.rawY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingTag = null
                dragLast = null
            }
        }
        return true
    }

    fun getViewTranslation(tag: String): PointF =
        panelContainers[tag]?.let { PointF(it.translationX, it.translationY) } ?: PointF()

    // Puts a moved panel back in its place.
    fun clearValue(tag: String) {
        panelContainers[tag]?.apply {
            translationX = 0f
            translationY = 0f
        }
    }

    fun toggleFullScreen() {
        val show = binding.timeRangeSlider.visibility != View.VISIBLE
        setControlsVisible(show)
        if (show) supportActionBar?.show() else supportActionBar?.hide()
    }

    // ---- Graph and histogram panels ----

    lateinit var graphFragment: GraphFragment
    lateinit var histogramFragment: HistogramFragment

    // ---- Analysis panels (polar, XY, correlation, data) ----

    lateinit var polarFragment: PolarFragment
    lateinit var xyFragment: XyFragment
    lateinit var correlFragment: CorrelationFragment
    lateinit var dataFragment: DataFragment

    // A panel shown takes updates again and, once its view stands, draws the opened logs.
    private fun activateAnalysisPanel(fragment: Fragment) {
        when (fragment) {
            is PolarFragment -> fragment.updatesEnabled = true
            is XyFragment -> fragment.isActive = true
            is CorrelationFragment -> fragment.setActive(true)
            is DataFragment -> fragment.setUpdatesEnabled(true)
        }
        if (fragment.view == null) return
        when (fragment) {
            is PolarFragment -> { fragment.setSailDataSet(); fragment.scheduleUpdate(0L, 262) }
            is XyFragment -> fragment.requestUpdateWithDefaults(0L, true)
            is CorrelationFragment -> { fragment.refreshData(); fragment.scheduleUpdate(0L) }
            is DataFragment -> { fragment.refreshSailData(); fragment.updateSailData(0L, false) }
            // The graph's statistics take a row per opened log; graph and histogram draw again when shown anew.
            is GraphFragment -> { fragment.updateSailData(); fragment.refreshDefaults(0L, true) }
            is HistogramFragment -> fragment.restartUpdate(0L)
        }
    }

    // The open panels take the opened log set (the data columns, the polar's heading channel) and redraw.
    fun refreshFragments() {
        for (fragment in panels.values) if (fragment.isAdded) activateAnalysisPanel(fragment)
        // The map's camera goes to the opened logs.
        if (mapFragment.isAdded) mapFragment.updateCircles()
    }

    // The data panel closes itself and hands over to the options menu.
    fun showOverflowMenu() {
        syncToggleButtons()
        openOptionsMenu()
    }

    // A long press on the data panel's tag starts moving it, as the other panels' tags do.
    fun showTagMenu(tag: String) = startDraggingView(tag)

    // A picture of a panel as a PNG in the cache folder.
    private fun viewPicture(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(cacheDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    // The polar's "email graph": its picture shared (mail or any other app).
    fun emailGraph(view: View, name: String) = shareFile(name, "image/png", viewPicture(view, name))

    // The data panel's "copy": its picture put on the clipboard.
    fun copyViewPicture(view: View, name: String) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", viewPicture(view, name))
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newUri(contentResolver, name, uri))
        showMessage(name)
    }

    // ---- Time range ----

    // The slider's ends are the opened logs' time span.
    fun loadTimeBounds() {
        lastTapTime = viewModel.sailData.getEarliestStart()
        lastSwipeTime = viewModel.sailData.getLatestEndTime()
    }

    fun setSliderMinTime(time: Long) { lastTapTime = time }
    fun setPlaybackTime(time: Long) { lastSwipeTime = time }

    fun setStartSliderTime(time: Long) {
        viewModel.rangeStart = time
        binding.timeRangeSlider.setValues(app.device.percentOf(time, lastTapTime, lastSwipeTime), binding.timeRangeSlider.values[1])
        onTimeRangeChanged()
    }

    fun setEndSliderTime(time: Long) {
        viewModel.rangeEnd = time
        binding.timeRangeSlider.setValues(binding.timeRangeSlider.values[0], app.device.percentOf(time, lastTapTime, lastSwipeTime))
        onTimeRangeChanged()
    }

    // The range follows the slider's thumbs.
    fun onTimeRangeChanged() {
        val values = binding.timeRangeSlider.values
        viewModel.rangeStart = lerpLong(values[0], lastTapTime, lastSwipeTime)
        viewModel.rangeEnd = lerpLong(values[1], lastTapTime, lastSwipeTime)
        refreshTimeDisplay()
    }

    fun setTimeSliderActive(active: Boolean) { binding.timeRangeSlider.isEnabled = active }
    fun setSeekingEnabled(enabled: Boolean) { binding.slider.isEnabled = enabled }
    fun setTimeButtonsRef(job: Job) { timeButtonsJob = job }

    fun refreshTimeDisplay() {
        if (viewModel.sailData.logs.isEmpty()) {
            binding.timeText.text = ""
            return
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = viewModel.sailData.timeZone }
        binding.timeText.text = "${format.format(Date(viewModel.rangeStart))} - ${format.format(Date(viewModel.rangeEnd))}"
    }

    // ---- Refresh ----

    // The one refresh operation: recompute the opened logs over the range and redraw the panels.
    fun updateFragments(loadedNewFile: Boolean, detailedWindGraph: Boolean, dontWriteDataBack: Boolean = false) {
        lifecycleScope.launch { runMainUpdate(this, loadedNewFile, detailedWindGraph, dontWriteDataBack) }
    }

    suspend fun recalculateFragmentsTask() = RecalculateFragmentsTask(this).runWith(lifecycleScope)

    fun refreshViews(loadedNewFile: Boolean = false, detailedWindGraph: Boolean = false) = updateFragments(loadedNewFile, detailedWindGraph)
    fun refresh() = refreshViews()
    fun updateViews(loadedNewFile: Boolean, detailedWindGraph: Boolean = false) = refreshViews(loadedNewFile, detailedWindGraph)
    fun refreshUi(loadedNewFile: Boolean = false, detailedWindGraph: Boolean = false) = refreshViews(loadedNewFile, detailedWindGraph)
    fun refreshUI(replaceSlots: Boolean) = refreshViews(replaceSlots)
    fun refreshDisplay(loadedNewFile: Boolean, detailedWindGraph: Boolean) = refreshViews(loadedNewFile, detailedWindGraph)
    fun reload(useInput: Boolean, debug: Boolean) = refreshViews(useInput, debug)
    fun refreshFromActivity() = refreshViews()

    // ---- Files panel ----

    lateinit var filesFragment: FilesFragment

    // The per-log once-calc jobs launched when logs are opened.
    private val audioList = ArrayList<Job>()
    fun getAudioList(): MutableList<Job> = audioList

    // The logs chosen in the file list are opened; logs no longer chosen are closed.
    override fun onSailDataReceived(files: List<File>) {
        binding.progressBar.visibility = View.VISIBLE
        fileScope = lifecycleScope.launch(Dispatchers.IO) {
            loadLogs(this@MainActivity, files.map { it.name }, ArrayList())
        }
    }

    // The logs visible in the file list as it scrolls; nothing here follows them.
    override fun onResult(result: ArrayList<*>) {
    }

    // The picker for log files to import; what it returns is imported.
    private val importLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        lifecycleScope.launch { importFromIntent(it) }
    }
    fun importLogs() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        importLauncher.launch(intent)
    }

    // Files handed to the app (VIEW, SEND, SEND_MULTIPLE: the data or the clip items) are imported as picked ones are.
    private fun importSharedFiles(intent: Intent) {
        if (intent.action in listOf(Intent.ACTION_VIEW, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE))
            lifecycleScope.launch { importFromIntent(ActivityResult(RESULT_OK, intent)) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        importSharedFiles(intent)
    }

    suspend fun handleClipData(clip: ClipData) = importClipItems(clip)

    // A photo, audio or video becomes an event; a log file is read, saved into the logs folder (asking first when
    // a log of that name is there), listed and opened. A file that can't be read gives its message.
    suspend fun importUri(uri: Uri) {
        val type = contentResolver.getType(uri) ?: ""
        val media = withContext(Dispatchers.IO) {
            when {
                type.startsWith("image/") -> UriLoader.loadPhotoEvent(uri, contentResolver)
                type.startsWith("audio/") -> UriLoader.loadAudioEvent(this@MainActivity, uri)
                type.startsWith("video/") -> UriLoader.loadVideoEvent(this@MainActivity, uri)
                else -> null
            }
        }
        if (media != null) {
            viewModel.allEvents.add(media)
            return
        }
        val logs = try {
            withContext(Dispatchers.IO) { importBralaVex(uri, contentResolver, viewModel) }
        } catch (e: Exception) {
            showMessage(e.message ?: e.toString())
            throw e
        }
        for (log in logs) {
            val file = File(viewModel.logsPath, log.info.fileName + ".csv")
            when {
                !file.exists() || conflictPolicy == ConflictPolicy.OVERWRITE_ALL -> loadBralaVex(log, true)
                conflictPolicy == ConflictPolicy.CREATE_COPY_ALL -> loadBralaVex(log, false)
                conflictPolicy == ConflictPolicy.OFF -> {
                    val chosen = Ref.BooleanRef()
                    saveLogTask(file, SwitchCompat(this).apply { setText(R.string.remember) }, log, chosen)
                    while (!chosen.element) delay(50)
                }
            }
        }
    }

    // Saves an imported log into the logs folder, over the one of that name or as a numbered copy, then lists it
    // marked as a tap marks a row, and opens the marked rows as a tap does (so the user's logs are counted).
    fun loadBralaVex(log: BralaVex, overwrite: Boolean) {
        var name = log.info.fileName
        if (!overwrite) {
            var n = 1
            while (File(viewModel.logsPath, "$name ($n).csv").exists()) n++
            name = "$name ($n)"
        }
        log.info.fileName = "$name.csv"
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { log.save(viewModel.logsPath, log.info.fileName) }
            log.logDescription.isSelected = true
            SnackbarFileOpenTask(this@MainActivity, log).runWith(this)
            filesFragment.notifyFilesChanged(filesFragment.adapter.logDescriptionList.filter { it.isSelected }.map { File(it.fileName) })
        }
    }

    suspend fun hideLoadingView() = HideLoadingView(this)()
    suspend fun enableFilesButton() = EnableFilesButton(this)()
    suspend fun refreshViewState() = RefreshViewState(this)()


    // Nothing more is loaded after the logs; the once-calc jobs already run in the background.
    fun loadInBackground() {
    }

    // A refresh asked for while logs were loading runs once they are in.
    fun refreshAfterLoad() = refreshViews(true, true)

    // ---- Controls ----

    fun setControlsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.timeRangeSlider.visibility = visibility
        binding.slider.visibility = visibility
        binding.panelToggles.visibility = visibility
    }

    fun setEnabledState(enabled: Boolean) {
        binding.timeRangeSlider.isEnabled = enabled
        binding.slider.isEnabled = enabled
    }

    fun showMessage(text: String) = SnackbarHelper.show(this, text)

    // Shares a file through the app's FileProvider.
    fun shareFile(title: String, mime: String, file: File) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mime
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, title))
    }

    fun setConflictPolicy(policy: ConflictPolicy) { conflictPolicy = policy }

    // ---- dialogs ----

    // The race cut starts at the logged race start of the first log, else at the start of the range.
    private fun raceStartTime(): Long {
        val start = viewModel.sd.logs.firstOrNull()?.description?.raceStartTime ?: 0L
        return if (start != 0L && start != Long.MAX_VALUE) start else viewModel.rangeStart
    }

    // Lists the logs a race cut made; Save writes them into the logs folder beside the originals.
    fun showSaveLogDialog(logs: ArrayList<BralaVex>) {
        if (logs.isEmpty()) {
            showMessage(getString(R.string.startInfoNotAvailable))
            return
        }
        val names = logs.map { cutFileName(it) }
        MaterialAlertDialogBuilder(this)
            .setTitle("Save cut logs")
            .setItems(names.toTypedArray(), null)
            .setPositiveButton(R.string.ok) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    for (i in logs.indices) logs[i].save(viewModel.logsPath, names[i])
                    withContext(Dispatchers.Main) { showMessage("Saved: " + names.joinToString()) }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun cutFileName(log: BralaVex): String {
        val name = log.description.fileName.ifEmpty { log.description.name }.substringBeforeLast('.')
        return "$name-cut.csv"
    }

    // The start line's perpetual timer: a countdown of the set time, started again at its end, that
    // beeps every interval and longer at zero, while enabled.
    private var perpetualTimer: Job? = null
    fun applyTimerSettings() {
        perpetualTimer?.cancel()
        perpetualTimer = null
        if (!viewModel.isPerpetualTimerEnabled()) return
        perpetualTimer = lifecycleScope.launch {
            val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
            var left = viewModel.getPerpetualTimeMillis()
            try {
                while (true) {
                    delay(viewModel.getIntervalMillis())
                    left -= viewModel.getIntervalMillis()
                    if (left <= 0) {
                        left += viewModel.getPerpetualTimeMillis()
                        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 1000)
                    } else tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
                }
            } finally {
                tone.release()
            }
        }
    }

    private fun showAlignLogsDialog() {
        val box = CheckBoxPairBinding.inflate(layoutInflater)
        MaterialAlertDialogBuilder(this)
            .setTitle("Align logs")
            .setView(box.root)
            .setPositiveButton(R.string.ok) { _, _ -> lifecycleScope.launch(Dispatchers.Default) { alignLogs(box) } }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_full_screen -> toggleFullScreen()
            // dialogs
            R.id.menu_filters -> FragmentDialogFilters().show(supportFragmentManager, "filters")
            R.id.menu_cut_race -> RaceCutFragment(viewModel.sd, raceStartTime(), viewModel.rangeEnd).show(supportFragmentManager, "race_cut")
            R.id.menu_align_logs -> showAlignLogsDialog()
            R.id.menu_timer -> TimerSettingsFragment().show(supportFragmentManager, "timer")
            R.id.menu_about -> showAboutDialog()
            R.id.menu_all_events -> EventsFragment.newInstance(viewModel.allEvents).show(supportFragmentManager, "events")
            R.id.menu_settings -> SettingsFragment().show(supportFragmentManager, "settings")
            R.id.menu_start_line -> StartLineFragment().show(supportFragmentManager, "start_line")
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
