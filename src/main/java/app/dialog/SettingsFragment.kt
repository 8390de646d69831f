/*
 * Shows a settings dialog whose fields start from the shared MainViewModel and only reach the
 * model and SharedPreferences when the save handler runs. onCreate gets the activity-scoped view
 * model, onCreateView inflates the binding, and onViewCreated fills the widgets and wires their
 * listeners, in that order, because each step uses what the previous one set. Tapping a numeric
 * field opens a NumberInputView popup whose result is written only into the binding's label text,
 * so it stays a draft. saveSettings later parses those labels, pushes each parsed value into the
 * view model and preferences, refreshes MainActivity and closes the dialog. The reset action is
 * separate: it rewrites and persists ValInfo.registry at once.
 */
package app.dialog

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.device.ValueInfoLoader
import app.device.formatFloat
import app.device.normalizeDegreesInt
import app.galrofen.NumberInputView
import app.bralavex.MainViewModel
import app.ui.binding.SettingsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.bralavex.NumberParser
import androidx.preference.PreferenceManager
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import java.io.File
import sail.filter.ValInfo

/**
 * Closing without the save handler drops every edit, since popups and checkboxes only change
 * widgets in the binding.
 */
class SettingsFragment : DialogFragment() {
    private lateinit var viewModel: MainViewModel  // changed once in onCreate
    /**
     * Assigned in onCreateView; any handler that touches it must run after the view is inflated.
     */
    private lateinit var binding: SettingsBinding

    companion object

    /**
     * Discards pending edits because nothing is written before dismiss.
     */
    private fun onCloseClick(view: View?) {
        dismiss()
    }

    /**
     * Each tap builds a fresh NumberInputView and dialog, so no popup state carries over between
     * taps.
     */
    private val onLegDistanceClickListener = View.OnClickListener {
        val nv = NumberInputView(requireContext(), 0, 6)
        // When the view model is locked the title is blanked and only the hint text describes the
        // value.
        nv.titleText = if (viewModel.isLocked) "" else "Minimum Leg Distance in meters"
        nv.hintText = "Minimum Leg Distance in meters"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(nv)
            .setOnKeyListener { d, kc, ev -> onLegDistanceKey(nv, d, kc, ev) }
            .show()

        // The OK and Cancel buttons belong to nv, so they are wired after show() returns the
        // dialog they must close.
        nv.okButton.setOnClickListener { onLegDistanceOk(nv, dialog, it) }
        nv.cancelButton.setOnClickListener { dismissLegDistanceDialog(dialog, it) }
    }

    // Enter confirms the value; any other key goes to the number input
    private fun onLegDistanceKey(nv: NumberInputView, d: DialogInterface, kc: Int, ev: KeyEvent): Boolean {
        // Returning true from this listener marks every key as consumed, so keys go to nv or
        // trigger the apply step instead of the dialog's default handling.
        if (kc == android.view.KeyEvent.KEYCODE_ENTER) {
            d.dismiss()
            applyLegDistance(nv)
        } else nv.handleKey(kc, ev)
        return true
    }

    /**
     * Applies before dismissing, so nv's text is read while the popup is still attached.
     */
    private fun onLegDistanceOk(nv: NumberInputView, dialog: AlertDialog, v: View) {
        applyLegDistance(nv)
        dialog.dismiss()
    }

    private fun dismissLegDistanceDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * If parseInt yields null, binding.m keeps its previous text and the old value is what
     * saveSettings later reads.
     */
    private fun applyLegDistance(nv: NumberInputView) {
        val value = NumberParser.parseInt(nv.text)
        value?.let { binding.m.text = it.toString() }
    }

