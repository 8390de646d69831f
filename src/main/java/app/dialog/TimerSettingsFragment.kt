/*
 * Edits the perpetual timer: an enable checkbox plus an interval and a time, both shown in seconds
 * while MainViewModel holds milliseconds. Tapping either number opens a NumberInputView inside a
 * Material alert dialog. Its OK button, Enter key or cancel button only update or leave the text
 * field, so nothing reaches the model until Save. saveSettings copies the three fields into the
 * view model, persists them to default shared preferences, asks MainActivity to apply them and
 * closes the fragment; Close dismisses without saving.
 */
package app.dialog

import app.bralavex.MainViewModel
import app.ui.binding.ToggleRowBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R

class TimerSettingsFragment : DialogFragment() {
    /**
     * Activity-scoped model, set in onCreate before onViewCreated reads it.
     */
    lateinit var viewModel: MainViewModel
    lateinit var binding: ToggleRowBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = ToggleRowBinding.inflate(layoutInflater)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cbEnablePerpetualTimer.isChecked = viewModel.isPerpetualTimerEnabled()
        // Model milliseconds are shown as whole seconds through integer division, so 30500 ms
        // shows as 30.
        binding.etInterval.setText((viewModel.getIntervalMillis() / 1000L).toString())
        binding.etTimeSeconds.setText((viewModel.getPerpetualTimeMillis() / 1000L).toString())
        binding.etTimeSeconds.setOnClickListener { showTimeInputDialog() }
        binding.etInterval.setOnClickListener { showIntervalInputDialog() }
        binding.btnSaveSettings.setOnClickListener { saveSettings() }
        binding.btnCloseWindow.setOnClickListener { onCloseClick() }
    }



    /**
     * Always returns true, so the dialog never handles keys itself. Enter dismisses the dialog and
     * applies the input, and every other key is forwarded to the NumberInputView.
     */
    private fun onTimeInputKey(numberInput: app.galrofen.NumberInputView, di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_ENTER) { // Enter == OK
            di.dismiss()
            applyTimeInput(numberInput)
        } else {
            numberInput.handleKey(keyCode, event!!)
        }
        return true
    }
    private fun onTimeInputOk(numberInput: app.galrofen.NumberInputView, dialog: AlertDialog, view: View?) {
        applyTimeInput(numberInput)
        dialog.dismiss()
    }
    private fun onTimeInputCancel(dialog: AlertDialog, view: View?) {
        dialog.dismiss()
    }
    /**
     * Text that is not a number, or that is zero or negative, is ignored and the field keeps its
     * old value. For example, "0" or "abc" changes nothing, while "45" sets 45.
     */
    private fun applyTimeInput(numberInput: app.galrofen.NumberInputView) {
        val newPerpTimeCount: Int? = numberInput.getText().toIntOrNull()
        if((newPerpTimeCount != null) && (newPerpTimeCount > 0)) {
            binding.etTimeSeconds.setText(newPerpTimeCount.toString())
        }
    }

    private fun showTimeInputDialog() {
        // The hint shows the value currently in the model, not the unsaved text in the field.
        val oldPerpTime = viewModel.getPerpetualTimeMillis()
        val numberInput = app.galrofen.NumberInputView(requireContext(), 4, 5)
        numberInput.setTitleText(if(viewModel.isTitleHidden()) "" else "New Time In Seconds")
        numberInput.setHintText("New Time In Seconds, was ${oldPerpTime/1000}.")
        val dialog: AlertDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInput)
            .setOnKeyListener { di, which, event -> onTimeInputKey(numberInput, di, which, event) }
            .show()
        // The buttons are wired after show() because their handlers need the created dialog in
        // order to dismiss it.
        numberInput.okButton.setOnClickListener { view -> onTimeInputOk(numberInput, dialog, view) }
        numberInput.cancelButton.setOnClickListener { view -> onTimeInputCancel(dialog, view) }

    }


    /**
     * Same key handling as onTimeInputKey, but it applies the value to the interval field.
     */
    private fun onIntervalInputKey(numberInput: app.galrofen.NumberInputView, di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_ENTER) { // Enter == OK
            di.dismiss()
            applyIntervalInput(numberInput)
        } else {
            numberInput.handleKey(keyCode, event!!)
        }
        return true
    }
    private fun onIntervalInputOk(numberInput: app.galrofen.NumberInputView, dialog: AlertDialog, view: View?) {
        applyIntervalInput(numberInput)
        dialog.dismiss()
    }
    private fun onIntervalInputCancel(dialog: AlertDialog, view: View?) {
        dialog.dismiss()
    }
    /**
     * The interval must be at least 5 seconds. A value of 4 or less, or text that is not a number,
     * is ignored, while 5 is accepted.
     */
    private fun applyIntervalInput(numberInput: app.galrofen.NumberInputView) {
        val newPerpTimeCount: Int? = numberInput.getText().toIntOrNull()
        if((newPerpTimeCount != null) && (newPerpTimeCount > 4)) {
            binding.etInterval.setText(newPerpTimeCount.toString())
        }
    }

    private fun showIntervalInputDialog() {
        // As with the time dialog, the hint reports the model's current interval, divided down to
        // seconds.
        val oldPerpTime = viewModel.getIntervalMillis()
        val numberInput = app.galrofen.NumberInputView(requireContext(), 4, 5)
        numberInput.setTitleText(if(viewModel.isTitleHidden()) "" else "Interval Time In Seconds.(Min 5s)")
        numberInput.setHintText("Interval Time In Seconds, was ${oldPerpTime/1000}.")
        val dialog: AlertDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInput)
            .setOnKeyListener { di, which, event -> onIntervalInputKey(numberInput, di, which, event) }
            .show()
        numberInput.okButton.setOnClickListener { view -> onIntervalInputOk(numberInput, dialog, view) }
        numberInput.cancelButton.setOnClickListener { view -> onIntervalInputCancel(dialog, view) }

    }

    private fun onCloseClick() {
        dismiss()
    }
    /**
     * Reads both text fields back as seconds and multiplies them by 1000, so 5 becomes 5000 ms.
     * toLong requires each field to hold a whole number.
     */
    private fun saveSettings() {
        viewModel.setPerpetualTimerEnabled(binding.cbEnablePerpetualTimer.isChecked)
        //The UI takes seconds, but the timer and viewmodel i use milliseconds so it needs to be multiplied by 1000
        viewModel.setIntervalMillis(binding.etInterval.text.toString().toLong() * 1000)
        viewModel.setPerpetualTimeMillis(binding.etTimeSeconds.text.toString().toLong() * 1000)
        //The below stores the app settings in the apps preferences so that they are remembered
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(getString(R.string.perpetual_pref_string), viewModel.isPerpetualTimerEnabled()).apply()
        // The preferences take their values back from the model after it is set, so the interval
        // and time are saved in milliseconds. Each write is a separate edit committed
        // asynchronously by apply.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putLong(getString(R.string.interval_pref_string), viewModel.getIntervalMillis()).apply()
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putLong(getString(R.string.time_pref_string), viewModel.getPerpetualTimeMillis()).apply()
        (activity as MainActivity).applyTimerSettings()
        // Closes only after the model, the preferences and the host activity's applyTimerSettings
        // are updated. The cast above requires the host to be MainActivity.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as owner shares one MainViewModel with MainActivity, so the values
        // set in saveSettings are what applyTimerSettings sees.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
}
