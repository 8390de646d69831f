package app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/** Short messages: a Snackbar over the activity's content, or a Toast where there is no activity. */
object SnackbarHelper {
    @JvmStatic
    fun show(context: Context, text: String) {
        if (context is Activity) showSnackbar(context.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
        else Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showSnackbar(view: View, text: String, duration: Int) = held(Snackbar.make(view, text, duration)).show()

    // The library's queue holds each bar only weakly: the last one shown is held here till it is dismissed, so a
    // message waiting behind the one that is up is not collected before it shows.
    private var waiting: Snackbar? = null

    fun held(bar: Snackbar): Snackbar {
        waiting = bar
        bar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(dismissed: Snackbar?, event: Int) { if (waiting === dismissed) waiting = null }
        })
        return bar
    }
}
