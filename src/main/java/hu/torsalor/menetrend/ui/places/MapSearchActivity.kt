/*
 * Lets the user pick a place by panning a map, showing the reverse-geocoded name of the map centre
 * in the toolbar. When the camera settles, onCameraIdle posts a short-delayed MSG_MAP_MOVED to
 * foregroundHandler. handleMessage then queues an Entry on the worker, which runs loadMapSearch
 * and posts MSG_GEOCODE_FINISHED back so handleMessage can store selectedPlace and retitle the
 * toolbar. The OK button returns selectedPlace, or bare coordinates if no lookup has answered yet,
 * under the "result" extra. Nothing works until onMapReady has stored the map, registered the idle
 * listener and enabled OK.
 */
package hu.torsalor.menetrend.ui.places

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsManager
import app.location.factory.LocationModule
import app.model.SimplePlace
import app.os.MessageHandler
import app.worker.WorkerGroup
import app.ui.base.TrackingActivity
import app.text.format.TransitFormat.updateLocale
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.evernote.android.state.StateSaver
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import app.geocode.model.PlaceResult
import app.places.search.loadMapSearch
import hu.torsalor.menetrend.helpers.transit.ContentManager
import hu.torsalor.menetrend.ui.main.map.CommonMapFragment
import kotlinx.coroutines.runBlocking
import app.theme.ThemeUtils
import transit.model.Place
import util.geo.centerLat
import util.geo.centerLon
import util.geo.isInArea
import util.geo.isUsable

