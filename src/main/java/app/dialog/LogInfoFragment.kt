/*
 * Shows a dialog with the details of one log from a list, with buttons to close it, delete it,
 * edit it, and copy its race setup to another opened log. onCreateView binds the LogDescription,
 * and onViewCreated wires the buttons and starts two IO coroutines. The first reverse-geocodes the
 * start location into logDesc.country and refreshes the binding. The second resolves currentLog,
 * fills in the point counts and value keys, and enables editing, so the edit and copy actions
 * depend on it finishing. Deleting removes the file and the adapter row at position; closing the
 * edit dialog calls refreshViews, which rebinds from currentLog.
 */
package app.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.csv.readInternalFile
import app.filter.LogDescription
import app.list.LogAdapter
import app.bralavex.MainViewModel
import app.ui.binding.ContentBinding

import android.content.DialogInterface
import android.location.Address
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import app.ui.hasValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.ui.setVisibleIf
import app.device.formatExchangeMessage
import androidx.lifecycle.lifecycleScope
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.ReloadVideoInfo

import java.io.File

import sail.filter.BralaVex

/**
 * position is the row in adapter that deleteLog removes. logDesc starts as the list's description
 * and is replaced by the loaded log's description in refreshViews.
 */
class LogInfoFragment(private var logDesc: LogDescription, private val adapter: LogAdapter, private val position: Int) : DialogFragment() {
    companion object {
        private const val TAG = "FragmentDialogInfo"
    }

    // For the fragment manager, which brings the dialog back after the activity is recreated; onCreate then closes it.
    constructor() : this(LogDescription(), LogAdapter(ArrayList(), object : LogAdapter.OnItemClickListener {
        override fun onItemClick(logDescription: LogDescription, position: Int) {}
    }), 0)

    /**
     * Stays null until the loading coroutine in onViewCreated resolves it; until then the edit
     * button is disabled and onExchangeClick returns early.
     */
    var currentLog: BralaVex? = null
    private lateinit var viewModel: MainViewModel
    private lateinit var binding: ContentBinding

    private val editClickListener = View.OnClickListener { showEditDialog(it) }

    private fun showEditDialog(view: View){
        // The edit button is enabled only inside the currentLog?.let block, so currentLog is
        // non-null whenever this click can happen.
        val editDialog = EditLogDialog(listOf(currentLog!!))
        editDialog.show(childFragmentManager, "FragmentDialogEditLog")
        // Forces show() to commit at once so editDialog.dialog exists on the next line; without it
        // the dialog would still be null and the safe call would skip the dismiss listener.
        childFragmentManager.executePendingTransactions()
        editDialog.dialog?.setOnDismissListener { onEditDialogDismissed(it) }
    }

    private fun onEditDialogDismissed(dialog: DialogInterface){
        Log.d(TAG, "Edit dialog dismissed")
        refreshViews()
    }

    private fun onCloseClick(view: View){
        dismiss()
    }

    private fun onDeleteClick(view: View){
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete log")
            .setMessage("Are you sure you want to delete this log?")
            .setPositiveButton("Delete") { dialog: DialogInterface, which: Int ->  deleteLog(dialog, which) }
            .setNegativeButton("Cancel") { dialog: DialogInterface, which: Int -> onCancelDelete(dialog, which)}
            .show()
    }

    private fun deleteLog(dialog: DialogInterface, which: Int){
        val filePath = File(viewModel.getLogDirectory(), logDesc.fileName)
        filePath.delete()
        // Guards against a list that has shrunk since the dialog opened: with position 5 and five
        // items, no row is removed, but the file is still deleted.
        if(position < adapter.getLogDescriptions().size) {
            adapter.getLogDescriptions().removeAt(position)
            adapter.notifyItemRemoved(position)
        }
        dismiss()
    }
    private fun onCancelDelete(dialog: DialogInterface, which: Int){}

    // The opened log other than this one: it takes over this log's race setup.
    private fun receivingLog() = viewModel.repository.getLogs().firstOrNull { it.logDesc.fileName != logDesc.fileName }

