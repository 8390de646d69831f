package app.graph

import util.formatDecimals
import com.rennevan.trusailviewer.R

internal fun XyFragment.showValueText(value: Double) {
    // The value is shown with two decimals inside the cards string.
    binding.titleText.text = getString(R.string.cards, value.formatDecimals(2))
}
