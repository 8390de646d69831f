/*
 * Writes the value into the title text through the cards string resource, passing 2 to
 * `formatDouble`.
 */
package app.graph

import app.device.formatDouble
import com.rennevan.trusailviewer.R

internal fun XyFragment.showValueText(value: Double) {
    binding.titleText.text = getString(R.string.cards, formatDouble(value, 2))
}
