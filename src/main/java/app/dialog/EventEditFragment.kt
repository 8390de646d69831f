package app.dialog

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.device.EventHelper
import app.device.dpToPx
import app.device.formatDateTime
import app.device.parseCoordinate
import app.device.DateParseKt.parseDurationToMillis
import app.device.roundDouble
import app.device.FileHelperKt.saveEvents
import app.galrofen.GalroFenView
import app.galrofen.NumberInputView
import app.bralavex.MainViewModel
import app.ui.binding.FormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import events.EventType
import app.ui.SnackbarHelper
import java.io.File
import java.time.ZoneId
import java.util.Calendar
import java.util.TimeZone
import sail.filter.GeoPoint
import sail.filter.BralaVex
import androidx.activity.result.ActivityResultLauncher

/**
 * DialogFragment for creating or editing an event.
 */
class EventEditFragment(private var isEdit: Boolean = false) : DialogFragment() {
    private lateinit var binding: FormBinding
    private lateinit var viewModel: MainViewModel
    private var selectedTimeStamp: Long = 0
    private lateinit var bralaVexChooserLayout: GalroFenView
    private lateinit var logRadioGroup: RadioGroup
    private var eventTypeName: String = EventType.CUSTOM_TEXT.label()
    private var zoneId = ZoneId.of("UTC")

    companion object

