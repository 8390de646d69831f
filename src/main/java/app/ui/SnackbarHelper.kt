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
    fun showSnackbar(view: View, text: String, duration: Int) = Snackbar.make(view, text, duration).show()
}
