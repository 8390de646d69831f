/*
 * Asks the user how to resolve a log import that clashes with an existing file. Overwrite loads
 * the new log with true, Copy loads it with false, and Skip loads nothing. Each button sets the
 * conflict policy to its "all" value when the remember switch is checked, or to OFF otherwise, and
 * then sets running to true.
 */
package com.rennevan.trusailviewer

import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import sail.filter.BralaVex
import java.io.File

internal fun MainActivity.saveLogTask(
    file: File,
    remember: SwitchCompat,
    newLog: BralaVex,
    running: Ref.BooleanRef
) {
    MaterialAlertDialogBuilder(this)
        .setTitle(getString(R.string.log_import_conflict))
        .setMessage(getString(R.string.log_import_conflict_message, file.name))
        .setView(remember)
        .setPositiveButton(getString(R.string.overwrite)) { _, _ ->
            loadBralaVex(newLog, true)
            if (remember.isChecked) {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.OVERWRITE_ALL)
            } else {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.OFF)
            }
            running.element = true
        }
        .setNegativeButton(getString(R.string.skip)) { _, _ ->
            if (remember.isChecked) {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.SKIP_ALL)
            } else {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.OFF)
            }
            running.element = true
        }
        .setNeutralButton(getString(R.string.copy)) { _, _ ->
            if (remember.isChecked) {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.CREATE_COPY_ALL)
            } else {
                setConflictPolicy(MainActivity.Companion.ConflictPolicy.OFF)
            }
            // Copy sets the policy before loading, while Overwrite loads first.
            loadBralaVex(newLog, false)
            running.element = true
        }
        .create()
        .apply {
            // A touch outside cannot dismiss the dialog, but the back key still can, and that path
            // leaves running unchanged.
            setCanceledOnTouchOutside(false)
            show()
        }
}
