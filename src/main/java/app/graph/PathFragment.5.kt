package app.graph

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.ui.binding.SettingsFormBinding
import app.ui.binding.ToolbarBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rennevan.trusailviewer.MainActivity
import com.rennevan.trusailviewer.R
import com.rennevan.trusailviewer.core.LogEvent
import app.device.AppHelpers
import app.device.EventHelper
import device.addProLabel
import device.rotatePointF
import device.roundDouble
import app.dialog.EventEditFragment
import app.dialog.EventsFragment
import filter.GeoPoint
import kotlinx.coroutines.MainScope
import app.galrofen.NumberInputView
import app.settings.BoatSize
import app.settings.DistanceLines
import events.EventType
import app.settings.GraphMode
import app.settings.LabelMode as OverlaySize
import app.plan.PlanType
import app.bralavex.MainViewModel
import kotlin.math.abs

class PathFragment : Fragment() {

    private val refreshIntervalMs: Long = 0
    private var isAnimating: Boolean = false
    private var isRunning: Boolean = false
    private var isPanning: Boolean = false

    private var pixelsPerUnit = 0.0

    private lateinit var pathShape: android.graphics.Path

    private var minX = 0.0

    private var minY = 0.0
    private var maxY = 0.0

    private var centerDistance = 0.0
    private var arrowLength = 0f
    private var offsetY = 50f
    private var leftInset = 0f

    private var viewWidth = 0f
    private var viewHeight = 0f

    private var colorValue = "vmg"
    private var endLabel = "sog"
    private var boatShape = GraphMode.TRU


    private var selectedIndex = 0


    private var gifSize = 600
    private var boatLengthM = 7.5f

    private var showDistanceTable = true
    private var boatPosition = DistanceLines.END
    private var valuesShown = false
    private var overlaySize = OverlaySize.MEDIUM

    private lateinit var viewModel: MainViewModel
    private var isRedrawNeeded = false
    private lateinit var binding: ToolbarBinding

    private var buttonsVisible = false
    private lateinit var actionButton: Button
    private var anchorX: Float = 0f
    private var anchorY: Float = 0f
    private val scope = MainScope()

    private var baseDp = 0f
    private lateinit var scaleDetector: ScaleGestureDetector

    private var gestureDetector: GestureDetector? = null

    private var initialSpan = 0f

    private lateinit var buttonsTimeOutHandler: Handler
    private lateinit var buttonsTimeOutRunnable: Runnable

    private var circlePaint = Paint()
    private var gridPaint = Paint()
    private var hintPaint = Paint()
    private var labelPaint = Paint()
    private var textPaint = Paint()
    private var errorPaint = Paint()

    private val buttonClickListener: View.OnClickListener

    private var boat = BoatSize.MEDIUM

    enum class DrawMode { RESIZE_MODE, FAST_MODE, NORMAL_MODE }

    /** Holds the text views showing the start and end values. */
    inner class TextViewPair(val startTextView: TextView, val endTextView: TextView)

    /** Detects pinch gestures and triggers zoom */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            if (isDebugEnabled()) {
                Log.w("FragmentPath", "On Scale, factor: ${scaleGestureDetector.scaleFactor}")
            }
            val scaleFactor = scaleGestureDetector.scaleFactor

            if(isScaleSignificant(scaleGestureDetector)){
                applyZoom(scaleFactor)
                return true
            }

