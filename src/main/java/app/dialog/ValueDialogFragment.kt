/*
 * Shows a grid of buttons, one per value name passed in the arguments, and returns the tapped name
 * through the fragment result API under the request key from the arguments. onViewCreated filters
 * and sorts the names, then lays them out as pairs of table rows with the buttons above their
 * titles. It registers this fragment as both click and long-click listener. onClick packs the
 * button's tag, plus the checked state of every view in switches, into a bundle, then posts it and
 * dismisses. A long click shows information about the value instead of returning a result.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.device.formatValueName
import app.device.ValueInfoDialog.getTitle
import app.device.ValueInfoDialog.showDialog
import app.device.ValueInfoDialog.showValueInfo
import app.bralavex.MainViewModel
import app.ui.binding.ButtonListBinding
import com.rennevan.trusailviewer.R
import sail.filter.ValInfo

open class ValueDialogFragment  : DialogFragment() , View.OnClickListener, View.OnLongClickListener {

	lateinit var viewModel: MainViewModel
	private var requestKey: String = ""
	lateinit var binding: ButtonListBinding
	private lateinit var valuesList: ArrayList<String>
	private lateinit var returnBundle: Bundle

	val switches = ArrayList<View>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If the argument is missing, toString on the null result yields the string "null", and
		// that becomes the key.
		requestKey = arguments?.getString("request_key").toString()
		viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
		// Back presses and outside taps do not close the dialog, so it ends only through a button
		// click.
		isCancelable = false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		binding = ButtonListBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		valuesList = requireArguments().getStringArrayList("valuesarraydialog") as ArrayList<String>
		// Names containing an underscore are dropped first, then each name listed in the
		// ignored-values array. remove deletes only the first match.
		valuesList.removeIf{it.contains("_")}
		val removeList = resources.getStringArray(R.array.ignoredValuesOneValueDialog)
		for (r in removeList) {
			valuesList.remove(r)
		}
		valuesList.sort()

		var index = 0 // per button
		while (index < valuesList.size) {
			// button table
			var columns = ((valuesList.size / 4) + 1).coerceAtMost(6) // columns per row
			val row1 = TableRow(context)
			val row2 = TableRow(context)
			// The countdown continues after the names run out, so the last row simply holds fewer
			// cells.
			while (columns > 0) {
				if (index < valuesList.size) {
					val button = Button(requireContext())
					button.text = formatValueName(valuesList[index]).take(15)
					button.id = View.generateViewId()
					button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.smaltextsize))
					button.width = viewModel.screenWidth / 8
					button.setSingleLine()
					// The tag keeps the raw name, while the visible text is formatted and cut to
					// 15 characters. onClick and onLongClick both read the tag.
					button.tag = valuesList[index]
					button.setOnClickListener(this)
					button.setOnLongClickListener(this)
					row1.addView(button)
					val textView = TextView(context)
					textView.width = viewModel.screenWidth / 8
					textView.setTextColor(Color.BLACK)
					textView.setPadding(10, 0, 0, 0)
					textView.text = getTitle(valuesList[index], requireContext())
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.smallesttextsize)).toFloat())
					row2.addView(textView)

					index++
				}
				columns--
			}
			binding.gridTable.addView(row1)
			binding.gridTable.addView(row2)
		}
		// An empty tag makes this button return "" as the result value.
		binding.firstButton.tag = ""
		binding.firstButton.setOnClickListener(this)
	}

	override fun onClick(v: View) {
		// return the selected value
		val button = v as Button

		Log.d("FragmentDialogOneValue", "Returning value: ${button.tag}")
		returnBundle = bundleOf("RETURN VALUE" to button.tag.toString())
		for (sw in switches) {
			// Each entry must be a SwitchCompat. Its tag becomes the key of its boolean in the
			// result.
			val switch = (sw as SwitchCompat)
			returnBundle.putBoolean(switch.tag.toString(),switch.isChecked)
		}

		returnResult(returnBundle)
	}

	override fun onLongClick(v: View): Boolean {
		// Names missing from the registry fall back to a generic dialog showing the name with
		// empty text.
		val valInfo = ValInfo.registry[v.tag.toString()]
		if (valInfo!=null) {
			showValueInfo(requireContext(), valInfo)
		} else {
			showDialog(requireContext(), v.tag.toString(), "")
		}
		// Returning true consumes the long press, so no click follows it.
		return true
	}

	private fun returnResult(returnBundle: Bundle) {
		setFragmentResult(requestKey, returnBundle)
		dismiss()
	}

	companion object
}
