/*
 * Shows a dialog that picks a start time, a start mode and a number of prestart minutes for
 * trimming a session's logs, then passes the trimmed result to the activity's save dialog.
 * onViewCreated finds the START_TIME event nearest raceStartTime and uses it to preset and label
 * the radio buttons. A number-input dialog writes the prestart minutes into secondLabelText,
 * either on Enter or on OK. The third button reads these widgets back, cuts the logs through sd
 * and dismisses. sd, raceStartTime and timeOffset come only from the constructor, so a recreated
 * instance cannot rebuild them and closes in onCreate.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.device.formatTime
import app.galrofen.GalroFenView
import app.galrofen.NumberInputView
import events.EventType
import app.race.StartMode
import app.bralavex.MainViewModel
import app.ui.bind
import app.ui.binding.RadioGroupBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import kotlinx.coroutines.runBlocking
import sail.filter.SailDataManager
import kotlin.math.abs

class RaceCutFragment(
	val sd: SailDataManager,
	private val raceStartTime: Long,
	val timeOffset: Long
) : DialogFragment() {

	lateinit var binding: RadioGroupBinding
	lateinit var viewModel: MainViewModel

	// For the fragment manager, which brings the dialog back after the activity is recreated; onCreate then closes it.
	constructor() : this(SailDataManager(), 0, 0)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Brought back after the activity is recreated: its logs are not, so it closes.
		if (savedInstanceState != null) dismiss()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Scoped to the activity, so this dialog works on the same MainViewModel instance as the
		// activity and its other fragments.
		viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

		binding = RadioGroupBinding.inflate(inflater, container, false)
		val view = binding.root

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		val selectBoatView = GalroFenView(requireContext(), sd)
		selectBoatView.setTitle("Choose Boat:")
		val switch = binding.lapsRaceCheckbox
		switch.bind(viewModel.averageTitle)
		binding.radioFrame.addView(selectBoatView)

		binding.footerText.text = formatTime(raceStartTime, sd.timeZone.toZoneId())

		// start event closest to the race start time
		val start: LogEvent? = sd.events.filter { it.eventType == EventType.START_TIME }
													.minByOrNull { abs(it.startTimeStamp - raceStartTime) }

		binding.fifthRadio.isChecked = true
		if (start == null) {
			binding.firstLabelText.visibility = View.GONE
			binding.fourthRadio.visibility = View.GONE
		} else {
			// The event's start is preselected only when it lies within 10 minutes (600,000 ms) of
			// raceStartTime. An event 4 minutes away checks fourthRadio; one 12 minutes away
			// leaves the earlier preset in place.
			if (abs(start.startTimeStamp - raceStartTime) < 10 * 60 * 1000) binding.fourthRadio.isChecked = true
			binding.firstLabelText.text = formatTime(start.startTimeStamp, sd.timeZone.toZoneId())
		}
		// ENDPOSITION is the default mode, because second_radioButton maps to it in the third
		// button's handler.
		binding.choiceGroup.check(R.id.second_radioButton)
		if (!sd.hasStartLine()) {
			binding.firstRadio.isEnabled = false
		}

		binding.secondLabelText.setOnClickListener {
			val editView = NumberInputView(requireContext(), holdKeys = 3)
			editView.setTitleText(if (viewModel.isTitleHidden()) "" else "Input Prestart Time")
			val dialog = MaterialAlertDialogBuilder(requireContext())
				.setView(editView)
				.setOnKeyListener { vi, keyCode, event ->
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						vi.dismiss()
						binding.secondLabelText.text = editView.text
					} else {
						editView.handleKey(keyCode, event)
					}
					true
				}
				.show()

			editView.okButton.setOnClickListener {
				binding.secondLabelText.text = editView.text
				dialog.dismiss()
			}
			editView.cancelButton.setOnClickListener { dialog.dismiss() }

		}

		binding.thirdButton.setOnClickListener {

			// The event time is used only when fourthRadio is checked and an event was found; in
			// every other case raceStartTime is used.
			val startTime: Long = if (binding.fourthRadio.isChecked) start?.startTimeStamp ?: raceStartTime else raceStartTime

			// Empty or non-numeric text counts as 0 prestart minutes.
			val prestartTime = binding.secondLabelText.text.toString().toLongOrNull() ?: 0

			val mode = when(binding.choiceGroup.checkedRadioButtonId) {
				R.id.first_radioButton -> StartMode.STARTLINECROSS
				R.id.second_radioButton -> StartMode.ENDPOSITION
				R.id.fourth_radioButton -> StartMode.STARTPOSITION
				R.id.third_radioButton -> StartMode.STARTPOSITION
				else -> StartMode.ENDPOSITION
			}
			// runBlocking holds the UI thread until the cut finishes, so the save dialog is shown
			// before this dialog is dismissed.
			runBlocking {
				// When the laps checkbox is checked, the mode and the prestart time are ignored
				// and only the start time and offset are used.
				val trimmedSession = if (!binding.lapsRaceCheckbox.isChecked) {
					// Minutes are converted to milliseconds; for example, 5 becomes 300,000.
					sd.cutRaceLogs(startTime, timeOffset, mode, prestartTime * 60 * 1000)
				} else {
					sd.computeLogSeries(startTime, timeOffset)
				}
				(activity as MainActivity).showSaveLogDialog(trimmedSession)
				dismiss()
			}
		}
		binding.firstButton.setOnClickListener {
			dismiss()
		}
		binding.secondButton.setOnClickListener {
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/user-guide/cutting-races/"))
			startActivity(intent)
		}
	}

	companion object
}
