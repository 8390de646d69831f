/*
 * Shows a set of log events in a dialog pinned to the top-right as a table, one row per event
 * ordered by start timestamp, and lets the user move the main activity's sliders to an event, open
 * or act on it, and edit, add, delete, share or import events. The list comes in through
 * newInstance before the dialog is shown. onCreate removes duplicates and records whether the list
 * equals the view model's full event list. That flag decides the footer text, whether deletion
 * asks for confirmation and whether deletions are written to events.json. populateTable rebuilds
 * every row from the list and runs again after deletions, imports and new or edit results. Imports
 * arrive as CSV from the clipboard or a scanned QR code and are merged into three lists, while
 * sharing writes the checked events to a JSON file in the cache.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.device.EventHelper
import app.device.formatDateTime
import app.device.formatDuration
import app.device.roundDouble
import app.device.roundFloat
import app.device.FileHelperKt.saveEvents
import events.EventType
import app.bralavex.MainViewModel
import app.ui.binding.ScrollTableBinding
import app.ui.binding.TableRowBinding2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import java.io.File
import java.time.Instant
import java.time.ZoneId
import kotlin.math.max

class EventsFragment : DialogFragment() {
    companion object {
        /**
         * The list is stored by reference, not copied, so removals and additions made in this
         * dialog act on the caller's list as well.
         */
        fun newInstance(logEvents: ArrayList<LogEvent>): EventsFragment {
            val eventsFragment = EventsFragment()
            eventsFragment.logEvents = logEvents
            return eventsFragment
        }
    }

    private lateinit var binding: ScrollTableBinding
    private lateinit var viewModel: MainViewModel
    /**
     * Set only by newInstance; because it is lateinit, onCreate checks isInitialized before
     * anything reads it.
     */
    private lateinit var logEvents : ArrayList<LogEvent>
    /**
     * True when the given list equals the view model's full list; it changes the footer label,
     * makes deletion ask for confirmation first and makes deletions persist to events.json.
     */
    private var allEvents = false
    /**
     * Row to highlight and scroll to once columns are aligned; by default a fresh LogEvent, which
     * highlightEvent ignores unless some listed event equals it.
     */
    var selectedEvent : LogEvent = LogEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brought back after the activity is recreated, without newInstance's list: it closes.
        if (!::logEvents.isInitialized) return dismiss()

        // Recover the data model
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // Check if these are all or just the log's events
        if(logEvents == viewModel.allEvents){
            // The == above calls ArrayList.equals, which compares elements in order, so an equal
            // list that is a different instance also counts as all events.
            allEvents = true
        }

        // Remove duplicates
        EventHelper.removeDuplicates(logEvents)
        logEvents.forEach {Log.d("FragmentDialogEvents", it.toString())}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the xml view
        binding = ScrollTableBinding.inflate(inflater, container, false)

        // Set dialog to top right
        val window = dialog?.window
        // dialog is null when the fragment is not shown as a dialog, in which case the window
        // placement is skipped.
        if (window != null) {
            window.setGravity(Gravity.TOP or Gravity.END)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // With TOP and END gravity these offsets are counted from the top and end edges, so
            // the window sits 100 px in from that corner.
            attributes.x = 100
            attributes.y = 100
            window.attributes = attributes
        }

        // Return the root view
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The footer text is hidden again just below when the view model holds a single log.
        binding.footerText.text = if(allEvents) "All Events" else "Opened Logs Events"

        if(viewModel.isSingleLog()){
            // Hide footer text if only 1 log
            binding.footerText.visibility = View.GONE
        }

        binding.secondaryButton.setOnClickListener(this::onScanClicked)
        binding.tertiaryButton.setOnClickListener(clipboardPasteListener)

        // Both results carry nothing used here; the bundle is ignored and the table is rebuilt
        // from logEvents.
        setFragmentResultListener("NewEventRequestKey") {
            _, _ -> refreshOnRequest()
        }

        setFragmentResultListener("EditEventRequestKey") {
            _, _ -> refreshOnRequest()
        }

        // The binding names do not match the actions: backButton closes, menuButton deletes,
        // primaryButton shares and closeButton adds a new event.
        binding.backButton.setOnClickListener(this::onCloseClicked)
        binding.menuButton.setOnClickListener(this::onDeleteClicked)
        binding.primaryButton.setOnClickListener(this::onShareClicked)
        binding.closeButton.setOnClickListener(this::onNewTagClicked)

        // Do the initial table building
        populateTable()
    }

    /**
     * Rebuilds both tables: the header row goes into bodyTable and the event rows into
     * eventsTableLayout, so child i of eventsTableLayout is event i of the list sorted by
     * startTimeStamp, which highlightEvent and alignColumns rely on.
     */
    private fun populateTable() {
        // Clear table first
        val localList = logEvents.toMutableList()
        // Share and delete are disabled while the list is empty and enabled otherwise.
        setButtonsEnabled(localList.isEmpty())
        binding.eventsTableLayout.removeAllViews()
        binding.bodyTable.removeAllViews()

        // If no events, just display a text view
        if (localList.isEmpty()) {
            val noEventsText = TextView(context)
            noEventsText.text = getString(R.string.no_events_for_this_log)
            noEventsText.textSize = 20f
            noEventsText.typeface = Typeface.DEFAULT_BOLD
            noEventsText.setPadding(10, 10, 10, 10)
            binding.eventsTableLayout.addView(noEventsText)
            return
        }

        // First inflate header and style it
        val titleRowBinding = TableRowBinding2.inflate(layoutInflater)
        val tableTopRow = titleRowBinding.root

        // The header checkbox sets every event row's checkbox to its own state.
        titleRowBinding.eventCheckbox.setOnCheckedChangeListener(this::applyCheckAll)

        for (view in tableTopRow.children) {
            if (view is TextView) {
                view.typeface = Typeface.DEFAULT_BOLD
            }
        }

        binding.bodyTable.addView(tableTopRow)

        // Sort the events
        if(localList.size > 1){
            // sortWith is stable, so events with equal timestamps keep their list order, the same
            // order the stable sortedBy in highlightEvent produces.
            localList.sortWith { o1, o2 -> o1.startTimeStamp.compareTo(o2.startTimeStamp) }
        }

        // Then inflate each event, row by row
        for ((index, event) in localList.withIndex()) {
            // Inflate the view
            val tableRowBinding = TableRowBinding2.inflate(layoutInflater)
            val tableRow = tableRowBinding.root

            // Set the listener
            for (view in tableRow.children) {
                // Every direct child of the row opens the event when clicked.
                view.setOnClickListener { v -> onRowClick(v, event)  }
            }

            // Alternate colours
            tableRow.setBackgroundColor(if (index % 2 == 0) 0xFFDDDDDD.toInt() else 0xFFEEEEEE.toInt())

            // Tag the checkbox with the event's id
            tableRowBinding.eventCheckbox.tag = event.uuid

            // Set the icon from the eventType
            val icon = when (event.eventType) {
                EventType.START_TIME -> R.drawable.ic_clock_time_three_outline
                EventType.WINDWARDMARK, EventType.OFFSETMARK -> R.drawable.ic_flag_checkered
                EventType.PORT_START, EventType.STARBOARD_START -> R.drawable.ic_flag
                EventType.PHOTO -> R.drawable.ic_image_outline
                EventType.VIDEO -> R.drawable.ic_video_outline
                EventType.AUDIO -> R.drawable.ic_microphone
                else -> R.drawable.ic_exclamation
            }

            val resIcon = ResourcesCompat.getDrawable(resources, icon, null)

            // Tint the event visual aid
            if(event.eventType == EventType.PORT_START) resIcon?.setTint(0xFFDD0000.toInt())
            if(event.eventType == EventType.STARBOARD_START) resIcon?.setTint(0xFF00DD00.toInt())
            if(event.eventType == EventType.START_TIME) resIcon?.setTint(0xFF000000.toInt())
            tableRowBinding.icon.setImageDrawable(resIcon)

            // Set the value/title/subtitle/statusText/detailText/footerText
            tableRowBinding.valueText.text = formatDateTime(event.startTimeStamp, viewModel.sd.timeZone.toZoneId())
            // Latitude and longitude are shown rounded to 7 decimal places.
            tableRowBinding.titleText.text = roundDouble(event.latitude, 7).toString()
            tableRowBinding.subtitleText.text = roundDouble(event.longitude, 7).toString()
            tableRowBinding.statusText.text = event.eventType.displayName
            tableRowBinding.detailText.text = event.eventText
            // The value is rounded to 2 places; for video and audio the next line replaces it with
            // the duration, e.g. start 1000 and end 61000 give formatDuration(60000).
            tableRowBinding.footerText.text = roundFloat(event.value, 2).toString()
            if(event.eventType == EventType.VIDEO || event.eventType == EventType.AUDIO) tableRowBinding.footerText.text = formatDuration(event.endTimeStamp - event.startTimeStamp)

            // Change the button labels for certain events
            if(event.eventType == EventType.VIDEO || event.eventType == EventType.AUDIO || event.eventType == EventType.PHOTO){
                // Photo, video and audio rows relabel the third button, whose action onEventAction
                // opens the media.
                tableRowBinding.thirdButton.text = getString(R.string.view)
            }

            // Set up the buttons inc. bind the event
            tableRowBinding.secondButton.setOnClickListener { onGoToTime(event, it) }
            tableRowBinding.firstButton.setOnClickListener { onSeekEvent(event, it) }
            tableRowBinding.imageButton.setOnClickListener { onEditTag(event, it) }
            tableRowBinding.thirdButton.setOnClickListener { onEventAction(event, it) }

            // Add the row
            binding.eventsTableLayout.addView(tableRow)
        }

        // Align the columns once the rows are laid out
        if (binding.eventsTableLayout.children.any()) binding.eventsTableLayout.post { alignColumns(tableTopRow) }
    }


    /**
     * Selects the event in the view model and highlights its row without scrolling, then asks the
     * main activity to refresh.
     */
    private fun openEvent(event: LogEvent) {
        viewModel.selectEvent(event)
        highlightEvent(event, scrollTo = false)

        val mainActivity = activity as MainActivity
        mainActivity.refreshUi(false, true)
    }


    /**
     * Restores the striped background on every row, then colours the row of the given event cyan
     * and optionally scrolls to it.
     */
    private fun highlightEvent(event: LogEvent, scrollTo: Boolean) {
        // Alternate colours
        for ((index,child) in binding.eventsTableLayout.children.withIndex()) {
            child.setBackgroundColor(if (index % 2 == 0) 0xFFDDDDDD.toInt() else 0xFFEEEEEE.toInt())
        }

        // We need to know which event to scroll to
        val eventToScrollTo = logEvents.firstOrNull { it == event } ?: return

        Log.d("FragmentDialogEvents", "Found event, highlighting and scrolling is $scrollTo")
        // The index in a sorted copy matches the row index because populateTable sorts the same
        // way; e.g. timestamps 30, 10, 20 sort to 10, 20, 30, so the event at 30 is row 2.
        val eventToScrollToIndex = logEvents.sortedBy { it.startTimeStamp }.indexOf(eventToScrollTo)

        // Highlight the scrolled to event
        val eventTableRow = binding.eventsTableLayout.getChildAt(eventToScrollToIndex)  as TableRow
        eventTableRow.setBackgroundColor(0xFF00CCCC.toInt())

        binding.eventsTableLayout.children.forEach { Log.d("FragmentDialogEvents", "Child ${it.top}") }

        // Scroll to the event position
        if(scrollTo) {
            // The row's top is its offset within eventsTableLayout, which is used as the scroll
            // target.
            binding.contentScroll.smoothScrollTo(0, eventTableRow.top)
            Log.d("FragmentDialogEvents", "Scrolling to ${eventTableRow.top}")
        }

    }

    /**
     * Gives each column the larger of the header cell width and the first event row's cell width,
     * so the separate header table lines up with the body, then highlights selectedEvent and
     * scrolls to it.
     */
    private fun alignColumns(tableTopRow: TableRow) {
        // First row of the events table
        val headerTableTopRow = binding.eventsTableLayout.getChildAt(0) as TableRow

        // Go through each column
        for (col in 0 until tableTopRow.childCount) {
            // Find the wider of the two cells
            val biggestCol = max(tableTopRow.getChildAt(col).measuredWidth, headerTableTopRow.getChildAt(col).measuredWidth)

            // Apply
            tableTopRow.getChildAt(col).layoutParams = TableRow.LayoutParams(biggestCol, tableTopRow.getChildAt(col).measuredHeight)
            headerTableTopRow.getChildAt(col).layoutParams = TableRow.LayoutParams(biggestCol, tableTopRow.getChildAt(col).measuredHeight)
        }

        // Now highlight the event from the selected event saved earlier
        highlightEvent(selectedEvent, scrollTo = true)
    }

    /**
     * Removes each checked event by uuid from logEvents and from the current log's events, and
     * also from the full list when allEvents is set, then rebuilds the table.
     */
    private fun deleteCheckedEvents() {

        // Go through the checked rows
            for(row in binding.eventsTableLayout.children){
                for(child in (row as TableRow).children){
                    if(child is CheckBox && child.isChecked){

                        // Delete from events
                        logEvents.removeIf { it.uuid == child.tag }
                        viewModel.sd.events.removeIf { it.uuid == child.tag }

                        // And delete from all events if necessary
                        if(allEvents){
                            viewModel.allEvents.removeIf { it.uuid == child.tag }

                            // Save the amended root list
                            saveEvents(viewModel.allEvents, File(viewModel.dataDir, "events.json"))
                        }
                    }
                }
            }

        // Update UI
        populateTable()

    }

    /**
     * Takes whether the list is empty, so true disables the share and delete buttons.
     */
    private fun setButtonsEnabled(isListEmpty: Boolean) {
        // Enable/disable buttons
        binding.primaryButton.isEnabled = !isListEmpty
        binding.menuButton.isEnabled = !isListEmpty
    }

    @SuppressLint("SimpleDateFormat")
    private fun shareEvents(eventsList: ArrayList<LogEvent>) {

        // Get the cache dir
        val context = requireContext()
        val cachePath = context.cacheDir
        // The file is named from the current time in the device's zone plus "_events.json" and
        // placed in the app cache directory.
        val newFile = File(
            cachePath,
            "${
                formatDateTime(
                    Instant.now().toEpochMilli(),
                    ZoneId.systemDefault(),
                    true
                )
            }_events.json"
        )

        // Write the file
        if (saveEvents(eventsList, newFile)) {
            // And share
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // Lets the receiving app read the content URI without holding storage permission.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "application/json"
                // Get the URI from the file provider
                putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        requireActivity().applicationContext,
                        "${requireActivity().applicationContext.packageName}.fileprovider",
                        newFile
                    )
                )
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share ${eventsList.size} events: ${newFile.name}")
            startActivity(shareIntent)
        }
    }

    /**
     * Any cell of a row routes here, so clicking a row opens its event.
     */
    fun onRowClick(v: View?, event: LogEvent){
        openEvent(event)
    }

    /**
     * Each call builds its own ExoPlayer; the dialog cannot be cancelled, so pressing Close is the
     * only way out and always releases the player.
     */
    fun playVideo(event: LogEvent) {
        Log.d("FragmentDialogEvents", "Video EVENT TO SHOW:$event")

        // Create the video view
        val videoView = PlayerView(requireContext())
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        videoView.player = exoPlayer

        Log.d("FragmentDialogEvents", "Video uri: ${event.uriString} file:${event.fileName}")
        val mediaItem = MediaItem.fromUri(event.uriString.toUri())
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()

        Log.d("FragmentDialogEvents", "Image uri: " + event.uriString)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(event.fileName)
            .setNegativeButton("Close") { _, _ ->
                exoPlayer.release()
            }
            .setCancelable(false)
            .setView(videoView)
            .show()
    }

    /**
     * Works like playVideo, but stops playback before releasing the player when Close is pressed.
     */
    fun playAudio(event: LogEvent) {
        // Create the audio view
        val audioView = PlayerView(requireContext())
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        audioView.player = exoPlayer

        Log.d("FragmentDialogEvents", "Audio uri: ${event.uriString} file:${event.fileName}")
        val mediaItem = MediaItem.fromUri(event.uriString.toUri())
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(event.fileName)
            .setNegativeButton("Close") { _, _ ->
                exoPlayer.stop()
                exoPlayer.release()
            }
            .setCancelable(false)
            .setView(audioView)
            .show()
    }

    /**
     * setImageURI decodes the image on the calling thread before the dialog is shown.
     */
    fun showImage(event: LogEvent) {
        // Create the image view
        val imageView = ImageView(requireContext())

        // Load the image
        imageView.setImageURI(event.uriString.toUri())

        // Show the image in a dialog
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(event.fileName)
            .setNegativeButton("Close") { _, _ ->
            }
            .setCancelable(false)
            .setView(imageView)
            .show()
    }

    /**
     * Reads the text of the first clip item; when there is no clip, the null text becomes the
     * string "null", which is still passed to importCsv.
     */
    private val clipboardPasteListener = View.OnClickListener {
        // Clipboard manager
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Get the clipboard contents
        var clipboardContents = cm.primaryClip?.getItemAt(0)?.text.toString()

        // Log the csv
        Log.d("FragmentDialogEvents", "Clipboard string $clipboardContents")

        // Import the CSV
        importCsv(clipboardContents)
    }

    /**
     * Merges the parsed events into the shown list, the full list and the current log's list,
     * reports the count in a snackbar, rebuilds the table and returns that count.
     */
    private fun importCsv(csvString: String): Int{
        // Parse the CSV and add to the lists
        val importedEvents = EventHelper.parseEventsCsv(csvString)

        EventHelper.addEvents(logEvents, importedEvents)
        EventHelper.addEvents(viewModel.allEvents, importedEvents)
        EventHelper.addEvents(viewModel.sd.events, importedEvents)

        // Snackbar
        Snackbar.make(binding.root, getString(R.string.imported_x_events, importedEvents.size), BaseTransientBottomBar.LENGTH_SHORT).show()

        // Refresh/return
        populateTable()
        return importedEvents.size
    }

    /**
     * Moves the start slider to the event; nothing happens once the fragment is detached from its
     * activity.
     */
    private fun onSeekEvent(event: LogEvent, v: View?) {
        // Set the seekbar to the event
        val mainActivity = activity as MainActivity?
        if (mainActivity != null) {
            // Video and audio events move the slider 1000 past their start, e.g. 5000 becomes
            // 6000; other events use the start timestamp as it is.
            val newTime = if(event.eventType == EventType.VIDEO || event.eventType == EventType.AUDIO) event.startTimeStamp + 1000 else event.startTimeStamp
            mainActivity.setStartSliderTime(newTime)
        }
    }

    private fun onEventAction(event: LogEvent, v: View?) {

        // Act on the event by its type
        when (event.eventType) {
            // Moves the start line time to the event, then calls setStartLine with that time and
            // the current port and starboard start points.
            EventType.START_TIME -> {
                viewModel.sd.startLine.time = event.startTimeStamp
                viewModel.sd.setStartLine(viewModel.sd.startLine.time, viewModel.sd.getPortStartPoint(), viewModel.sd.getStbdStart())
            }

            // Starboard and port start events are passed to their respective setters on
            // viewModel.sd.
            EventType.STARBOARD_START -> viewModel.sd.setStbdLogEvent(event)

            EventType.PORT_START -> viewModel.sd.setLogEvent(event)

            EventType.PHOTO -> {
                showImage(event)
            }

            EventType.VIDEO  -> {
                playVideo(event)
            }

            EventType.AUDIO -> {
                playAudio(event)
            }

            else -> {}

        }

        // Refresh the UI
        val mainActivity = activity as MainActivity
        mainActivity.refreshUi(true, true)

    }

    /**
     * Moves the end slider to the event's start timestamp; nothing happens when there is no
     * activity.
     */
    private fun onGoToTime(event: LogEvent, v: View?) {
        // Set the seekbar to the event
        val mainActivity = activity as MainActivity?
        mainActivity?.setEndSliderTime(event.startTimeStamp)
    }

    private fun onEditTag(event: LogEvent, v: View?) {
        // The view model receives both the event itself and a copy from copy() before the edit
        // dialog opens.
        viewModel.setTagEvent(event)
        viewModel.setEditEvent(event.copy())

        // Show a dialog to edit tags
        EventEditFragment(isEdit = true).show(parentFragmentManager, "EditEventTag")
    }

    // Refresh on new event or edit request
    private fun refreshOnRequest(){
        populateTable()
    }

    /**
     * Asks for confirmation only when allEvents is set, since those deletions are saved to
     * events.json; otherwise it deletes at once.
     */
    private fun onDeleteClicked(v: View?) {
        // Confirmation dialog
        if(allEvents) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Sure to delete?")
                .setMessage("This will delete selected events permanently.")
                .setPositiveButton("Delete") { _, _ ->
                    deleteCheckedEvents()
                }
                .setNegativeButton("Cancel") { _, _ ->
                }
                .show()
        }
        else {
            deleteCheckedEvents()
        }
    }

    /**
     * The new event dialog uses default arguments; its result under NewEventRequestKey rebuilds
     * the table.
     */
    private fun onNewTagClicked(v: View?) {
        // Launch the edit/new fragment
        EventEditFragment().show(parentFragmentManager, "NewTag")
    }


    /**
     * Collects the checked events by looking up their uuid in viewModel.allEvents; a checked event
     * not found there is left out of the share.
     */
    private fun onShareClicked(v: View?) {
        // Initiate an array
        val eventsList = ArrayList<LogEvent>()

        // Build the array of selected events
        for(row in binding.eventsTableLayout.children){
            for(child in (row as TableRow).children){
                if(child is CheckBox && child.isChecked){
                    val event = viewModel.allEvents.firstOrNull { it.uuid == child.tag }
                    event?.let {  eventsList.add(it) }
                }
            }
        }

        // Share the events
        shareEvents(eventsList)
    }

    private fun applyCheckAll(it: CompoundButton?, isChecked: Boolean) {
        // Only eventsTableLayout is walked, so the header checkbox in bodyTable is not set again.
        for(row in binding.eventsTableLayout.children){
            for(child in (row as TableRow).children){
                if (child is CheckBox)
                child.isChecked = isChecked
            }
        }
    }

    /**
     * Refreshes the main activity with the default arguments before the dialog is dismissed.
     */
    private fun onCloseClicked(v: View?) {
        // Update UI
        val mainActivity = activity as MainActivity
        mainActivity.refreshUi()

        dismiss()
    }

    private fun onScanClicked(v: View?) {
        // Launch the scanner
        val scanOptions = ScanOptions()
        // Only QR codes are accepted and the beep is turned off; the result is handled by
        // qrScanLauncher.
        scanOptions.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        scanOptions.setPrompt("Scan a barcode")
        scanOptions.setCameraId(0)  // Use a specific camera of the device
        scanOptions.setBeepEnabled(false)
        qrScanLauncher.launch(scanOptions)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, before it is created, as registerForActivityResult requires.
     */
    private val qrScanLauncher = registerForActivityResult<ScanOptions, ScanIntentResult>(ScanContract()) { result: ScanIntentResult ->
            if (result.contents == null) {
                // contents is null when the scan returns nothing, e.g. when the scanner is
                // cancelled; a snackbar reports it and nothing is imported.
                Log.d("FragmentDialogEvents", "QR Nothing Scanned:" + result.contents)
                Snackbar.make(binding.root, getString(R.string.qr_nothing_scanned), BaseTransientBottomBar.LENGTH_SHORT).show()
            } else {
                Log.d("FragmentDialogEvents", "QR Scanned:" + result.contents)

                // Import the CSV
                importCsv(result.contents)

            }
        }
    }
