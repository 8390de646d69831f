/*
 * Builds a radio list of saved logs and keeps the shared SailDataManager's sourceName in step with
 * the user's pick. Construction inflates the layout, adds one button per entry in sailData.logs
 * tagged with its file name, and writes the initial source into sailData. Click handlers then
 * overwrite sourceName with the tapped button's tag, or "Other" for the optional custom entry.
 * setSelectedLog and setTitle act on the inflated binding, so they work only after construction.
 */
package app.galrofen

import app.ui.binding.GalroFenBinding
import androidx.core.view.isVisible
import sail.filter.SailDataManager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.view.children

/**
 * GalroFenView
 *
 * Purpose:
 * Provides a UI for choosing a saved log or a custom source.
 *
 * Usage:
 * Attach this view to any screen that needs log selection.
 */
class GalroFenView(
    context: Context,
    sailData: SailDataManager,
    withCustom: Boolean = false
) : LinearLayout(context) {

    /**
     * Declared before the init block, so it is still 0 while the options are built; later it
     * changes only through setSelectedLog.
     */
    var selectedLogIndex: Int = 0
    var titleText: String = ""
    var showOther: Boolean = false
    lateinit var binding: GalroFenBinding

    init {
        populateOptions(context, sailData, withCustom)
    }

    private fun populateOptions(context: Context, sailData: SailDataManager, withCustom: Boolean) {
        binding = GalroFenBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )

        // With no logs the group stays empty and sourceName is left untouched unless withCustom is
        // set.
        for (i in sailData.logs.indices) {
            val rbOption = RadioButton(context)

            val description = sailData.logs[i].description

            rbOption.apply {
                // For a log with boat number 7 the label reads "7. " followed by the team name,
                // drawn in that boat's color.
                text = "${description.boatNumber}. ${description.teamName}"
                setTextColor(description.boatColor)
                tag = description.fileName
                id = generateViewId()
                setOnClickListener { onOptionSelected(sailData, it) }
            }

            binding.logsRadioGroup.addView(rbOption)

            if (i == selectedLogIndex) {
                rbOption.isChecked = true
            }

            // The first log is checked by default and becomes the current source
            if (i == 0) {
                rbOption.isChecked = true
                sailData.sourceName = rbOption.tag as String
            }
        }

        // Added last and already checked, the custom entry replaces the first log as the current
        // source.
        if (withCustom) {
            sailData.sourceName = "Other"

            val rbOther = RadioButton(context)

            rbOther.apply {
                text = "Custom"
                tag = "Other"
                id = generateViewId()
                isChecked = true
                setOnClickListener { onCustomSelected(sailData, it) }
            }

            binding.logsRadioGroup.addView(rbOther)
        }
    }

    private fun onOptionSelected(sailData: SailDataManager, view: View) {
        sailData.sourceName = view.tag as String
    }

    private fun onCustomSelected(sailData: SailDataManager, view: View) {
        sailData.sourceName = "Other"
    }

    fun setSelectedLog(index: Int) {
        // The count includes the custom button when present; an index past the last child is
        // ignored, leaving selectedLogIndex unchanged.
        if (binding.logsRadioGroup.children.count() > index) {
            selectedLogIndex = index
            binding.logsRadioGroup.children.elementAt(index).isSelected = true
        }
    }

    fun setTitle(title: String) {
        titleText = title
        binding.titleTextView.text = title
        // An empty title hides the text view instead of leaving a blank row.
        binding.titleTextView.isVisible = title.length > 0
    }
}