class MapSearchActivity : TrackingActivity(), MessageHandler.MessageHandlerCallback, MapboxMap.OnCameraIdleListener, OnMapReadyCallback {

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.btn_ok)
    lateinit var okButton: Button

    /**
     * Connects the background lookup to the UI: the worker only posts messages here, and
     * handleMessage does every view update.
     */
    lateinit var foregroundHandler: MessageHandler

    lateinit var worker: WorkerGroup<Entry>

    private var mapboxMap: MapboxMap? = null

    /**
     * Place geocoded for the current camera target. It is reset to null whenever the camera
     * settles, so an OK press before the new lookup answers falls back to plain coordinates.
     */
    private var selectedPlace: Place? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = App.getInstance()
        setTheme(
            if (app.isDarkTheme) R.style.Theme_Secondary_Dark_PlaceSearch else R.style.Theme_Secondary_Light_PlaceSearch
        )
        setContentView(R.layout.activity_place_search_map)
        ButterKnife.bind(this, window.decorView)
        updateLocale(this)

        foregroundHandler = MessageHandler(this)
        // Each queued Entry is geocoded here, and its result reaches handleMessage as
        // MSG_GEOCODE_FINISHED.
        worker = object : WorkerGroup<Entry>(1) {
            override fun process(item: Entry) {
                // runBlocking holds the calling thread until the suspending loadMapSearch returns,
                // which gives the callback a plain synchronous result.
                val result = runBlocking { loadMapSearch(item) }
                foregroundHandler.obtainMessage(MSG_GEOCODE_FINISHED, result).sendToTarget()
            }

            override fun onCancel() {}
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.map_search)

        // OK stays disabled until onMapReady, because onOKClick reads the camera target from the
        // map.
        okButton.isEnabled = false

        // If the main database cannot be loaded, the screen closes at once without a result.
        if (ContentManager.getInstance().ensureMainDatabaseLoaded()) {
            val mapFragment: CommonMapFragment
            if (savedInstanceState == null) {
                val options = CommonMapFragment.defaultOptions(this)

                // Camera choice, in order: an explicit "position" extra at zoom 15, then the
                // user's location at zoom 15 if usable and inside the service area, otherwise the
                // area centre at zoom 10. For example, a user outside the service area sees the
                // whole area centred at zoom 10.
                options.cameraPosition = when {
                    intent.hasExtra("position") -> CameraPosition.Builder()
                        .target(intent.getParcelableExtra<LatLng>("position")!!)
                        .zoom(15.0)
                        .build()
                    else -> {
                        val location = LocationModule.getTracker().state
                        // The !! means a missing service area throws here rather than producing a
                        // default camera.
                        val area = App.getInstance().database.getServiceArea()!!
                        when {
                            location.isUsable && area.isInArea(location) -> CameraPosition.Builder()
                                .target(
                                    LatLng(
                                        location.latitude,
                                        location.longitude
                                    )
                                )
                                .zoom(15.0)
                                .build()
                            else -> CameraPosition.Builder()
                                .target(LatLng(area.centerLat(), area.centerLon()))
                                .zoom(10.0)
                                .build()
                        }
                    }
                }

                mapFragment = CommonMapFragment.newInstance(options)
                supportFragmentManager.beginTransaction()
                    .add(R.id.map_container, mapFragment)
                    .commit()
            } else {
                // After recreation, the fragment manager has already restored the map fragment, so
                // it is looked up rather than rebuilt, and it keeps its own camera.
                mapFragment =
                    supportFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment
            }

            // Use the map at once if the fragment already has one, otherwise wait for it
            mapFragment.mapboxMap?.also { onMapReady(it) }
                ?: mapFragment.mapReadyListeners.add(this)
        } else {
            finish()
        }
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        mapboxMap.addOnCameraIdleListener(this)
        okButton.isEnabled = true
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_MAP_MOVED -> {
                // Shows progress and dims the title to the secondary colour, so the previous place
                // name reads as stale while the lookup runs.
                progressBar.visibility = View.VISIBLE
                toolbar.setTitleTextColor(
                    ThemeUtils.resolveColor(
                        toolbar.context,
                        R.attr.textColorSecondary
                    )
                )
                // cancel() is called before the new position is queued, and the duplicate check
                // keeps the queue from growing with repeated positions.
                val worker = worker
                worker.cancel()
                val entry = Entry(msg.obj as LatLng)
                if (!worker.queue.contains(entry)) {
                    worker.queue.addLast(entry)
                }
            }
            // Restores the main title colour and hides progress. A non-null notice text is also
            // shown as a short toast.
            MSG_GEOCODE_FINISHED -> {
                val result = msg.obj as PlaceResult
                val place = result.place
                selectedPlace = place
                toolbar.setTitleTextColor(
                    ThemeUtils.resolveColor(
                        toolbar.context,
                        R.attr.textColorMain
                    )
                )
                progressBar.visibility = View.INVISIBLE
                setTitle(place.name)
                result.notice?.text?.also {
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Clears any pending move message and queued lookup first, so only the latest resting position
     * is geocoded. The 10 ms delay lets a quick burst of idle events collapse into one message.
     */
    override fun onCameraIdle() {
        foregroundHandler.removeMessages(MSG_MAP_MOVED)
        val worker = worker
        worker.queue.clear()
        // The !! relies on this listener being registered only in onMapReady, after mapboxMap is
        // set.
        mapboxMap!!.cameraPosition.target?.also {
            foregroundHandler.sendMessageDelayed(
                foregroundHandler.obtainMessage(MSG_MAP_MOVED, it),
                10
            )
        }
        selectedPlace = null
    }

    @OnClick
    fun onCancelClick(button: View) {
        AnalyticsManager.instance.logButtonClick(button)
        finish()
    }

    @OnClick
    fun onOKClick(button: View) {
        AnalyticsManager.instance.logButtonClick(button)
        // Without a map there is no target, so the press does nothing and the screen stays open.
        val mapboxMap = mapboxMap ?: return
        val target = mapboxMap.cameraPosition.target
        // Falls back to a SimplePlace at the camera target with null for the other two fields when
        // no geocoded place is available.
        val place = selectedPlace ?: SimplePlace(target.latitude, target.longitude, null, null)
        val intent = Intent()
        intent.putExtra("result", place)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.setCurrentScreen(this, "map_search", null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Carries the map position from handleMessage to the worker.
     */
    class Entry(var position: LatLng)

    companion object {
        /**
         * Message codes that handleMessage switches on.
         */
        const val MSG_MAP_MOVED = 1
        const val MSG_GEOCODE_FINISHED = 2
    }
}