    /**
     * registerForActivityResult must run while the fragment is being created, before it reaches
     * STARTED, so the launcher is built in a property initializer rather than in the click
     * handler.
     */
    private val scanLauncher: ActivityResultLauncher<ScanOptions> =
        registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
            onImportTextResult(result)
        }

    private val importLauncher: ActivityResultLauncher<ScanOptions> =
        registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
            onImportJsonResult(result)
        }


    /**
     * The editable fields (subtitle and caption) and the display fields (value and footer) start
     * from the same event coordinates at 7 places.
     */
    private fun updateCoordinateFields() {
        // Show the event's coordinates in both the input and the display fields
        binding.subtitleText.text = roundDouble(viewModel.event.latitude, 7).toString()
        binding.captionText.text = roundDouble(viewModel.event.longitude, 7).toString()
        binding.valueText.text = roundDouble(viewModel.event.latitude, 7).toString()
        binding.footerText.text = roundDouble(viewModel.event.longitude, 7).toString()
    }

    /**
     * Maps the checked time radio to a timestamp. With none checked it returns 0, which callers
     * use as the time.
     */
    private fun getSelectedTime(): Long {
        val timeStamp = when {
            binding.firstRadio.isChecked -> viewModel.event.startTimeStamp
            binding.secondRadio.isChecked -> viewModel.logStartTime()
            binding.thirdRadio.isChecked -> viewModel.boatStartTime()
            else -> 0L
        }
        return timeStamp
    }


    /**
     * Displays a dialog allowing the user to input or modify event text.
     * The dialog pre-fills the input field if a valid event text is detected.
     *
     * @param view The view that triggered the dialog.
     */
    private val eventTextClickListener = View.OnClickListener { view ->
        showEventTextDialog(view)
    }

    private fun showEventTextDialog(v: View) {
        // Create an input field for the user to enter event text
        val input = EditText(context).apply {
            // The field is pre-filled only when the label differs from the default event label,
            // compared ignoring case, so the placeholder is never offered as text.
            maxLines = 1 // Restrict input to a single line
            // Pre-fill the input field if the current text is not the default event label
            if (!binding.secondLabel.text.toString().equals(
                    getString(R.string.eventLabel),
                    true
                )
            ) {
                setText(binding.secondLabel.text)
            }
            hint = getString(R.string.event_hint_text) // Placeholder text for the input field
        }

        // Build the alert dialog
        MaterialAlertDialogBuilder(requireContext())
            .setView(input) // Attach the EditText field
            .setTitle("Event Text") // Set the dialog title
            .setPositiveButton(getString(R.string.ok)) { di, i ->
                // Update the event text label with user input when "OK" is clicked
                binding.secondLabel.text = input.text.toString()
            }
            .setNegativeButton(getString(R.string.cancel)) { di, i -> } // Close dialog without changes when "Cancel" is clicked
            .show()
    }


    /**
     * Opens a dialog allowing the user to input or edit the latitude and longitude values.
     * The title is only shown when the view model is not locked.
     *
     * @param v The view that triggered the dialog.
     */
    private val latLonClickListener = View.OnClickListener { view ->
        showLatLonInputDialog(view)
    }

    private fun showLatLonInputDialog(v: View) {
        Log.d("FragmentDialogNewEvent", "LatLon clicked")
        // Create the custom input view for latitude/longitude entry.
        val numberInputView = NumberInputView(requireContext(), 11)

        // If not locked, set a descriptive title based on whether latitude or longitude was clicked.
        if (!viewModel.isLocked()) {
            // Only subtitleText counts as latitude. Any other view is treated as longitude.
            numberInputView.setTitleText(if (v.id == R.id.subtitleText) "Latitude" else "Longitude")
        }

        // Set the hint text based on whether the user is editing latitude or longitude.
        numberInputView.setHintText(if (v.id == R.id.subtitleText) "latitude" else "longitude")

        val alertDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInputView)
            .setOnKeyListener { dlg, keyCode, event ->
                Log.d(
                    "EditLogDialog",
                    "KeyCode: " + keyCode
                ) // Debugging: Print the key code for input events
                // The key listener receives both ACTION_DOWN and ACTION_UP. Only the Enter release
                // applies the input, so one press applies it once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    val currentDialog = dialog
                    // Handle Enter key press: Process input and close the dialog.
                    Log.d(
                        "FragmentDialogNewEvent",
                        "Alert Dialog Key Pressed: " + currentDialog?.javaClass + " " + keyCode + " " + event
                    )
                    applyLatLonInput(numberInputView, v)
                    dlg.dismiss()
                } else {
                    // Forward key events to NumberInputView to handle numeric input.
                    numberInputView.handleKey(keyCode, event)
                }
                // Every key is consumed here, including Enter down, so digits reach the input only
                // through handleKey.
                true // Consume the event to prevent further handling.
            }
            .show()

        numberInputView.okButton.setOnClickListener {
            applyLatLonInput(numberInputView, v) // Apply the entered latitude/longitude values.
            alertDialog.dismiss() // Close the dialog.
        }

        // Handle the cancel button click event to dismiss the dialog.
        numberInputView.cancelButton.setOnClickListener {
            alertDialog.dismiss() // Close the dialog.
        }
    }

    /**
     * Only the clicked field gets the parsed value. Both fields are then read back, so the other
     * coordinate keeps its displayed value. subtitleText holds latitude and captionText longitude.
     */
    private fun applyLatLonInput(numberInputView: NumberInputView, v: View) {
        val value = parseCoordinate(numberInputView.text)
        (v as TextView).text = value.toString()
        // Stored through roundDouble with 8, while the fields show 7.
        viewModel.event.longitude = roundDouble(
            binding.captionText.text.toString().toDouble(),
            8
        ) //Other location
        viewModel.event.latitude = roundDouble(
            binding.subtitleText.text.toString().toDouble(),
            8
        ) //Other location
        // Checking the "Other" button marks the location as manual. The null log makes the display
        // fields show the event's own coordinates.
        bralaVexChooserLayout.findViewWithTag<RadioButton?>("Other")?.isChecked = true
        setLocationFromLog(null, getSelectedTime())
    }


    /**
     * Handles the timestamp offset adjustment for an event.
     * Opens a dialog to allow the user to change the event’s timestamp in seconds.
     *
     * @param v The view that triggered the dialog.
     */
    private val timeOffsetClickListener = View.OnClickListener { view ->
        showTimeOffsetDialog(view)
    }

    private fun showTimeOffsetDialog(v: View) {
        val numberInputView = NumberInputView(
            requireContext(),
            7,
            10
        ) // Custom input view for timestamp adjustment
        if (!viewModel.isLocked()) {
            numberInputView.setTitleText("Input Time Offset In Seconds") // Set title only when not locked
        }
        numberInputView.setHintText("Offset In Seconds") // Hint for user

        val alertDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInputView)
            .setOnKeyListener { dlg, keyCode, event ->
                Log.d("EditLogDialog", "KeyCode: $keyCode")
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Apply the entered time offset when Enter is pressed
                    dlg.dismiss()
                    applyTimeOffset(numberInputView.text)
                } else {
                    // Pass other key events to NumberInputView for processing
                    numberInputView.handleKey(keyCode, event)
                }
                true
            }
            .show()

        numberInputView.okButton.setOnClickListener {
            applyTimeOffset(numberInputView.text)
            alertDialog.dismiss()
        }

        numberInputView.cancelButton.setOnClickListener {
            // Dismiss the dialog without applying changes
            alertDialog.dismiss()
        }
    }

    private fun applyTimeOffset(text: String) {
        // Convert input to milliseconds and apply offset to event timestamps
        val offset = parseDurationToMillis(text)?.toLong() ?: 0L
        if (offset != 0L) {
            viewModel.event.startTimeStamp = viewModel.event.startTimeStamp + offset
            viewModel.event.endTimeStamp = viewModel.event.endTimeStamp + offset
            val startTime = viewModel.event.startTimeStamp
            binding.firstLabel.text = formatDateTime(startTime, zoneId)
        }
    }


    private val saveClickListener = View.OnClickListener { view ->
        onSaveClicked(isEdit, view)
    }

    private fun onSaveClicked(isEdit: Boolean, v: View) {
        val bralaVex =
            viewModel.dataManager.logs.find { it.description.fileName == viewModel.dataManager.sourceName }

        // Extract event details from the input fields
        val newEvent = LogEvent()

        // Extract event details from the input fields
        val time = getSelectedTime()
        // Position of the current source log at the selected time. It falls back to the event's
        // stored coordinates when no log matches sourceName or pointAt returns null.
        val location = bralaVex?.getPointAtTime(
            bralaVex.getPoints(),
            time, false
        )?.position ?: GeoPoint(viewModel.event.latitude, viewModel.event.longitude) //Other location
        // An empty or non-numeric value is stored as 0.
        val value = binding.inputEdit.text.toString().toFloatOrNull() ?: 0f
        val lat = location.latitude
        val lon = location.longitude

        // Editing writes into viewModel.newEvent and adds nothing to the lists. Creating adds a
        // fresh LogEvent to both dataManager.events and eventList. Only the edit path copies
        // endTimeStamp.
        if (isEdit) {
            viewModel.newEvent.apply {
                latitude = lat
                longitude = lon
                startTimeStamp = time
                endTimeStamp =
                    viewModel.event.endTimeStamp
                // A spinner label that matches no EventType falls back to CUSTOM_TEXT.
                eventType = EventType.fromLabel(binding.unitSpinner.selectedItem.toString())
                    ?: EventType.CUSTOM_TEXT
                this.value = value
                eventText = binding.secondLabel.text.toString()
            }
        } else {// Populate the new event with extracted details
            newEvent.apply {
                latitude = lat
                longitude = lon
                startTimeStamp = time
                eventType = EventType.fromLabel(binding.unitSpinner.selectedItem.toString())
                    ?: EventType.CUSTOM_TEXT
                this.value = value
                eventText = binding.secondLabel.text.toString()
            }
            // Add the new event to the event collection
            EventHelper.addEvent(viewModel.dataManager.events, newEvent)
            EventHelper.addEvent(viewModel.eventList, newEvent)
        }
        // Save the event list to a file for persistence
        saveEvents(
            viewModel.eventList,
            File(viewModel.dataDir, "events.json")
        )

        // Reload the main activity with the changes
        (activity as MainActivity).reload(useInput = true, debug = true)

        // Send a result back to the caller
        setFragmentResult(
            if (isEdit) "NewEventRequestKey" else "EditEventRequestKey",
            Bundle()
        )

        // Close the dialog after setting the result
        dismiss()
    }

    /**
     * Caps the log chooser at 200dp. It only ever shrinks the chooser, and it runs on every global
     * layout pass.
     */
    private fun limitLayoutHeight() {
        val maxHeightPx = requireContext().dpToPx(200)
        if (bralaVexChooserLayout.measuredHeight > maxHeightPx) {
            // The cast depends on bralaVexChooserLayout being added to a FrameLayout parent.
            val params = bralaVexChooserLayout.layoutParams as FrameLayout.LayoutParams
            params.height = maxHeightPx
            bralaVexChooserLayout.layoutParams = params
        }
    }

    /**
     * Radio buttons fire for both the newly checked and the unchecked button, so only the check is
     * handled. The tag is a log file name. A tag with no matching log, such as "Other", gives
     * null, and the event's coordinates are shown.
     */
    private fun onLogChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            val sourceName = buttonView.tag.toString()
            Log.d("FragmentDialogNewEvent", "checked log $sourceName")
            val bralaVex =
                viewModel.dataManager.logs.find { it.description.fileName == sourceName }
            setLocationFromLog(bralaVex, getSelectedTime())
        }
    }

    /**
     * Handles the cancel button click event. Dismisses the event creation dialog.
     *
     * @param view The cancel button view.
     */
    private fun onCancelClicked(view: View) {
        dismiss() // Close the dialog
    }

    /**
     * Handles the result of the event import process.
     * If successful, adds the scanned events to the event list and displays a confirmation message.
     *
     * @param result The result of the scan operation.
     */
    private fun onImportTextResult(result: ScanIntentResult) {
        val content = result.contents
        if (content == null) {
            Snackbar.make(binding.root, getString(R.string.cancelReadEvents), Snackbar.LENGTH_SHORT)
                .show()
        } else {
            // Parse one event per line
            val events = mutableListOf<LogEvent>()
            for (line in content.lines()) {
                // Lines of 10 characters or fewer are skipped, which covers blank lines. Lines
                // that fromLine cannot parse are dropped silently, so the count shown is parsed
                // events only.
                if (line.length > 10) {
                    val event = LogEvent.parseCsv(line)
                    event?.let { events.add(event) }
                }
            }
            // Imported events go into both lists but are not written to events.json here. Only the
            // save button persists.
            EventHelper.addEvents(viewModel.eventList, events)
            EventHelper.addEvents(viewModel.dataManager.events, events)
            Snackbar.make(
                binding.root,
                getString(R.string.readEvents, events.size),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun onImportJsonResult(result: ScanIntentResult) {
        val content = result.contents
        if (content == null) {
            Snackbar.make(binding.root, getString(R.string.cancelReadEvents), Snackbar.LENGTH_SHORT)
                .show()
        } else {
            // Parse the scanned JSON array of events
                val importedEventsList = Gson().fromJson(content, Array<LogEvent>::class.java).toList()
                EventHelper.addEvents(viewModel.eventList, importedEventsList)
                EventHelper.addEvents(viewModel.dataManager.events, importedEventsList)
                SnackbarHelper.show(requireContext(), getString(R.string.readEvents, importedEventsList.size))

                // A JSON import closes the dialog, while a text import keeps it open.
                dismiss()
        }
    }

    /**
     * Sets up the click listeners for the scan, event text, coordinate and time picker views.
     */
    private fun setupClickListeners() {

        binding.actionButton.setOnClickListener { view ->
            // Launch QR code scanner for importing events
            val options = ScanOptions().apply {
                setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                setPrompt("Scan QR With Events")
                setCameraId(0)
                setBeepEnabled(false)
                setOrientationLocked(true)
            }
            scanLauncher.launch(options)
        }

        binding.leftButtonImage.setOnClickListener(eventTextClickListener)

        binding.captionText.setOnClickListener(latLonClickListener)

        binding.subtitleText.setOnClickListener(latLonClickListener)

        binding.rightButtonImage.setOnClickListener { view ->
            val cal = Calendar.getInstance(TimeZone.getTimeZone(zoneId))
            cal.apply {
                timeInMillis = selectedTimeStamp

            }
            val timePicker = TimePickerDialog().apply {
                setTitle("Select time")
                setHour(cal.get(Calendar.HOUR_OF_DAY))
                setMinute(cal.get(Calendar.MINUTE))
                setSecond(cal.get(Calendar.SECOND))
                setNegativeButton(this@EventEditFragment.getString(R.string.cancel)) { }
                setPositiveButton("Set time") { hours, minutes, seconds ->
                    Log.d(
                        "FragmentDialogNewEvent",
                        "Time set to $hours:$minutes:$seconds"
                    )
                    val cal2 = Calendar.getInstance(TimeZone.getTimeZone(zoneId))
                    Log.d("FragmentDialogNewEvent", "Timezone ${cal.timeZone.id}")
                    // Keeps the date and the milliseconds of selectedTimeStamp and replaces only
                    // the hour, minute and second in zoneId. For example, 10:15:30.250 set to
                    // 11:00:00 becomes 11:00:00.250.
                    cal2.apply {
                        timeInMillis = selectedTimeStamp
                        set(Calendar.HOUR_OF_DAY, hours)
                        set(Calendar.MINUTE, minutes)
                        set(Calendar.SECOND, seconds)
                    }
                    Log.d("FragmentDialogNewEvent", "Original time ${selectedTimeStamp}")
                    selectedTimeStamp = cal2.timeInMillis
                    Log.d(
                        "FragmentDialogNewEvent",
                        "Time in millis ${selectedTimeStamp}"
                    )
                    viewModel.event.startTimeStamp = selectedTimeStamp
                    val date = formatDateTime(selectedTimeStamp, zoneId)

                    // Update the TextView with the formatted date and time
                    binding.firstLabel.text = date
                }
            }
            timePicker.show(parentFragmentManager, "time_picker")
        }
    }

    /**
     * pointAt takes the log's start time and the absolute selected timestamp. A null log shows the
     * event's own coordinates in the display fields.
     */
    private fun setLocationFromLog(s: BralaVex?, timeStamp: Long) {
        val sourceName = s?.description?.fileName
        Log.d("FragmentDialogNewEvent", "Set location at log $sourceName")
        if (s == null) {
            binding.valueText.text = roundDouble(viewModel.event.latitude, 7).toString()
            binding.footerText.text = roundDouble(viewModel.event.longitude, 7).toString()
            return
        }

        val relativeTime = timeStamp

        val location =
            s.getPointAtTime(s.getPoints(), relativeTime, false)?.position
                ?: GeoPoint(viewModel.event.latitude, viewModel.event.longitude)

        binding.valueText.text = roundDouble(location.latitude, 7).toString()
        binding.footerText.text = roundDouble(location.longitude, 7).toString()
    }


    private val timeModeCheckedListener = CompoundButton.OnCheckedChangeListener { view, isChecked
        ->
        onTimeModeChecked(view, isChecked)
    }

    /**
     * The isChecked guard ignores the callback for the button being unchecked.
     */
    private fun onTimeModeChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            Log.d("FragmentDialogNewEvent", "Time radio button checked, ${buttonView.text}")
            // Same radio-to-time mapping as getSelectedTime. With no known button checked the time
            // is 0.
            selectedTimeStamp = when (buttonView) {
                binding.thirdRadio -> {
                    viewModel.boatStartTime()
                }

                binding.secondRadio -> {
                    viewModel.logStartTime()
                }

                binding.firstRadio -> {
                    viewModel.event.startTimeStamp
                }

                else -> {
                    0L
                }
            }
            Log.d(
                "FragmentDialogNewEvent",
                "Selected time ${formatDateTime(selectedTimeStamp, zoneId)}"
            )
            binding.summaryLabel.text = formatDateTime(selectedTimeStamp, zoneId)
            val bralaVex =
                viewModel.dataManager.logs.find { it.description.fileName == viewModel.dataManager.sourceName }
            // The location is refreshed only when a log matches the current source name.
            if (bralaVex != null) setLocationFromLog(bralaVex, selectedTimeStamp)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set dialog title based on whether the user is creating a new event or editing an existing one
        binding.counterLabel.text = resources.getString(if (isEdit) R.string.create_title else R.string.edit_title)

        // Setup unit spinner with EventType options
        // Populate spinner with available event types
        val adapter = activity?.let {
            // With no activity the adapter is null and the spinner shows no types.
            ArrayAdapter(
                it.applicationContext,
                android.R.layout.simple_spinner_item,
                EventType.values().map { unit -> unit.label() })
        }
        binding.unitSpinner.adapter = adapter // Assign values to spinner
        // Passing the ordinal as a spinner position works because the adapter lists
        // EventType.values() in declaration order, so the position equals the ordinal.
        binding.unitSpinner.setSelection(viewModel.event.eventType.ordinal) // Select the current event type

        // Setup Log chooser layout displays available sail logs
        // Create a custom log selection widget
        bralaVexChooserLayout = GalroFenView(requireContext(), viewModel.dataManager, true)
        bralaVexChooserLayout.setTitle("At Boat:")
        // This fires on every layout pass for the life of the view, not only once.
        bralaVexChooserLayout.viewTreeObserver.addOnGlobalLayoutListener { limitLayoutHeight() }
        binding.frameContainer.addView(bralaVexChooserLayout)

        logRadioGroup = bralaVexChooserLayout.findViewById(R.id.logs_radio_group)

        // Handle changes in log selection
        for (item in logRadioGroup.children) {
            if (item is RadioButton) {
                item.setOnCheckedChangeListener { buttonView, isChecked -> onLogChecked(buttonView, isChecked) }
            }
        }

        // Time setup
        if (viewModel.event.startTimeStamp != 0L) {
            selectedTimeStamp = viewModel.event.startTimeStamp
            binding.firstRadio.isChecked = true
        } else {
            selectedTimeStamp = viewModel.logStartTime()
            binding.secondRadio.isChecked = true
        }

        // Set the time in the first label, first button is the time of the event
        binding.firstLabel.let { label ->
            label.text = formatDateTime(selectedTimeStamp, zoneId)
        }
        binding.summaryLabel.text = formatDateTime(selectedTimeStamp, zoneId)

        // These listeners are attached only after the initial isChecked above, so opening the
        // dialog does not run onTimeModeChecked or recompute the location.
        binding.thirdRadio.setOnCheckedChangeListener(timeModeCheckedListener)

        binding.secondRadio.setOnCheckedChangeListener(timeModeCheckedListener)

        binding.firstRadio.setOnCheckedChangeListener(timeModeCheckedListener)

        binding.neutralButton.setOnClickListener(timeOffsetClickListener)

        // Update coordinate fields
        updateCoordinateFields()

        // Setup click listeners
        setupClickListeners()

        binding.negativeButton.setOnClickListener(saveClickListener)
        binding.positiveButton.setOnClickListener { view -> onCancelClicked(view) }

    }

    /**
     * Initializes the ViewModel before the UI is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so event, newEvent, eventList and dataManager
        // are the activity's shared instances and edits here are visible to it. It must be set
        // here, before onCreateView reads it.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Inflates the UI layout for this DialogFragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormBinding.inflate(inflater, container, false) // Inflate the layout using View Binding.
        // Needs viewModel, so onCreate must run first. Until this line zoneId is UTC. Every
        // formatDateTime call and the time picker's Calendar use this zone.
        zoneId = viewModel.dataManager.timeZone.toZoneId() // Time zone used for date formatting.
        return binding.root // Return the root view of the inflated layout.
    }

}
