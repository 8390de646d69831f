/*
 * Shows a table of sailing values for the logs loaded in the shared view model: column 0 holds the
 * value names and each further column shows one log's texts for the range between
 * viewModel.rangeStart and rangeEnd. updateSailData cancels any pending update and starts a new
 * one; updateData computes the texts off the main thread through loadLogs, then writes them into
 * the cells on the main thread, calling setLayout again when the log list or the row count
 * changed. Each text depends on dataMode: plain, relative to a reference log, port and starboard
 * side by side, or port minus starboard. The file-level BralaVex extensions at the end do the
 * arithmetic over consecutive point pairs. The chosen value rows persist as Gson JSON in the
 * default shared preferences, and the header buttons hide after three seconds without a touch.
 */
package app.graph

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.MultipleValuesDialog
import app.dialog.ValueEditFragment
import app.filter.ColumnItem
import app.model.DataMode
import app.plan.PlanType as ViewMode
import androidx.preference.PreferenceManager
import app.bralavex.MainViewModel
import app.ui.binding.ToolbarPadBinding
import app.device.ValueInfoDialog
import app.device.formatDuration
import app.device.logException
import app.device.roundFloat
import mode.PointMode
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import com.rennevan.trusailviewer.core.ManeuverTimings
import sail.filter.SailPoint
import sail.filter.SailDataManager
import sail.filter.ValInfo
import java.util.WeakHashMap
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import app.filter.LogDescription
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt

/**
 * Lifecycle order matters here: onCreate reads preferences and registers the result listener, but
 * viewModel and buttonsTimeOutHandler are only assigned in onViewCreated. So the listener, the
 * touch handlers and the update methods need the view to have been created first.
 */
class DataFragment : Fragment() {

    /**
     * Cell views by column. Index 0 is the label column, which starts with an empty corner cell.
     * Index i+1 belongs to tempLogList[i]. setLayout's row loop indexes every column by the label
     * column's row count, so each log column must be at least that long.
     */
    private lateinit var textViewColumnsList: MutableList<MutableList<TextView>>
    /**
     * Activity-scoped, so it is shared with MainActivity and the selection dialog; assigned in
     * onViewCreated.
     */
    lateinit var viewModel: MainViewModel
    private lateinit var buttonsTimeOutHandler: Handler
    /**
     * Re-posts itself every second once started; onPause removes it, and onStart and onResume post
     * it again.
     */
    private lateinit var buttonsTimeOutRunnable: Runnable
    /**
     * Set on each touch or zoom. The runnable hides the header once more than 3000 ms have passed:
     * a touch at t=0 survives the check at 2500 ms and is hidden by the check at 3500 ms.
     */
    private var lastTouchTime: Long = 0
    /**
     * Set only by refreshSailData. While false, addProMarks disables menu items and the text
     * helpers return the pro or adv placeholder for names outside the allowed lists.
     */
    private var isPro = false
    /**
     * The text table that updateData reads after loadLogs runs. Row 0 holds headings; each further
     * row holds a log's id followed by one text per shown value, in the same order as the cells.
     * It is exposed as stringColumnsList.
     */
    private lateinit var extraList: MutableList<MutableList<String>>
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private var debugEnabled = false
    /**
     * The logs in column order. updateData compares the previous snapshot with the new one to
     * decide whether to rebuild the layout, and the column menu indexes into it with columnIndex.
     */
    lateinit var tempLogList: MutableList<BralaVex>
    /**
     * Baseline for RELATIVE mode, so it must be set before any RELATIVE text is computed.
     * refreshSailData sets it to the first log, and the set-reference menu item can replace it.
     */
    private lateinit var referenceLog: BralaVex
    /**
     * Value name chosen from a value cell's menu, and read by loadLogs through getSelectedTag
     * together with showAbsolute. The clear-diff item resets it.
     */
    private var selectedTag: String = ""
    private var showAbsolute = true
    /**
     * Starts as a bare Job with no children, so the first cancelAndJoin in updateSailData cancels
     * and completes it at once.
     */
    private var updateJob: Job = Job()
    /**
     * Serializes updateSailData's cancel-then-replace sequence, so two concurrent calls cannot
     * both start a job.
     */
    private val updateMutex = Mutex()
    private var updatesEnabled = true
    /**
     * Poll interval for updateSailData's wait loops, in milliseconds.
     */
    private var updateIntervalMs = 50L
    private var dataMode = DataMode.NORMAL
    /**
     * Ordered value rows for the table. onCreate fills it from lastValuesList, and the selection
     * result replaces it.
     */
    private var selectedValuesList: ArrayList<ColumnItem> = arrayListOf()
    /**
     * Pixel size applied by updateTextSize. The zoom buttons keep it within
     * minTextSize..maxTextSize.
     */
    private var textSize = 30f
    private val maxTextSize = 60f
    private val minTextSize = 15f
    /**
     * Rows used when nothing usable is saved; also handed to the selection dialog as its defaults.
     */
    private val defaultValues =
        arrayListOf<String>("!Time", "!Dist", "!Updist", "!Mans", "sog", "vmg", "atw", "heel", "heeltravel")
    /**
     * Names usable without isPro. The "!" entries are the names that getTimeText, getValueText and
     * formatValueText test.
     */
    private val basicValues = arrayListOf<String>("sog", "vmg", "!Time", "!Dist", "!Mans", "leg", "cog", "upwindleg", "starboard")
    /**
     * Extra names allowed in ADVANCED view mode. When unavailable, these show the adv string
     * rather than the pro one.
     */
    private val advancedValues = arrayListOf<String>("forestay", "heel", "pitch")
    /**
     * Computed names that the selection dialog offers and the view model receives as wind values.
     */
    private val windValues = arrayListOf<String>("!Time", "!Dist", "!Updist", "!Course", "!Mans", "!SWD")
    /**
     * The persisted selection, saved under key_last_values as JSON.
     */
    private var lastValuesList: ArrayList<ColumnItem> = arrayListOf()

    private lateinit var binding: ToolbarPadBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = ToolbarPadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        extraList = mutableListOf()
        textViewColumnsList = mutableListOf()