    // "Copy data": the differences are shown first; on OK the opened log takes them over and the panels update. The
    // wind slider takes a wind direction taken over too: each recalculation writes the slider's direction into the opened logs.
    private fun onExchangeClick(view: View) {
        // Both the loaded log and another opened log are needed; if either is missing the button
        // does nothing.
        val giving = currentLog ?: return
        val receiving = receivingLog() ?: return
        val activity = requireActivity() as MainActivity
        MaterialAlertDialogBuilder(activity)
            .setMessage(formatExchangeMessage(activity, receiving, giving))
            .setPositiveButton(R.string.ok) { _, _ ->
                if (receiving.logDesc.twd == 0f && giving.logDesc.twd != 0f) activity.binding.slider.value = giving.logDesc.twd
                // Launched in the activity's scope so the reload keeps running after this dialog
                // is dismissed.
                activity.lifecycleScope.launch { ReloadVideoInfo(activity, receiving, giving)() }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionButton.setOnClickListener{ onCloseClick(it) }
        binding.secondaryButton.setOnClickListener{ onDeleteClick(it) }
        // The unlocked-by text is shown only when unlockedByTimePlace has no value.
        binding.unlockedByTextView.setVisibleIf(!logDesc.unlockedByTimePlace.hasValue())
        binding.tertiaryButton.setOnClickListener(editClickListener)
        view.findViewById<View>(R.id.exchangeButton).setOnClickListener { onExchangeClick(it) }

        if(logDesc.title.hasValue()){
            binding.noteText.text = logDesc.name
        }
        CoroutineScope(Dispatchers.IO).launch{
            // From API 33 the geocoder delivers results through a callback; older versions use the
            // blocking call below, which can throw and is caught.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                viewModel.getGeocoder()?.getFromLocation(
                    logDesc.startLoc.latitude,
                    logDesc.startLoc.longitude,
                    1
                ) { adresses: MutableList<Address> ->
                    Log.d(TAG, "GeoCoder, address list size:${adresses.size}")
                    if(adresses.isNotEmpty()) {
                        updateAddress(adresses)
                        // Makes data binding re-read logDesc, so the country string set by
                        // updateAddress appears.
                        binding.invalidateAll()
                    }
                }
            } else {
                try {
                    val adresses = viewModel.getGeocoder()?.getFromLocation(
                        logDesc.startLoc.latitude,
                        logDesc.startLoc.longitude,
                        1
                    )
                    Log.d(TAG, "GeoCoder, address list size:${adresses?.size}")
                    if (adresses != null && adresses.isNotEmpty()) {
                        updateAddress(adresses)
                        // On the older path the rebind is switched to the main thread.
                        withContext(Dispatchers.Main) {
                            binding.invalidateAll()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            currentLog = async {
                val logInRepo = viewModel.repository.getLogs().firstOrNull { it.logDesc.fileName == logDesc.fileName }
                Log.d(TAG, "Edit Log: ${logInRepo?.logDesc?.fileName} - ${logDesc.fileName}")
                // A log already opened in the repository is preferred; otherwise the file is read
                // from the log directory.
                return@async viewModel.repository.getLogs().firstOrNull { it.logDesc.fileName == logDesc.fileName }
                    ?: File(viewModel.getLogDirectory(), logDesc.fileName).readInternalFile()
            }.await()
            if(currentLog == null){
                // dismissAllowingStateLoss is used because this can run after the fragment's state
                // has been saved.
                withContext(Dispatchers.Main) { dismissAllowingStateLoss() }
            }
            currentLog?.let { log ->
                logDesc.sailPoints = log.getSailPoints().size
                logDesc.locPoints = log.locations.size
                val text = StringBuilder()
                // Builds one line per value key for versionText.
                log.valInfos.values.forEach {valInfo ->
                    text.append("${valInfo.valueKey}\n")
                }
                withContext(Dispatchers.Main){
                    binding.tertiaryButton.isEnabled = true
                    // The copy button is shown only when another opened log exists to receive the
                    // setup.
                    view.findViewById<View>(R.id.exchangeButton).setVisibleIf(receivingLog() != null)
                    binding.versionText.text = text.toString()
                    if(logDesc.sailPoints == logDesc.locPoints){
                        binding.valueText.visibility = View.GONE
                    }
                    binding.executePendingBindings()
                }
            }
        }
    }

    /**
     * Builds the country text as countryName, then locality and adminArea appended with ", " when
     * present. For example, "Spain, Palma, Balearic Islands", or just "Spain" when the other two
     * are null.
     */
    private fun updateAddress(adresses: MutableList<Address>) {
        val addres: Address? = adresses.firstOrNull()

        addres?.let { adres ->
            logDesc.country = adres.countryName
            adres.locality?.let {
                logDesc.country += ", $it"
            }
            adres.adminArea?.let {
                logDesc.country += ", $it"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brought back after the activity is recreated: its log and list are not, so it closes.
        if (savedInstanceState != null) dismiss()
        // Scoped to the activity, so it shares the repository and log directory with the main
        // screen.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Does nothing while currentLog is null; otherwise it swaps logDesc for the loaded log's
     * description so that changes made in the edit dialog appear.
     */
    fun refreshViews(){
        Log.d(TAG, "Updating Views")
        currentLog?.let {
            logDesc = it.logDesc
            binding.setViewModel(logDesc)
            binding.executePendingBindings()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to container; the fragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, 2131558475, container, false)

        binding.setViewModel(logDesc)
        // Stays disabled until the loading coroutine has set currentLog.
        binding.tertiaryButton.isEnabled = false
        return binding.root
    }
}
