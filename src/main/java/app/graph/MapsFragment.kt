/*
 * Shows the selected sailing logs on a Google map inside a floating panel that can be resized,
 * closed and switched between map types. onViewCreated wires the buttons and starts a one-second
 * main-thread timer that hides the buttons after three seconds without a touch. onMapReady stores
 * the map, and the drawing methods need it before they can draw. scheduleUpdate runs redraws one
 * at a time under a mutex: it cancels any pending update job, then launches one that waits and
 * runs drawLogPolylines. drawLogPolylines builds the polylines off the main thread and adds them
 * on it. updateCircles and drawLogTrack move the camera using the selection's bounds or the logs'
 * start positions.
 */
package app.graph

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.filter.LogDescription
import app.bralavex.MainViewModel
import app.ui.SnackbarHelper
import app.ui.binding.ManeuverFragmentBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.math.cos
import kotlin.math.log
import kotlin.math.min
import sail.filter.GeoPoint
import sail.filter.SailPoint
import com.rennevan.trusailviewer.R

class MapsFragment : Fragment(), OnMapReadyCallback,
    View.OnClickListener, View.OnTouchListener {

    /**
     * Activity-scoped view model shared with other screens; it is set only in onViewCreated, so
     * scheduleUpdate or updateCircles must not run before that.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var buttonsTimeOutRunnable: Runnable

    private var mapVisible: Boolean = false
    /**
     * Millisecond timestamp of the last touch or map click; hideButtonsIfIdle measures idle time
     * from it.
     */
    private var lastTouchTime: Long = 0

    private lateinit var buttonsTimeOutHandler: Handler
    private var mapFragment: SupportMapFragment? = null
    private lateinit var googleMap: GoogleMap
    private lateinit var binding: ManeuverFragmentBinding

    /**
     * Index into both mapsType and mapTypeNames, so the two lists must keep the same length and
     * order.
     */
    private var mapTypeIndex = 0
    private val updateDelay: Long = 10L
    /**
     * Starts as an empty placeholder job; the first scheduleUpdate cancels it, and since it has no
     * children it completes at once, so the first real update job can replace it.
     */
    private var updateJob: Job = Job()
    private val updateMutex = Mutex()

    /**
     * Panel size bounds in pixels; onViewCreated overwrites them from the screen width.
     */
    private var maxSize = 1600
    private var minSize = 100
    private var width = 700
    private var height = 700

    private val mapsType = arrayListOf(
        com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL,
        com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE,
        com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN,
        com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID
    )
    private val mapTypeNames = arrayListOf("Normal", "Satellite", "Terrain", "Hybrid")


    companion object

    private val mapTypeClickListener = View.OnClickListener { view ->
        onMapTypeClick(view)
    }

    private val mapLongClickListener = View.OnLongClickListener { view ->
        onMapLongClick(view)
        // Returning true consumes the long press, so no ordinary click is delivered after a drag
        // starts.
        true
    }

    private fun onMapLongClick(view: View) {
        val activity = activity as MainActivity
        activity.startDraggingView(resources.getString(R.string.map_tag))
    }

    private fun onMapClickShowButtons(position: LatLng) {
        setButtonsVisibility(View.VISIBLE)
        // Restarts the idle clock, so the buttons stay visible until 3000 ms pass with no further
        // touch.
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        lastTouchTime = System.currentTimeMillis()
    }

    private fun onMapTypeClick(view: View) {
        // Cycles through the four types, for example from index 3 (Hybrid) back to 0 (Normal).
        mapTypeIndex++
        if (mapTypeIndex >= mapsType.size) {
            mapTypeIndex = 0
        }

        googleMap.mapType = mapsType[mapTypeIndex]
        SnackbarHelper.showSnackbar(
            binding.root,
            "Map type: ${mapTypeNames[mapTypeIndex]}",
            Snackbar.LENGTH_SHORT
        )
    }

    private fun hideButtonsIfIdle() {
        // Hides the buttons only after more than 3 s idle, and it reposts itself every time, so
        // the check repeats each second until onPause removes the callback.
        if (System.currentTimeMillis() - lastTouchTime > 3000) {
            setButtonsVisibility(View.GONE)
        }
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
    }

    private fun setButtonsVisibility(visibility: Int) {
        binding.apply {
            contentGroup.visibility = visibility
        }
    }

    private suspend fun drawLogPolylines(){

        // Runs on a background dispatcher and returns without drawing if the map has not reached
        // onMapReady.
        if (!this::googleMap.isInitialized) {
            return
        }

        val polylineOPtionsList = ArrayList<PolylineOptions>()
        val colorsList = ArrayList<Int>()
        val selection = viewModel.selection
        // Copies the selection's logs so the loop works on a fixed list while the polylines are
        // built.
        val logs = selection.logs.toList()

        // clear also removes the markers from drawLogTrack and the circles, and map calls must run
        // on the main thread.
        withContext(Dispatchers.Main) {
            googleMap.clear()
        }

        for (log in logs) {

            val polyLineOptions = PolylineOptions()

            // Seeded from a default SailPoint's position. If that is null, the first non-null
            // point becomes the reference and is not itself added, since its distance to itself is
            // zero.
            var prevPos: GeoPoint? = SailPoint().position

            val firstIndex = log.findIndex(log.points, viewModel.rangeStart)
            // rangeEnd is treated as inclusive by adding one, then clamped so the loop never reads
            // past the last point.
            val endIndex = (log.findEndIndex(log.points, viewModel.rangeEnd, true) + 1).coerceAtMost(log.points.size)

            // Suspension point where a cancellation from scheduleUpdate can stop the work before
            // each log's loop.
            yield()

            for (index in firstIndex until endIndex) {

                val pos = log.points[index].position

                if (prevPos == null && pos != null) {
                    prevPos = GeoPoint(pos.lat, pos.lon)
                }

                // Only add a point once it is more than 10 away from the last added one
                if (pos != null && prevPos != null && pos.distanceTo(prevPos) > 10.0) {
                    polyLineOptions.add(LatLng(pos.lat, pos.lon))
                    prevPos = GeoPoint(pos.lat, pos.lon)
                }
            }
            // Each log adds exactly one polyline, possibly empty, and its boat color at the same
            // index, so the two lists stay paired.
            polylineOPtionsList.add(polyLineOptions)
            colorsList.add(log.info.boatColor)
            yield()
        }

        withContext(Dispatchers.Main) {
            for (i in 0 until min(polylineOPtionsList.size, colorsList.size)) {
                val polyline = googleMap.addPolyline(polylineOPtionsList[i])
                polyline.color = colorsList[i]
            }

            // The fixed circles are redrawn on every update because googleMap.clear above removed
            // them.
            drawCircle(LatLng(43.268343, 5.336215), 900.0)
            drawCircle(LatLng(43.258087, 5.359178), 850.0)
            drawCircle(LatLng(43.255190, 5.314177), 1100.0)
            drawCircle(LatLng(43.242916, 5.344428), 1000.0)
            drawCircle(LatLng(43.2352333, 5.3164), 900.0)
        }
    }

    private fun drawCircle(point: LatLng, radius: Double){
        val circleOptions = CircleOptions()
        circleOptions.center(point)
        circleOptions.radius(radius)
        circleOptions.strokeColor(Color.BLACK)
        // ARGB value with a low alpha byte, giving a mostly transparent red fill.
        circleOptions.fillColor(0x20ff0000)
        circleOptions.strokeWidth(2f)
        googleMap.addCircle(circleOptions)
    }


    /**
     * Changes the size of the fragment's root view, the whole panel, not only the map child.
     */
    private fun applyMapSize() {
        val mapLayoutParams = view?.layoutParams

        mapLayoutParams?.height = height
        mapLayoutParams?.width = width

        // Assigning layoutParams again is what makes the view request a new layout; changing the
        // fields alone does not.
        view?.post {
            applyLayoutParams(mapLayoutParams)
        }

    }

    private fun applyLayoutParams(mapLayoutParams: ViewGroup.LayoutParams?) {
        view?.layoutParams = mapLayoutParams
    }

    /**
     * Together with onResume, this keeps the idle timer running only while the fragment is
     * resumed.
     */
    override fun onPause() {
        buttonsTimeOutHandler.removeCallbacks(buttonsTimeOutRunnable)
        super.onPause()
    }

    override fun onResume() {
        buttonsTimeOutHandler.post(buttonsTimeOutRunnable)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getMapAsync calls onMapReady later, so googleMap is not available yet at this point.
        mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        binding.firstImageButton.setOnClickListener(this)
        binding.thirdImageButton.setOnClickListener(this)
        binding.secondImageButton.setOnClickListener(this)

        binding.containerLayout.clipToOutline = true
        binding.frameLayout.setOnTouchListener(this)

        binding.actionButton.setOnClickListener(mapTypeClickListener)

        binding.fourthImageButton.setOnLongClickListener(mapLongClickListener)

        viewModel =
            ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // For example, a screen width of 1080 gives an 864 x 864 panel that can grow up to 1080.
        width = viewModel.screenWidth * 4 / 5
        height = width
        maxSize = viewModel.screenWidth
        minSize = 100

        buttonsTimeOutRunnable = Runnable { hideButtonsIfIdle() }
        buttonsTimeOutHandler = Handler(Looper.getMainLooper())
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        lastTouchTime = System.currentTimeMillis()
    }

    override fun onMapReady(gMap: GoogleMap) {
        Log.d("MapsFragment", "On map ready")

        // From here on, drawLogPolylines, drawLogTrack and updateCircles can draw; before this
        // they return early or throw.
        googleMap = gMap

        // Apply the current map size
        applyMapSize()

        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isCompassEnabled = true
        googleMap.setOnMapClickListener { position ->
            onMapClickShowButtons(position)
        }
    }

    fun isMapVisible(): Boolean {
        return mapVisible
    }

    fun drawLogTrack(logDescriptionList:ArrayList<LogDescription>){

        if (logDescriptionList.isEmpty()) {
            return
        }
        if (!this::googleMap.isInitialized) {
            return
        }

        // Clears polylines and circles, replacing them with one marker per valid log start.
        googleMap.clear()

        var firstLocation = false       // Flag for first point
        for (log in logDescriptionList) {
            val pos = log.startLoc
            // Skips starts that are invalid or have a zero latitude or longitude.
            if (!pos.isValid() || pos.lat == 0.0 || pos.lon == 0.0) {
                continue
            }
            val latLng = LatLng(pos.lat, pos.lon)
            googleMap.addMarker(MarkerOptions().position(latLng))
            if (!firstLocation) {
                // Centers on the first usable start only; the zoom level is left unchanged.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                firstLocation = true
            }
        }
    }

    fun updateCircles() {

        // Returns early when no logs are selected, so the bounds below are never computed from an
        // empty selection.
        if (viewModel.selection.logs.isEmpty()) {
            return
        }

        CoroutineScope(Dispatchers.Default).launch {

            val selection = viewModel.selection

            val center = GeoPoint(
                (selection.getMinLatitude() + selection.getMaxLatitude()) / 2.0,
                (selection.getMinLongitude() + selection.getMaxLongitude()) / 2.0
            )

            // Despite its name, this is the north-south span: it measures from minimum to maximum
            // latitude along the maximum longitude, and it shadows the width field.
            val width = GeoPoint(selection.getMinLatitude(), selection.getMaxLongitude()).distanceTo(
                GeoPoint(selection.getMaxLatitude(), selection.getMaxLongitude())
            )

            // Divides the span by the panel's current height in pixels.
            val radius = width / this@MapsFragment.height

            val metersPerPixel =
                156543.03392 * cos(center.lat * Math.PI / 180.0) / (radius * 4)
            // The zoom is the base-2 logarithm of the value above, applied after the camera is
            // centered on the midpoint of the bounds.
            val zoomLevel = log(metersPerPixel, 2.0)

            val position = LatLng(center.lat, center.lon)

            withContext(Dispatchers.Main){
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(position))
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel.toFloat()))
            }

        }
    }

    fun setMapVisible(mapVisible: Boolean) {
        this.mapVisible = mapVisible
    }

    fun scheduleUpdate(delay: Long) {

        // Redraws are skipped entirely while the panel is hidden or closed.
        if (!mapVisible) {
            return
        }

        // The mutex makes concurrent calls replace the update job one at a time.
        CoroutineScope(Dispatchers.Default).launch { updateMutex.withLock {

            while ( updateJob.isCancelled ) {
                if (updateJob.isCompleted || updateJob.isActive) {
                    break
                }
                val cname = "MapsFragment"
                Log.w(cname, "updateJob is canceled, but not completed")
                delay(updateDelay)
            }
            // Waits until the previous draw has actually stopped, so at most one drawLogPolylines
            // runs at a time.
            updateJob.cancelAndJoin()

            while (true) {
                if ( ! updateJob.isActive && updateJob.isCompleted ){

                    // Runs as a child of the surrounding coroutine after the lock is released. If
                    // another call arrives within the delay, it cancels this job before it draws,
                    // so rapid calls merge into one redraw.
                    updateJob = launch {

                        delay(delay)
                        drawLogPolylines()
                    }
                    return@launch
                }

                val cname = "MapsFragment"
                Log.w(cname, "updateJob not completed or still active")
                delay(updateDelay)
            }
        } }

    }

    override fun onClick(v: View) {

        if (v.id == R.id.second_image_button) {

            // Grows both sides by 100 px and caps them at maxSize, for example 1000 + 100 becomes
            // 1080 when maxSize is 1080.
            width += 100
            height += 100
            if (width > maxSize) {
                width = maxSize
                height = maxSize
            }
            applyMapSize()
        } else if (v.id == R.id.third_image_button) {

            // Shrinks both sides by 100 px, with a floor of minSize.
            width -= 100
            height -= 100
            if (width < minSize) {
                width = minSize
                height = minSize
            }
            applyMapSize()
        } else if (v.id == R.id.first_image_button) {

            // Cleared before removal so scheduleUpdate ignores later requests; the activity then
            // updates its toggle buttons.
            mapVisible = false
            parentFragmentManager.beginTransaction().remove(this).commit()
            (activity as MainActivity).syncToggleButtons()
        }
    }

    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {

        Log.d("MapsFragment", "frame Layout touched")

        val view = requireView()
        val viewGroup = view.parent as ViewGroup

        Log.d( "MapsFragment", "viewGroup ${viewGroup.childCount}, ${viewGroup.z}" )

        setButtonsVisibility(View.VISIBLE)
        buttonsTimeOutHandler.postDelayed(buttonsTimeOutRunnable, 1000)
        lastTouchTime = System.currentTimeMillis()

        // Brings the panel's container to the front only if it is not already raised above z 0.
        if ( viewGroup.z <= 0.0f ){
            (activity as MainActivity).bringViewToFront(viewGroup)
        }

        // Returning false lets the touch continue to the map underneath.
        return false
    }

    fun resetZoom() {
        // Requires onMapReady to have run, since googleMap is read without a check.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(1.0f))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before onViewCreated, which wires all the buttons through it.
        binding = ManeuverFragmentBinding.inflate(inflater, container, false)
        val mapsView = binding.root
        return mapsView
    }
}