        // After this call lastValuesList holds either the saved list (duplicates removed) or the
        // defaults.
        loadLastValues()
        if (lastValuesList.isEmpty()) {
            Log.d(TAG, "Last Values List Empty, loading defaults")
            lastValuesList = ArrayList(defaultValues.map { ColumnItem(it, 0) })
        }
        selectedValuesList = ArrayList(lastValuesList)
        // Saving at once also writes the defaults on a first run.
        saveLastValues()
        // Fires when a result is posted on REQUEST_KEY. It ignores the bundle and copies
        // viewModel.lastValues into both lists, saves them, then rebuilds and refreshes on the
        // main dispatcher because setLayout creates views.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { _, _ ->
            lastValuesList = ArrayList(viewModel.lastValues)
            selectedValuesList = ArrayList(viewModel.lastValues)
            saveLastValues()
            CoroutineScope(Dispatchers.Main).launch {
                setLayout()
                updateSailData()
            }
        }

        // A pass runs every 1000 ms; with the 3000 ms limit, the header hides between 3 and 4
        // seconds after the last touch.
        buttonsTimeOutRunnable = Runnable {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTouchTime > 3000) {
                setButtonsVisibility(View.GONE)
            }
            buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Fed only from touchListener, which passes it every touch event from the cells and the
        // table.
        mScaleGestureDetector = ScaleGestureDetector(requireContext(), ScaleListener())
        binding.secondImageButton.setOnClickListener(zoomOutListener)
        binding.fourthImageButton.setOnClickListener(zoomInListener)
        binding.firstImageButton.setOnClickListener(settingsClickListener)
        binding.actionButton.setOnClickListener(valueSelectListener)
        binding.thirdImageButton.setOnLongClickListener(dataTagLongClickListener)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        // Clips the content to its outline so the table's row backgrounds stay inside the
        // container's shape.
        binding.contentLayout.clipToOutline = true
    }

    /**
     * Divides the size by 1.1 and clamps it at minTextSize. 30 becomes about 27.3; 16 gives 14.5,
     * which is raised to 15.
     */
    private val zoomOutListener = View.OnClickListener {
        textSize /= 1.1f
        if (textSize < minTextSize) textSize = minTextSize
        updateTextSize(textSize)
        lastTouchTime = System.currentTimeMillis()
    }

    /**
     * Multiplies the size by 1.1 and clamps it at maxTextSize. 30 becomes 33; 58 gives 63.8, which
     * is lowered to 60.
     */
    private val zoomInListener = View.OnClickListener {
        textSize *= 1.1f
        if (textSize > maxTextSize) textSize = maxTextSize
        updateTextSize(textSize)
        lastTouchTime = System.currentTimeMillis()
    }

    /**
     * Removes this fragment and turns updates off, so later updateSailData calls return at once.
     */
    private val settingsClickListener = View.OnClickListener {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
        updatesEnabled = false
        (activity as MainActivity).showOverflowMenu()
    }

    private val valueSelectListener = View.OnClickListener {
        setSelectedValues()
    }

    /**
     * Always returns false so the cells' click and long-click listeners still fire. Log name
     * cells, tagged with their BralaVex, are skipped entirely so their click only toggles the
     * strike. While the container's z is 0 or less, a touch only brings it to the front.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        if (v.tag is BralaVex) return@OnTouchListener false
        if (debugEnabled) Log.d(TAG, "Data Touched!!! ${event.action}")

        val parent = (requireView().parent as ViewGroup)
        if (parent.z <= 0) {
            (activity as MainActivity).bringViewToFront(parent)
            return@OnTouchListener false
        }

        val time = System.currentTimeMillis()
        lastTouchTime = time
        setButtonsVisibility(View.VISIBLE)
        mScaleGestureDetector.onTouchEvent(event)
        false
    }

    /**
     * Builds a fresh menu each time. The item lambda captures columnIndex as a variable, so it
     * reads the value the column search below assigns before show(), not the 0 it had when the
     * lambda was created.
     */
    private val columnLongClickListener = View.OnLongClickListener { v: View ->
        val popupMenu = PopupMenu(requireContext(), v)
        var columnIndex = 0
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.menu_data_mode -> {
                    showDataModeDialog()
                    true
                }

                R.id.menu_clear_value -> {
                    (activity as MainActivity).clearValue(resources.getString(R.string.data_tag))
                    updateSailData()
                    true
                }

                R.id.menu_set_reference -> {
                    // Reached only for log columns, because the label column hides this item.
                    referenceLog = tempLogList[columnIndex]
                    dataMode = DataMode.RELATIVE
                    updateSailData()
                    true
                }

                R.id.menu_show_absolute_value -> {
                    val tag = v.tag
                    if (tag != null) {
                        selectedTag = tag.toString()
                        showAbsolute = true
                        updateSailData()
                    }
                    true
                }

                R.id.menu_show_diff_value -> {
                    val tag = v.tag
                    if (tag != null) {
                        selectedTag = tag.toString()
                        showAbsolute = false
                        updateSailData()
                    }
                    true
                }

                R.id.menu_clear_diff_value -> {
                    // The logs go back to their order.
                    selectedTag = ""
                    updateSailData()
                    true
                }

                R.id.menu_value_info -> {
                    // Uses the cell's tag, which is the value name on value cells; without a
                    // registry entry it shows a dialog with just the name.
                    val valInfo = ValInfo.registry[v.tag.toString()]
                    if (valInfo != null) {
                        ValueInfoDialog.showValueInfo(requireContext(), valInfo)
                    } else {
                        ValueInfoDialog.showDialog(requireContext(), v.tag.toString(), "")
                    }
                    true
                }

                R.id.menu_value_edit -> {
                    ValueEditFragment.newInstance(v.tag.toString()).show(parentFragmentManager, "value_edit")
                    true
                }

                R.id.menu_data_strike -> {
                    // The struck state lives in the file-level struckLogs map; the activity
                    // refresh lets other panels pick it up.
                    val log = tempLogList[columnIndex]
                    log.setStruck(!log.isStruck())
                    (activity as MainActivity).refreshFromActivity()
                    true
                }
                R.id.menu_data_copy_data->{
                    // Hides the header before the copy so the buttons stay out of the picture.
                    binding.groupHeader.visibility=View.GONE
                    (activity as MainActivity).copyViewPicture(binding.root, "data")
                    true
                }
                else -> false
            }
        }

        val inflater = popupMenu.menuInflater
        inflater.inflate(R.menu.data_top_menu, popupMenu.menu)


        // Finds the column holding the pressed cell. listIndex 0 is the label column; otherwise
        // columnIndex = listIndex − 1 maps to tempLogList, so the third column (listIndex 2) is
        // tempLogList[1].
        for (list in textViewColumnsList) {
            if (list.contains(v)) {
                val listIndex = textViewColumnsList.indexOf(list)
                if (listIndex < 1) {
                    popupMenu.menu.findItem(R.id.menu_set_reference).isVisible = false
                    popupMenu.menu.findItem(R.id.menu_data_strike).isVisible = false
                } else {
                    columnIndex = listIndex - 1
                    popupMenu.menu.findItem(R.id.menu_data_strike)
                        .setTitle(if (tempLogList[columnIndex].isStruck()) R.string.menu_unstrike else R.string.menu_not_struck)
                }

                val translation =
                    (activity as MainActivity).getViewTranslation(resources.getString(R.string.data_tag))
                // Hides the clear item while the panel sits at zero translation.
                if (translation.x == 0f && translation.y == 0f) {
                    popupMenu.menu.findItem(R.id.menu_clear_value).isVisible = false
                }

                // Runs on every new menu, because each long click inflates the items unmarked.
                addProMarks(popupMenu.menu)

                // Row 0 holds the corner cell or a log's name, so the value-specific items are
                // hidden there.
                if (list.indexOf(v) == 0) {
                    popupMenu.menu.findItem(R.id.menu_show_absolute_value).isVisible = false
                    popupMenu.menu.findItem(R.id.menu_show_diff_value).isVisible = false
                    popupMenu.menu.findItem(R.id.menu_value_info).isVisible = false
                    popupMenu.menu.findItem(R.id.menu_value_edit).isVisible = false
                } else {
                    if (v.tag != null && v.tag is String) {
                        // Drops every "!" and capitalises the first letter: "!Updist" becomes
                        // "Updist" and "sog" becomes "Sog".
                        var valueName = v.tag.toString().filter { it != '!' }
                        if (valueName.isNotEmpty()) {
                            valueName = valueName.first().uppercase() + valueName.substring(1)
                        }
                        popupMenu.menu.findItem(R.id.menu_show_absolute_value).setTitle(
                            getString(
                                R.string.menu_show_absolute_value,
                                valueName
                            )
                        )
                        popupMenu.menu.findItem(R.id.menu_show_diff_value).setTitle(
                            getString(
                                R.string.menu_show_diff_value,
                                valueName
                            )
                        )
                        popupMenu.menu.findItem(R.id.menu_value_info).setTitle(
                            getString(R.string.value_info_title, valueName)
                        )
                    }
                }

                // Only the first column containing the cell is used.
                break
            }
        }
        popupMenu.show()
        true
    }

    private val dataTagLongClickListener = View.OnLongClickListener {
        (activity as MainActivity).showTagMenu(resources.getString(R.string.data_tag))
        true
    }

    /**
     * The dialog reads its lists from the view model: ignored names, basic names, the current
     * selection as the advanced list, wind names and pendingSelection. Its answer returns through
     * the REQUEST_KEY listener registered in onCreate; the request key here has the same text.
     */
    private fun setSelectedValues() {
        val dialog = MultipleValuesDialog().apply {
            requestKey="datarequestkey"
            extraKey="datareturnvalue"
            title="Select Values for Data Fields"
            defaultValuesList = defaultValues
        }
        val bundle = Bundle()
        val valuesList = ArrayList<ColumnItem>()
        for (valueName in viewModel.dataManager.getAllValueNames()) {
            valuesList.add(ColumnItem(valueName, 0))
        }
        for (valueName in windValues) {
            valuesList.add(ColumnItem(valueName, 0))
        }
        val ignoredValues = resources.getStringArray(R.array.ignoredValuesData)
        viewModel.setIgnoredValues((ignoredValues.toMutableList() as ArrayList<String?>))
        viewModel.setBasicValues(basicValues)
        viewModel.setAdvancedValues(ArrayList(selectedValuesList))
        viewModel.setWindValues(windValues.toMutableList() as ArrayList<String>)
        viewModel.pendingSelection.addAll(viewModel.dataManager.getAllValueNames())
        dialog.arguments = bundle
        dialog.show(parentFragmentManager, "datarequestkey")
    }

    /**
     * Multiplies the size by the pinch factor on every scale step, clamping only at maxTextSize
     * here.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            textSize *= scaleGestureDetector.scaleFactor
            if (textSize > maxTextSize) textSize = maxTextSize
            updateTextSize(textSize)
            return true
        }
    }

    /**
     * Toggles the log's strike and the cell's strike-through flag. When striking, it raises the
     * data manager's threshold by one and stores the new threshold as the log's count: a threshold
     * of 2 becomes 3, and count becomes 3.
     */
    private fun onBralaVexClick(log: BralaVex, v: View) {
        log.setStruck(!log.isStruck())
        (v as TextView).paintFlags =
            if (log.isStruck()) v.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else v.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (log.isStruck()) {
            viewModel.dataManager.setThreshold(viewModel.dataManager.getThreshold() + 1)
            log.count = viewModel.dataManager.getThreshold()
        }
        (activity as MainActivity).refreshFromActivity()
    }

    /**
     * Sets every cell to the pixel size. Struck name cells get 1.1 times that size (30 gives 33)
     * and the strike flag; the flag is never cleared here, onBralaVexClick clears it.
     */
    private fun updateTextSize(textSize: Float) {
        for (list in textViewColumnsList) {
            for (textView in list) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                val tag = textView.tag
                if (tag is BralaVex) {
                    if (tag.isStruck()) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.1f)
                        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
            }
        }
    }

    /**
     * Does nothing when isPro. Otherwise the three compare or diff items are disabled and suffixed
     * "(Pro)", and the data-mode item is disabled and suffixed "(Advanced)" unless the view mode
     * is ADVANCED.
     */
    fun addProMarks(menu: Menu) {
        if (isPro) return
        val proMenuItemIds = listOf(
            R.id.menu_show_absolute_value,
            R.id.menu_show_diff_value,
            R.id.menu_clear_diff_value
        )
        val advancedMenuItemIds = listOf(R.id.menu_data_mode)

        for (menuItem in menu) {
            if (menuItem.itemId in proMenuItemIds) {
                menuItem.isEnabled = false
                menuItem.setTitle("${menuItem.title}(Pro)")
            }
            if (viewModel.viewMode != ViewMode.ADVANCED) {
                if (menuItem.itemId in advancedMenuItemIds) {
                    menuItem.isEnabled = false
                    menuItem.setTitle("${menuItem.title}(Advanced)")
                }
            }
        }
    }

    /**
     * Rebuilds every cell and row from selectedValuesList and tempLogList, so it must run on the
     * main thread. The cells are stored column by column and then transposed into TableRows.
     */
    private fun setLayout() {
        Log.d(TAG, "SetLayout")
        Log.d(TAG, "SelectedList: $selectedValuesList")
        val firstColumn = ArrayList<TextView>()
        firstColumn.add(TextView(requireContext()))

        // Applies the same test as isShown, so a value appears only when some loaded log has it or
        // its name starts with "!".
        selectedValuesList.map { it.name }.forEach { value ->
            if (viewModel.dataManager.logs.any { it.hasValue(value) } || (value.startsWith(
                    "!"
                ))
            ) {
                firstColumn += TextView(requireContext()).apply { tag = value; text = value }
            }
        }
        val textViewFirstColumn = firstColumn

        for (textView in textViewFirstColumn) {
            textView.id = View.generateViewId()
            textView.setOnTouchListener(touchListener)
            textView.setOnLongClickListener(columnLongClickListener)
            textView.setTextColor(resources.getColor(R.color.main_text_a, null))
            // This sp size is overwritten by updateTextSize's pixel size further down.
            textView.textSize = textSize
            textView.setTypeface(textView.typeface, Typeface.BOLD_ITALIC)
        }
        textViewColumnsList.clear()
        textViewColumnsList.add(textViewFirstColumn)

        // One column per log. Its first cell is tagged with the log itself so touchListener lets
        // its click through to toggle the strike.
        for (bralaVex in tempLogList) {
            val column = ArrayList<TextView>()
            val textView = TextView(requireContext()).apply {
                setOnClickListener { onBralaVexClick(bralaVex, it) }
            }
            column += textView
            textView.tag = bralaVex
            textView.text = bralaVex.info.name
            // The same rows as the label column: values no log has are left out.
            for (value in selectedValuesList.filter { isShown(it.value) }) {
                column += TextView(activity).apply { tag = value.name }
            }
            for (textViewParameter in column) {
                textViewParameter.id = View.generateViewId()
                textViewParameter.setTextColor(bralaVex.info.color)
                textViewParameter.setTypeface(textViewParameter.typeface, Typeface.BOLD_ITALIC)
                textViewParameter.gravity = Gravity.END
                textViewParameter.setOnTouchListener(touchListener)
                textViewParameter.setOnLongClickListener(columnLongClickListener)
            }
            textViewColumnsList.add(column)
        }

        // Runs after all cells exist so the size and strike marks reach every column.
        updateTextSize(textSize)

        binding.tableLayout.removeAllViews()

        //for each column, loop rows, add textview
        for (rowIndex in 0 until textViewColumnsList[0].size) {
            val row = TableRow(requireContext())
            row.setBackgroundColor(if (rowIndex % 2 == 0) 0xFFEEEEEE.toInt() else 0xFFDDDDDD.toInt())

            for (columnIndex in 0 until textViewColumnsList.size) {
                row.addView(textViewColumnsList[columnIndex][rowIndex])
            }

            binding.tableLayout.addView(row)
        }

        // Keeps the header buttons drawn above the table.
        binding.groupHeader.z = 10f
        binding.tableLayout.setOnTouchListener(touchListener)
    }

    // A value gets a row when some log has it; "!" values are computed here.
    private fun isShown(value: String) = value.startsWith("!") || viewModel.dataManager.logs.any { it.hasValue(value) }

    /**
     * The background step may relaunch the wind-dependent calculations, refreshes the log snapshot
     * and lets loadLogs build extraList. The main-thread step copies extraList row k+1 into cell
     * column k+1, skipping index 0 on both sides (the id and the name cell). getOrNull skips texts
     * without a matching cell. Cancellation only logs; other errors are logged and rethrown only
     * in debug mode.
     */
    private suspend fun updateData(windDirChange: Boolean) {
        try {
            if (debugEnabled) Log.d(TAG, "updateData")

            // Compute the texts of every log column in the background
            withContext(Dispatchers.Default) {
                if (windDirChange) recalcAllTrees(onlyWind = true)
                // The logs in their order, sorted by the chosen column, and their texts: loadLogs' table (row 0 the
                // headings, then a row per log: its id, then its texts). The columns follow the logs, the rows the
                // values shown (those some log has, which the opened logs' calculation adds to).
                val order = tempLogList.toList()
                // The previous snapshot is kept in order so that a changed log set, or a different
                // order, triggers setLayout.
                tempLogList = viewModel.dataManager.logs.toMutableList()
                loadLogs(this@DataFragment, false)
                // Also relayouts when loadLogs' heading row and the label column differ in length,
                // so the value rows and the texts stay aligned.
                if (tempLogList != order || extraList[0].size != textViewColumnsList.firstOrNull()?.size) withContext(Dispatchers.Main) { setLayout() }
            }

            // Show the computed texts; column 0 holds the value names
            withContext(Dispatchers.Main) {
                for ((logIndex, texts) in extraList.drop(1).withIndex()) {
                    val column = textViewColumnsList.getOrNull(logIndex + 1) ?: continue
                    for ((valueIndex, text) in texts.drop(1).withIndex()) {
                        column.getOrNull(valueIndex + 1)?.text = text
                    }
                }
            }
        } catch (ce: CancellationException) {
            if (debugEnabled) Log.d(TAG, "Update Data Cancelled")
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
            logException(viewModel, "FragmentData, WindDirChange: $windDirChange", e)
            if (viewModel.isDebug()) throw e
        }
    }

    override fun onStart() {
        // Starts the hide-buttons polling; onResume removes it before posting again, so only one
        // copy is queued.
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Started again after onPause removed it.
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
    }

    fun setUpdatesEnabled(updatesEnabled: Boolean) {
        // While false, updateSailData does nothing; the settings button sets it false.
        this.updatesEnabled = updatesEnabled
    }

    fun isUpdatesEnabled(): Boolean {
        return updatesEnabled
    }

    /**
     * Returns at once. Each call cancels the previous job, waits for it to finish, then starts a
     * job that waits delayMs before updating, so rapid calls collapse into the last one. With
     * delayMs 100, calls at 0 and 20 ms produce a single update at about 120 ms. The new job is a
     * child of this launch, and the mutex is released as soon as it starts.
     */
    fun updateSailData(delayMs: Long = 0L, windDirChange: Boolean = true) {
        if (!updatesEnabled) return

        CoroutineScope(Dispatchers.Default).launch {
            updateMutex.withLock {
                // Waits while an earlier job has been cancelled but is still finishing.
                while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                    Log.w(TAG, "updateJob is canceled, but not completed")
                    delay(updateIntervalMs)
                }

                // Cancel the previous update job and wait for it to finish
                updateJob.cancelAndJoin()

                // Ensure no job is active before proceeding
                while (updateJob.isActive || !updateJob.isCompleted) {
                    Log.w(TAG, "updateJob not completed or still active")
                    delay(updateIntervalMs)
                }

                // Start a new update job
                updateJob = launch {
                    delay(delayMs)
                    updateData(windDirChange)
                }
            }
        }
    }

    /**
     * Does nothing when no logs are loaded. Otherwise it snapshots the logs, resets the reference
     * to the first log and relaunches every selected calculation in the background without waiting
     * for it. isPro becomes false only in BASIC or ADVANCED view mode with selectedCount above 0;
     * BASIC with 2 selected gives false. setLayout runs synchronously, so the call must be made on
     * the main thread.
     */
    fun refreshSailData() {
        if (viewModel.dataManager.logs.isEmpty()) return
        Log.d(TAG, "SetSailData")
        tempLogList = viewModel.dataManager.logs.toMutableList()
        referenceLog = tempLogList.first()
        CoroutineScope(Dispatchers.Default).launch {
            recalcAllTrees()
        }
        isPro = !((viewModel.viewMode == ViewMode.BASIC || viewModel.viewMode == ViewMode.ADVANCED) && viewModel.selectedCount > 0)
        lastTouchTime = System.currentTimeMillis()
        // The columns follow the new log set.
        setLayout()
    }

    // LoadLogs and its comparators and tasks read the panel through these.
    fun getViewModelStatic() = viewModel
    fun isDebug() = debugEnabled
    val stringColumnsList get() = extraList
    fun getDataMode() = dataMode
    fun getSelectedValues() = selectedValuesList
    fun getSelectedTag() = selectedTag
    fun isShowAbsolute() = showAbsolute
    suspend fun getTimeTextStatic(log: BralaVex) = getTimeText(log)
    suspend fun getValueTextStatic(log: BralaVex) = getValueText(log)
    suspend fun getUpdistTextStatic(log: BralaVex) = getUpdistText(log)
    fun formatValueStatic(log: BralaVex) = formatValueText(log)
    suspend fun getValueInfoTextStatic(log: BralaVex, info: ValInfo?) = getValueInfoText(log, info)
    suspend fun recalcTreesStatic(onlyWind: Boolean) = recalcAllTrees(onlyWind)
    /**
     * Runs updateData directly, outside the mutex and the job that updateSailData uses.
     */
    suspend fun updateDataAsync(windDirChange: Boolean) = updateData(windDirChange)

    /**
     * Starts the data manager's named job for each selected value. With onlyWind, a name missing
     * from ValInfo.registry, or not flagged needsRecalcWithWindChange, is skipped.
     */
    private suspend fun recalcAllTrees(onlyWind: Boolean = false) {
        for (valueName in selectedValuesList.map { it.name }) {
            if (onlyWind) {
                val valInfo = ValInfo.registry[valueName]
                if (valInfo == null || !valInfo.needsRecalcWithWindChange) continue
            }
            if (debugEnabled) Log.d(TAG, "ReCalc tree $valueName")
            viewModel.dataManager.launchNamedJob(valueName)
        }
    }

    /**
     * Sums the sailed milliseconds over the range. PORTSTBDBOTH shows "port/stbd"; PORTVSSTBDDIFF
     * passes port minus starboard (600000 − 420000 = 180000 ms) to formatDuration with its second
     * flag set; RELATIVE does the same against referenceLog except for the reference log itself;
     * NORMAL shows the plain total.
     */
    private suspend fun getTimeText(bralaVex: BralaVex): String {
        if (!basicValues.contains("!Time") && !isPro) return getString(R.string.pro)
        val index0 = viewModel.rangeStart
        val index1 = viewModel.rangeEnd
        val result = when (dataMode) {
            DataMode.PORTSTBDBOTH -> {
                val portTime = formatDuration(bralaVex.calcTime(index0, index1, true))
                val stbdTime = formatDuration(bralaVex.calcTime(index0, index1, false))
                "$portTime/$stbdTime"
            }

            DataMode.PORTVSSTBDDIFF -> {
                val portTime = bralaVex.calcTime(index0, index1, true)
                val stbdTime = bralaVex.calcTime(index0, index1, false)
                formatDuration(portTime - stbdTime, true)
            }

            DataMode.RELATIVE -> {
                if (bralaVex == referenceLog) {
                    val dist = bralaVex.calcTime(index0, index1)
                    formatDuration(dist)
                } else {
                    val dist = bralaVex.calcTime(index0, index1)
                    val refDist = referenceLog.calcTime(index0, index1)
                    formatDuration(dist - refDist, true)
                }
            }

            else -> {
                val dist = bralaVex.calcTime(index0, index1)
                formatDuration(dist)
            }
        }

        return result
    }

    /**
     * Distance made good, using the data manager's declinationValue as the direction. "!Updist" is
     * not in basicValues, so without isPro this returns the pro string. Both tacks of 812.6 and
     * 640.2 show "813/640", and their difference shows "172". In RELATIVE mode, 900.4 against a
     * reference of 950.6 gives −50 through formatSignedInt.
     */
    private suspend fun getUpdistText(bralaVex: BralaVex): String {
        if ((!basicValues.contains("!Updist") && !isPro)) return getString(R.string.pro)
        val asr = viewModel.dataManager.declinationValue
        val index0 = viewModel.rangeStart
        val index1 = viewModel.rangeEnd

        val result = when (dataMode) {
            DataMode.PORTSTBDBOTH -> {
                val port = bralaVex.calcTackSpeed(asr, index0, index1, true).roundToInt()
                val stbd = bralaVex.calcTackSpeed(asr, index0, index1, false).roundToInt()
                "$port/$stbd"
            }

            DataMode.PORTVSSTBDDIFF -> {
                val port = bralaVex.calcTackSpeed(asr, index0, index1, true)
                val stbd = bralaVex.calcTackSpeed(asr, index0, index1, false)
                (port - stbd).roundToInt().toString()
            }

            DataMode.RELATIVE -> {
                if (bralaVex == referenceLog) {
                    val speed = bralaVex.calcSpeed(asr, index0, index1)
                    speed.roundToInt().toString()
                } else {
                    val speed = bralaVex.calcSpeed(asr, index0, index1)
                    val refSpeed = referenceLog.calcSpeed(asr, index0, index1)
                    (speed - refSpeed).roundToInt().formatSignedInt()
                }
            }

            else -> {
                val speed = bralaVex.calcSpeed(asr, index0, index1)
                speed.roundToInt().toString()
            }
        }

        return result
    }

    /**
     * Shows manoeuvre count and summed loss as "count/loss"; the port and starboard modes fall to
     * the plain form. Five manoeuvres losing 42.7 show "5/43". In RELATIVE mode, against a
     * reference of 7 and 30.2, formatSignedInt receives −2 and 12 (12.5 rounded).
     */
    private fun formatValueText(bralaVex: BralaVex): String {
        if ((!basicValues.contains("!Mans") && !isPro)) return getString(R.string.pro)
        val index0 = viewModel.rangeStart
        val index1 = viewModel.rangeEnd
        val manCount = bralaVex.calcCount(index0, index1, viewModel.maneuverFilter)
        val valuesSum = bralaVex.calcDouble(index0, index1, viewModel.maneuverFilter)
        val result = when (dataMode) {
            DataMode.RELATIVE -> {
                if (bralaVex == referenceLog) {
                    "$manCount/${valuesSum.roundToInt()}"
                } else {
                    val refManCount = referenceLog.calcCount(index0, index1, viewModel.maneuverFilter)
                    val refValuesSum = referenceLog.calcDouble(index0, index1, viewModel.maneuverFilter)
                    "${(manCount - refManCount).formatSignedInt()}/${(valuesSum - refValuesSum).roundToInt().formatSignedInt()}"
                }
            }

            else -> {
                "$manCount/${valuesSum.roundToInt()}"
            }
        }

        return result
    }

    /**
     * Sailed distance in metres, following the same mode branches as getUpdistText: 1234.4 shows
     * "1234".
     */
    private suspend fun getValueText(bralaVex: BralaVex): String {
        if ((!basicValues.contains("!Dist") && !isPro)) return getString(R.string.pro)
        val index0 = viewModel.rangeStart
        val index1 = viewModel.rangeEnd
        val result = when (dataMode) {
            DataMode.PORTSTBDBOTH -> {
                val portValue = bralaVex.calcTackValue(index0, index1, true).roundToInt()
                val stbdValue = bralaVex.calcTackValue(index0, index1, false).roundToInt()
                "$portValue/$stbdValue"
            }

            DataMode.PORTVSSTBDDIFF -> {
                val portValue = bralaVex.calcTackValue(index0, index1, true)
                val stbdValue = bralaVex.calcTackValue(index0, index1, false)
                (portValue - stbdValue).roundToInt().toString()
            }

            DataMode.RELATIVE -> {
                if (bralaVex == referenceLog) {
                    val value = bralaVex.calcValue(index0, index1)
                    value.roundToInt().toString()
                } else {
                    val value = bralaVex.calcValue(index0, index1)
                    val refValue = referenceLog.calcValue(index0, index1)
                    (value - refValue).roundToInt().formatSignedInt()
                }
            }

            else -> {
                val value = bralaVex.calcValue(index0, index1)
                value.roundToInt().toString()
            }
        }

        return result
    }

    /**
     * Returns "-" for unknown or disabled values, and adv or pro for values unavailable at the
     * current tier. Otherwise it shows duration-weighted means in the value's PointMode and
     * decimal digits. The when lists all four DataMode entries without an else, so a new entry
     * needs a branch here. In RELATIVE mode, a missing value on either side falls back to the null
     * format.
     */
    private suspend fun getValueInfoText(bralaVex: BralaVex, valInfo: ValInfo?): String {
        if (valInfo == null || !valInfo.isEnabled) return "-"
        val valueName = valInfo.valueName
        if (!isValueAvailable(valueName)) {
            return if (advancedValues.contains(valueName)) {
                getString(R.string.adv)
            } else {
                getString(R.string.pro)
            }
        }
        val pointMode = valInfo.pointMode
        val decimalDigitsToShow = valInfo.decimalDigitsToShow
        val index0 = viewModel.rangeStart
        val index1 = viewModel.rangeEnd
        return when (dataMode) {
            DataMode.PORTSTBDBOTH -> {
                val portValue = bralaVex.calcTackSeriesValue(valueName, index0, index1, pointMode, true)
                val stbdValue = bralaVex.calcTackSeriesValue(valueName, index0, index1, pointMode, false)
                portValue.formatPointValueFloat(decimalDigitsToShow, pointMode) + "/" +
                        stbdValue.formatPointValueFloat(decimalDigitsToShow, pointMode)
            }

            DataMode.PORTVSSTBDDIFF -> {
                val value = bralaVex.calcPortStbdDiff(valueName, index0, index1, pointMode)
                value.formatPointValueFloat(decimalDigitsToShow, pointMode)
            }

            DataMode.RELATIVE -> {
                if (bralaVex == referenceLog) {
                    val value = bralaVex.calcSeriesValue(valueName, index0, index1, pointMode)
                    value.formatPointValueFloat(decimalDigitsToShow, pointMode)
                } else {
                    val value = bralaVex.calcSeriesValue(valueName, index0, index1, pointMode)
                    val refValue = referenceLog.calcSeriesValue(valueName, index0, index1, pointMode)
                    if (value == null || refValue == null) (null as Float?).formatPointValueFloat(decimalDigitsToShow, pointMode)
                    else
                        (value - refValue).roundTo(decimalDigitsToShow).formatSignedFloat()
                }
            }

            DataMode.NORMAL -> {
                val value = bralaVex.calcSeriesValue(valueName, index0, index1, pointMode)
                value.formatPointValueFloat(decimalDigitsToShow, pointMode)
            }
        }
    }

    /**
     * isPro allows every name; ADVANCED view mode allows basic and advanced names; any other mode
     * allows basic names only.
     */
    fun isValueAvailable(valueName: String): Boolean {
        if (isPro) return true
        if (viewModel.viewMode == ViewMode.ADVANCED && (basicValues.contains(valueName) || advancedValues.contains(
                valueName
            ))
        )
            return true
        if (basicValues.contains(valueName)) return true
        return false

    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.groupHeader.setVisibility(visibility)
    }

    /**
     * Lists every DataMode entry with the current one checked. Choosing one sets dataMode,
     * relaunches all selected calculations in the background and closes the dialog; this listener
     * itself does not call updateSailData.
     */
    private fun showDataModeDialog() {
        val radioGroup = RadioGroup(requireContext())
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle("Select Data Mode")
            .setView(radioGroup)
            .setNegativeButton("Cancel") { dialogInterface, _ -> dialogInterface.cancel() }
            .show()

        for (mode in DataMode.entries) {
            val radioButton = RadioButton(requireContext()).apply {
                text = mode.label()
                isChecked = mode == dataMode
                setOnClickListener {
                    dataMode = mode
                    CoroutineScope(Dispatchers.Default).launch {
                        recalcAllTrees(onlyWind = false)
                    }
                    dialog.dismiss()
                }
            }
            radioGroup.addView(radioButton)
        }
    }

    private fun loadLastValues() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Reads the JSON stored under key_last_values, with an empty default when no key exists.
        val stringLastValues = prefs.getString(getString(R.string.key_last_values), "")
        try {
            // A missing or unparsable entry throws here and is caught; like an empty array, it
            // falls through to the defaults.
            val listLastValues = Gson().fromJson(stringLastValues, Array<ColumnItem>::class.java).toMutableList()
            if (listLastValues.isNotEmpty()) {
                lastValuesList.addAll(listLastValues)
                // distinct removes duplicate ColumnItems by equals, keeping the first occurrence.
                lastValuesList = ArrayList(lastValuesList.distinct())
                Log.d(TAG, "Last Values List loaded, ${lastValuesList.map { it.name }}")
                return
            }
        } catch (e: Exception) {
            Log.d(TAG, "Last Values List not loaded, ${e.stackTraceToString()}")
        }
        Log.d(TAG, "Last Values List not loaded, loading defaults")
        lastValuesList = ArrayList(defaultValues.map { ColumnItem(it, 0) })
    }

    private fun saveLastValues() {
        // apply writes asynchronously, so the preference may not be on disk when this method
        // returns.
        val json = Gson().toJson(lastValuesList)
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        Log.d(TAG, "Last Values List saving: $json")
        prefs.edit().putString(getString(R.string.key_last_values), json).apply()
    }

    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        // Joins each ColumnItem's toString with commas under its own key, separate from the JSON
        // list saved by saveLastValues.
        val arrayString=TextUtils.join(",",selectedValuesList)
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putString("lastopenedvaluesdata",arrayString).apply()
        super.onPause()
    }

    companion object {
        fun create() = DataFragment()

        /**
         * Has the same text as the requestKey set on the selection dialog, so the onCreate
         * listener receives its results.
         */
        private const val REQUEST_KEY = "datarequestkey"
        private const val TAG = "FragmentData"
    }

}

