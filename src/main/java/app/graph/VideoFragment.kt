/*
 * Plays the video clip that covers the app's shared playback time and lays a table over it with
 * the chosen values of every opened log at that time. onCreate reads the saved value list, and
 * onViewCreated builds the player, wires the buttons and starts a repeating timer that hides the
 * controls. MainActivity's refresh calls refreshSuspend or syncVideoState, which switch the player
 * to the VIDEO event covering the current time, seek into it and refill the table on the main
 * thread. MainViewModel carries the shared state: the player, playbackTime, currentEvent, the
 * selected values and the log session. The binding exists only after onCreateView, so the table
 * can be built only after that.
 */
package app.graph

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.preference.PreferenceManager
import app.device.formatPoint
import app.dialog.EventsFragment
import app.dialog.MultipleValuesDialog
import app.filter.ColumnItem
import events.EventType
import mode.PointMode
import app.bralavex.MainViewModel
import app.ui.binding.PlayerControlsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import sail.filter.BralaVex
import sail.filter.SailPoint
import com.rennevan.trusailviewer.core.LogEvent
import com.rennevan.trusailviewer.subtitles.VideoInfo
import java.io.File
import sail.filter.ValInfo

/**
 * MainActivity hosts this fragment; the close handler, the drag handler and bringToFront all cast
 * activity to it.
 */
class VideoFragment : Fragment() {

    /* ────────── Variables ───────────────────────────────────────────── */
    private var lastPosition = 0L

    /**
     * While false, syncVideoState returns at once; the close handler clears it before MainActivity
     * syncs its toggle buttons.
     */
    var videoEnabled = false
    /**
     * Set only after startPlayback seeks and plays; pausing clears it, so the next startPlayback
     * runs again and syncVideoState seeks only while it is false.
     */
    private var videoPrepared = false

    /**
     * Cell text size and the base for cell padding, set from textScale in onViewCreated; it is 0
     * until then, so the table must not be built earlier.
     */
    private var textSize = 0f
    private lateinit var binding: PlayerControlsBinding
    private lateinit var viewModel: MainViewModel
    /**
     * Each item gives a table row: its value key, and its seconds, which become the averaging
     * window.
     */
    private var valuesList = ArrayList<ColumnItem>()
    /**
     * Player size in pixels; each zoom step multiplies or divides both sides by 1.1 and truncates,
     * e.g. 800x450 becomes 880x495.
     */
    private var videoHeight = 450
    private var videoWidth = 800

    /**
     * Time of the last touch or button use in milliseconds; hideButtonsTask hides the controls
     * once it is more than 3000 ms old.
     */
    private var lastInteractionTime = 0L
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    /**
     * Whether playbackTime lies inside a clip; populateVideoRows hides timeText while it is true.
     */
    private var videoInRange = false

