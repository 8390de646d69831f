/*
 * Shows every selectable value name as a grid of checkboxes and mirrors the checked ones into a
 * reorderable list, then hands the final ordered selection back through the shared MainViewModel.
 * onCreate pulls the name lists and the prior selection from the activity-scoped view model.
 * onCreateView builds the grid and binds MultipleValuesAdapter to the selection list. Checkbox
 * toggles add or remove items and push the list to the adapter, while an adapter observer unchecks
 * boxes whose values left the list. Callers must set requestKey, defaultValuesList and
 * averageVisible before the dialog is shown, because the buttons and view setup read them.
 */
package app.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.ValueInfoDialog
import app.device.formatValueName
import app.filter.ColumnItem
import app.list.MultipleValuesAdapter
import app.list.SwipeAndMoveCallback
import app.bralavex.MainViewModel
import app.ui.binding.MainContentBinding
import app.average.applyAverageVisibility
import app.plan.PlanType
import sail.filter.ValInfo
import com.rennevan.trusailviewer.R

class MultipleValuesDialog : DialogFragment(), View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {
    companion object {
    }

    private lateinit var viewModel: MainViewModel
    lateinit var checkBoxes: ArrayList<CheckBox>
    private var valuesList = ArrayList<String>()
    private lateinit var alreadySelectedValuesList: ArrayList<ColumnItem>
    private lateinit var nonProValuesList: ArrayList<String>
    private lateinit var sortedSelectedValuesList: ArrayList<ColumnItem>
    var title = ""
    lateinit var adapter: MultipleValuesAdapter
    lateinit var requestKey: String
    lateinit var extraKey: String
    lateinit var defaultValuesList: ArrayList<String>
    var averageVisible = false

    private val resultBundle = Bundle()
    private lateinit var binding: MainContentBinding

    private fun removeIgnoredValues(ignoredValues: ArrayList<String>) {
        for (s in ignoredValues) {
            valuesList.remove(s)
        }
    }

