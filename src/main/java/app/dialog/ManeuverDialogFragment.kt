/*
 * Shows a dialog for editing one set of maneuver timings, the auto-tack and manual switches, and a
 * min VMG value, then saves them to the view model and shared preferences. onCreate fetches the
 * activity-scoped MainViewModel, onCreateView inflates the main binding, and onViewCreated copies
 * sailDataManager.timings into tempManeuverTimings, binds that copy to both bindings and wires
 * every click listener. Edits from the number prompts, the time picker action or a loaded preset
 * change only that working copy until saveSettings writes it back and persists it. Named presets
 * live in viewModel.timings, which the save and delete paths persist as a whole list, and the load
 * dialog lists them after viewModel.savedTimings.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.device.saveManeuverTimings
import app.device.saveManeuverTimingsList
import app.device.roundDouble
import app.galrofen.NumberInputView
import app.bralavex.MainViewModel
import app.ui.binding.ManeuverTimingsBinding
import app.ui.binding.TackBinding
import app.ui.binding.TextInputBinding
import app.ui.binding.TimingsDurationsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.ManeuverTimings
import java.util.Calendar
import java.util.TimeZone

// The call form the dialog uses for app.device.roundDouble.
private fun Double.roundDouble(decimalPlaces: Int) = roundDouble(this, decimalPlaces)

class ManeuverDialogFragment : DialogFragment() {
    companion object
    
    // Inflated in onViewCreated rather than onCreateView, so it is usable only after onViewCreated
    // has run; the code that reads it is reached only through listeners set there.
    private lateinit var tackBinding: TackBinding
    
    private lateinit var viewModel: MainViewModel
    
    private lateinit var binding: ManeuverTimingsBinding
    
    // Read only by saveSettings; when true the host activity is cast to MainActivity, so it should
    // be set only when this dialog is hosted there.
    private var refreshMainActivity: Boolean = false
    
    // Applied to manualSwitch once, in onViewCreated, so setSwitchVisibility must be called before
    // the view is created to have an effect.
    private var switchVisibility: Int = View.VISIBLE // Default value
    
    // Working copy that every edit path mutates; the live sailDataManager.timings changes only
    // when saveSettings assigns it.
    private lateinit var tempManeuverTimings: ManeuverTimings // Temporary local instance
    
    // Deletes a user preset from the load dialog and rewrites the whole persisted list at once.
    private fun deleteTimings(
        item: ManeuverTimings,
        currentBinding: TimingsDurationsBinding,
        it: View,
    ) {
        // remove drops the first element equal to item.
        viewModel.timings.remove(item)
        
        // The row is hidden rather than removed, so the open list keeps its layout; the list is
        // rebuilt the next time showLoadDialog runs.
        currentBinding.timingsLayout.visibility = View.GONE
        
        // Persist the updated list
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        saveManeuverTimingsList(prefs, viewModel.timings)
    }
    
    // Cancel handler for the load dialog; the alert dialog's own button handling already closes it
    // after the click.
    private fun dismissWithoutAction(
        dialog: DialogInterface,
        which: Int,
    ) {
        // do nothing here lol
    }
    
    // Replaces the working copy with a preset picked in the load dialog and rebinds both layouts
    // to it.
    private fun loadTimings(
        alertDialog: AlertDialog,
        item: ManeuverTimings,
    ) {
        Log.d("FragmentDialogManeuvers", "Loading timings: $item")
        // Copy to prevent unintended references
        tempManeuverTimings = item.copy()
        
        // Rebind UI with updated values
        binding.timings = tempManeuverTimings
        tackBinding.timings = tempManeuverTimings
        // The min VMG text is set directly here, as in onViewCreated and applyMinVmg, because
        // saveSettings later reads tackMinVmg back from this text.
        binding.tackSailBeforeText.text =
            tempManeuverTimings.tackMinVmg
                .roundDouble(1)
                .toString()
        
        // Ensure UI updates properly
        binding.executePendingBindings()
        tackBinding.executePendingBindings()
        
        // Closes only the list dialog; the fragment stays open and the loaded values take effect
        // only when saveSettings runs.
        alertDialog.dismiss()
    }
    
    private val minVmgClickListener =
        View.OnClickListener {
            showMinVmgDialog(it)
        }
    
    // Opens a numeric prompt for the minimum VMG; both Enter and the OK button route the parsed
    // text through applyMinVmg.
    private fun showMinVmgDialog(it: View) {
        val numberInputView = NumberInputView(requireContext(), maxLength = 4)
        
        // In compact mode the title is left out; the hint is set in both modes.
        if (!viewModel.isCompactInput) {
            numberInputView.setTitleText("Min VMG To Consider in Knots")
        }
        numberInputView.setHintText("Min VMG in Knots")
        
        val alertDialog =
            MaterialAlertDialogBuilder(requireContext())
                .setView(numberInputView)
                .setOnKeyListener { dialog, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        dialog.dismiss()
                        
                        applyMinVmg(numberInputView.text.toDoubleOrNull())
                    } else {
                        numberInputView.onKey(keyCode, event)
                    }
                    // Returning true consumes every key, so keys other than Enter go only to the
                    // number view and are not handled by the dialog itself.
                    true // Always consume events
                }.show()
        
        numberInputView.okButton.setOnClickListener {
            applyMinVmg(numberInputView.text.toDoubleOrNull())
            alertDialog.dismiss()
        }
        numberInputView.cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }
    }
    
    // A null value, from empty or non-numeric text, leaves both the working copy and the text
    // unchanged; for example "12.34" is stored unrounded while the text shows it through
    // roundDouble(1).
    private fun applyMinVmg(numberValue: Double?) {
        numberValue ?: return
        
        tempManeuverTimings.tackMinVmg = numberValue
        binding.tackSailBeforeText.text =
            numberValue
                .roundDouble(1)
                .toString()
    }
    
    // One shared listener for all timing fields in tackBinding: a click reads the current value
    // for the clicked view's id and opens a seconds prompt whose result goes to applyDuration.
    private inner class FieldClickListener : View.OnClickListener {
        /**
         * Value read for the most recent click; ids with no branch in onClick leave it at its
         * previous value, which is 0 before the first match.
         */
        private var duration: Long = 0
        
        /**
         * Converts whole seconds to milliseconds and stores them in the field chosen by the view
         * id; for example 45 becomes 45,000. A null input returns without changing anything.
         */
        private fun applyDuration(
            it: View,
            ss: Int?,
        ) {
            ss ?: return
            
            val secondsLong = ss.toLong() * DateUtils.SECOND_IN_MILLIS
            // Each field's Text id and View id route to the same property; an id with no branch
            // leaves the timings unchanged.
            when (it.id) {
                R.id.gybeBestVmgText, R.id.gybeBestVmgView -> {
                    tempManeuverTimings.gybeBestVmgDuration =
                        secondsLong
                }
                
                R.id.tackBestVmgText, R.id.tackBestVmgView -> {
                    tempManeuverTimings.tackBestVmgDuration =
                        secondsLong
                }
                
                R.id.gybeMillisAfterText, R.id.gybeMillisAfterView -> {
                    tempManeuverTimings.gybeMillisAfter =
                        secondsLong
                }
                
                R.id.gybeMillisBeforeText, R.id.gybeMillisBeforeView -> {
                    tempManeuverTimings.gybeMillisBefore =
                        secondsLong
                }
                
                R.id.tackMillisAfterText, R.id.tackMillisAfterView -> {
                    tempManeuverTimings.tackMillisAfter =
                        secondsLong
                }
                
                R.id.tackMillisBeforeText, R.id.tackMillisBeforeView -> {
                    tempManeuverTimings.tackMillisBefore =
                        secondsLong
                }
                
                R.id.gybeSailAfterView,
                R.id.gybeSailAfterText -> {
                    tempManeuverTimings.gybeSailMillisAfter =
                        secondsLong
                }
                
                R.id.gybeSailBeforeView,
                R.id.gybeSailBeforeText -> {
                    tempManeuverTimings.gybeSailMillisBefore =
                        secondsLong
                }
                
                R.id.tackSailAfterText, R.id.tackSailAfterView -> {
                    tempManeuverTimings.tackSailMillisAfter =
                        secondsLong
                }
                
                R.id.tackSailBeforeText, R.id.tackSailBeforeView -> {
                    tempManeuverTimings.tackSailMillisBefore =
                        secondsLong
                }
            }
            
            // Flushes any pending binding updates immediately on both layouts.
            binding.executePendingBindings()
            tackBinding.executePendingBindings()
        }
        
        /**
         * The when block picks the stored duration in milliseconds for the clicked view.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.gybeBestVmgText, R.id.gybeBestVmgView -> {
                    duration = tempManeuverTimings.gybeBestVmgDuration
                }
                
                R.id.tackBestVmgText, R.id.tackBestVmgView -> {
                    duration = tempManeuverTimings.tackBestVmgDuration
                }
                
                R.id.gybeMillisAfterText, R.id.gybeMillisAfterView -> {
                    duration = tempManeuverTimings.gybeMillisAfter
                }
                
                R.id.gybeMillisBeforeText, R.id.gybeMillisBeforeView -> {
                    duration = tempManeuverTimings.gybeMillisBefore
                }
                
                R.id.tackMillisAfterText, R.id.tackMillisAfterView -> {
                    duration = tempManeuverTimings.tackMillisAfter
                }
                
                R.id.tackMillisBeforeText, R.id.tackMillisBeforeView -> {
                    duration = tempManeuverTimings.tackMillisBefore
                }
                
                R.id.gybeSailAfterView,
                R.id.gybeSailAfterText -> {
                    duration = tempManeuverTimings.gybeSailMillisAfter
                }
                
                R.id.gybeSailBeforeView,
                R.id.gybeSailBeforeText -> {
                    duration = tempManeuverTimings.gybeSailMillisBefore
                }
                
                R.id.tackSailAfterText, R.id.tackSailAfterView -> {
                    duration = tempManeuverTimings.tackSailMillisAfter
                }
                
                R.id.tackSailBeforeText, R.id.tackSailBeforeView -> {
                    duration = tempManeuverTimings.tackSailMillisBefore
                }
            }
            
            // The duration is treated as an instant since the epoch, and its minute and second are
            // read in the default zone. In a zone whose offset is a whole number of hours, 135,000
            // ms gives 2 and 15; any whole hours in the duration are dropped from these two
            // fields.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = duration // Set time first
            calendar.timeZone = TimeZone.getDefault() // Ensures correct timezone
            
            val builder =
                TimePickerDialog()
            
            builder.setTitle("Select time")
            // Hours are hidden, which matches applyTime ignoring its hours argument.
            builder.showHours = false
            builder.setMinute(calendar.get(Calendar.MINUTE))
            builder.setSecond(calendar.get(Calendar.SECOND))
            
            val cancelMessage = getString(R.string.cancel)
            // The negative action is a no-op function object.
            builder.setNegativeButton(
                cancelMessage,
                object : () -> Unit {
                    override fun invoke() {
                        doNothing()
                    }
                    
                    fun doNothing() {
                    }
                },
            )
            // The action captures the clicked view so that its id selects the field the picked
            // time is written to.
            builder.setPositiveButton("Set time", TimePickedAction(view))
            
            
            val numberInputView = NumberInputView(requireContext(), 4, 8)
            
            // Exactly one of these two runs: a title in normal mode, a hint in compact mode.
            if (!viewModel.isCompactInput) {
                numberInputView.setTitleText("Time In Seconds")
            }
            
            if (viewModel.isCompactInput) {
                numberInputView.setHintText("Time In Seconds")
            }
            
            val alertDialog =
                MaterialAlertDialogBuilder(requireContext())
                    .setView(numberInputView)
                    .setOnKeyListener { dialog, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            dialog.dismiss()
                            
                            // toIntOrNull gives null for empty, non-numeric or out-of-Int-range
                            // text, and applyDuration then does nothing.
                            applyDuration(
                                view,
                                numberInputView.text.toIntOrNull(),
                            )
                        } else {
                            numberInputView.onKey(keyCode, event)
                        }
                        true // Always consume events
                    }.show()
            
            numberInputView.okButton.setOnClickListener {
                applyDuration(view, numberInputView.text.toIntOrNull())
                alertDialog.dismiss()
            }
            numberInputView.cancelButton.setOnClickListener {
                alertDialog.dismiss()
            }
        }
        
        /**
         * Picker callback as a function object; it keeps the clicked view so one class can serve
         * every field.
         */
        inner class TimePickedAction(
            private val view: View,
        ) : (Int, Int, Int) -> Unit {
            override fun invoke(
                hours: Int,
                minutes: Int,
                seconds: Int,
            ) {
                applyTime(hours, minutes, seconds)
            }
            
            fun applyTime(
                hours: Int,
                minutes: Int,
                seconds: Int,
            ) {
                // Only minutes and seconds count toward the total; for example 2 minutes and 15
                // seconds give 135,000 ms. The Long constants make the arithmetic Long.
                val millis = minutes * DateUtils.MINUTE_IN_MILLIS + seconds * DateUtils.SECOND_IN_MILLIS
                
                // The captured view's id selects the working-copy field, as in applyDuration.
                when (view.id) {
                    R.id.gybeBestVmgText, R.id.gybeBestVmgView -> {
                        tempManeuverTimings.gybeBestVmgDuration = millis
                    }
                    
                    R.id.tackBestVmgText, R.id.tackBestVmgView -> {
                        tempManeuverTimings.tackBestVmgDuration = millis
                    }
                    
                    R.id.gybeMillisAfterText, R.id.gybeMillisAfterView -> {
                        tempManeuverTimings.gybeMillisAfter = millis
                    }
                    
                    R.id.gybeMillisBeforeText, R.id.gybeMillisBeforeView -> {
                        tempManeuverTimings.gybeMillisBefore = millis
                    }
                    
                    R.id.tackMillisAfterText, R.id.tackMillisAfterView -> {
                        tempManeuverTimings.tackMillisAfter = millis
                    }
                    
                    R.id.tackMillisBeforeText, R.id.tackMillisBeforeView -> {
                        tempManeuverTimings.tackMillisBefore = millis
                    }
                    
                    R.id.gybeSailAfterText -> {
                        tempManeuverTimings.gybeSailMillisAfter = millis
                    }
                    
                    R.id.gybeSailBeforeText -> {
                        tempManeuverTimings.gybeSailMillisBefore = millis
                    }
                    
                    R.id.tackSailAfterText, R.id.tackSailAfterView -> {
                        tempManeuverTimings.tackSailMillisAfter = millis
                    }
                    
                    R.id.tackSailBeforeText, R.id.tackSailBeforeView -> {
                        tempManeuverTimings.tackSailMillisBefore = millis
                    }
                }
                
                binding.executePendingBindings()
                tackBinding.executePendingBindings()
            }
        }
    }
    
    // A single instance serves every field, so its duration value carries over between clicks.
    private val fieldClickListener = FieldClickListener()
    
    // Only saveSettings reads this flag, so it may be set at any point before the user saves.
    fun setRefreshMainActivityFlag(value: Boolean) {
        refreshMainActivity = value
    }
    
    fun setSwitchVisibility(visibility: Int) {
        switchVisibility = visibility
    }
    
    // Expects viewModel from onCreate and binding from onCreateView; it creates the working copy
    // and tackBinding before any listener that uses them can fire.
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        // Touches outside the dialog do not close it; it closes through its buttons or back.
        dialog?.setCanceledOnTouchOutside(false)
        
        binding.manualSwitch.visibility = switchVisibility
        
        // Initialize temporary instance using a copy of sailDataManager.timings
        tempManeuverTimings = viewModel.sailDataManager.timings.copy()
        
        binding.timings = tempManeuverTimings
        
        binding.autoTackSwitch.isChecked = viewModel.autoTackEnabled
        binding.manualSwitch.isChecked = viewModel.manualEnabled
        
        binding.tackSailBeforeText.text =
            tempManeuverTimings.tackMinVmg
                .roundDouble(1)
                .toString()
        
        // The min VMG value shares this text view; it opens the min VMG prompt rather than a
        // duration prompt.
        binding.tackSailBeforeText.setOnClickListener(minVmgClickListener)
        
        tackBinding = TackBinding.inflate(layoutInflater)
        tackBinding.timings = tempManeuverTimings
        
        // The timing fields live in a second layout added into the main layout's content frame.
        binding.contentFrame.addView(tackBinding.root)
        
        // The reset button commits and saves, the tack button just closes, and the gybe button
        // opens the load list.
        binding.resetButton.setOnClickListener {
            saveSettings(it)
        }
        
        binding.tackButton.setOnClickListener {
            onCancelClicked(it)
        }
        
        // Both the View and Text children of a field are registered; FieldClickListener maps
        // either id to the same property.
        tackBinding.gybeBestVmgView.setOnClickListener(fieldClickListener)
        tackBinding.tackBestVmgView.setOnClickListener(fieldClickListener)
        
        tackBinding.gybeMillisAfterView.setOnClickListener(fieldClickListener)
        tackBinding.gybeMillisBeforeView.setOnClickListener(fieldClickListener)
        tackBinding.tackMillisAfterView.setOnClickListener(fieldClickListener)
        tackBinding.tackMillisBeforeView.setOnClickListener(fieldClickListener)
        
        tackBinding.gybeSailAfterView.setOnClickListener(fieldClickListener)
        tackBinding.gybeSailBeforeView.setOnClickListener(fieldClickListener)
        tackBinding.tackSailAfterView.setOnClickListener(fieldClickListener)
        tackBinding.tackSailBeforeView.setOnClickListener(fieldClickListener)
        
        tackBinding.gybeSailBestView.setOnClickListener(fieldClickListener)
        tackBinding.tackSailBestView.setOnClickListener(fieldClickListener)
        
        tackBinding.gybeDividerView.setOnClickListener(fieldClickListener)
        tackBinding.tackDividerView.setOnClickListener(fieldClickListener)
        
        tackBinding.gybeBestVmgText.setOnClickListener(fieldClickListener)
        tackBinding.tackBestVmgText.setOnClickListener(fieldClickListener)
        
        tackBinding.tackMillisAfterText.setOnClickListener(fieldClickListener)
        tackBinding.tackMillisBeforeText.setOnClickListener(fieldClickListener)
        
        tackBinding.tackSailAfterText.setOnClickListener(fieldClickListener)
        tackBinding.tackSailBeforeText.setOnClickListener(fieldClickListener)
        
        binding.saveButton.setOnClickListener {
            showSaveDialog()
        }
        
        binding.gybeButton.setOnClickListener {
            onLoadClicked(it)
        }
    }
    
    // Scoping the view model to the activity shares its timings, switch flags and preset lists
    // with the activity.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Kept in a field because onViewCreated and the save and load paths all read from it.
        binding = ManeuverTimingsBinding.inflate(layoutInflater)
        return binding.root
    }
    
    // Commits the working copy to the view model, persists it and both switch states, then
    // optionally refreshes the main activity and closes.
    private fun saveSettings(it: View) {
        // Apply temporary changes to sailDataManager
        tempManeuverTimings.tackMinVmg =
            binding.tackSailBeforeText.text
                .toString()
                .toDoubleOrNull() ?: viewModel.sailDataManager.timings.tackMinVmg
        
        viewModel.sailDataManager.timings = tempManeuverTimings
        
        // Save updated settings
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        saveManeuverTimings(prefs, tempManeuverTimings)
        
        // Save Auto Tack Enabled setting
        viewModel.autoTackEnabled = binding.autoTackSwitch.isChecked
        // apply() queues the preference write asynchronously; the view model already holds the new
        // value.
        PreferenceManager
            .getDefaultSharedPreferences(requireContext())
            .edit()
            .putBoolean(
                getString(R.string.autoTackEnabledSetting),
                viewModel.autoTackEnabled,
            ).apply()
        
        viewModel.manualEnabled = binding.manualSwitch.isChecked
        PreferenceManager
            .getDefaultSharedPreferences(requireContext())
            .edit()
            .putBoolean(
                getString(R.string.manualEnabledSetting),
                viewModel.manualEnabled,
            ).apply()
        
        // Reassigns a fresh copy, so the live timings no longer share an instance with
        // tempManeuverTimings.
        viewModel.sailDataManager.timings = tempManeuverTimings.copy()
        
        // The cast requires a MainActivity host whenever the flag is set.
        if (refreshMainActivity) {
            (activity as MainActivity).refreshUI(replaceSlots = true)
        }
        
        // Close the dialog
        dismiss()
    }
    
    // Closing without saving discards every change in the working copy.
    private fun onCancelClicked(it: View) {
        dismiss()
    }
    
    private fun onLoadClicked(it: View) {
        showLoadDialog()
    }
    
    // Asks for a name and adds the working copy as a preset; Enter saves and closes, Escape
    // closes, and any other key returns false so default handling applies.
    private fun showSaveDialog() {
        val inputBinding =
            TextInputBinding.inflate(layoutInflater)
        
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Save Maneuver Timings")
            .setView(inputBinding.root)
            .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                saveTimingsFromInput(inputBinding)
            }.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                // do nothing
            }.setOnKeyListener { dialog, keyCode, event ->
                return@setOnKeyListener when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        saveTimingsFromInput(inputBinding)
                        dialog.dismiss()
                        true
                    }
                    
                    KeyEvent.KEYCODE_ESCAPE -> {
                        dialog.dismiss()
                        true
                    }
                    
                    else -> false
                }
            }.show()
    }
    
    // An absent edit text yields an empty name; nothing checks for duplicate names, so the same
    // name can be saved again.
    private fun saveTimingsFromInput(inputBinding: TextInputBinding) {
        val input = inputBinding.inputLayout.editText?.text?.toString() ?: ""
        
        // Copy the current temporary timings under the entered name
        val newSave = tempManeuverTimings.copy(input)
        
        Log.d("FragmentDialogManeuvers", "Adding to list:$newSave")
        
        // Appends and then rewrites the full list, so the persisted list always matches
        // viewModel.timings.
        viewModel.timings.add(newSave)
        
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        saveManeuverTimingsList(prefs, viewModel.timings)
    }
    
    // Builds a scrollable list of savedTimings followed by viewModel.timings; tapping a row loads
    // it, and user presets can be deleted.
    private fun showLoadDialog() {
        // Declared before use because each row's click listener captures it; it is assigned by
        // show() before any row can be tapped.
        lateinit var alertDialog: AlertDialog
        
        val scrollView = ScrollView(requireContext())
        val listLayout =
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
            }
        
        for (item in
        viewModel.savedTimings.plus(viewModel.timings)) {
            val itemLayout = LinearLayout(requireContext())
            val currentBinding = TimingsDurationsBinding.inflate(layoutInflater)
            
            // contains uses equality, so a row equal to any savedTimings entry hides its delete
            // button, and only user presets can be deleted.
            if (viewModel.savedTimings.contains(item)) {
                currentBinding.prefButton.visibility = View.GONE
            }
            
            currentBinding.timings = item
            currentBinding.executePendingBindings()
            
            // The listener is on the outer row layout, which wraps the bound preset view.
            itemLayout.setOnClickListener {
                loadTimings(alertDialog, item)
            }
            
            currentBinding.prefButton.setOnClickListener {
                deleteTimings(item, currentBinding, it)
            }
            
            itemLayout.addView(currentBinding.root)
            listLayout.addView(itemLayout)
        }
        
        scrollView.addView(listLayout)
        
        // Assigning the result of show() here fills the variable that the row listeners captured
        // earlier.
        alertDialog =
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Load Maneuver Timings")
                .setView(scrollView)
                .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    dismissWithoutAction(dialog, which)
                }.show()
    }
}
