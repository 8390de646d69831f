package app.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.bralavex.MainViewModel
import app.device.formatValueName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits one value (valueName) in every opened log: average or median of the last entries, clear,
 * copy from another value, set a value at the range end (pair), set the first or last entry, and
 * reset to the logged values. Each edit runs off the main thread with the buttons disabled, then
 * reports in a Snackbar (the *Coroutine / *SnackbarCoroutine classes).
 */
class ValueEditFragment : DialogFragment() {
    companion object {
        const val AVERAGE = 101
        const val MEDIAN = 102
        private const val COPY_REQUEST_KEY = "VALUE_EDIT_COPY"

        fun newInstance(valueName: String) = ValueEditFragment().apply {
            arguments = Bundle().apply { putString("value_name", valueName) }
        }
    }

    /** The dialog's views; root is where the Snackbars show. */
    class Binding(val root: LinearLayout, val number: EditText, val buttons: List<Button>)

    lateinit var viewModel: MainViewModel
    lateinit var binding: Binding
    val valueName: String get() = requireArguments().getString("value_name").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 24, 24, 24) }
        root.addView(TextView(requireContext()).apply { text = formatValueName(valueName); textSize = 20f })
        val number = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            hint = "Count / value"
        }
        root.addView(number)
        val buttons = listOf("Average", "Median", "Clear", "Copy from", "Set at range end", "Set first", "Set last", "Reset", "Close")
            .map { label -> Button(requireContext()).apply { text = label; root.addView(this) } }
        binding = Binding(root, number, buttons)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding.buttons
        b[0].setOnClickListener { count()?.let { n -> launchEdit { AverageUpdateCoroutine(this, n, AVERAGE, true).invokeSuspend() } } }
        b[1].setOnClickListener { count()?.let { n -> launchEdit { AverageUpdateCoroutine(this, n, MEDIAN, true).invokeSuspend() } } }
        b[2].setOnClickListener { launchEdit { ClearCoroutine(this).invokeSuspend() } }
        b[3].setOnClickListener { pickValueToCopy() }
        b[4].setOnClickListener { number()?.let { v -> launchEdit { PairUpdateCoroutine(this, v, viewModel.rangeEnd).invokeSuspend() } } }
        b[5].setOnClickListener { number()?.let { v -> setEntry(v.toFloat(), first = true) } }
        b[6].setOnClickListener { number()?.let { v -> setEntry(v.toFloat(), first = false) } }
        b[7].setOnClickListener { launchEdit { ResetCoroutine(this).invokeSuspend() } }
        b[8].setOnClickListener { dismiss() }
        setFragmentResultListener(COPY_REQUEST_KEY) { _, bundle ->
            val from = bundle.getString("RETURN VALUE").orEmpty()
            if (from.isNotEmpty()) launchEdit { CopyValueCoroutine(this, from, true).invokeSuspend() }
        }
    }

    private fun number() = binding.number.text.toString().toDoubleOrNull()
    private fun count() = binding.number.text.toString().toIntOrNull()?.takeIf { it > 0 }

    /** Runs an edit off the main thread with the buttons disabled; the edit re-enables them. */
    private fun launchEdit(edit: suspend () -> Unit) {
        setButtonsIdle(false)
        lifecycleScope.launch(Dispatchers.Default) { edit() }
    }

    fun setButtonsIdle(idle: Boolean) {
        binding.root.post { for (button in binding.buttons) button.isEnabled = idle }
    }

    private fun pickValueToCopy() {
        ValueDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList("valuesarraydialog", viewModel.sailData.getAllValueNames())
                putString("request_key", COPY_REQUEST_KEY)
            }
        }.show(parentFragmentManager, "value_edit_copy")
    }

    /** Sets the first or the last entry of the value in every log. */
    private fun setEntry(value: Float, first: Boolean) = launchEdit {
        for (log in viewModel.repository.logs) {
            val points = log.getPoints()
            if (points.isEmpty()) continue
            val index = if (first) 0 else points.size - 1
            log.setValue(valueName, value.toDouble(), points[index].time, index)
        }
        setButtonsIdle(true)
        withContext(Dispatchers.Main) {
            if (first) FloatFirstSnackbarCoroutine(this@ValueEditFragment, value).invokeSuspend()
            else FloatSnackbarCoroutine(this@ValueEditFragment, value).invokeSuspend()
        }
    }
}
