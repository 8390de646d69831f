/*
 * Appends error entries to Errors.txt in the view model's Debug folder. Each entry opens with the
 * current time, in the device's zone, on its own line. logException also echoes the title and
 * stack trace to logcat, then writes the message and the trace.
 */
package app.device

import android.util.Log
import app.bralavex.MainViewModel
import java.io.File
import java.time.ZoneId

// The error-log helpers of StringHelper.kt that need the view model (its files directory).

fun logException(viewModel: MainViewModel, title: String, e: Exception)
{
    val errorFile = File(viewModel.filesDirectory, "Errors.txt")
    Log.d("StringHelper.kt", "Logging exception:\n${title}\n${e.stackTraceToString()}")
    val now = System.currentTimeMillis()
    val zone = ZoneId.systemDefault()
    errorFile.appendText(formatDateTime(now, zone) + "\n")
    e.message?.let { errorFile.appendText(it) }
    errorFile.appendText(e.stackTraceToString())
}

fun logErrorText(viewModel: MainViewModel, text: String)
{
    // Nothing is added around the text, so a later entry's time line follows straight on.
    val errorFile = File(viewModel.filesDirectory, "Errors.txt")
    val now = System.currentTimeMillis()
    val zone = ZoneId.systemDefault()
    errorFile.appendText(formatDateTime(now, zone) + "\n")
    errorFile.appendText(text)
}
