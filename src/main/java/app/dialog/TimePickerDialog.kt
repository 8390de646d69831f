package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.binding.TripleNumberPickerBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Picks a time of hours, minutes and seconds on three number pickers. The title, the start values
 * and the buttons are set before show(); the positive button hands the picked hours, minutes and
 * seconds to its action. With showHours false the hour picker is hidden and hours is 0.
 */
class TimePickerDialog : DialogFragment() {
    private var title = ""
    var showHours = true
    private var hour = 0
    private var minute = 0
    private var second = 0
    private var negativeText = ""
    private var negativeAction: () -> Unit = {}
    private var positiveText = ""
    private var positiveAction: (Int, Int, Int) -> Unit = { _, _, _ -> }

    fun setTitle(title: String) { this.title = title }
    fun setHour(hour: Int) { this.hour = hour }
    fun setMinute(minute: Int) { this.minute = minute }
    fun setSecond(second: Int) { this.second = second }

    fun setNegativeButton(text: String, action: () -> Unit) {
        negativeText = text
        negativeAction = action
    }

    fun setPositiveButton(text: String, action: (Int, Int, Int) -> Unit) {
        positiveText = text
        positiveAction = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = TripleNumberPickerBinding.inflate(layoutInflater)
        binding.firstPicker.apply { minValue = 0; maxValue = 23; value = hour }
        binding.secondPicker.apply { minValue = 0; maxValue = 59; value = minute }
        binding.thirdPicker.apply { minValue = 0; maxValue = 59; value = second }
        binding.firstLayout.visibility = if (showHours) View.VISIBLE else View.GONE
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setView(binding.root)
            .setNegativeButton(negativeText) { _, _ -> negativeAction() }
            .setPositiveButton(positiveText) { _, _ ->
                positiveAction(if (showHours) binding.firstPicker.value else 0, binding.secondPicker.value, binding.thirdPicker.value)
            }
            .create()
    }
}
