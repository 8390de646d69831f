/*
 * Lists the CSV logs in the view model's log directory, newest name first, and lets the user pick
 * which ones to open. loadLogs clears the adapter, reads and sorts the files on the IO dispatcher,
 * builds a preview per file and hands each to addPreview on the main thread, which assigns an
 * overlap group before appending the row. Item clicks, deselect and delete all rebuild the
 * selected File list and pass it through notifyFilesChanged to the host activity's ResultListener.
 * Scrolling reports the visible rows to the activity's FilterResultListener and shows their date
 * span in the title, and the date picker scrolls the list through DateScroller. onAttach must set
 * both listeners and onCreate the view model before onViewCreated creates the adapter and starts
 * the first load.
 */
package app.graph

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.csv.loadPreview
import app.device.FileHelperKt.checkTimePlaces
import app.device.LogFilesKt.deleteSelectedLogs
import app.device.formatDate
import app.filter.LogDescription
import app.list.LogAdapter
import app.plan.PlanType
import app.bralavex.MainViewModel
import app.ui.binding.ListBinding
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.File
import java.time.Instant
import java.time.ZoneId
import sail.filter.FilterResultListener
import sail.filter.ResultListener
import sail.filter.BralaVex

class FilesFragment : Fragment() {


    companion object

    /**
     * Gates the debug logging; countNonSampleLogs logs its start whatever this is set to.
     */
    private var debugLogging = false

    private lateinit var viewModel: MainViewModel

    /**
     * Job of the latest loadLogs run; the next run cancels and joins it before clearing the list,
     * and onDestroyView cancels it.
     */
    private var logFlow: Job? = null

    /**
     * Incremented once per CSV file that loadLogs goes on to preview, and never reset.
     */
    private var previewCount = 0

    lateinit var binding: ListBinding
    lateinit var adapter: LogAdapter

    /**
     * Highest overlapGroup that addPreview has seen in the list; it is never reset, so after a
     * reload new groups keep counting up from the largest number already handed out.
     */
    private var maxSequence = 0

    private val recyclerScrollListener = RecyclerScrollListener()

    /**
     * Both listeners are cast from the host activity in onAttach and stay null until then, which
     * the !! at each use depends on.
     */
    private var sailDataListener: ResultListener? = null
    private var scrollListener: FilterResultListener? = null

    /**
     * Cleared when the panel is closed with imageButtonTwo.
     */
    var autoScroll: Boolean = true

    /**
     * Time of the last accepted item click, used for the 200 ms debounce.
     */
    var lastClickTime = 0L


    private val itemClickListener = object : LogAdapter.OnItemClickListener {

        // Only the move from unselected to selected is checked against the limit, so deselecting
        // is never blocked; with maxLogCount 3 and logCount 3 a fourth pick shows the dialog and
        // leaves the item unselected.
        override fun onItemClick(item: LogDescription, position: Int) {
            // Prevent multiple clicks within a short time frame
            if (System.currentTimeMillis() - lastClickTime < 200) return
            lastClickTime = System.currentTimeMillis()

            // Counted from the selection as it is before this toggle; notifyFilesChanged counts
            // again afterwards.
            viewModel.nonSampleCount = countNonSampleLogs()

            Log.d("FragmentFiles", "Clicked on Item ${item.fileName}. Was selected: ${item.isSelected}")
            if (!item.isSelected) {
                Log.d("FragmentFiles", "Non sample logs opened: ${countNonSampleLogs()}")
                // The limit is tested against viewModel.logCount, not against the nonSampleCount
                // just stored.
                if (viewModel.logCount >= viewModel.maxLogCount) {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.selection_limit))
                        .setMessage(getString(R.string.max_selection_message, viewModel.maxLogCount))
                        .setPositiveButton(getString(R.string.ok)) { _, _ -> /* Dismiss */ }
                        .show()
                    return
                }
        }

        // Toggle selection state
        item.isSelected = !item.isSelected
        adapter.notifyItemChanged(position)

        // Collect selected files and update
        val selectedFiles = adapter.logDescriptionList
            .filter { isSelected -> isSelected.isSelected }
            .map {
                it.isNew = false // Mark as not new when selected
                if(debugLogging) Log.d("FragmentFiles", "adding log to sd: ${it.fileName}")
                File(viewModel.logDirectory, it.fileName) }

