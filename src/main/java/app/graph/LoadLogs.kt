/*
 * Fills the fragment's string table for display: a heading row first, then one row per log in
 * context.tempLogList, after sorting that list. The heading row starts with the data mode's label
 * and adds a column for each selected value that the settings know or whose name starts with "!".
 * Before building the log rows, the logs are sorted with a comparator chosen from the selected tag
 * and the absolute-display flag. Each log row then fills the same columns through the fragment's
 * formatting helpers, with the time window taken from the view model.
 */
package app.graph

import android.util.Log
import mode.PointMode
import sail.filter.BralaVex
import sail.filter.ValInfo
import app.device.closerAngle
import app.device.formatCourse
import app.device.formatValueName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

suspend fun CoroutineScope.loadLogs(context: DataFragment, fakeRefresh: Boolean) {
    // When a fake refresh is asked for, RefreshTask is launched as a child coroutine and runs
    // alongside the table building below.
    if (fakeRefresh) launch(block = RefreshTask(context))
    val vm = context.viewModel
    if (context.isDebug()) {
        Log.d(
            "FragmentData",
            "Setting data" + vm.startTime + "," + vm.endTime
                    + "logs:" + vm.settings.logs.size
        )
    }
    val items = context.stringColumnsList
    // The list is cleared first, so repeated calls replace the old rows instead of adding to them.
    items.clear()
    val headings: ArrayList<String> = ArrayList()
    val group = context.getDataMode()
    headings.add(group.label)
    val values = context.getSelectedValues()
        .map { it.name }
    // This filter matches the row loop below, which adds a cell only for "!" names and known
    // values, so each data row has as many cells as there are headings.
    values
        .filter { vm.settings.isValueKnown(it)
                || it.startsWith("!") }
        .forEach {
            headings.add(formatValueName(it))
        }
    items.add(headings)
    if (context.isDebug()) {
        Log.d("FragmentData", "Data starts")
    }
    val startTime = System.nanoTime()
    val sortId = context.getSelectedTag()
    Log.d("FragmentData", "SortBy: " + sortId)
    val logs = context.tempLogList
    // Tags missing from the registry, such as "" or "!Dist", fall back to PointMode.NORMAL; only
    // the default comparators use this mode.
    val mode = ValInfo.registry[sortId]?.getMode() ?: PointMode.NORMAL
    // With the absolute flag set, the plain comparators are used; otherwise the reversed ones are
    // used. An empty tag leaves the log order as it is.
    if (context.isShowAbsolute()) when (sortId) {
        "" -> Unit
        "!Dist" -> sortLogs(
            logs, ScaledStartComparator(context)
        )
        "!Mans" -> sortLogs(
            logs, LengthComparator(context)
        )
        "!Time" -> sortLogs(
            logs, StartTimeComparator(context)
        )
        "!Updist" -> sortLogs(
            logs, ScaledEndComparator(context)
        )
        else -> sortLogs(
            logs, ShiftedStartComparator(context,
                mode
            )
        )
    } else when (sortId) {
        "" -> Unit
        "!Dist" -> sortLogs(
            logs, ReverseScaledStartComparator(
                context
            )
        )
        "!Mans" -> sortLogs(
            logs, ManoeuvresComparator(context)
        )
        "!Time" -> sortLogs(
            logs, ReverseStartTimeComparator(
                context
            )
        )
        "!Updist" -> sortLogs(
            logs, ReverseScaledEndComparator(
                context
            )
        )
        else -> sortLogs(
            logs, SortKeyComparator(context,
                mode
            )
        )
    }
    for (logIndex in logs.indices) {
        val log = logs[logIndex]
        val items2: ArrayList<String> = ArrayList()
        if (context.isDebug()) {
            Log.d("FragmentData", "Log: $logIndex starts")
        }
        // A boat id such as "abcdefghij" is cut to "abcdefgh"; a blank id uses the boat name
        // instead.
        var t: String = log.boat.id.take(8)
        if (t.isBlank()) {
            t = "Boat:" + log.boat.name
        }
        items2.add(t)

        for (tagIndex in values) {
            if (context.isDebug()) {
                Log.d("FragmentData", "Value: " + tagIndex)
            }
            if (tagIndex.startsWith("!")) {
                // Unknown "!" names still add an empty cell, so the columns stay aligned with the
                // headings. Unavailable values show a fixed string from context.getString.
                items2.add(
                    when (tagIndex) {
                        "!SWD" -> if (context.isValueAvailable("!SWD")) (log.getSwd(
                                vm.startTime, vm.endTime
                            )).closerAngle(
                            vm.settings.scale.roundToInt()
                        ).toString() else context.getString(
                            2131952303
                        )
                        "!Course" -> if (context.isValueAvailable("!Course")) (log.getCourse(
                                vm.startTime,
                                vm.endTime
                            )).formatCourse(2) else context.getString(
                            2131952303
                        )
                        "!Time" -> context.getTimeTextStatic(log)
                        "!Dist" -> context.getValueTextStatic(log)
                        "!Updist" -> context.getUpdistTextStatic(
                            log
                        )
                        "!Mans" -> if (context.isValueAvailable("!Mans")) context.formatValueStatic(
                            log
                        ) else context.getString(
                            2131952303
                        )
                        else -> ""
                    },
                )
            } else if (vm.settings.isValueKnown(
                    tagIndex
                )) {
                // The value is looked up without a null check here and passed as it is to
                // getValueInfoTextStatic.
                val info = log.values[tagIndex]
                if (context.isDebug()) {
                    Log.d("FragmentData", "Value getting avg: " + tagIndex)
                }
                items2.add(
                    context.getValueInfoTextStatic(
                        log,
                        info
                    )
                )
            }
        }
        items.add(items2)
    }

    // Dividing nanoseconds by 1,000,000 gives whole milliseconds; for example, 2,500,000 ns logs
    // as 2.
    if (context.isDebug()) Log.d("FragmentData", "Data in ms: " + (System.nanoTime() - startTime) / 1000000)
}

internal fun sortLogs(
    list: MutableList<BralaVex>,
    comparator: Comparator<BralaVex>,
) {
    // Lists with zero or one log are left as they are, and no sort is run.
    if (list.size > 1) {
        list.sortWith(comparator)
    }
}