            // Returning false tells ScaleGestureDetector the event was not handled, so the next
            // scaleFactor keeps building from the last accepted span.
            return false
        }


        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Remember the span at gesture begin
            initialSpan = detector.currentSpan
            return true
        }
    }

    private fun loadPreferences() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val boatIndex = prefs.getFloat("keyBoatSize2", BoatSize.MEDIUM.scale)

        boat = BoatSize.fromScale(boatIndex)

        gifSize = prefs.getInt("keyGifSize", 600)

        boatLengthM = prefs.getFloat("keyBoatLengthInM", 10.0f)
        selectedIndex = prefs.getInt("PATHTHICKNESS", 5)

        val shapeName = prefs.getString("MANEUVERLOSSPATH", "LOSS")
        // valueOf throws if the stored name matches no GraphMode entry; only a missing value falls
        // back to LOSS.
        boatShape = GraphMode.valueOf(shapeName ?: "LOSS")

        showDistanceTable = prefs.getBoolean("DISTANCETABLE", true)
        isRunning = prefs.getBoolean("TABLERACEDISTANCE", false)

        // The default read is NONE's ordinal, but an ordinal that resolves to nothing becomes END.
        boatPosition = DistanceLines
            .fromOrdinal(prefs.getInt("DISTANCELINES", DistanceLines.NONE.ordinal))
            ?: DistanceLines.END

        valuesShown = prefs.getBoolean("ISVALUESHOWN", false)

        endLabel = prefs.getString("SHOWVALUE", "sog") ?: "sog"
        colorValue = prefs.getString("COLORVALUE", "vmg") ?: "vmg"

        // Paints are rebuilt last, after every value they may depend on has been loaded.
        updatePaints()
    }

     companion object exakt
     {
         fun create(): PathFragment {
             return PathFragment()
         }

    }

    private fun openHelpPage() {
         startActivity(
             Intent(
                 Intent.ACTION_VIEW,
                 "https://help.example/viewer-app/path-window/".toUri()
             )
         )
     }

    /** Whether the pinch moved far enough from its starting span to count as a zoom */
    private fun isScaleSignificant(scaleGestureDetector: ScaleGestureDetector,): Boolean {
        // The pinch counts as a zoom only once the span has moved more than baseDp pixels from
        // where it started, in either direction.
        val span = scaleGestureDetector.currentSpan
        return abs(initialSpan - span) > baseDp
    }


    /** Converts a canvas pixel position back to a geographic location */
    private fun pixelToLocation(px: Double, py: Double): GeoPoint {

        // This undoes mapToScreen step by step: first the pixel offsets and scale, then the
        // rotation, using the plain angle where mapToScreen uses 360 minus it.
        val distanceOrigin = viewModel.track.origin
        val brgToPoint     = distanceOrigin.latitude
        val distToPoint    = distanceOrigin.longitude * centerDistance

        // Canvas x is paired with minY and canvas y with minX, the same pairing mapToScreen uses,
        // so the two stay inverses.
        val xUnit = (px - leftInset) / pixelsPerUnit + minY
        // Canvas y grows downward, so it is flipped against viewHeight before scaling.
        val yUnit = (viewHeight-py-offsetY) / pixelsPerUnit + minX

        val rc = rotatePointF(
            xUnit,
            yUnit,
            distToPoint,
            brgToPoint,
            viewModel.track.rotationAngle
        )

        // Turn rotated x,y into lat/lon points; x was scaled by centerDistance
        rc.x = (rc.x / centerDistance).toFloat()

        return GeoPoint(rc.y.toDouble(), rc.x.toDouble())
    }

    /** Converts a geographic location to a canvas pixel position */
    private fun mapToScreen(loc: GeoPoint): PointF {

        val distanceOrigin = viewModel.track.origin
        val brgToPoint     = distanceOrigin.latitude
        val distToPoint    = distanceOrigin.longitude * centerDistance

        // Longitude is scaled by centerDistance before rotation and latitude is not;
        // pixelToLocation divides x back by the same factor.
        val distancePixelDevice = (loc.longitude * centerDistance)
        val angleNorth = loc.latitude

        val centerAngle = viewModel.track.rotationAngle

        val rc = rotatePointF(
            distancePixelDevice,
            angleNorth,
            distToPoint,
            brgToPoint,
            360.0 - centerAngle
        )

        // Convert device pixel to canvas abstract pixel
        val xPx = leftInset + (rc.x - minY) * pixelsPerUnit

        val yPx = viewHeight - (rc.y - minX) * pixelsPerUnit - offsetY

        return PointF(xPx.toFloat(), yPx.toFloat())
    }

    private fun isInsideView(point: PointF): Boolean {
        // Both bounds are inclusive, so a point on the view edge counts as inside.
        return point.x in 0f..viewWidth && point.y in 0f..viewHeight
    }

    private fun showPointMenu(activity: Activity, loc: GeoPoint) {
        // PopupMenu needs an anchor view, so a transparent 1x1 view is placed at the touch point
        // in the content root.
        val root = activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val anchor = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setBackgroundColor(Color.TRANSPARENT)
        }
        root.addView(anchor)

        anchor.x = anchorX + 20
        anchor.y = anchorY

        val nearestEvent = try {

            // minBy throws on an empty event list; null then hides the show-event entry.
            viewModel.track.events.minBy { ev ->
                loc.distanceTo(GeoPoint(ev.latitude, ev.longitude))
            }
        }
        catch (_: NoSuchElementException) {
            null
        }

        // Popup menu anchored at the touched point
        val popup = PopupMenu(context, anchor, Gravity.CENTER)
        popup.menuInflater.inflate(R.menu.pathview_context_menu, popup.menu)

        if(nearestEvent==null) popup.menu.findItem(R.id.item_showevent).isVisible = false
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_showevent ->{
                    // Show the event list with the nearest event selected
                    nearestEvent?.let {
                        EventsFragment
                            .newInstance(viewModel.track.events)
                            .apply {
                                setSelectedEvent(it)
                            }.show(parentFragmentManager, "EventList")
                    }
                }
                R.id.item_help -> openHelpPage()
                R.id.action_path_new_event -> {

                    viewModel.newEvent.latitude = loc.latitude.roundDouble(8)
                    viewModel.newEvent.longitude = loc.longitude.roundDouble(8)
                    viewModel.newEvent.startTimeStamp = viewModel.currentTimestamp
                    // The new event takes the touched position and the current timestamp before
                    // the edit dialog opens.
                    EventEditFragment().show(parentFragmentManager, "NewTag")
                }
                R.id.item_settings -> showSettingsDialog()

                R.id.action_path_pin ->{

                    val newEvent = LogEvent(
                        loc.latitude,
                        loc.longitude,
                        viewModel.currentTimestamp,
                        eventType = EventType.PORT_START
                    )

                    // The start event is stored on the track and added to both event lists so they
                    // stay in step, then the other fragments are refreshed.
                    viewModel.track.setPortStart(newEvent)
                    EventHelper.addEvent(viewModel.track.events, newEvent)
                    EventHelper.addEvent(viewModel.eventList, newEvent)

                    (activity as MainActivity).updateFragments(
                        true,
                        true
                    )

                }
                R.id.action_path_rc ->{
                    val newEvent = LogEvent(
                        loc.latitude,
                        loc.longitude,
                        viewModel.currentTimestamp,
                        eventType = EventType.STARBOARD_START
                    )
                    viewModel.track.setStarboardStart(newEvent)
                    EventHelper.addEvent(viewModel.track.events, newEvent)
                    EventHelper.addEvent(viewModel.eventList, newEvent)

                    (activity as MainActivity).updateFragments(
                        true,
                        true
                    )

                }
                R.id.item_save_screenshot -> {
                    // The buttons are hidden before the capture so they do not appear in the
                    // image.
                    setButtonsVisibility(View.GONE)

                    AppHelpers.saveScreenshot(requireContext(), binding.root,viewModel,
                        filenamePrefix = "path")
                }
            }
            true
        }

        popup.setOnDismissListener {
            isRedrawNeeded = false
            // The anchor is removed on dismiss so anchors do not pile up in the content root.
            root.removeView(anchor)
        }

        // This adds "PRO" tags in front of menu entries that are only supported in pro mode
        if (viewModel.planType == PlanType.BASIC) {
            val gpsFeatureItem1 = popup.menu.findItem(R.id.action_path_new_event)
            gpsFeatureItem1.addProLabel()
            val gpsFeatureItem2 = popup.menu.findItem(R.id.action_path_rc)
            gpsFeatureItem2.addProLabel()
            val gpsFeatureItem3 = popup.menu.findItem(R.id.action_path_pin)
            gpsFeatureItem3.addProLabel()

            // On the basic plan these entries always carry the PRO label; they are also disabled
            // while any feature is locked.
            if (viewModel.lockedFeatureCount > 0){
                popup.menu.findItem(R.id.action_path_new_event).isEnabled = false
                popup.menu.findItem(R.id.action_path_rc).isEnabled = false
                popup.menu.findItem(R.id.action_path_pin).isEnabled = false
            }
        }

        popup.show()
    }

    private fun showGifSizeDialog(binding: SettingsFormBinding) {
        val numberInputView = NumberInputView(requireContext(), 0, 3)
        numberInputView.titleText = if (viewModel.isCompactMode) "" else "Gif Size in px"
        numberInputView.hintText = "Gift size in px"
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(numberInputView)
            .setOnKeyListener { dialogInterface, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    dialogInterface.dismiss()
                    applyGifSize(numberInputView, binding)
                } else {
                    numberInputView.handleKey(keyCode, event)
                }
                true
            }
            .show()
        numberInputView.okButton.setOnClickListener {
            applyGifSize(numberInputView, binding)
            dialog.dismiss()
        }
        numberInputView.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
    }

    /** Copies the entered gif size into the settings form if it lies between 0 and 1000 */
    private fun applyGifSize(numberInputView: NumberInputView, binding: SettingsFormBinding) {
        val size = numberInputView.text.toFloatOrNull()
        // Both bounds are exclusive: "600" is accepted, while "0" and "1000" are ignored. "600.5"
        // also passes, but applySettings then fails to read it as an Int and keeps the old
        // gifSize.
        if (size != null && size > 0f && size < 1000f) {
            binding.gifSizeInput.setText(numberInputView.text)
        }
    }

    private fun applySettings(binding: SettingsFormBinding) {
        // Radio button ids of the boat size group
        boat = when (binding.boatSizeGroup.checkedRadioButtonId) {
            2131362387 -> BoatSize.HIDDEN
            2131362445 -> BoatSize.LARGE
            2131362567 -> BoatSize.MEDIUM
            2131362800 -> BoatSize.REAL
            2131362881 -> BoatSize.SMALL
            else -> BoatSize.MEDIUM
        }
        // Text that does not parse leaves the previous value in place.
        binding.gifSizeInput.text.toString().toIntOrNull()?.let { gifSize = it }
        binding.boatLengthInput.text.toString().toFloatOrNull()?.let { boatLengthM = it }
        overlaySize = if (binding.overlayCheckBox.isChecked) OverlaySize.MEDIUM else OverlaySize.HIDDEN
        // The view is refreshed with the new values before they are saved.
        refresh(boatMovesPeriodMillis = 4)
        saveSettings()
    }

    private fun showPathTag(): Boolean {
        val mainActivity = activity as MainActivity
        val tagText = resources.getString(R.string.path_tag)
        mainActivity.showMessage(tagText)
        // Always returns true once the message is shown.
        return true
    }
}