        notifyFilesChanged(selectedFiles)
    }
}


/**
 * Handler for imageButtonTwo: removes this fragment, turns autoScroll off and has MainActivity
 * bring its toggle buttons in line; commit() is asynchronous, so activity is still reachable for
 * the lines after it.
 */
private val onClickListener = View.OnClickListener {
    this.parentFragmentManager.beginTransaction().remove(this).commit()
    val mainActivity = (activity as MainActivity)
    autoScroll = false
    mainActivity.syncToggleButtons()
}

/**
 * Runs the casts only when the context is an Activity; any other context leaves both listeners
 * null. A failed cast is rethrown with a message naming the callback the activity lacks.
 */
override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is Activity) {
        try {
            sailDataListener = context as ResultListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement onSailDataReceived"
            )
        }
        try {
            scrollListener = context as FilterResultListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement onFilesScrolled"
            )
        }
    }
}

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if(debugLogging)Log.d("FragmentFiles", "onCreate")
    // Scoped to the activity, so this fragment shares its MainViewModel with the activity and with
    // anything else that asks the same provider.
    viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
}


override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    // attachToParent is false because the fragment manager adds the returned root view itself.
    binding = ListBinding.inflate(inflater, container, false)
    return binding.root

}

/**
 * Passed to LogAdapter when the view is created; the rest of the class reads and changes rows
 * through adapter.logDescriptionList.
 */
private lateinit var logDescriptionArrayList: ArrayList<LogDescription>

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

if(debugLogging)Log.d("FragmentFiles", "On view created")

// A fresh list on every view creation, so a recreated view starts with no rows until loadLogs
// refills it.
logDescriptionArrayList = ArrayList()


binding.imageButtonTwo.isEnabled = false
binding.imageButtonTwo.setOnClickListener(onClickListener)

setupClickListeners()

adapter = LogAdapter(logDescriptionArrayList, itemClickListener)
binding.recyclerView.adapter = adapter
binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
binding.recyclerView.addOnScrollListener(recyclerScrollListener)

// Must run after the adapter is assigned, since loadLogs clears the adapter's list first.
loadLogs()

}

/**
 * The title label and buttonOne both open the date picker; imageButtonThree reloads the list from
 * disk.
 */
private fun setupClickListeners() {
    binding.apply {
        titleLabel.setOnClickListener { showDatePicker() }
        buttonOne.setOnClickListener { showDatePicker() }
        imageButtonThree.setOnClickListener { loadLogs() }
        buttonTwo.setOnClickListener { deselectAll() }
        imageButtonOne.setOnClickListener { showDeleteDialog() }
        buttonThree.setOnClickListener { (activity as MainActivity).importLogs() }
    }
}

override fun onDestroyView() {
    super.onDestroyView()
    // Cancels only the running load; the binding and adapter are left as they are.
    logFlow?.cancel()

}

private fun showDeleteDialog() {
    val message = StringBuilder().apply {
        append(getString(R.string.delete_confirm_information))
        // Lists each selected file name under the confirmation text, so the user sees exactly what
        // will be deleted.
        getSelectedFiles().forEach { file ->
            append("\n").append(file.name)
        }
    }

    val dialog = MaterialAlertDialogBuilder(requireContext())
        .setTitle(getString(R.string.delete_confirm))
        .setMessage(message.toString())
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            deleteSelectedLogs(getSelectedFiles(),adapter)
            notifyFilesChanged(ArrayList())
        }
        .setOnKeyListener { dialog, keyCode, event ->
            if(debugLogging)Log.d("FragmentFiles", "Keycode= $keyCode")
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                  deleteSelectedLogs(getSelectedFiles(),adapter)
                  notifyFilesChanged(ArrayList())
                  dialog.dismiss()
                  true
                }
                KeyEvent.KEYCODE_ESCAPE -> {
                  dialog.dismiss()
                  true
                }
                else -> false
            }
        }
        .create()

    // A tap outside does not dismiss the dialog, so only the buttons, Enter, Escape or back close
    // it.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}


/**
 * Notifies only the rows that actually change.
 */
