package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.R

/**
 * The histogram's value picker: the values of "valuesarraydialog", and whether the logs' bars are
 * overlaid in translucent colours. A pick returns "RETURN VALUE" and the overlay flag on "request_key".
 */
class DistributionDialog : DialogFragment() {
    companion object {
        private const val COLORIZE_KEY = "colorize"
        fun getColorizeKey() = COLORIZE_KEY
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val values = args.getStringArrayList("valuesarraydialog") ?: arrayListOf()
        val overlay = CheckBox(requireContext()).apply {
            setText(R.string.overlay)
            isChecked = args.getBoolean(COLORIZE_KEY, true)
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.distribution)
            .setItems(values.toTypedArray()) { _, which ->
                setFragmentResult(args.getString("request_key") ?: "request_distribution", Bundle().apply {
                    putString("RETURN VALUE", values[which])
                    putBoolean(COLORIZE_KEY, overlay.isChecked)
                })
            }
            .setView(overlay)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
