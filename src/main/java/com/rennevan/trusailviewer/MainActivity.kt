package com.rennevan.trusailviewer

import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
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
import app.device.lerpLong
import app.graph.ManeuverFragment
import app.ui.SnackbarHelper
import app.ui.binding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {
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

    // Manoeuvre panel
    lateinit var mansFragment: ManeuverFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.timeRangeSlider.addOnChangeListener { _, _, fromUser -> if (fromUser) onTimeRangeChanged() }
        binding.panelArea.setOnTouchListener { _, event -> dragPanel(event) }

        lifecycleScope.launch(Dispatchers.Default) {
            InitServices()()
        }
        // Panels: each panel's issue adds its fragment here.
        mansFragment = ManeuverFragment(); addPanel(getString(R.string.mans_tag), mansFragment)
        isInitialized = true
    }

    // ---- Panels ----

    // Gives a panel its container and toggle, and shows it.
    private fun addPanel(tag: String, fragment: Fragment) {
        val container = FrameLayout(this).apply { id = View.generateViewId() }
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
    // TRANSITIONAL: runMainUpdate (MainActivityUpdateJob.kt) joins here once every panel it calls is in the build.
    fun updateFragments(loadedNewFile: Boolean, detailedWindGraph: Boolean, dontWriteDataBack: Boolean = false) {
    }

    fun refreshViews(loadedNewFile: Boolean = false, detailedWindGraph: Boolean = false) = updateFragments(loadedNewFile, detailedWindGraph)
    fun refresh() = refreshViews()
    fun refreshUi(loadedNewFile: Boolean = false, detailedWindGraph: Boolean = false) = refreshViews(loadedNewFile, detailedWindGraph)
    fun refreshUI(replaceSlots: Boolean) = refreshViews(replaceSlots)
    fun refreshDisplay(loadedNewFile: Boolean, detailedWindGraph: Boolean) = refreshViews(loadedNewFile, detailedWindGraph)
    fun reload(useInput: Boolean, debug: Boolean) = refreshViews(useInput, debug)
    fun refreshFromActivity() = refreshViews()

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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_full_screen -> toggleFullScreen()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
