package app.ui

import android.widget.CompoundButton
import androidx.databinding.ObservableBoolean

/** Two-way binding of a check box or switch to a view-model flag: shows the flag, and a check sets it. */
fun CompoundButton.bind(state: ObservableBoolean) {
    isChecked = state.get()
    setOnCheckedChangeListener { _, checked -> state.set(checked) }
}