private fun deselectAll() {
    adapter.logDescriptionList.forEachIndexed { index, description ->
        if (description.isSelected) {
            description.isSelected = false
            adapter.notifyItemChanged(index)
        }
    }
    // Every row is unselected by now, so this always sends an empty list.
    notifyFilesChanged(getSelectedFiles())
}


fun notifyFilesChanged(fileNames: List<File>) {
    // In BASIC mode with logs already open, the session state is reset before the new file list is
    // delivered.
    if (viewModel.mode == PlanType.BASIC && viewModel.logCount > 0) {
        viewModel.session.state.reset()
    }
    viewModel.nonSampleCount = countNonSampleLogs()
    // The listener is set in onAttach and kept while the panel is closed: an import opens its logs here then too.
    sailDataListener!!.onSailDataReceived(fileNames)
}

/**
 * Scrolls so the target row lands at the top of the list.
 */
inner class DateScroller internal constructor(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Milliseconds per pixel, so a larger scale gives a faster scroll; with scale 2 this is
        // 2.5 ms per pixel.
        return 5f / viewModel.getScale()
    }


}

/**
 * Same order as the list, that is by descending file name.
 */
private fun getSelectedFiles(): List<File> {
    val nameList = ArrayList<File>();
    for (description in adapter.logDescriptionList) {
        if (description.isSelected) {
            nameList.add(File(viewModel.logDirectory, description.fileName))
        }
    }
    return nameList
}

private fun showDatePicker() {

    if (adapter.logDescriptionList.isEmpty()) return
    // The list runs newest to oldest, so the first row gives the latest date and the last row the
    // earliest; that is why start and end are taken from last and first.
    val firstDate = adapter.logDescriptionList.first().startTimeStamp
    val lastDate = adapter.logDescriptionList.last().startTimeStamp

    val datePickerBuilder: MaterialDatePicker.Builder<Long> =
        MaterialDatePicker.Builder.datePicker()
    datePickerBuilder.setTitleText(getString(R.string.scroll_to_date))
        .setCalendarConstraints(
            CalendarConstraints.Builder()
                .setStart(lastDate)
                .setEnd(firstDate)
                .setOpenAt(firstDate)
                .setValidator(object : CalendarConstraints.DateValidator {
                    override fun describeContents(): Int {
                        return 0
                    }

                    // Only days on which at least one log starts, in the device's time zone, can
                    // be picked; each day is checked by a linear scan of the list.
                    override fun isValid(date: Long): Boolean {
                        val d = Instant.ofEpochMilli(date).atZone(ZoneId.systemDefault())
                            .toLocalDate();
                        for (description in adapter.logDescriptionList) {
                            if (d.isEqual(description.date)) return true
                        }
                        return false
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                    }

                })
                .build()
        )

    val materialDatePicker: MaterialDatePicker<Long> = datePickerBuilder.build()

    materialDatePicker.addOnPositiveButtonClickListener { startOfDateUTC: Long ->
        if (debugLogging) Log.d("FragmentFiles", "Date Selected: $startOfDateUTC")
        val smoothScroller = DateScroller(context)

        // startOfDateUTC plus 24 hours is the start of the following day. In the descending list
        // the last row starting after that point is the oldest row newer than the chosen day: for
        // days 5, 3, 3, 1 with day 3 picked, only the day-5 row qualifies, so index 0 is scrolled
        // to the top. When no row is newer, the first row is used.
        val targetDate = adapter.logDescriptionList
            .lastOrNull { it.startTimeStamp > startOfDateUTC + 24 * 60 * 60 * 1000 }
            ?: adapter.logDescriptionList.first() // Fallback to the first element if no match

        smoothScroller.targetPosition = adapter.logDescriptionList.indexOf(targetDate)

        binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)


    }

    materialDatePicker.show(parentFragmentManager, "datepicker")
}

/**
 * Places a single log in the descending-name list. A row with the same file name is replaced in
 * place, keeping its selection, and otherwise the new row is inserted where the order calls for
 * it.
 */
