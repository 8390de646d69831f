/*
 * Computes a matrix of pairwise correlations between chosen log values and shows it as a colored
 * table with zoom buttons, pinch zoom and controls that hide after idleness. onViewCreated loads
 * the saved value list from preferences, falling back to a resource list. The selection dialog's
 * result arrives through the "MultipleCorrel" fragment result listener, which saves the new list
 * and calls scheduleUpdate. scheduleUpdate runs one computation at a time under a mutex,
 * cancelling the previous job before launching updateSelectedValues. That method fills correlTable
 * on Dispatchers.Default through the shared scratch fields xValues, yValues, xType and yType, then
 * rebuilds and colors the table on the main thread.
 */
package app.graph

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.device.formatDouble
import app.dialog.MultipleValuesDialog
import app.filter.ColumnItem
import app.plan.PlanType
import mode.PointMode
import app.bralavex.MainViewModel
import app.stats.Correlation
import app.ui.binding.ControlPadBinding
import com.google.gson.Gson
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import sail.filter.ValInfo
import kotlin.math.abs

class CorrelationFragment : Fragment() {
    companion object {
    }

    private lateinit var binding: ControlPadBinding
    private lateinit var viewModel: MainViewModel
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    /**
     * Starts as a bare Job so the first scheduleUpdate has something to cancel and join;
     * cancelling a Job with no children completes it at once.
     */
    private var updateJob: Job = Job()
    private val updateMutex = Mutex()
    /**
     * Polling delay in milliseconds for the wait loops in scheduleUpdate.
     */
    private var updateInterval = 50L
    /**
     * Names in table order; both rows and columns follow this list, so correlTable[i][j] pairs
     * selectedValues[i] with selectedValues[j].
     */
    private var selectedValues = ArrayList<String>()
    /**
     * Names chosen by the user and persisted in preferences; selectedValues is derived from it by
     * keeping only names present in at least one log.
     */
    private var lastValues = ArrayList<String>()
    private val defaultValueKeys = arrayListOf("sog", "vmg", "leg", "upwindleg", "starboard", "cog", "altitude")
    /**
     * Filled from a resource array in onViewCreated and used when nothing usable was saved.
     */
    private val defaultValues = ArrayList<String>()
    /**
     * Point mode of the current X and Y names, set by the loops in updateSelectedValues and read
     * by computePair for every entry.
     */
    private var xType = PointMode.NORMAL
    private var yType = PointMode.NORMAL
    /**
     * One list per row; each row receives exactly one entry per column, because a failed
     * correlation still adds NaN.
     */
    private val correlTable = ArrayList<ArrayList<Double>>()
    private var dataVisible = true
    /**
     * Gate for scheduleUpdate: while false, no recomputation is started.
     */
    private var active = false
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Text size in dip applied to every cell; zoom buttons and pinch keep it within
     * minTextSize..maxTextSize.
     */
    private var textSize = 30f
    private val maxTextSize = 160f
    private val minTextSize = 10f
    /**
     * The runnable reposts itself through this handler; onResume starts the loop and onPause
     * removes it.
     */
    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable
    /**
     * Milliseconds of the last interaction, compared against the clock in hideButtonsIfIdle.
     */
    private var lastTouchTime = 0L
    /**
     * Paired samples for one X/Y combination, cleared before each pair and appended by computePair
     * across all logs, so index k in both lists comes from the same entry.
     */
    private val xValues = ArrayList<Float>()
    private val yValues = ArrayList<Float>()

    /**
     * Starts a drag in the activity carrying the correl_tag string; returning true consumes the
     * long click.
     */
    private fun showCorrelTag(view: View): Boolean {
        (activity as MainActivity).startDraggingView(resources.getString(R.string.correl_tag))
        return true
    }

    fun isActive(): Boolean {
        return active
    }

    private val zoomOutListener = View.OnClickListener { view -> zoomOut(view) }
    private val zoomInListener = View.OnClickListener { view -> zoomIn(view) }
    private val closeListener = View.OnClickListener { view -> closeCorrelation(view) }

    /**
     * Attached to every cell by createCell, so a touch on any cell goes through onTableTouch.
     */
    private val tableTouchListener = View.OnTouchListener { view, motionEvent ->
        onTableTouch(view, motionEvent)
    }