    /**
     * Same popup flow as the leg distance editor, but the result lands in binding.o.
     */
    private val onOffsetAngleClickListener = View.OnClickListener {
        val nv = NumberInputView(requireContext(), 0, 2)
        nv.titleText = if (viewModel.isLocked) "" else "Offset Search Angle in degrees"
        nv.hintText = "Offset Angle"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(nv)
            .setOnKeyListener { d, kc, ev -> onOffsetAngleKey(nv, d, kc, ev) }
            .show()

        nv.okButton.setOnClickListener { onOffsetAngleOk(nv, dialog, it) }
        nv.cancelButton.setOnClickListener { dismissOffsetAngleDialog(dialog, it) }
    }

    /**
     * Enter closes the popup and applies nv's text; other keys are passed to nv.handleKey.
     */
    private fun onOffsetAngleKey(nv: NumberInputView, d: DialogInterface, kc: Int, ev: KeyEvent): Boolean {
        if (kc == android.view.KeyEvent.KEYCODE_ENTER) {
            d.dismiss()
            applyOffsetAngle(nv)
        } else nv.handleKey(kc, ev)
        return true
    }

    private fun onOffsetAngleOk(nv: NumberInputView, dialog: AlertDialog, v: View) {
        applyOffsetAngle(nv)
        dialog.dismiss()
    }

    private fun dismissOffsetAngleDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * The parsed integer is passed through normalizeDegreesInt before display, so saveSettings
     * reads the normalized form, not the raw entry.
     */
    private fun applyOffsetAngle(nv: NumberInputView) {
        val value = NumberParser.parseInt(nv.text)
        value?.let { binding.o.text = it.normalizeDegreesInt().toString() }
    }

    /**
     * Same flow again, writing a normalized angle into binding.x.
     */
    private val onWwAngleClickListener = View.OnClickListener {
        val nv = NumberInputView(requireContext(), 0, 2)
        nv.titleText = if (viewModel.isLocked) "" else "WW Mark Search Angle in degrees"
        nv.hintText = "WW Angle"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(nv)
            .setOnKeyListener { d, kc, ev -> onWwAngleKey(nv, d, kc, ev) }
            .show()
        nv.okButton.setOnClickListener { onWwAngleOk(nv, dialog, it) }
        nv.cancelButton.setOnClickListener { dismissWwAngleDialog(dialog, it) }
    }

    /**
     * Mirrors the offset angle key handler but applies through applyWwAngle.
     */
    private fun onWwAngleKey(nv: NumberInputView, d: DialogInterface, kc: Int, ev: KeyEvent): Boolean {
        if (kc == android.view.KeyEvent.KEYCODE_ENTER) {
            d.dismiss()
            applyWwAngle(nv)
        } else nv.handleKey(kc, ev)
        return true
    }

    private fun onWwAngleOk(nv: NumberInputView, dialog: AlertDialog, v: View) {
        applyWwAngle(nv)
        dialog.dismiss()
    }

    private fun dismissWwAngleDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * A null parse leaves binding.x unchanged.
     */
    private fun applyWwAngle(nv: NumberInputView) {
        val value = NumberParser.parseInt(nv.text)
        value?.let { binding.x.text = it.normalizeDegreesInt().toString() }
    }

    /**
     * The confirmation only asks; the change itself happens in onResetConfirm.
     */
    private val onResetClickListener = View.OnClickListener {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Reset All Value Info To Default")
            .setMessage("Resetting the value info will clear all the changes done to the value info default values. Are you sure you want to reset?")
            .setPositiveButton("Yes") { di: DialogInterface, i: Int ->
                onResetConfirm(di, i)
            }
            .setNegativeButton("No") { di: DialogInterface, i: Int ->
                onResetCancel(di, i)
            }
            .show()
    }

    /**
     * Takes effect immediately and is saved on its own, whether or not the settings are later
     * saved or closed.
     */
    private fun onResetConfirm(di: DialogInterface, i: Int) {
        // Clearing first drops keys that have no default; putting alone would leave them in the
        // registry.
        ValInfo.registry.clear()
        for ((k, v) in viewModel.getDefaults()) {
            ValInfo.registry.put(k, v)
        }
        // Persists the rebuilt registry under the key held in the pref_used_values_gson string
        // resource.
        ValueInfoLoader.saveValueInfoMap(requireContext(), resources.getString(R.string.pref_used_values_gson), ValInfo.registry)
    }

