package app.graph

import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentGraphBinding
import app.device.getOrCreateValueInfo
import app.device.logException
import app.filter.ChartCard
import app.bralavex.MainViewModel
import app.settings.LabelMode as AppSettings
import app.settings.GraphMode
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class GraphFragment : Fragment() {

    companion object {
        fun newInstance() = GraphFragment()
    }

    private lateinit var binding: FragmentGraphBinding
    private lateinit var viewModel: MainViewModel
    private lateinit var graphArrayList: ArrayList<ChartCard>
    private lateinit var graph: ChartCard
    private lateinit var seriesData: AppSettings
    private lateinit var sharedPref: SharedPreferences

    private var maxPenX = 0f
    private var maxPenY = 0f
    private var minPenX = 0f
    private var minPenY = 0f
    private var touchDownX = 0f
    private var penThickness = 0f
    private var thicknessIncDec = 0f
    private var lastSurfaceX = 0f
    private var lastSurfaceY = 0f
    private val creationTime = 0L

    private lateinit var graphMode: GraphMode
    private lateinit var recalculationJob: Job
    private lateinit var buttonsTimeOutRunnable : Runnable
    private lateinit var buttonsTimeOutHandler  : Handler
    private var lastTouchTime: Long = 0
    private lateinit var onFastModeClick: View.OnClickListener
    private lateinit var buttonClickListener: View.OnClickListener
    private lateinit var maneuverClickListener: View.OnClickListener


    private var initialized = false
    private var isAttached = false
    private var showButtons = false
    private var quickMode = false
    private var legLines =false
    private var maneuverTimes = false
    private var showValues =false

    private val debugging= false

    private val textPaint = Paint()
    private val liftPaint = Paint()
    private val historicalPaint = Paint()
    private val myLiftPen = Paint()


    private val dataArray = ArrayList<Any>()

    private fun onCloseClick(view: View){
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
        // The remove transaction is committed asynchronously, so the fragment may still be
        // attached here.
        initialized = false

        val mainActivity = activity as MainActivity
        mainActivity.syncToggleButtons()
    }

    private fun onRoundingClick(view: View) {
        // Switch to the next mode
        graphMode = graphMode.next()

        // Toggle the leg lines once per full cycle,
        // when we reach the NONE mode
        if (graphMode == GraphMode.NONE) {
            // Leg lines flip once per full mode cycle, each time the cycle wraps to NONE.
            legLines = !legLines
        }

        // Pick the correct message
        val legText =
            if (legLines) "Rounding Lines Visible." else "Rounding Lines Hidden."

        // Update the Snackbar with both messages
        Snackbar.make(
            view,
            legText + getString(graphMode.labelResId()),
            Snackbar.LENGTH_SHORT
        ).setAnchorView(binding.snackbarAnchor).show()

        // Saves the display settings before redrawing so the new mode survives a restart.
        cancelUpdates()
        // Resetting the touch time keeps the buttons from timing out right after a click.
        lastTouchTime = System.currentTimeMillis()
        refreshDefaults(mode = 4)
    }

    private fun onTitleLongClick(view: View) : Boolean {
        val mainActivity  = activity as MainActivity
        mainActivity.startDraggingView(resources.getString(R.string.graph_tag))
        // Returning true consumes the long press so no plain click follows it.
        return true
    }

    private fun onButtonTimeout(){
        val dwell = System.currentTimeMillis() - lastTouchTime
        // Buttons hide only after more than 4000 ms without a touch; otherwise this re-checks
        // every 1000 ms, so they disappear between 4 and 5 seconds after the last touch.
        if (dwell > 4000) {
            applyGraphVisibility(View.GONE)
        }else{
            buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        }
    }
    private fun onGraphTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            // Finger down on a fragment in the stack
            MotionEvent.ACTION_DOWN -> {
                // Push it to the front
                bringToFront()
                showButtons()
                // Consuming ACTION_DOWN makes this view receive the rest of the gesture.
                true
            }
            else -> false
        }
    }

    private fun onThicknessClick(view: View) {
        when (view.id){
            R.id.thickness_down->{
                // Thickness stays within 0 to 50, in steps of 1.
                if (penThickness > 0) penThickness += -1f
            }
            R.id.thickness_up->{
                if (penThickness < 50) penThickness += 1f
            }
        }
        historicalPaint.strokeWidth = penThickness
        Snackbar
            .make(view, "Path Thickness: ${penThickness.roundToInt()}.", Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor)
            .show()

        refreshDefaults(mode = 4)
    }

    private fun onPanZoomClick(view: View){
        when (view.id){
            R.id.graph_turn_right -> {
                // Horizontal pans move by 100 and vertical pans by 25, each clamped to the pen
                // bounds.
                lastSurfaceX += 100f
                if (lastSurfaceX > maxPenX ) lastSurfaceX = maxPenX

            }
            R.id.graph_turn_left -> {
                lastSurfaceX -= 100f
                if (lastSurfaceX < minPenX ) lastSurfaceX = minPenX
            }
            R.id.graphs_place_down -> {
                lastSurfaceY += 25f
                if (lastSurfaceY > maxPenY ) lastSurfaceY = maxPenY
            }
            R.id.graphs_heat_down ->{
                lastSurfaceY -= 25f
                if (lastSurfaceY < minPenY ) lastSurfaceY = minPenY
            }
        }
        lastTouchTime = System.currentTimeMillis()
        refreshDefaults(mode = 4)
    }

    private fun removeGraph(singleGraph: ChartCard) {
        // The last remaining graph is never removed, so at least one always stays.
        if (graphArrayList.size > 1){
            graphArrayList.remove(singleGraph)
            CoroutineScope(Dispatchers.Default).launch {
                recalcAll()
                refreshDefaults(mode = 4)
            }
        }

    }

    // Persists the graph display settings
    private fun  cancelUpdates(){
        val spe = sharedPref.edit()
        spe.putString("KEYMANEUVERSTATEGRAPH", graphMode.name)
        spe.putBoolean("KEYMANEUVERTIMEGRAPH", maneuverTimes)
        spe.putBoolean("KEYLEGLINES",legLines)
        spe.putBoolean("KEYSHOWVALUES",showValues)
        // commit() writes synchronously and returns only when the preferences are stored.
        spe.commit()
    }

    private suspend fun recalcAll(){
        recalcTrees()
        // Recalculation runs off the main thread; the view model refresh is switched to Main.
        withContext(Dispatchers.Main){
            RefreshViewModelTask(this@GraphFragment).run()
        }
    }
    private suspend fun recalcTrees(onlyWind: Boolean = false){
        try {
            graphArrayList.forEach { it ->
                val name = it.getValueName()
                val value = getOrCreateValueInfo(name)
                // With onlyWind set, only values flagged as depending on wind are recalculated.
                if (!onlyWind  || value.needsRecalcWithWindChange) {
                    if (debugging) {
                        Log.d("FragmentGraph", "ReCalc tree $name")
                    }
                    viewModel.sailDataManager.launchValueJob(name)
                    if (debugging) {
                        Log.d("FragmentGraph", "ReCalc tree ends $name")
                    }
                    if (value.isSmoothable) {
                        // This coroutine is not awaited, so recalcTrees carries on without waiting
                        // for it.
                        CoroutineScope(Dispatchers.Default).launch {
                              RemoveStaleItemsTask(it, this@GraphFragment)
                        }
                    }
                    if (value.is360Degrees) {
                        if (debugging) {
                            Log.d("FragmentGraph", "ReCalc 360 tree $name")
                        }
                        // The 360-degree variant has its own value name, for example "TWA" becomes
                        // "_TWA360".
                        val name360 = "_$name" + "360"
                        viewModel.sailDataManager.launchValueJob(name360)
                    }
                }
            }
            // Build set of names we want to keep
            val validNames = graphArrayList.map { it.getValueName() }.toSet()

            // Clear only the ones that exist in the manager but not in validNames
            val allNames = viewModel.sailDataManager.getAllValueNames()

            // Drops values that no graph shows any more, so the manager holds only displayed
            // series.
            allNames
                .minus(validNames)
                .forEach { viewModel.sailDataManager.clearValue(it)   }

        } catch (e: Exception) {
            // Rethrown only when the view model has already failed; otherwise logged. Either way
            // the exception ends the loop, so later graphs and the clearing step are skipped.
            if (viewModel.hasFailed()) {
                throw e
            }
            logException(viewModel, "Recalc Trees Graph", e)
        }
    }

}