    /**
     * Empties selectedValueNames and stores the ordered list in returnValues, then posts
     * resultBundle, which is never filled, under requestKey, so result listeners have to read the
     * selection from the view model.
     */
    private fun finishWithValues(returnList: ArrayList<ColumnItem>) {
        viewModel.selectedValueNames.clear()
        viewModel.returnValues = returnList
        setFragmentResult(requestKey, resultBundle)
        dismiss()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val newValue = buttonView.tag.toString()
        // A newly checked value is appended with a second field of 0. Every other case, including
        // an uncheck, removes the first item with that value. When no item matches, find returns
        // null and remove(null) leaves the list unchanged.
        if (isChecked && !sortedSelectedValuesList.map { it.value }.contains(newValue)) {
            val newItem = ColumnItem(newValue, 0)
            sortedSelectedValuesList.add(newItem)
        } else {
            val removeItem = sortedSelectedValuesList.find { it.value == newValue }
            sortedSelectedValuesList.remove(removeItem)
        }

        adapter.setList(sortedSelectedValuesList)
        // notifyDataSetChanged dispatches onChanged rather than onItemRangeChanged, so this
        // refresh does not run the uncheck pass in the observer below.
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.first_button) {
            dismiss()
            return
        }
        if (v.id == R.id.second_button) {
            // The adapter's list is copied because drags and swipes may have reordered or removed
            // items since the last checkbox change.
            sortedSelectedValuesList = ArrayList(adapter.getList())
            finishWithValues(sortedSelectedValuesList)
        }
        if (v.id == R.id.fourth_button) {
            // Drops defaults that are not shown in the grid. Each box then takes the default
            // state, and every real state change goes through onCheckedChanged, so items are
            // appended in the sorted grid order.
            defaultValuesList.removeIf {
                !valuesList.contains(it)
            }
            for (checkBox in checkBoxes) {
                checkBox.isChecked = defaultValuesList.contains(checkBox.tag.toString())
            }
        }
        if (v.id == R.id.third_button) {
            // The list is cleared first, so the unchecks that follow find nothing to remove. The
            // adapter is only refreshed if at least one box actually changes state.
            sortedSelectedValuesList.clear()
            for (checkBox in checkBoxes) {
                checkBox.isChecked = false
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        // Looks the raw value name up in ValInfo.registry. On a miss it falls back to a plain
        // dialog showing the name with empty text. Returning true consumes the long press.
        val valInfo = ValInfo.registry[v.tag.toString()]
        if (valInfo != null) {
            ValueInfoDialog.showValueInfo(requireContext(), valInfo)
        } else {
            ValueInfoDialog.showDialog(requireContext(), v.tag.toString(), "")
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().also {
            viewModel = ViewModelProvider(it)[MainViewModel::class.java]
        }
        // Back presses and outside touches are ignored, so the buttons are the only way to close
        // the dialog.
        isCancelable = false
        valuesList = viewModel.valueNames
        // Names containing an underscore are excluded from the grid. Ignored values are removed
        // next.
        valuesList.removeIf { it.contains("_") }
        nonProValuesList = viewModel.nonProValues
        nonProValuesList.removeIf { it.contains("_") }
        removeIgnoredValues(viewModel.ignoredValues)
        alreadySelectedValuesList = ArrayList(viewModel.selectedValues)
        // Both fields refer to the same list object, and that object is also passed to the adapter
        // constructor.
        sortedSelectedValuesList = alreadySelectedValuesList
        title = getString(R.string.select_values)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainContentBinding.inflate(inflater, container, false)
        binding.thirdButton.setOnClickListener(this)
        binding.secondButton.setOnClickListener(this)
        binding.fourthButton.setOnClickListener(this)
        binding.firstButton.setOnClickListener(this)

        checkBoxes = ArrayList()
        // Rows hold up to five cells, so 12 names give rows of 5, 5 and 2. The inner loop counter
        // only limits the cell count per row.
        val columns = 5
        binding.summaryText.text = title
        valuesList.sort()
        var i = 0
        while (i < valuesList.size) {
            val newRow = TableRow(context)
            for (j in columns downTo 1) {
                if (i < valuesList.size) {
                    val newLinearLayout = LinearLayout(context)
                    newLinearLayout.orientation = LinearLayout.VERTICAL

                    val newCheckBox = CheckBox(context)
                    newCheckBox.setTypeface(Typeface.DEFAULT_BOLD)
                    var newText = formatValueName(valuesList[i])

                    // Dimming applies only on the basic plan with a positive free-value limit, and
                    // only to names absent from nonProValuesList.
                    if ((viewModel.planType == PlanType.BASIC)
                            && (viewModel.freeValueLimit > 0)
                    ) {
                        // Values outside the free set are dimmed for basic plans
                        if (!nonProValuesList.contains(valuesList[i])) {
                            // Masking with 0x80FFFFFF keeps the RGB channels and clears the top
                            // alpha bit, so an opaque 0xFF alpha becomes 0x80, which is half
                            // transparent.
                            newCheckBox.setTextColor(newCheckBox.currentTextColor and 0x80FFFFFF.toInt())
                            newCheckBox.setTypeface(Typeface.DEFAULT)
                        }
                    }

                    newCheckBox.text = newText
                    newCheckBox.tag = valuesList[i]
                    newCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().resources.getDimension(R.dimen.textSizeLarge))
                    if (newCheckBox.isEnabled) {
                        val selectedValuesListString = alreadySelectedValuesList.map { it.value }
                        if (selectedValuesListString.contains(valuesList[i])) {
                            newCheckBox.isChecked = true
                        }
                    }
                    newCheckBox.id = View.generateViewId()
                    // The listener is attached only after the initial isChecked is set, so
                    // preselected values are not appended a second time.
                    newCheckBox.setOnCheckedChangeListener(this)
                    newCheckBox.setOnLongClickListener(this)
                    newLinearLayout.addView(newCheckBox)

                    val newTextView = TextView(context)
                    newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20F)
                    val newText2 = valuesList[i].let {
                        ValueInfoDialog.getTitle(it, requireContext())
                    }
                    // Titles over 20 characters are cut down. A 25-character title becomes its
                    // first 20 characters plus "...", 23 in total.
                    newTextView.text =
                            if (newText2.length > 20) newText2.take(20) + "..." else newText2
                    newLinearLayout.addView(newTextView)

                    newRow.addView(newLinearLayout)
                    i++
                    checkBoxes.add(newCheckBox)
                }
            }
            binding.dataTable.addView(newRow)
        }
        adapter = MultipleValuesAdapter(alreadySelectedValuesList)
        binding.itemList.adapter = adapter
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        // Only range changes trigger this pass, which can come from the adapter or the swipe
        // callback. It unchecks each box whose value no longer appears in the adapter's list.
        val adapterObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                Log.d("FragmentDialogMultiple", "On Changed")
                for (checkBox in checkBoxes) {
                    if (!adapter.getList().map { it.value }.contains(checkBox.tag.toString())) {
                        checkBox.isChecked = false
                    }
                }
            }
        }
        adapter.registerAdapterDataObserver(adapterObserver)
        // Items are editable only when the average column is shown.
        adapter.editable = averageVisible
        binding.recyclerViewAvgSecondsTitle.applyAverageVisibility(averageVisible)
        // Swipe and drag gestures on the selection list are handled by SwipeAndMoveCallback acting
        // on the adapter.
        val callback = SwipeAndMoveCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.itemList)
        return binding.root
    }
}