    /**
     * Declining leaves the registry and stored data untouched.
     */
    private fun onResetCancel(di: DialogInterface, i: Int) {
    }

    private fun sendDebugData(v: View) {
        (activity as MainActivity).shareFile("Send Debug Data", "text/*", File(viewModel.debugDir, "Errors.txt"))
    }

    private val onDebugClickListener = View.OnClickListener {
        sendDebugData(it)
    }

    /**
     * Runs before onCreateView and onViewCreated, so viewModel is ready when the widgets are
     * filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // With this false, back and outside touches do not close the dialog; only the explicit
        // dismiss() calls do.
        isCancelable = false
    }

    /**
     * Numeric fields are saved only when their label parses; the checkbox states are always
     * written.
     */
    private fun saveSettings(preferences: SharedPreferences, view: View?) {
        var value = NumberParser.parseInt(binding.m.text.toString())
        // An unparseable leg distance leaves both the stored preference and
        // viewModel.minLegDistance unchanged.
        if (value != null) {
            preferences.edit().putInt(getString(R.string.disp_min_leg_dist), value).apply()
            viewModel.minLegDistance = value
        }

        val isQuickMode = binding.q.isChecked
        preferences.edit().putBoolean(getString(R.string.quick_mode), isQuickMode).apply()
        viewModel.setQuickMode(isQuickMode)

        // The mode label is "Quick Mode" when enabled and empty otherwise.
        if (isQuickMode) viewModel.setModeLabel("Quick Mode") else viewModel.setModeLabel("")

        val other = binding.d.isChecked
        preferences.edit().putBoolean(getString(R.string.show_other_sets), other).apply()
        viewModel.setOtherFlag(other)

        // The preference stores what isWindEnabled reports after the setter, not the raw checkbox
        // value.
        viewModel.sailData.setWindEnabled(binding.b.isChecked)
        preferences.edit().putBoolean(getString(R.string.display_wind), viewModel.sailData.isWindEnabled).apply()

        // Uses parseFloat on text that applyTrueWindSpeed wrote from a Double, e.g. 12.5 is shown
        // as "12.5" and read back as 12.5f.
        NumberParser.parseFloat(binding.u.text.toString())?.also {
            viewModel.sailData.setWindSpeed(it)
            // Copies the speed into each log's windSettings as well, so existing logs share the
            // new value.
            for (l in viewModel.sailData.logs) {
                l.windSettings.windSpeed = it
            }
        }

        viewModel.sailData.setApparentWindEnabled(binding.i.isChecked)
        preferences.edit().putBoolean(getString(R.string.display_app_wind), viewModel.sailData.isApparentWindEnabled()).apply()

        viewModel.sailData.setLeewayEnabled(binding.f.isChecked)
        preferences.edit().putBoolean(getString(R.string.display_leeway), viewModel.sailData.isLeewayEnabled()).apply()

        // The parsed angle goes to setPortOffset, and the preference stores what getPortOffset
        // returns afterwards.
        value = NumberParser.parseInt(binding.o.text.toString())
        if (value != null) {
            viewModel.sailData.setPortOffset(value)
            preferences.edit().putInt(getString(R.string.port_offset), viewModel.sailData.getPortOffset()).apply()
        }

        value = NumberParser.parseInt(binding.x.text.toString())
        if (value != null) {
            viewModel.sailData.setStbdOffset(value)
            preferences.edit().putInt(getString(R.string.stbd_offset), viewModel.sailData.getStbdOffsetValue()).apply()
        }
        (activity as MainActivity).refreshDisplay(true, true)
        dismiss()
    }