// The log sums and averages the table shows, over start..end and inside the log's filters; port
// picks the points on port (true) or starboard (false) tack.
private fun BralaVex.pointPairs(start: Long, end: Long, port: Boolean?): List<Pair<SailPoint, SailPoint>> {
    // Each pair is a point and its successor, credited to the first point: it is kept when that
    // point lies inside the log's range and, when port is not null, its tack sign is below 0 for
    // port. findEndIndex must return at most the last index, because points[it + 1] is read.
    val points = getSailPoints()
    // With fewer than two points every sum is 0 and every mean is null.
    if (points.size < 2) return emptyList()
    return (findIndex(points, start) until findEndIndex(points, end, true)).map { points[it] to points[it + 1] }
        .filter { (a, _) -> isInRange(a.time) && (port == null || (a.getTackSign() < 0f) == port) }
}

// Time sailed, in milliseconds.
private fun BralaVex.calcTime(start: Long, end: Long, port: Boolean? = null) = pointPairs(start, end, port).sumOf { (a, b) -> b.time - a.time }

// Distance sailed, in metres.
private fun BralaVex.calcTackValue(start: Long, end: Long, port: Boolean?) = pointPairs(start, end, port).sumOf { (a, b) -> a.getDistanceTo(b) }.toFloat()
/**
 * A null tack keeps both tacks, so this is the whole-range distance.
 */
