/*
 * Shows a panel for editing the track data filters and writes the chosen values back into the
 * shared settings object from the activity's MainViewModel. onCreate copies those settings into
 * private fields, and onViewCreated pushes the fields into the radio buttons, switches, spinners,
 * text fields and range slider. It then wires handlers that open number-pad dialogs, a value-name
 * picker and a help page. Those handlers edit only the widgets, so nothing reaches the settings
 * until applyFilters reads the widgets back. That happens through the apply button or a matching
 * key release on the dialog; it then reruns filtering off the main thread, refreshes the activity
 * and dismisses the panel.
 */
package app.dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.device.formatValueName
import app.device.DateParseKt.parseDurationToMillis
import app.device.roundFloat
import app.galrofen.NumberInputView
import app.bralavex.MainViewModel
import app.ui.binding.FilterPanelBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.RangeSlider
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import app.filter.LegDirection
import app.filter.ManeuverFilter
import mode.PointMode
import app.filter.RoundingFilter
import app.filter.RoundingMode2
import app.filter.RoundingType
import app.filter.Tack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import sail.filter.ValInfo

/**
 * Acts as its own spinner selection listener and its own dialog key listener, so the
 * onItemSelected and onKey overrides below receive events from all three spinners and from the
 * fragment's dialog.
 */
