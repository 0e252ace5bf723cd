/*
 * Shows a Google hybrid map, satellite imagery with labels, and hands the final camera position
 * back to the caller when the screen closes. onCreate builds or restores a SupportMapFragment with
 * a starting camera, and getMapAsync later delivers the map to onMapReady, which stores and
 * configures it. finish is overridden, so every exit path puts the current camera under
 * "camera_position", the same key this screen reads on start. The my-location layer is enabled
 * only when location permission is held, checked both when the map arrives and on every resume.
 */
package hu.torsalor.menetrend.ui.places

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsManager
import app.location.factory.LocationModule
import app.ui.base.PlayServicesActivity
import app.text.format.TransitFormat.updateLocale
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import com.evernote.android.state.StateSaver
import util.geo.centerLat
import util.geo.centerLon
import util.geo.isInArea
import util.geo.isUsable

class SatelliteActivity : PlayServicesActivity(), OnMapReadyCallback {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    private var googleMap: GoogleMap? = null

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = App.getInstance()
        setTheme(
            if (app.isDarkTheme) R.style.Theme_Secondary_Dark_PlaceSearch else R.style.Theme_Secondary_Light_PlaceSearch
        )
        setContentView(R.layout.activity_satellite_map)
        ButterKnife.bind(this, window.decorView)
        updateLocale(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.activity_satellite_title)

        // If the main database cannot be loaded, the screen closes, and because the map was never
        // ready, no result is returned.
        if (ContentManager.getInstance().ensureMainDatabaseLoaded()) {
            val mapFragment: SupportMapFragment
            when (savedInstanceState) {
                null -> {
                    val options = GoogleMapOptions()
                    options.camera(
                        when {
                            // A passed-in camera is used as-is, including zoom, tilt and bearing.
                            // Otherwise the fallback is the user's location at zoom 15 if usable
                            // and inside the service area, else the area centre at zoom 10.
                            intent.hasExtra("camera_position") -> intent.getParcelableExtra<CameraPosition>("camera_position")!!
                            else -> {
                                val location = LocationModule.getTracker().state
                                // The !! means a missing service area throws instead of choosing a
                                // default camera.
                                val area = App.getInstance().database.getServiceArea()!!
                                when {
                                    location.isUsable && area.isInArea(location) -> CameraPosition.fromLatLngZoom(
                                        LatLng(
                                            location.latitude,
                                            location.longitude
                                        ), 15f
                                    )
                                    else -> CameraPosition.fromLatLngZoom(
                                        LatLng(
                                            area.centerLat(),
                                            area.centerLon()
                                        ), 10f
                                    )
                                }
                            }
                        }
                    )

                    mapFragment = SupportMapFragment.newInstance(options)
                    supportFragmentManager.beginTransaction().add(R.id.container, mapFragment).commit()
                }
                else -> {
                    // After recreation, the existing fragment is reused so the map keeps its
                    // restored camera.
                    mapFragment =
                        supportFragmentManager.findFragmentById(R.id.container) as SupportMapFragment
                }
            }
            // onMapReady runs later, so googleMap stays null until then.
            mapFragment.getMapAsync(this)
        } else {
            finish()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID)
        // Each UI setting is wrapped on its own, and any RemoteException from the map service is
        // rethrown as the unchecked RuntimeRemoteException.
        try {
            googleMap.uiSettings.isCompassEnabled = true
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap.uiSettings.isZoomControlsEnabled = true
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Location is only shown with permission. onResume repeats this check, because permission
        // can be granted while the screen is in the background.
        if (App.getInstance().hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true)
        }
    }

    /**
     * A result is attached only once the map exists. Closing before onMapReady leaves the default
     * cancelled result.
     */
    override fun finish() {
        val googleMap = googleMap
        if (googleMap != null) {
            val intent = Intent()
            // The camera is returned under the same key onCreate reads, so a caller can pass it
            // back to reopen this view unchanged.
            intent.putExtra("camera_position", googleMap.cameraPosition)
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Going through finish here means the up button also returns the camera position.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.setCurrentScreen(this, "satellite", null)
        val googleMap = googleMap
        // On the first resume the map is usually not ready yet. In that case onMapReady enables
        // the location layer instead.
        if (googleMap != null && App.getInstance().hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }
}