private fun BralaVex.calcValue(start: Long, end: Long) = calcTackValue(start, end, null)

// Distance made good towards the wind direction, in metres.
private fun BralaVex.calcTackSpeed(windDirection: Float, start: Long, end: Long, port: Boolean?) =
    abs(pointPairs(start, end, port).sumOf { (a, b) -> a.getSignedDistance(b, windDirection).toDouble() }).toFloat()
/**
 * Both tacks; abs is applied to the summed signed distance, not to each pair.
 */
private fun BralaVex.calcSpeed(windDirection: Float, start: Long, end: Long) = calcTackSpeed(windDirection, start, end, null)

// The manoeuvres centred in the range (the timings they were found with), their count and summed loss in metres.
private fun BralaVex.maneuversIn(start: Long, end: Long) = getManeuverHashMap().values.filter { getSailPoints()[it.centerIndex].time in start..end && isInRange(getSailPoints()[it.centerIndex].time) }
private fun BralaVex.calcCount(start: Long, end: Long, timings: ManeuverTimings) = maneuversIn(start, end).size
/**
 * Summed loss in the units the manoeuvres store it in.
 */
private fun BralaVex.calcDouble(start: Long, end: Long, timings: ManeuverTimings) = maneuversIn(start, end).sumOf { it.loss.toDouble() }.toFloat()