suspend fun loadLog(tsl: BralaVex) {
    val fileDescription = tsl.resolvePath()
    tsl.logDescription.isNew = true
    val logDescription = tsl.logDescription
    logDescription.path = fileDescription

    if (adapter.logDescriptionList.isEmpty()) {
        withContext(Dispatchers.Main) {
            adapter.insertLog(0, logDescription)
            adapter.notifyItemInserted(0)
        }
        return
    }


    var position = 0
    var existingFileName: String = adapter.logDescriptionList[position].fileName

    // The name is read and position advanced in the same pass, so the loop stops one index late.
    // With names c, b, a and new bb it stops at 2, since b sorts before bb, and the step back
    // inserts at 1, giving c, bb, b, a. With new name c and list b, a the loop never runs and
    // position goes to -1, then 0.
    while (position < adapter.logDescriptionList.size && existingFileName.compareTo(logDescription.fileName) >= 0) {


        existingFileName = adapter.logDescriptionList[position].fileName
        if (existingFileName == logDescription.fileName) {
            if (adapter.logDescriptionList[position].isSelected) logDescription.isSelected = true
            adapter.logDescriptionList[position] = logDescription
            adapter.notifyItemChanged(position)
            binding.recyclerView.scrollToPosition(position)
            return
        }

        position++
    }

    // Steps back from the one-late stop. The clamp covers the case where nothing passed the test.
    // A loop that ran off the end with every listed name above the new one has no late stop.
    if (position < adapter.logDescriptionList.size || existingFileName.compareTo(logDescription.fileName) < 0)
        position--
    if (position < 0) position = 0

    withContext(Dispatchers.Main) {
        // Reached when the loop ran off the end, as with list c, b and new a, so the row is
        // appended.
        if (position >= adapter.logDescriptionList.size) adapter.insertLog(
            adapter.logDescriptionList.size,
            logDescription
        )
        else adapter.insertLog(position, logDescription)

        binding.recyclerView.scrollToPosition(position)

    }

}


/**
 * Turns the rows that are currently visible into the title text and a report to the activity.
 */
inner class RecyclerScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        var firstVisiblePosition =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastVisiblePosition =
            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

        // A negative position means no row is laid out, so nothing is reported.
        if (firstVisiblePosition < 0) return

        val visibleList = ArrayList<LogDescription>()
        // Also bounded by the list size, in case the layout still shows rows that were just
        // cleared.
        while (firstVisiblePosition <= lastVisiblePosition && firstVisiblePosition < adapter.logDescriptionList.size)
            visibleList.add(adapter.logDescriptionList[firstVisiblePosition++])
        if (visibleList.isNotEmpty()) {
            val statusString = formatDate(
                visibleList.first().startTimeStamp, "-"
            ) + "\n" + formatDate(visibleList.last().startTimeStamp, "-")

            // Posted so the label changes on the next pass of the view's message queue, not inside
            // the scroll callback; the top row is the newest and the bottom row the oldest.
            binding.titleLabel.post { binding.titleLabel.text = statusString }
        }
        scrollListener!!.onResult(visibleList)
    }
}

/**
 * Puts a preview in an overlap group and appends it, so rows appear in the order loadLogs reads
 * them.
 */
private suspend fun addPreview(bralaVex: BralaVex){
    bralaVex.logDescription.path = bralaVex.resolvePath()
    //check for overlaps
    for (otherLds in adapter.logDescriptionList) {
        if(otherLds.overlapGroup > maxSequence ) maxSequence = otherLds.overlapGroup
        // Both rows must cover more than half of each other; when several rows match, the last one
        // in the list decides the group.
        if(bralaVex.logDescription.overlapRatio(otherLds)>0.5
            && otherLds.overlapRatio(bralaVex.logDescription) >0.5
            && otherLds.overlapGroup > 0){
                bralaVex.logDescription.overlapGroup = otherLds.overlapGroup
        }
    }
    // With no match the preview starts a new group. With groups 1 and 2 present and no overlap it
    // gets 3, and the next call sees 3 through the scan above.
    if(bralaVex.logDescription.overlapGroup == 0)bralaVex.logDescription.overlapGroup = maxSequence + 1
    adapter.logDescriptionList.add(bralaVex.logDescription);
    adapter.notifyItemInserted(adapter.logDescriptionList.size - 1)

    if(debugLogging)Log.d("FragmentFiles", "Added preview to view")
}


