/*
 * Lets the user edit the title, team and comments of one or more opened logs and saves them back
 * to disk. Each Field pairs a label with a getter and setter on LogDescription. onCreateDialog
 * builds one text box per field, filled from the first log, and OK calls saveLogs. That copies
 * only the changed fields to every log, then saves each log on the IO dispatcher and refreshes its
 * file-list row on the main thread.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.bralavex.MainViewModel
import app.csv.loadPreview
import app.filter.LogDescription
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sail.filter.BralaVex
import java.io.File

/**
 * Edits the description of the logs (title, team, comments: the parts a saved log keeps) and saves them. The fields
 * start with the first log's values; a field changed here is written to every log.
 */
class EditLogDialog(private val logs: List<BralaVex> = emptyList()) : DialogFragment() {

    private class Field(val label: String, val get: (LogDescription) -> String, val set: (LogDescription, String) -> Unit) {
        /**
         * Set in onCreateDialog and read in saveLogs, so saving only works after the dialog has
         * been built.
         */
        lateinit var edit: EditText
    }

    private val fields = listOf(
        Field("Title", { it.title }, { d, v -> d.title = v }),
        Field("Team", { it.teamName }, { d, v -> d.teamName = v }),
        Field("Comments", { it.comments }, { d, v -> d.comments = v }),
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // At least one log is required, because first() throws on an empty list.
        val first = logs.first().logDescription
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        for (field in fields) {
            field.edit = EditText(requireContext()).apply {
                hint = field.label
                // Only Comments accepts several lines; Title and Team are single-line text.
                inputType = InputType.TYPE_CLASS_TEXT or if (field.label == "Comments") InputType.TYPE_TEXT_FLAG_MULTI_LINE else 0
                setText(field.get(first))
            }
            layout.addView(field.edit)
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(if (logs.size == 1) first.name else "${logs.size} logs")
            .setView(layout)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> saveLogs(first) }
            .create()
    }

    private fun saveLogs(first: LogDescription) {
        // A field counts as changed only if its text differs from the first log's value. For two
        // logs titled "A" and "B", leaving Title at "A" keeps both titles. Typing "C" sets both to
        // "C".
        val changed = fields.filter { it.edit.text.toString() != it.get(first) }
        // With nothing changed, no log is touched and no file is written.
        if (changed.isEmpty()) return
        for (log in logs) for (field in changed) field.set(log.logDescription, field.edit.text.toString())
        val viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        val activity = requireActivity() as MainActivity
        // Saved into the logs folder under its file name; the file list's row is read again from the saved file.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            for (log in logs) {
                log.save(viewModel.logDirectory, log.logDescription.fileName)
                // Rereads the file just written, so the row shows what was saved to disk.
                val preview = loadPreview(File(viewModel.logDirectory, log.logDescription.fileName), 0)
                // The file list is updated on the main thread, one log at a time as each save
                // finishes.
                withContext(Dispatchers.Main) { activity.filesFragment.loadLog(preview) }
            }
        }
    }
}