// The duration-weighted mean of a value, on one tack or both; null where the log has none. An angle (is360Degrees)
// is averaged as an angle, 0..360: the direction of its unit vectors' sum (sum holds the cosines, sines the sines).
private fun BralaVex.calcTackSeriesValue(name: String, start: Long, end: Long, mode: PointMode, port: Boolean?): Float? {
    // Each pair contributes its first point's value weighted by the pair's duration; null and NaN
    // values are skipped without counting their time. A value of 4 for 2000 ms and 6 for 1000 ms
    // averages (8000 + 6000) / 3000 ≈ 4.67.
    val angle = ValInfo.registry[name]?.is360Degrees == true
    var sum = 0.0
    var sines = 0.0
    var duration = 0L
    for ((a, b) in pointPairs(start, end, port)) {
        val value = a.getValue(name, mode) ?: continue
        if (value.isNaN()) continue
        // For angles, 350° and 10° over equal times sum to cosines of about 1.97 each duration and
        // sines of 0, so the mean is 0° rather than the 180° a plain average gives.
        sum += (if (angle) cos(Math.toRadians(value.toDouble())) else value.toDouble()) * (b.time - a.time)
        sines += sin(Math.toRadians(value.toDouble())) * (b.time - a.time)
        duration += b.time - a.time
    }
    // atan2 returns −180..180; adding 360 and taking the remainder maps −90 to 270 and 45 to 45.
    if (angle && duration > 0) return ((Math.toDegrees(atan2(sines, sum)) + 360) % 360).toFloat()
    // No counted duration yields null, including for angles.
    return if (duration > 0) (sum / duration).toFloat() else null
}
private fun BralaVex.calcSeriesValue(name: String, start: Long, end: Long, mode: PointMode) = calcTackSeriesValue(name, start, end, mode, null)
/**
 * Null when either tack has no data; otherwise port minus starboard, taken as a plain subtraction
 * even for angles.
 */