    /* ────────── Lifecycle ───────────────────────────────────────────── */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The view model is scoped to the activity, so the player, times and events are shared
        // with the activity rather than owned here.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        // Runs before any view exists; the list only needs a context here.
        loadValues()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerControlsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)

        setupPlayer()
        binding.playerView.layoutParams=ViewGroup.LayoutParams(videoWidth, videoHeight)
        bindListeners()

        // A textScale of 800 gives cell text of 16, while buildTable gives timeText 800/100 = 8.
        textSize=viewModel.textScale/50f

        // The runnable reposts itself from hideButtonsTask, so the single post in onResume starts
        // a check every second until onPause removes it.
        buttonsTimeOutRunnable = Runnable {
            hideButtonsTask()
        }

        buttonsTimeOutHandler = Handler(Looper.getMainLooper())

        // Result of the values selection dialog
        setFragmentResultListener("Fragdialogsvid") { _, _ ->
            valuesList = ArrayList(viewModel.selectedValues)
            buildTable()
            saveValues()
        }
    }
    /**
     * Rebuilds empty cells only; they get values on the next populateVideoRows.
     */
    fun redrawTable()
    {
        buildTable()
    }

    override fun onResume() {

        // Runs the first hide check immediately, then once a second.
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)

        super.onResume()
    }

    override fun onPause() {

        // Stops the loop so it does not touch the controls while the fragment is paused.
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)

        super.onPause()
    }
    /* ────────── Player setup ────────────────────────────────────────── */


    private fun setupPlayer() {
        // A new ExoPlayer is built on each view creation and stored in the view model; it is
        // prepared with no media item, which syncVideoState sets later.
        viewModel.setTrackData(ExoPlayer.Builder(requireContext()).build())
        viewModel.player.prepare()

        binding.playerView.player = viewModel.player
    }

    /* ────────── UI bindings ─────────────────────────────────────────── */
    private fun bindListeners() {

        // The actions are wired as follows: previousButton closes, forwardButton zooms in,
        // rewindButton zooms out, speedButton opens value settings, and a long press on nextButton
        // starts a drag.
        binding.closeButton.setOnClickListener(eventsClickListener)
        binding.playerView.setOnClickListener(::onPlaybackClick)
        binding.previousButton.setOnClickListener(::onCloseClick)
        binding.forwardButton.setOnClickListener(::onZoomInClick)
        binding.rewindButton.setOnClickListener(::onZoomOutClick)
        binding.speedButton.setOnClickListener(settingsClickListener)
        binding.nextButton.setOnLongClickListener(tagLongClickListener)
        binding.playerView.setOnTouchListener(touchListener)
    }

    private fun onPlaybackClick(unused: View) {
        // Taps on the player are consumed without action
    }

    private fun onCloseClick(unused: View) {

        lastInteractionTime = System.currentTimeMillis()

        // The fragment removes itself; videoEnabled is cleared before MainActivity syncs its
        // toggles, so the toggles see the video as off.
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()

        val mainActivity = activity as MainActivity

        videoEnabled=false
        mainActivity.syncToggleButtons()

    }

    private fun onZoomInClick(unused: View) {
        lastInteractionTime = System.currentTimeMillis()

        videoHeight=(videoHeight*1.1).toInt()
        videoWidth=(videoWidth*1.1).toInt()

        binding.playerView.layoutParams=ViewGroup.LayoutParams(videoWidth, videoHeight)

        // The table is rebuilt so its cells match the new size; the values return on the next
        // populateVideoRows.
        buildTable()
    }

    private fun onZoomOutClick(unused: View) {

        lastInteractionTime = System.currentTimeMillis()

        videoHeight=(videoHeight/1.1).toInt()
        videoWidth=(videoWidth/1.1).toInt()

        binding.playerView.layoutParams=ViewGroup.LayoutParams(videoWidth, videoHeight)

        buildTable()
    }

    /* ───── playback public API ───── */
    fun stopVideo() {
        // Both pausing methods also clear videoPrepared, so a later startPlayback seeks and plays
        // again.
        viewModel.player.pause()
        videoPrepared = false
    }
    fun pausePlayback() {
        viewModel.player.pause()
        videoPrepared = false
    }

    fun startPlayback()   {

        // Returns early while playback is already started, so repeated calls do not re-seek.
        if (videoPrepared) return

        val player = viewModel.player

        // Offset into the clip; e.g. start 10000, end 70000 and playbackTime 25000 give 15000,
        // which is inside 60000, so the player seeks and plays; at or outside the clip's bounds
        // nothing happens and videoPrepared stays false.
        val playTime: Long = viewModel.playbackTime - viewModel.currentEvent.startTimeStamp
        if (playTime>0 && playTime < viewModel.currentEvent.endTimeStamp - viewModel.currentEvent.startTimeStamp) {
            player.seekTo(playTime)

            // The playback speed is the view model's valueArray entry at selectedIndex.
            val speed = viewModel.valueArray[viewModel.selectedIndex]

            player.setPlaybackSpeed(speed.toFloat())

            player.play()

            videoPrepared = true
        }
    }
    /* ───────── table builder ───────── */
    private fun loadValues() {

        val t = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val jsonString = t.getString(getString(R.string.chart_value_list), "")

        // Any exception while parsing or converting the stored list falls back to a single sog row
        // with 0 seconds, that is no averaging.
        try {
            valuesList =
                ArrayList(Gson().fromJson(jsonString, Array<ColumnItem>::class.java).toList())
        } catch (exception: Exception) {
            valuesList =
                arrayListOf(ColumnItem("sog", 0))
        }
    }

    private fun saveValues() {
        // Stores the whole list as JSON under the same key that loadValues reads.
        val jsonString = Gson().toJson(valuesList)
        val t = PreferenceManager.getDefaultSharedPreferences(requireContext())
        t.edit().putString(getString(R.string.chart_value_list), jsonString).apply()
    }

    /**
     * Called only from syncVideoState inside Dispatchers.Main, so it walks views that buildTable
     * may otherwise replace; each row tag is a value key and each data cell tag is the log for
     * that column.
     */
    private suspend fun populateVideoRows() {

        coroutineScope {
                for (row in binding.videoTableLayout.children) {
                    if (row is TableRow) {
                        if (row.tag == "title") continue
                        val key = row.tag.toString()

                        for (cell in row.children) {

                            val textView = cell as TextView
                            // Only data cells hold a BralaVex tag; the label cell holds the name
                            // string and is skipped.
                            val log = textView.tag as? BralaVex ?: continue
                            // If the key appears more than once, the first item's seconds apply; a
                            // missing item means a window of 0.
                            val nv: ColumnItem? = valuesList.firstOrNull { it.value == key }

                            // Lets cancellation of the calling coroutine stop the walk between
                            // cells.
                            ensureActive()
                            val raw = log.getValueSeries(key)
                            // The returned index is passed to smoothValues as the point to show
                            // for the current time.
                            val n = log.countSamples(raw, viewModel.playbackTime)
                            // Keys missing from ValInfo.registry are shown in PointMode.NORMAL.
                            val mode = ValInfo.registry[key]?.pointMode ?: PointMode.NORMAL
                            val shown =
                                log.smoothValues(raw, key, n, mode, nv?.seconds?.times(1000) ?: 0)

                            withContext(Dispatchers.Main) {
                                textView.gravity = Gravity.END
                                textView.text = formatPoint(shown, mode)
                             }
                            }

                        }
                    }

                withContext(Dispatchers.Main) {

                    // timeText shows only when no clip covers the current time.
                    binding.timeText.visibility= if (videoInRange) View.GONE else View.VISIBLE
                }
            }
    }

    private fun hideButtonsTask() {
        // Check if 3 seconds have passed since the last interaction
        if (System.currentTimeMillis() - lastInteractionTime > 3000) {
            // Checked once a second, so the controls go away between 3 and 4 seconds after the
            // last interaction.
            setButtonsVisibility(View.GONE)
        }

        // Schedule the next execution in 1 second
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.controlsGroup.visibility=visibility
    }

    private fun buildTable() {
        // Every rebuild starts empty: one header row, then one row per item of valuesList, with
        // one column per log plus the label column.
        binding.videoTableLayout.removeAllViews()

        binding.timeText.textSize= viewModel.textScale/100f

        // Header row
        val hdr = TableRow(requireContext())

        hdr.addView(createCellTextView()) // blank top-left
        for (log in viewModel.logSession.logs) {

            val header=createCellTextView()
            // Column headers show at most the first four characters of each log's name.
            header.text = log.info.name.take(4)
            header.gravity = Gravity.CENTER_HORIZONTAL
            hdr.addView(header)
        }

        // populateVideoRows skips the row with this tag.
        hdr.tag = "title"
        binding.videoTableLayout.addView(hdr)

        // Value rows
        for (nv in valuesList) {
            val row = TableRow(requireContext())
            // populateVideoRows reads this key back to pick the series for the whole row.
            row.tag = nv.value

            val label = createCellTextView()

            val info=ValInfo.registry[nv.value]
            // Uses the registry abbreviation, or the first four characters of the key when the key
            // is unknown.
            label.text = info?.abbreviation?: nv.value.take(4)
            label.tag = nv.value // store original id
            row.addView(label)

            for (log in viewModel.logSession.logs) {
                val cell = createCellTextView()
                cell.setPadding(textSize.toInt()/2,0,0,0)
                // The log object as tag marks this as a data cell and names its log; the label
                // cell's String tag fails the BralaVex cast and is skipped.
                cell.tag = log
                cell.gravity = Gravity.END
                row.addView(cell)
            }

            binding.videoTableLayout.addView(row)
        }

    }

    /* ─────────── tiny helpers ────────────────────────────────────── */
    private fun createCellTextView(): TextView =
        TextView(requireContext()).apply {

            // This overload is in sp, so cell text scales with the user's font setting.
            setTextSize(this@VideoFragment.textSize)
            setTextColor(Color.YELLOW)
            typeface = this@VideoFragment.resources.getFont(R.font.robotocondensedbold)
            setPadding((this@VideoFragment.textSize/2).toInt(), 0, 0, 0)
        }

    private fun openVideoEventsDialog(v: View) {
        val listOfEvents = viewModel.run {
            // Only VIDEO events from the filtered list are offered in the dialog.
            ArrayList(filteredEvents.filter { it.eventType == EventType.VIDEO })
        }
        val f = EventsFragment.newInstance(listOfEvents)
        f.show(parentFragmentManager, "VideoEvents")
    }
    private val eventsClickListener = View.OnClickListener { v ->
        openVideoEventsDialog(v)
    }

    // MainActivity's refresh calls these. After a recalculation the table is rebuilt for the
    // opened logs and filled again; otherwise the video only follows the current time.
    suspend fun refreshSuspend() {
        // Returns when the view is gone or not yet created, before buildTable touches the binding.
        if (view == null) return
        withContext(Dispatchers.Main) { buildTable() }
        lastPosition = Long.MIN_VALUE
        syncVideoState()
    }

    suspend fun awaitIdle() = syncVideoState()

    /**
     * Writes the chosen values of the opened logs over the clip as SSA subtitles, named after the
     * video with ".ssa", into the output folder, for playing the video with them elsewhere.
     */
    private suspend fun writeValuesSubtitles(event: LogEvent) {
        // Named by the event's file name, or its text when the name is empty; the length is end
        // minus start, e.g. 10000 to 70000 gives 60000.
        val videoInfo = VideoInfo(event.fileName.ifEmpty { event.eventText }, event.startTimeStamp, event.endTimeStamp - event.startTimeStamp)
        // One VideoInfo and the value keys in table order are passed.
        val subtitles = viewModel.logSession.makeSubtitles(listOf(videoInfo), ArrayList(valuesList.map { it.value }), false, 1f)
        for (subtitle in subtitles) {
            // Each subtitle goes into outputDir under its own file name.
            subtitle.writeTo(File(viewModel.outputDir, subtitle.fileName))
        }
    }

    suspend fun syncVideoState() {
        // Nothing runs while video is off, while no logs are open, or when the time is unchanged
        // since the last sync.
        if (!videoEnabled) return
        if (viewModel.logSession.logs.isEmpty()) return
        if (viewModel.playbackTime == lastPosition) return    // nothing changed

        lastPosition = viewModel.playbackTime

        // pausePlayback if we’re outside the CURRENT clip range
        if (viewModel.currentEvent.startTimeStamp <= viewModel.playbackTime &&
            viewModel.playbackTime <= viewModel.currentEvent.endTimeStamp
        ) {

        } else {
            // The time has left the current clip, so playback stops before another clip is looked
            // for.
            withContext(Dispatchers.Main) {
                pausePlayback()
            }

            // Takes the first VIDEO event in the session whose range includes the time, with both
            // ends inclusive.
            val inRange = viewModel.logSession.events.firstOrNull {
                it.eventType == EventType.VIDEO &&
                        it.startTimeStamp <= viewModel.playbackTime &&
                        viewModel.playbackTime <= it.endTimeStamp
            }

            if (inRange != null) {

                // Only a change of clip rewrites the subtitles and loads a new media item; the
                // same clip keeps its player state.
                if (viewModel.currentEvent != inRange) {
                    viewModel.currentEvent = inRange
                    writeValuesSubtitles(inRange)
                    withContext(Dispatchers.Main) {
                        viewModel.player.setMediaItem(
                            MediaItem.fromUri(Uri.parse(viewModel.currentEvent.uriString))
                        )
                        videoInRange=true
                    }
                }
            } else
                videoInRange=false

        }

        // Checked again because currentEvent may have just changed; if the player is not running,
        // it seeks to the offset, e.g. time 25000 in a clip that starts at 10000 seeks to 15000.
        if (viewModel.currentEvent.startTimeStamp <= viewModel.playbackTime && viewModel.playbackTime <= viewModel.currentEvent.endTimeStamp) {
            videoInRange=true
            if (!videoPrepared) {
                Log.d("FragmentVideo", "Video Not Playing")
                withContext(Dispatchers.Main)
                 { Log.d("FragmentVideo",
                     "Seeking to:  " + (viewModel.playbackTime - viewModel.currentEvent.startTimeStamp) + " in " + viewModel.currentEvent.fileName)
                     viewModel.player.seekTo(viewModel.playbackTime - viewModel.currentEvent.startTimeStamp) }
            }
            else Log.d("FragmentVideo", "Video Playing")
        }

        // The table's views are read and written on the main thread, where buildTable replaces them.
        withContext(Dispatchers.Main) {
            // Runs on the main thread because the table's views must be touched there.
            populateVideoRows() // updates table values
        }

    }

    private val tagLongClickListener = View.OnLongClickListener { v->

        val mainActivity = activity as MainActivity
        // Starts MainActivity's drag with the video_tag string; returning true consumes the long
        // press.
        mainActivity.startDraggingView(resources.getString(R.string.video_tag))

        true
    }

    private val touchListener = View.OnTouchListener { v, event ->

        if (event.action== MotionEvent.ACTION_DOWN) {
            // Only the first touch of a gesture raises the window, but every touch event shows the
            // controls and restarts the hide timer.
            bringToFront()
        }
        setButtonsVisibility(View.VISIBLE)
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        // Removing before posting keeps a single pending hide check.
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        lastInteractionTime=System.currentTimeMillis()

        // Returning false leaves the event to the player view's own handling.
        false
    }


    private fun bringToFront(): Boolean {
        // Get the parent ViewGroup of the child view
        val parentViewGroup = requireView().parent as ViewGroup

        // Already raised above the other views
        if (parentViewGroup.z > 0) {
            return false
        }

        val mainActivity = activity as MainActivity
        mainActivity.bringViewToFront(parentViewGroup)

        return true
    }


    private val settingsClickListener=
        View.OnClickListener { _->

        val dialogFragment = MultipleValuesDialog()
        // Matches the result listener set in onViewCreated, so the chosen list comes back to this
        // fragment.
        dialogFragment.requestKey="Fragdialogsvid"
        dialogFragment.extraKey="Fragdialogvidreturn"
        dialogFragment.title="Select Values to Show in Subtitles and Averaging Time For Each"
        dialogFragment.averageVisible=true
        dialogFragment.defaultValuesList= ArrayList(resources.getStringArray(R.array.default_values_subtitles).toList())

        val bundle = Bundle()

        // The current list is put into the view model before the dialog opens; the result listener
        // reads selectedValues back from the same view model.
        viewModel.selectedValues= ArrayList(valuesList)
        viewModel.ignoredValues= ArrayList(resources.getStringArray(R.array.ignoredValuesSubtitles).toList())
        viewModel.sessionKey=viewModel.logSession.sourceName
        dialogFragment.arguments = bundle

        dialogFragment.show(parentFragmentManager, "FragmentVideo")
    }

    companion object
}

// The value of one log at the current time, as the overlay table shows it.
private fun BralaVex.getValueSeries(name: String) = getValuePoints(name)

/**
 * Finds the index of the point that the table shows for the given time.
 */
private fun BralaVex.countSamples(points: List<SailPoint>, time: Long) = findEndIndex(points, time, true)

/** The value at index, or with windowMs > 0 its mean over the windowMs up to that point; null for none. */
private fun BralaVex.smoothValues(points: List<SailPoint>, name: String, index: Int, mode: PointMode, windowMs: Int): Float? {
    if (points.isEmpty()) return null
    // Without a window the point at index is returned as it is; index must be valid for points,
    // which is not checked.
    if (windowMs <= 0) return points[index].getValue(name, mode)
    // The window starts at the point found for the index's time minus windowMs, e.g. 60000 minus
    // 5000 gives 55000; an empty collection gives null.
    val values = collectValues(points, name, findIndex(points, points[index].time - windowMs), index, mode)
    return if (values.isEmpty()) null else values.average().toFloat()
}