fun loadLogs() {
    if(debugLogging)Log.d("FragmentFiles", "loadLogs")
    // The previous job is cancelled and joined inside the new coroutine, so an older run never
    // adds rows after this one has cleared the list.
    val previousFlow = logFlow
    logFlow = CoroutineScope(Dispatchers.Main).launch {
        previousFlow?.cancelAndJoin()
        val itemCount = adapter.logDescriptionList.size
        adapter.logDescriptionList.clear()
        adapter.notifyItemRangeRemoved(0, itemCount)
        launch(Dispatchers.IO) {
            if(debugLogging)Log.d("FragmentFiles", "Job launched")

            // If listFiles returns null the load ends with the list left empty.
            val dirFiles = viewModel.logDirectory.listFiles() ?: return@launch

            if(debugLogging)Log.d("FragmentFiles", "Sorting files")
            // Sorts names in descending order. addBralaVex relies on this order when it inserts a
            // log.
            dirFiles.sortWith(Comparator { a, b -> -(a.name.compareTo(b.name)) })
            if(debugLogging)Log.d("FragmentFiles", "Sorted files")

            if(debugLogging)Log.d("FragmentFiles", "Files to consider:" + dirFiles.size)
            val time = System.nanoTime()

            for (file: File in dirFiles) {

                    if (file.isDirectory || file.extension != "csv") {

                        Log.e("FragmentFiles", "Found non log file or folder: " + file.name)
                        continue
                    }

                    previewCount++

                    if (debugLogging) Log.d("FragmentFiles", "preview starts for file $file.name")
                   
                    val fileSize = file.length()
                    if (debugLogging) Log.d("FragmentFiles", "preview file length: $fileSize")
                    // Files up to 100,000 bytes give 0; a 350,000-byte file gives 250,000 / 10,000
                    // = 25, which is passed to loadPreview.
                    val skip = (fileSize - 100000).coerceAtLeast(0) / 10000

                    // Cancellation point between files, so a newer loadLogs or onDestroyView stops
                    // the loop before the next preview.
                    yield()
                    if(debugLogging)Log.d("FragmentFiles", "Opening BralaVex ${file.name}, skiplines: $skip")
                    val bralaVex = loadPreview(file, skip)
                    if (bralaVex.matchesVideoFilter(viewModel.videoFilter)) bralaVex.logDescription.setHasVideo(
                        true)

                    //what about new timeplace availability?
                    val unlockedByPlace = checkTimePlaces(bralaVex.logDescription, viewModel.timePlaces)
                    // countNonSampleLogs applies the same checkTimePlaces result when it counts
                    // non-sample logs.
                    if (unlockedByPlace != "") {
                        bralaVex.logDescription.unlockedByTimePlace = unlockedByPlace

                    }

                    if(debugLogging)Log.d("FragmentFiles", "Opened BralaVex ${file.name} ${bralaVex.logDescription.name}, skiplines: $skip, boatno:${bralaVex.logDescription.boatNumber}")

                    withContext(Dispatchers.Main) {
                        //check if file open
                        for (l in viewModel.session.sailLogs) {
                            if (l.logDescription.fileName == bralaVex.logDescription.fileName) {
                                bralaVex.logDescription.isSelected = true
                            }
                        }
                        // Previews without samples are never listed.
                        if(bralaVex.samples.size>0)
                        addPreview(bralaVex)

                        if(debugLogging)Log.d("FragmentFiles", "preview ends for file");

                    }
                

            }
            if(debugLogging)Log.d("FragmentFiles", "Files Loaded in ms: " + (System.nanoTime() - time) / 1000000)
        }
    }
}


/**
 * returns the number of selected logs that are neither sample logs nor unlocked by a time place
 */
fun countNonSampleLogs(): Int {
    android.util.Log.d("FragmentFiles", "Non sample logs count starts")
    // For example, four selected rows of which one is a sample file and one is unlocked by a time
    // place give 2.
    var count = 0
    for (logDescription: LogDescription in adapter.logDescriptionList) {
        if (!logDescription.isSelected) continue
        if (viewModel.sampleFileNames.any { it == logDescription.fileName }) continue
        if (checkTimePlaces(logDescription, viewModel.timePlaces).isBlank()) count++
    }
    return count
}

}