    /**
     * Unlike the other numeric popups, this one sets no hint text.
     */
    private val onTrueWindClickListener = View.OnClickListener {
        val nv = NumberInputView(requireContext(), 2, 6)
        nv.titleText = if (viewModel.isLocked) "" else "True Wind Speed in knots"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(nv)
            .setOnKeyListener { d, kc, ev -> onTrueWindKey(nv, d, kc, ev) }
            .show()

        nv.okButton.setOnClickListener { onTrueWindOk(nv, dialog, it) }
        nv.cancelButton.setOnClickListener { dismissTrueWindDialog(dialog, it) }
    }

    private fun dismissTrueWindDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    private fun onTrueWindKey(nv: NumberInputView, d: DialogInterface, kc: Int, ev: KeyEvent): Boolean {
        if (kc == android.view.KeyEvent.KEYCODE_ENTER) {
            d.dismiss()
            applyTrueWindSpeed(nv)
        } else nv.handleKey(kc, ev)
        return true
    }

    private fun onTrueWindOk(nv: NumberInputView, dialog: AlertDialog, v: View) {
        applyTrueWindSpeed(nv)
        dialog.dismiss()
    }

    private fun applyTrueWindSpeed(nv: NumberInputView) {
        // Parses as Double and stores the result's toString in binding.u; a null parse keeps the
        // earlier text.
        val value = NumberParser.parseDouble(nv.text)
        value?.let { binding.u.text = it.toString() }
    }

    /**
     * Opens ManeuverDialogFragment with its switch hidden, shown through the parent fragment
     * manager under an empty tag.
     */
    private fun showHelpDialog(v: View?) {
        val dialog = ManeuverDialogFragment()
        dialog.setSwitchVisibility(View.GONE)
        dialog.show(parentFragmentManager, "")
    }

    private val onInfoClickListener = View.OnClickListener {
        showHelpDialog(it)
    }

    /**
     * Fills every widget from the view model before wiring listeners, so each dialog opening
     * starts from the saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preferences handle is captured here and passed to saveSettings through the save
        // button's click listener.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // binding.m starts as plain Int text, which saveSettings parses back with parseInt.
        binding.m.text = viewModel.minLegDistance.toString()
        binding.q.isChecked = viewModel.isQuickMode()
        binding.d.isChecked = viewModel.isOtherFlag()

        binding.k.setOnClickListener(onInfoClickListener)
        binding.l.setOnClickListener(onInfoClickListener)

        binding.u.text = formatFloat(viewModel.sailData.getWindSpeed(), 1)
        binding.u.setOnClickListener(onTrueWindClickListener)
        binding.v.setOnClickListener(onTrueWindClickListener)
        binding.w.setOnClickListener(onTrueWindClickListener)

        binding.t.setOnClickListener(onDebugClickListener)

        binding.b.isChecked = viewModel.sailData.isWindEnabled
        binding.i.isChecked = viewModel.sailData.isApparentWindEnabled()
        binding.f.isChecked = viewModel.sailData.isLeewayEnabled()

        binding.o.text = viewModel.sailData.getPortOffset().toString()
        binding.x.text = viewModel.sailData.getStbdOffsetValue().toString()

        // Saving writes the preferences, refreshes MainActivity and then closes this dialog.
        binding.p.setOnClickListener { view -> saveSettings(sharedPreferences, view) }
        // Closes without saving anything.
        binding.g.setOnClickListener { view -> onCloseClick(view) }
        binding.m.setOnClickListener(onLegDistanceClickListener)
        binding.n.setOnClickListener(onLegDistanceClickListener)
        binding.s.setOnClickListener(onResetClickListener)
        binding.r.setOnClickListener(onResetClickListener)
        binding.o.setOnClickListener(onOffsetAngleClickListener)
        binding.x.setOnClickListener(onWwAngleClickListener)
    }


    /**
     * Inflates without attaching to container; the DialogFragment attaches the root view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }
}