    private val tagLongClickListener = View.OnLongClickListener { view -> showCorrelTag(view) }


    /**
     * Hides the controls once more than 3000 ms have passed since the last touch, e.g. last touch
     * at 10000 and check at 13500 gives 3500 and hides, while a check at 12900 gives 2900 and
     * keeps them. It reposts itself every 1000 ms either way.
     */
    private fun hideButtonsIfIdle() {
        if (System.currentTimeMillis() - lastTouchTime > 3000) {
            setButtonsVisibility(View.GONE)
        }
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000) // Weitere Prüfung planen
    }


    /**
     * The fragment is removed and active cleared before syncToggleButtons runs, so isActive
     * returns false from then on and later scheduleUpdate calls return early.
     */
    private fun closeCorrelation(view: View) {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
        active = false
        (activity as MainActivity).syncToggleButtons()

    }

    private fun onSelectValuesClick(view: View) {
        showValueSelector()
    }

    /**
     * Divides by 1.1 and clamps at the minimum, e.g. 30 becomes about 27.27, while 10.5 becomes
     * about 9.55 and is raised to 10.
     */
    private fun zoomOut(view: View) {
        textSize /= 1.1f
        if(textSize < minTextSize)
            textSize = minTextSize
        applyTextSize(textSize)
        lastTouchTime = System.currentTimeMillis() // 🔹 Timeout zurücksetzen
    }

    /**
     * Multiplies by 1.1 and clamps at the maximum, e.g. 30 becomes 33, while 150 becomes 165 and
     * is lowered to 160.
     */
    private fun zoomIn(view: View) {
        textSize *= 1.1f
        if(textSize > maxTextSize)
            textSize = maxTextSize
        applyTextSize(textSize)
        lastTouchTime = System.currentTimeMillis() // 🔹 Timeout zurücksetzen

    }


    /**
     * Reads the saved JSON array into lastValues and clears selectedValues. If parsing throws or
     * yields an empty list, lastValues becomes a copy of defaultValues.
     */
    private fun loadLastValues() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val lastSelectValuesJson =
            preferences.getString(getString(
                R.string.last_select_values),"")

        selectedValues.clear()
        lastValues.clear()
        try {
            val gson = Gson()
            val valueArray = gson.fromJson(lastSelectValuesJson, Array<String>::class.java).toList()
            val valueList = ArrayList(valueArray)
            if (valueList.isNotEmpty()) {
                lastValues.addAll(valueList)
                // distinct keeps the first occurrence in order, so ["a","b","a"] becomes
                // ["a","b"].
                lastValues = ArrayList(lastValues.distinct())
                Log.d("FragmentCorrelation", "Last Values List loaded, " + lastValues.toString())
                return
            }
        } catch (e : Exception) {
            Log.d("FragmentCorrelation", "Last Values List not loaded, " + e.stackTraceToString())
        }
        Log.d("FragmentCorrelation", "Last Values List not loaded, loading defaults")
        // A copy, so later clears of lastValues by the result listener leave defaultValues intact.
        lastValues = ArrayList(defaultValues)

    }

    /**
     * Writes lastValues as a JSON array under the same key loadLastValues reads; apply stores it
     * asynchronously.
     */
    private fun saveLastValues() {
        val gson = Gson()
        val jsonValues = gson.toJson(lastValues)
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        Log.d("FragmentCorrelation", "Last Values List saving: " + jsonValues)

        preferences.edit().putString(getString(R.string.last_select_values), jsonValues).apply()


    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.groupControls.visibility = visibility
    }


    /**
     * Builds a header row with an empty corner cell, then one row per name tagged "Row:"+name,
     * holding a header cell and one empty value cell tagged with each column name. The "Row:"
     * prefix keeps row tags distinct from cell tags, so updateTableColors can find rows with
     * findViewWithTag on the whole table.
     */
    private fun buildTable() {

        binding.correlTableView.removeAllViews()

        val headerRow = TableRow(requireContext())
        headerRow.addView(createCell()) // Empty cell for top-left corner

        selectedValues.forEach { value ->
            val headerCell = createCell()
            headerCell.text = value
            headerRow.addView(headerCell)
        }

        binding.correlTableView.addView(headerRow)

        // Data Rows
        selectedValues.forEach { xValue ->
            val row = TableRow(requireContext())
            row.tag = "Row:" + xValue
            val rowHeaderCell = createCell()
            rowHeaderCell.text = xValue
            row.addView(rowHeaderCell)

            selectedValues.forEach { yValue ->
                val cell = createCell()
                cell.gravity = Gravity.END

                cell.tag = yValue

                row.addView(cell)
            }
            binding.correlTableView.addView(row)
        }
    }

    /**
     * Only TableRow children are visited; cells created later get the current size from createCell
     * instead.
     */
    private fun applyTextSize(textSize: Float) {
        Log.d("FragmentCorrelation", "SetTextsize: " + textSize)
        for (child in binding.correlTableView.children) {
            if (child is TableRow) {
                for (cell in child.children) {
                    if (cell is TextView) {
                        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize) // Hier wird die Textgröße geändert
                    }
                }
            }
        }
    }

    /**
     * Prepares the dialog's state in the shared view model before showing it: column items come
     * from the current selection minus names sailData lacks. The result comes back under the
     * request key handled in onCreate.
     */
    private fun showValueSelector(): Boolean {

        val dialog = MultipleValuesDialog()
        dialog.requestKey = "MultipleCorrel"
        dialog.title = getString(R.string.correl_select_values)
        dialog.defaultValuesList = ArrayList(resources.getStringArray(R.array.default_values_correl).toList())
        val selectedValuesArrayList = ArrayList<String>()

        selectedValues.forEach { value ->
            selectedValuesArrayList.add(value)
        }

        (selectedValuesArrayList).removeIf {
            !viewModel.sailData.hasValue(it)
        }

        viewModel.setColumnItems(ArrayList(selectedValuesArrayList.map { ColumnItem(it, 0) }))
        viewModel.setSelectedValueKeys(defaultValueKeys)
        viewModel.setIgnoredValues(ArrayList(resources.getStringArray(R.array.ignoredValuesXY).toList()))
        viewModel.setAvailableValues(viewModel.sailData.getAllValueNames())
        dialog.show(parentFragmentManager, "MultipleCorrel")
        return true
    }

    /**
     * Keeps the lastValues names that at least one log has, in their saved order. It then computes
     * n×n correlations, diagonal included, with each pair drawing samples from every log. The
     * table is rebuilt on the main thread afterwards.
     */
    private suspend fun updateSelectedValues() {

        val selectedValueList = lastValues.filter { value ->
            viewModel.sailData.getLogs().any { log -> log.hasValue(value) }
        }

        selectedValues = ArrayList(selectedValueList)
        val error = StringBuilder()
        correlTable.clear()
        withContext(Dispatchers.Default) {

            selectedValues.forEach { vNameX ->
                val resultList = ArrayList<Double>()
                correlTable.add(resultList)

                // xType is set once per row and yType once per column; computePair reads them
                // while collecting this pair.
                xType = ValInfo.registry[vNameX]?.pointMode ?: PointMode.NORMAL
                selectedValues.forEach { vNameY ->
                    yType = ValInfo.registry[vNameY]?.pointMode ?: PointMode.NORMAL
                    xValues.clear()
                    yValues.clear()
                    viewModel.sailData.getLogs().forEach { log ->
                        computePair(log, vNameX, vNameY)
                    }
                    try {
                        val correlation =
                            Correlation().correlate(xValues.toFloatArray(), yValues.toFloatArray())

                        resultList.add(correlation)
                    } catch (e: Exception) {
                        // The cell shows no number, and the row keeps one entry per column.
                        resultList.add(Double.NaN)
                        error.append("$vNameX/$vNameY:-\n")
                    }

                }

            }
            // Skipped when the fragment is no longer attached, since buildTable calls
            // requireContext, which throws when detached.
            withContext(Dispatchers.Main) {
                if (isAdded) updateTableColors()
            }
        }
    }

    /**
     * Rebuilds the empty table, then finds each row and cell by the tags buildTable set. It writes
     * correlTable[i][j] as text and as a background color. ensureActive after each cell lets a
     * cancelled update stop partway through filling.
     */
    private suspend fun updateTableColors() {

        coroutineScope {
            buildTable()
            var i = 0
            selectedValues.forEach { valueName1 ->
                val row = binding.correlTableView.findViewWithTag<TableRow>(
                    "Row:" + valueName1
                )
                if (row != null) {
                    val valuesRow = correlTable[i]

                    var j = 0
                    selectedValues.forEach { valueName2 ->
                        val cell = row.findViewWithTag<TextView>(valueName2)
                        if (cell != null) {
                            val correlation = valuesRow[j]
                            cell.setBackgroundColor(this@CorrelationFragment.valueToColor(correlation.toFloat()))
                            cell.text = formatDouble(correlation, 2)
                        }
                        j++
                        ensureActive()
                    }
                    i++
                }

            }
        }
    }

    /**
     * Adds samples only when the log has both values. It walks the entries between the view
     * model's range start and end and keeps an entry only if its time is in the log's range and
     * both values are non-null, so xValues and yValues always grow together.
     */
    private suspend fun computePair(bralaVex: BralaVex, vNameX: String, vNameY: String) {

        coroutineScope {
            if (bralaVex.hasValue(vNameX) && bralaVex.hasValue(vNameY)) {

                val xr = bralaVex.getValuePoints(vNameX)
                val yr = bralaVex.getValuePoints(vNameY)
                // Identity comparison: sail points are used if either value's point list is that
                // very list, otherwise locations.
                val entries = if(xr === bralaVex.getSailPoints() || yr === bralaVex.getSailPoints())
                    bralaVex.getSailPoints()
                else
                    bralaVex.getLocations()

                val fromIndex =
                    bralaVex.findIndex(entries, viewModel.rangeStart)

                val toIndex =
                    bralaVex.findIndex(entries, viewModel.rangeEnd)

                // toIndex is excluded; when fromIndex is not below toIndex, nothing is added for
                // this log.
                for (index in fromIndex until toIndex) {
                    val entry = entries[index]
                    val timeMS = entry.time
                    if (bralaVex.isInRange(timeMS)) {
                        ensureActive()

                        val xValue = entry.getValue(vNameX, xType)
                        val yValue = entry.getValue(vNameY, yType)
                        if (xValue != null && yValue != null) {
                            xValues.add(xValue)
                            yValues.add(yValue)
                        }
                    }
                }
            }
        }
    }


    /**
     * Green hue for zero and above, red for negatives, with |v| as saturation at brightness 0.8,
     * e.g. 0.75 gives a 75% saturated green, -0.3 a 30% red, and 0 a gray.
     */
    private fun valueToColor(v: Float) : Int {
        var hue = 120f
        if(v < 0) hue = 0f
        val a = abs(v)
        return Color.HSVToColor(floatArrayOf(hue,a, 0.8f))
    }

    /**
     * Every cell gets the shared touch listener, the long-click handler and the current textSize.
     */
    private fun createCell(): TextView {
        val cell = TextView(requireContext())
        cell.setBackgroundColor(resources.getColor(R.color.grid_line, null))
        cell.setTextColor(resources.getColor(R.color.colorAccent, null))
        cell.setPadding(10, 10, 10, 10)
        cell.setOnTouchListener(tableTouchListener)
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)

        cell.setOnLongClickListener { onCellLongClick(it) }
        return cell
    }

    private fun onCellLongClick(view: View): Boolean {
        return true

    }

    /**
     * Stops the idle-check loop so it does not run while paused; onResume posts it again.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }

        /**
         * Returns early with no logs. Otherwise it reapplies the text size and resets the idle
         * timer; under PlanType.BASIC, dataVisible is true only when logCount is zero or less. It
         * does not start a recomputation.
         */
        fun refreshData() {
            if(viewModel.sailData.getLogs().isEmpty())
                return

            applyTextSize(textSize)
            Log.d("FragmentCorrelation", "SetSailData")
            dataVisible = true
            if (viewModel.planType == PlanType.BASIC)
                dataVisible = viewModel.logCount <= 0

            lastTouchTime = System.currentTimeMillis() // 🔹 Timeout zurücksetzen
        }



    /**
     * Only sets the gate; it does not schedule an update.
     */
    fun setActive(activate: Boolean) {
       active = activate

    }

    override fun onResume() {
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }
    /**
     * Each call runs on a new Default scope under updateMutex, so overlapping calls run one at a
     * time. It waits out a job still in cancelling state, cancels and joins the previous job,
     * waits until that job has completed, then launches the new one after ts milliseconds.
     */
    fun scheduleUpdate(ts: Long = 0L) {
        if (!active) return
        CoroutineScope(Dispatchers.Default).launch {
            updateMutex.withLock {
                while (updateJob.isCancelled && !updateJob.isCompleted && !updateJob.isActive) {
                    Log.w("FragmentCorrelation","updateJob is canceled, but not completed")
                    delay(updateInterval)
                }
                updateJob.cancelAndJoin()

                while (updateJob.isActive || !updateJob.isCompleted) {
                    Log.w("FragmentCorrelation","updateJob not completed or still active")
                    delay(updateInterval)
                }

                // Stored in updateJob so the next call can cancel it. Because delay(ts) is
                // cancellable, a burst of calls with ts above zero leaves only the last one
                // computing.
                updateJob = launch {
                    delay(ts)
                    updateSelectedValues()
                }
            }
        }

    }

    /**
     * Wires the idle handler, the pinch detector and the button listeners, then loads the value
     * lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buttonsTimeOutHandler = Handler(Looper.getMainLooper())

        mScaleGestureDetector = ScaleGestureDetector(requireContext(), ScaleListener())

        binding.secondImageButton.setOnClickListener(zoomOutListener)
        binding.fourthImageButton.setOnClickListener(zoomInListener)
        binding.firstImageButton.setOnClickListener(closeListener)
        binding.actionButton.setOnClickListener { view -> onSelectValuesClick(view) }
        binding.thirdImageButton.setOnLongClickListener(tagLongClickListener)




        val defaultValuesList = resources.getStringArray(R.array.default_values_correl).toList()
        // The panel shown again starts from the defaults once, not from a second copy of them.
        defaultValues.clear()
        defaultValues.addAll(ArrayList(defaultValuesList))
        loadLastValues()

        // loadLastValues always clears selectedValues, so here it is always refilled from the
        // resource list until updateSelectedValues replaces it.
        if(selectedValues.isEmpty()) {
            selectedValues.addAll(ArrayList(resources.getStringArray(R.array.default_values_correl).toList()) )
        }



    }

    /**
     * The view model is scoped to the activity, so the dialog and this listener share columnItems.
     * The listener keeps checked names that sailData has, replaces lastValues, saves them and
     * schedules an update. The idle runnable is created here so it exists before onResume posts
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        setFragmentResultListener("MultipleCorrel") { _, _ ->
            Log.d("FragmentCorrelation", "Result listener")
            val checkedValuesList = ArrayList((viewModel.columnItems.map { it.value }))
            lastValues.clear()
            (checkedValuesList).removeIf {
                !viewModel.sailData.hasValue(it)
            }
            checkedValuesList.forEach { lastValues.add(it) }
            saveLastValues()
            scheduleUpdate()
        }


        buttonsTimeOutRunnable = Runnable { hideButtonsIfIdle() }
    }


        override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment manager adds the returned root view.
        binding = ControlPadBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }


    /**
     * Records the touch point. If the panel's parent has z at or below zero, the first touch only
     * brings it to the front. Otherwise it resets the idle timer, shows the controls and feeds the
     * pinch detector. Returning false leaves the event to the cell, so long clicks still fire.
     */
    private fun onTableTouch(view: View, event: MotionEvent): Boolean {
        touchX = event.x
        touchY = event.y
        var parentView = (requireView().parent as ViewGroup)

            if (parentView.z <= 0) {
                (activity as MainActivity).bringViewToFront(parentView)
                return false // Erster Tap bringt nur nach vorne
            }

        lastTouchTime = System.currentTimeMillis() // 🔹 Timeout zurücksetzen
        setButtonsVisibility(View.VISIBLE)
        mScaleGestureDetector.onTouchEvent(event)

        return false
    }


    /**
     * Multiplies textSize by each scale step and clamps it, e.g. 30 × 1.2 gives 36, while 150 ×
     * 1.2 gives 180 and is lowered to 160; returning true consumes the step.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            textSize *= detector.scaleFactor

            if(textSize < minTextSize)
                textSize = minTextSize

            if(textSize > maxTextSize)
                textSize = maxTextSize

            applyTextSize(textSize)

            return true
        }
    }

}