private fun BralaVex.calcPortStbdDiff(name: String, start: Long, end: Long, mode: PointMode): Float? {
    val port = calcTackSeriesValue(name, start, end, mode, true) ?: return null
    val stbd = calcTackSeriesValue(name, start, end, mode, false) ?: return null
    return port - stbd
}

// The sort keys of the columns (LoadLogs' comparators and tasks): the sums the cells show.
internal fun BralaVex.measure(start: Long, end: Long) = calcValue(start, end)
/**
 * These return the same sums the cells show: startTime is total sailed milliseconds, and length
 * and getManoeuvreCount are both the manoeuvre count.
 */
internal fun BralaVex.startTime(start: Long, end: Long) = calcTime(start, end)
internal fun BralaVex.length(start: Long, end: Long, timings: ManeuverTimings) = calcCount(start, end, timings)
internal fun BralaVex.getManoeuvreCount(start: Long, end: Long, timings: ManeuverTimings) = calcCount(start, end, timings)
internal fun BralaVex.scale(windDirection: Float, start: Long, end: Long) = calcSpeed(windDirection, start, end)
internal fun BralaVex.shift(name: String, start: Long, end: Long, mode: PointMode) = calcSeriesValue(name, start, end, mode)

// The log as LoadLogs reads it: its description (id: the sail number), its values' infos, its dominant direction
// (SailDataManager.getDominantDirection over this log alone) and its mean course, over start..end.
internal val BralaVex.boat get() = metadata
/**
 * Logs without a sail number get an empty id.
 */