@Suppress("DEPRECATION")
class FragmentDialogFilters : DialogFragment(),
    android.widget.AdapterView.OnItemSelectedListener,
    DialogInterface.OnKeyListener {

    /**
     * These fields hold the settings as read in onCreate, so onViewCreated can set the widgets
     * before any user input; later edits live in the widgets rather than in these fields.
     */
    private var direction = LegDirection.BOTH
    private var side = Tack.BOTH
    private var ownFilter = ManeuverFilter.NONE
    private var otherFilter = RoundingFilter.NONE
    private var roundingMode = RoundingMode2.OWN_DISTANCE
    private var wind = RoundingType.BOTH
    private var higherThanChecked = false
    private var lowerThanChecked = false
    /**
     * Holds the higher-than value; onViewCreated shows it in textSecond and updateSliderBounds
     * uses it for the lower thumb when it lies inside the data range.
     */
    private var minValue = 0f
    /**
     * Holds the lower-than value, shown in textThird and used for the upper thumb under the same
     * in-range rule.
     */
    private var maxValue = 0f
    private var higherThanMode = 0
    private var lowerThanMode = 0
    /**
     * Each flag is true until the first selection event of its spinner, which onItemSelected then
     * ignores.
     */
    private var skipFirstHigherThanEvent = true
    private var skipFirstLowerThanEvent = true
    /**
     * Name of the data series being filtered; onCreate and the result listener replace an empty or
     * absent name with "sog".
     */
    private var selectedField: String = "sog"

    /**
     * Both are set in onCreate and onCreateView, before onViewCreated touches them; using either
     * earlier throws.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var binding: FilterPanelBinding

    // ------------------------------------------------------------------
    // FILTER APPLICATION
    // ------------------------------------------------------------------
    private fun applyFilters() {
        // The settings object is changed in place, so every assignment below becomes visible to
        // sailDataManager at once, even before filtering is rerun.
        val filterState = viewModel.sailDataManager.getSettings()
        // Within each radio group only the checked button assigns, so the group's value is written
        // once; if none is checked the previous setting stays.
        if (binding.radioFourteenth.isChecked) filterState.upDownFilterState = LegDirection.UP
        if (binding.radioSecond.isChecked) filterState.upDownFilterState = LegDirection.DOWN
        if (binding.radioSeventh.isChecked) filterState.upDownFilterState = LegDirection.BOTH

        if (binding.radioTenth.isChecked) filterState.portStbdFilterState = Tack.PORT
        if (binding.radioThirteenth.isChecked) filterState.portStbdFilterState = Tack.STBD
        if (binding.radioFifth.isChecked) filterState.portStbdFilterState = Tack.BOTH

        if (binding.radioEleventh.isChecked) filterState.maneuverFilterState = ManeuverFilter.REMOVE
        if (binding.radioFourth.isChecked) filterState.maneuverFilterState = ManeuverFilter.NONE
        if (binding.radioEighth.isChecked) filterState.maneuverFilterState = ManeuverFilter.ONLY

        if (binding.radioTwelfth.isChecked) filterState.roundingsFilterState = RoundingFilter.REMOVE
        if (binding.radioSixth.isChecked) filterState.roundingsFilterState = RoundingFilter.NONE
        if (binding.radioNinth.isChecked) filterState.roundingsFilterState = RoundingFilter.ONLY

        if (binding.radioFifteenth.isChecked) filterState.roundingFilterType = RoundingType.WINDWARD
        if (binding.radioThird.isChecked) filterState.roundingFilterType = RoundingType.LEEWARD
        if (binding.radioFirst.isChecked) filterState.roundingFilterType = RoundingType.BOTH

        // The rounding field shows seconds in time mode, so "30" is stored as 30000 milliseconds;
        // in distance mode the integer is stored as typed. Text that does not parse leaves the
        // stored value unchanged.
        if (roundingMode == RoundingMode2.TIME) {
            Log.d(TAG, "Rounding time text=" + binding.textFifth.text)
            val result = binding.textFifth.text.toString().toLongOrNull()
            Log.d(TAG, "Setting rounding time to $result")
            if (result != null) filterState.roundingsFilterTime = result * 1000
        } else {
            Log.d(TAG, "Rounding distance text=" + binding.textFifth.text)
            val result = binding.textFifth.text.toString().toIntOrNull()
            Log.d(TAG, "Setting rounding distance to $result")
            if (result != null) filterState.roundingsFilterDistance = result
        }

        // The rounding mode comes from the field kept by the third spinner's listener, not from
        // the spinner widget itself.
        filterState.roundingFilterMode = roundingMode
        filterState.isHigherThanFilter = binding.switchFirst.isChecked
        filterState.isLowerThanFilter = binding.switchSecond.isChecked
        filterState.higherThanMode = binding.spinnerFirst.selectedItemPosition
        filterState.lowerThanMode = binding.spinnerSecond.selectedItemPosition

        // runBlocking holds the calling thread until launchUpdateJob returns, so the update job
        // has been started before the needsDeepDive check runs.
        runBlocking {
            viewModel.sailDataManager.launchUpdateJob(selectedField)
        }

        // Checks whether an enabled higher-than or lower-than filter uses spinner position 3; if
        // so, launchUpdateJob runs a second time.
        val needsDeepDive =
            (filterState.higherThanMode == 3 && filterState.isHigherThanFilter) ||
                    (filterState.lowerThanMode == 3 && filterState.isLowerThanFilter)

        if (needsDeepDive) {
            runBlocking {
                viewModel.sailDataManager.launchUpdateJob(selectedField)
            }
        }

        // A threshold text that is not a number is stored as 0; for example "abc" gives a
        // higherThanValue of 0.
        val hVal =
            binding.textSecond.text.toString().toFloatOrNull()

        filterState.higherThanValue = hVal ?: 0f

        val lVal =
            binding.textThird.text.toString().toFloatOrNull()

        filterState.lowerThanValue = lVal ?: 0f

        filterState.filterValueName = selectedField

        // Filtering runs on a background dispatcher, and the view refresh and dismissal are
        // switched back to the main thread because they touch views.
        CoroutineScope(Dispatchers.Default).launch {
            viewModel.sailDataManager.applyFilters(
                true,
                viewModel.rangeStart,
                viewModel.rangeEnd
            )

            withContext(
                Dispatchers.Main
            ) {
                // The fragment can be detached while filtering runs; without this check
                // requireActivity would throw on a detached fragment.
                if (!isAdded) return@withContext
                (requireActivity() as MainActivity).refreshViews(true, true)
                dismiss()
            }
        }
    }

    // ------------------------------------------------------------------
    // BUTTON HANDLERS
    // ------------------------------------------------------------------
    private fun onApplyClicked(view: View) = applyFilters()

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Only drags by the user copy the thumbs into the two text fields, rounded to two places.
     * Programmatic setValues calls from updateSliderBounds and applyValueInput do not overwrite
     * the texts those methods set.
     */
    private fun onSliderChanged(
        slider: RangeSlider,
        value: Float,
        fromUser: Boolean
    ) {
        if (fromUser) {
            binding.textSecond.text = roundFloat(slider.values[0], 2).toString()
            binding.textThird.text = roundFloat(slider.values[1], 2).toString()
        }
    }

    /**
     * The picker receives every value name from sailDataManager and the request key that the
     * result listener in onViewCreated listens on. The picker's reply arrives there, not here.
     */
    private fun showFieldDialog(view: View) {
        val valuesDialogFrag = ValueDialogFragment()
        val args = Bundle().apply {
            putStringArrayList(
                "valuesarraydialog",
                viewModel.sailDataManager.getAllValueNames()
            )
            putString("request_key", "FILTERS_REQUEST_KEY")
        }
        valuesDialogFrag.arguments = args
        valuesDialogFrag.show(
            parentFragmentManager,
            "filters_tag"
        )
    }

    private fun openHelpPage(view: View) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "https://docs.example/app/filters/"
            )
        )
        startActivity(intent)
    }

    /**
     * Sets the maneuver, tack, leg direction and roundings groups to their neutral buttons and
     * turns both value switches off. The rounding type group, the spinners and the text fields
     * keep their values, and nothing is saved until the filters are applied.
     */
    private fun resetDefaults(view: View) {
        binding.radioFourth.isChecked = true
        binding.radioFifth.isChecked = true
        binding.radioSeventh.isChecked = true
        binding.radioSixth.isChecked = true
        binding.switchFirst.isChecked = false
        binding.switchSecond.isChecked = false
    }

    /**
     * The number pad is built with a preload mode that depends on whether rounding is measured by
     * time or by distance, and with a limit of 5 digits.
     */
    private fun showRoundingDialog(view: View) {
        val preloadMode =
            if (roundingMode == RoundingMode2.TIME)
                4
            else
                0

        val numView = NumberInputView(
            requireContext(),
            preloadMode,
            5
        )

        numView.setTitleText(
            when {
                // When the view model suppresses titles, the title is set to an empty string.
                viewModel.isTitleSuppressed() -> ""
                roundingMode == RoundingMode2.TIME ->
                    "Rounding Time in seconds"
                else ->
                    "Rounding Distance in meters"
            }
        )

        // The key listener is attached to the builder before show, so key presses go to
        // onRoundingKey while the pad is open; the OK and cancel buttons can be wired only after
        // show returns the dialog.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numView)
            .setOnKeyListener { dialogInterface, keyCode, event ->
                onRoundingKey(numView, dialogInterface, keyCode, event)
            }
            .show()

        numView.okButton.setOnClickListener { v ->
            onRoundingOk(dialog, numView, v)
        }

        numView.cancelButton.setOnClickListener { v ->
            dismissDialog(dialog, v)
        }
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Returns true for every key, so each key press is consumed here and never reaches the
     * dialog's default handling. A matching key release closes the dialog and applies the input;
     * any other key goes to the number pad.
     */
    private fun onRoundingKey(
        dialog: NumberInputView,
        dialogInterface: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        Log.d("EditLogDialog", "KeyCode: $keyCode")

        if (keyCode == 66 && event.action == 1) {
            Log.d(
                TAG,
                "Alert Dialog Key Pressed: " +
                        "${dialogInterface.javaClass} $keyCode $event"
            )
            dialogInterface.dismiss()
            applyNumberInput(dialog)
        } else {
            dialog.handleKey(keyCode, event)
        }

        return true
    }

    private fun onRoundingOk(
        dialog: AlertDialog,
        numberPad: NumberInputView,
        view: View
    ) {
        applyNumberInput(numberPad)
        dialog.dismiss()
    }

    /**
     * Empty input leaves the rounding field unchanged. In time mode the text is parsed to
     * milliseconds and shown as whole seconds through integer division, so 90500 ms becomes "90".
     * A text that does not parse leaves the field unchanged. Distance text is copied as typed.
     */
    private fun applyNumberInput(numberPad: NumberInputView) {
        if (numberPad.text.isEmpty()) return

        if (roundingMode == RoundingMode2.TIME) {
            val ms = parseDurationToMillis(numberPad.text)
            if (ms != null) binding.textFifth.text = (ms / 1000).toString()
        } else {
            binding.textFifth.text = numberPad.text
        }
    }

    /**
     * The bounds are first widened to the full float range and the slider is disabled. Any values
     * the slider holds then lie inside its range while the real bounds are computed.
     */
    private fun updateSliderBounds() {
        Log.d(TAG, "Setting slider bounds")
        binding.slider.setValueFrom(-Float.MAX_VALUE)
        binding.slider.setValueTo(Float.MAX_VALUE)
        binding.slider.isEnabled = false

        // With no data for the field, the slider keeps a fixed 0 to 100 range with thumbs at 25
        // and 75 and stays disabled. The values are set before the range is narrowed, so they
        // already fit the new bounds.
        if (!viewModel.sailDataManager.hasValue(selectedField)) {
            binding.slider.setValues(25f, 75f)
            binding.slider.setValueFrom(0f)
            binding.slider.setValueTo(100f)
            return
        }

        // Minimum and maximum are computed over the whole series, from time 0 to Long.MAX_VALUE,
        // off the main thread. A field missing from ValInfo.registry uses PointMode.NORMAL.
        CoroutineScope(Dispatchers.Default).launch {
            val mode =
                ValInfo.registry[selectedField]?.pointMode
                    ?: PointMode.NORMAL

            val maxVal =
                viewModel.sailDataManager.maxValueOfSeries(
                    selectedField, 0L, Long.MAX_VALUE, mode
                ).toFloat()

            val minVal =
                viewModel.sailDataManager.minValueOfSeries(
                    selectedField, 0L, Long.MAX_VALUE, mode
                ).toFloat()

            // If the series has a single value or is empty, so that minVal is not below maxVal,
            // nothing is updated and the slider stays disabled with the wide bounds.
            if (minVal < maxVal) {
                withContext(Dispatchers.Main) {
                    // A saved threshold is kept only if it lies in the data range, otherwise the
                    // range edge is used. With data from 2 to 10, a higher-than value of 5 and a
                    // lower-than value of 12, the thumbs go to 5 and 10.
                    val lo = if (minVal <= minValue && minValue <= maxVal) minValue else minVal
                    val hi = if (minVal <= maxValue && maxValue <= maxVal) maxValue else maxVal

                    // Thumbs are moved while the wide bounds are still in place. Narrowing the
                    // range afterwards is then consistent, because lo and hi lie within minVal and
                    // maxVal.
                    binding.slider.setValues(lo, hi)

                    binding.textSecond.text = roundFloat(lo, 4).toString()
                    binding.textThird.text = roundFloat(hi, 4).toString()

                    Log.d(TAG, "Setting slider edges to $minVal,$maxVal")

                    binding.slider.setValueFrom(minVal)
                    binding.slider.setValueTo(maxVal)
                    binding.slider.isEnabled = true
                }
            }
        }
    }

    /**
     * Tapping a threshold turns its switch on and sets its spinner to position 0 before the pad
     * opens. The same view is passed on, so its id later picks which thumb to move.
     */
    private fun showValueDialog(view: View) {
        if (view.id == R.id.text_third) {
            binding.switchSecond.isChecked = true
            binding.spinnerSecond.setSelection(0)
        } else {
            binding.switchFirst.isChecked = true
            binding.spinnerFirst.setSelection(0)
        }

        val title = when {
            viewModel.isTitleSuppressed() -> ""
            view.id == R.id.text_third -> "Value Lower Than"
            else -> "Value Higher Than"
        }

        // Only maxDigits is given, so the other constructor parameters keep their defaults, unlike
        // the rounding pad.
        val numView = NumberInputView(
            requireContext(),
            maxDigits = 8
        )

        numView.setTitleText(title)

        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numView)
            .setOnKeyListener { dialogInterface, keyCode, event ->
                onValueKey(numView, view, dialogInterface, keyCode, event)
            }
            .show()

        numView.okButton.setOnClickListener { v ->
            onValueOk(numView, view, dialog, v)
        }

        numView.cancelButton.setOnClickListener { v ->
            dismissDialog(dialog, v)
        }
    }

    /**
     * Like onRoundingKey this consumes every key, but it applies the input before dismissing the
     * dialog.
     */
    private fun onValueKey(
        dialog: NumberInputView,
        view: View,
        dialogInterface: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        Log.d("EditLogDialog", "KeyCode: $keyCode")

        if (keyCode == 66 && event.action == 1) {
            // The cast holds because only the two TextViews textSecond and textThird have this
            // click handler.
            applyValueInput(dialog.text, view as TextView)
            dialogInterface.dismiss()
        } else {
            dialog.handleKey(keyCode, event)
        }

        return true
    }

    private fun onValueOk(
        dialog: NumberInputView,
        view: View,
        alertDialog: AlertDialog,
        view2: View
    ) {
        applyValueInput(dialog.text, view as TextView)
        alertDialog.dismiss()
    }

    /**
     * Input that is not a number is ignored. Otherwise the text field shows the string exactly as
     * typed, while the slider thumb is clamped into the slider's bounds. With a slider range of 0
     * to 20 and input "25" for the lower-than field, the text reads 25, the upper thumb goes to
     * 20, and applyFilters later reads 25 from the text.
     */
    private fun applyValueInput(str: String, view: TextView) {
        if (str.toDoubleOrNull() == null) return

        Log.d(TAG, "Number String: $str")
        view.text = str

        // The lower-than field moves the second thumb and the higher-than field the first; the
        // other thumb keeps its current value.
        if (view.id == R.id.text_third) {
            val v = str.toFloat().coerceAtMost(
                binding.slider.valueTo
            )

            val finalVal =
                v.coerceAtLeast(
                    binding.slider.valueFrom
                )

            Log.d(
                TAG,
                "Setting slider to Value: " +
                        "${binding.slider.values[0]},$finalVal}"
            )

            binding.slider.setValues(
                binding.slider.values[0],
                finalVal
            )
        } else {
            val v = str.toFloat().coerceAtLeast(
                binding.slider.valueFrom
            )

            val finalVal =
                v.coerceAtMost(
                    binding.slider.valueTo
                )

            Log.d(
                TAG,
                "Setting slider to Value: " +
                        "$finalVal,${binding.slider.values[1]}"
            )

            binding.slider.setValues(
                finalVal,
                binding.slider.values[1]
            )
        }
    }

    // ------------------------------------------------------------------
    // FRAGMENT LIFECYCLE
    // ------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Started before the listeners are wired, so the bounds job may finish at any later point
        // and overwrite the threshold texts set further down.
        updateSliderBounds()

        // The dialog exists by now because DialogFragment creates it before onViewCreated; the
        // safe call makes this a no-op if it does not.
        dialog?.setOnKeyListener(this)

        binding.buttonFirst.setOnClickListener { v ->
            onCloseClicked(v)
        }

        binding.buttonFourth.setOnClickListener(onResetClick)

        binding.slider.addOnChangeListener { slider, value, fromUser ->
            onSliderChanged(slider, value, fromUser)
        }

        binding.textFirst.setOnClickListener { v ->
            showFieldDialog(v)
        }

        binding.textFifth.setOnClickListener(onRoundingClick)

        // This selection is made before the spinner has an adapter; the selection at the end of
        // this method sets it again once the adapter is attached.
        binding.spinnerThird.setSelection(
            viewModel.sailDataManager
                .getSettings()
                .roundingFilterMode
                .ordinal
        )

        binding.textThird.setOnClickListener(onValueClick)
        binding.textSecond.setOnClickListener(onValueClick)

        binding.buttonThird.setOnClickListener(onApplyClick)

        binding.buttonSecond.setOnClickListener { v ->
            openHelpPage(v)
        }

        // Copies the values loaded in onCreate into the radio groups. An enum value with no
        // matching button leaves its group as the layout sets it.
        when (direction) {
            LegDirection.UP -> binding.radioFourteenth.isChecked = true
            LegDirection.DOWN -> binding.radioSecond.isChecked = true
            LegDirection.BOTH -> binding.radioSeventh.isChecked = true
            else -> Unit
        }

        when (side) {
            Tack.PORT -> binding.radioTenth.isChecked = true
            Tack.STBD -> binding.radioThirteenth.isChecked = true
            Tack.BOTH -> binding.radioFifth.isChecked = true
            else -> Unit
        }

        when (ownFilter) {
            ManeuverFilter.REMOVE -> binding.radioEleventh.isChecked = true
            ManeuverFilter.NONE -> binding.radioFourth.isChecked = true
            ManeuverFilter.ONLY -> binding.radioEighth.isChecked = true
            else -> Unit
        }

        when (otherFilter) {
            RoundingFilter.REMOVE -> binding.radioTwelfth.isChecked = true
            RoundingFilter.NONE -> binding.radioSixth.isChecked = true
            RoundingFilter.ONLY -> binding.radioNinth.isChecked = true
            else -> Unit
        }

        when (wind) {
            RoundingType.WINDWARD -> binding.radioFifteenth.isChecked = true
            RoundingType.LEEWARD -> binding.radioThird.isChecked = true
            RoundingType.BOTH -> binding.radioFirst.isChecked = true
            else -> Unit
        }

        binding.textFirst.text = selectedField
        binding.switchFirst.isChecked = higherThanChecked
        binding.switchSecond.isChecked = lowerThanChecked
        // The lower-than value fills textThird and the higher-than value fills textSecond,
        // matching which thumb applyValueInput moves for each field.
        binding.textThird.text = maxValue.toString()
        binding.textSecond.text = minValue.toString()

        // The higher-than and lower-than spinners each get their own adapter built from the same
        // string array, so their positions mean the same options.
        val s3 = android.widget.ArrayAdapter.createFromResource(
            requireContext(),
            R.array.array_filter_lessmore,
            android.R.layout.simple_spinner_item
        )
        s3.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        binding.spinnerFirst.adapter = s3

        val s5 = android.widget.ArrayAdapter.createFromResource(
            requireContext(),
            R.array.array_filter_lessmore,
            android.R.layout.simple_spinner_item
        )
        s5.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        binding.spinnerSecond.adapter = s5

        val s7 = android.widget.ArrayAdapter.createFromResource(
            requireContext(),
            R.array.array_filter_rounding_type,
            android.R.layout.simple_spinner_item
        )
        s7.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        binding.spinnerThird.adapter = s7
        // The listener is set after the adapter, so the selection made at the end of this method
        // reaches onItemSelected and fills the rounding field and its label.
        binding.spinnerThird.onItemSelectedListener = this

        Log.d(TAG, "HigherThanMode= $higherThanMode")
        // The saved modes are selected before the listeners are attached, and the first event each
        // spinner then delivers is dropped through its skip flag.
        binding.spinnerFirst.setSelection(higherThanMode)
        binding.spinnerSecond.setSelection(lowerThanMode)

        binding.spinnerFirst.onItemSelectedListener = this
        binding.spinnerSecond.onItemSelectedListener = this

        // The name is lowercased before use. A blank reply keeps the current field unless it is
        // empty or has no data, in which case the field falls back to "sog" and the bounds are
        // recomputed.
        setFragmentResultListener(
            "FILTERS_REQUEST_KEY"
        ) { _, bundle ->
            val selected =
                bundle.getString("RETURN VALUE")
                    ?: ""

            if (!selected.isBlank()) {
                selectedField = selected.lowercase()
                binding.textFirst.text =
                    formatValueName(selectedField)
                updateSliderBounds()
            } else if (
                selectedField.isEmpty() ||
                !viewModel.sailDataManager.hasValue(
                    selectedField
                )
            ) {
                selectedField = "sog"
                updateSliderBounds()
            }
        }

        binding.spinnerThird.setSelection(
            roundingMode.ordinal
        )

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Handles all three spinners, which share this listener, by telling them apart through the
     * parent view.
     */
    override fun onItemSelected(
        parent: android.widget.AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        Log.d(
            TAG,
            "On Item Selected: $parent $view $position $id"
        )

        // The first selection event of each value spinner comes from
        // restoring its saved position and is ignored.
        when (parent) {
            binding.spinnerFirst -> {
                // also returns the flag's old value while clearing it, so the first call returns
                // early and every later call goes on.
                if (skipFirstHigherThanEvent.also {
                        skipFirstHigherThanEvent = false
                    }
                ) return

                // Choosing a comparison mode turns its filter on, and the position is kept as the
                // mode that applyFilters reads from the spinner.
                binding.switchFirst.isChecked = true
                higherThanMode = position
            }

            binding.spinnerSecond -> {
                if (skipFirstLowerThanEvent.also {
                        skipFirstLowerThanEvent = false
                    }
                ) return

                binding.switchSecond.isChecked = true
                lowerThanMode = position
            }

            binding.spinnerThird -> {
                // A position that fromIndex does not map to a mode is ignored. Otherwise the
                // rounding field is refilled from the stored settings, with the time converted
                // from milliseconds to whole seconds, so an unapplied edit to the field is
                // replaced.
                RoundingMode2
                    .fromIndex(position)
                    ?.let { mode ->
                        roundingMode = mode

                        if (mode == RoundingMode2.TIME) {
                            binding.textFifth.text =
                                (viewModel.sailDataManager
                                    .getSettings()
                                    .roundingsFilterTime / 1000)
                                    .toString()

                            binding.textFourth.text =
                                getString(R.string.label_rounding_time)
                        } else {
                            binding.textFifth.text =
                                viewModel.sailDataManager
                                    .getSettings()
                                    .roundingsFilterDistance
                                    .toString()

                            binding.textFourth.text =
                                getString(R.string.filterdistance)
                        }
                    }
            }
        }
    }

    override fun onNothingSelected(
        parent: android.widget.AdapterView<*>?
    ) {
    }

    /**
     * Attached to the fragment's dialog in onViewCreated. A matching key release applies the
     * filters and consumes the event; every other key returns false and keeps its default
     * handling.
     */
    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {

        return if (
            keyCode == 66 &&
            event?.action == 1
        ) {
            applyFilters()
            true
        } else {
            false
        }
    }

    /**
     * The view model is scoped to the activity, so this dialog edits the same sailDataManager
     * settings the activity uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity())
            .get(MainViewModel::class.java)

        val filterState =
            viewModel.sailDataManager.getSettings()

        direction =
            filterState.upDownFilterState

        side =
            filterState.portStbdFilterState

        ownFilter =
            filterState.maneuverFilterState

        otherFilter =
            filterState.roundingsFilterState

        roundingMode =
            filterState.roundingFilterMode

        wind =
            filterState.roundingFilterType

        higherThanChecked =
            filterState.isHigherThanFilter

        lowerThanChecked =
            filterState.isLowerThanFilter

        // The higher-than value becomes minValue and the lower-than value becomes maxValue, used
        // as the slider's lower and upper thumbs.
        minValue =
            filterState.higherThanValue

        maxValue =
            filterState.lowerThanValue

        higherThanMode =
            filterState.higherThanMode

        lowerThanMode =
            filterState.lowerThanMode

        selectedField =
            filterState.filterValueName

        // The fallback to "sog" is written into the settings at once, not only into the field, so
        // it holds even if the panel is closed without applying.
        if (
            selectedField.isEmpty() ||
            !viewModel.sailDataManager.hasValue(
                selectedField
            )
        ) {
            selectedField = "sog"
            filterState.filterValueName = "sog"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because DialogFragment adds the returned root itself; the
        // binding is kept for every later widget access.
        binding =
            FilterPanelBinding.inflate(
                inflater,
                container,
                false
            )

        return binding.root
    }

    /**
     * These listeners are created when the fragment is constructed, so they exist before
     * onViewCreated attaches them. Each just forwards the clicked view to its handler.
     */
    private val onRoundingClick = View.OnClickListener { showRoundingDialog(it) }
    private val onValueClick = View.OnClickListener { showValueDialog(it) }
    private val onResetClick = View.OnClickListener { resetDefaults(it) }
    private val onApplyClick = View.OnClickListener { onApplyClicked(it) }

    companion object {
        private const val TAG = "FragmentDialogFilters"
    }
}