internal val LogDescription.id: String get() = sailNumber ?: ""
internal val BralaVex.values get() = valueInfos
/**
 * Builds a new SailDataManager holding only this log, so the direction reflects this log alone.
 */
internal suspend fun BralaVex.getSwd(start: Long, end: Long) = SailDataManager().also { it.logs.add(this) }.getDominantDirection(start, end)
/**
 * Mean course over the range, averaged as an angle when the registry flags cog as one; 0 when
 * there are no samples.
 */
internal fun BralaVex.getCourse(start: Long, end: Long) = calcSeriesValue("cog", start, end, PointMode.NORMAL) ?: 0f

// Struck logs, with the count they were struck at, while the app runs.
private val struckLogs = WeakHashMap<BralaVex, Int>()
/**
 * Struck means present in the map, whatever its stored count.
 */
private fun BralaVex.isStruck() = struckLogs.containsKey(this)
/**
 * Striking stores a count of 0, which onBralaVexClick then replaces with the threshold.
 */
private fun BralaVex.setStruck(struck: Boolean) { if (struck) struckLogs[this] = 0 else struckLogs.remove(this) }
/**
 * Reads 0 for unstruck logs; writes are ignored unless the log is struck.
 */
private var BralaVex.count: Int
    get() = struckLogs[this] ?: 0
    set(value) { if (isStruck()) struckLogs[this] = value }

// The number forms the table calls.
private fun Float?.formatPointValueFloat(precision: Int, mode: PointMode) = app.device.formatPointValueFloat(this, precision, mode)
private fun Float.formatSignedFloat() = app.device.formatSignedFloat(this)
private fun Int.formatSignedInt() = app.device.formatSignedInt(this)
private fun Float.roundTo(decimalPlaces: Int) = roundFloat(this, decimalPlaces)
