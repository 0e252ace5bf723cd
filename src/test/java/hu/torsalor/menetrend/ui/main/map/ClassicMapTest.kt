package hu.torsalor.menetrend.ui.main.map

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.main.listeners.Screen
import app.main.listeners.ScreenType
import app.text.format.RealtimeProviderFactory
import app.text.format.TransitFormat
import app.ui.base.InsetsFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.ScreenFragments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubServer
import stubs.server.geo.GeoEndpoints
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import ui.common.ColorUtils
import java.io.File
import java.time.Duration
import java.util.EnumMap

/** The classic map (map v1) on the Google Maps stand-in, opened as the app opens it, over the sample timetable. */
@RunWith(RobolectricTestRunner::class)
class ClassicMapTest {

    /** Stands for the screens that are not this area's. */
    class PlainScreen : InsetsFragment() {
        /**
         * A bare FrameLayout: these screens load nothing and leave nothing to wait for.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /**
     * FACTORIES is shared across tests; the EnumMap copy keeps the original entries so tearDown
     * can restore them.
     */
    private lateinit var saved: EnumMap<ScreenType, ScreenFragments.Factory>
    private var realtime = false
    private var server: StubServer? = null

    @Before
    fun setUp() {
        val app = App.getInstance()
        // The engine is initialised with the zone before the sample database is loaded through it.
        Native.initialize(app, "Europe/Budapest")
        val db = ContentUpdateTest.installSampleTimetable()
        // Set on the application before any activity is built, so the map reads the sample
        // timetable.
        app.database = Database(Native.loadDatabaseImpl(db.absolutePath, null, "demo"))
        saved = EnumMap(ScreenFragments.FACTORIES)
        ScreenFragments.FACTORIES[ScreenType.FAVORITES] = ScreenFragments.Factory { PlainScreen() }
        ScreenFragments.FACTORIES[ScreenType.DIRECTIONS] = ScreenFragments.Factory { PlainScreen() }
        // No vehicles: this is about stops, routes and places
        realtime = RealtimeProviderFactory.realtimeEnabled
        RealtimeProviderFactory.realtimeEnabled = false
    }

    @After
    fun tearDown() {
        // Only the long-press test starts a server; in the others this is null.
        server?.stop()
        RealtimeProviderFactory.realtimeEnabled = realtime
        // Clearing before putAll also drops any entry a test added that the saved copy lacks.
        ScreenFragments.FACTORIES.clear()
        ScreenFragments.FACTORIES.putAll(saved)
    }

    /**
     * 50 ms of looper time per step also runs work posted with a short delay, not only work due
     * now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Lets background work (the stops loading, geocoding) reach the main thread until the check holds. */
    private fun idleUntil(check: () -> Boolean) {
        // Background work runs on real time, hence the real sleeps between looper steps; after 10
        // s the final assertion fails the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** Opens a map screen the way the app does, and waits for its map. */
    private fun openMap(activity: MainActivity, screen: Screen, extras: Bundle?): MapFragment {
        MainActivity.switchToView(activity, screen, extras, false)
        idle()
        // The screen just switched to is the newest back stack entry; its fragment is found by
        // that entry's tag.
        val fragment = activity.supportFragmentManager.findFragmentByTag(activity.backStack.last().tag) as MapFragment
        idleUntil { fragment.googleMap != null }
        // the stops and stations load in the background and are put on the map on the main thread
        idleUntil { fragment.pathOverlay.stations != null }
        // One more step so markers posted after the stations loaded are on the map before the
        // caller looks.
        idle()
        return fragment
    }

    /**
     * Only markers that map back to a stop count; stations and any other markers are left out.
     */
    private fun stopMarkers(map: GoogleMap, fragment: MapFragment) =
        map.markers.mapNotNull { fragment.pathOverlay.findStopByMarkerId(it.id) }.map { it.name }.toSet()

    @Test
    fun mapV1OpensWithTheSampleStopsAsMarkersAndShowsStopsOnlyCloseUp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the drawer's map v1 item: the map screen, asking for the classic map
        val fragment = openMap(activity, Screen.Map(), bundleOf("preferred_map_implementation" to "v1"))
        // The bundle alone decides the implementation; this one must give the classic map.
        assertFalse(MapScreens.useNewMap(bundleOf("preferred_map_implementation" to "v1")))
        assertEquals(activity.getString(R.string.dashboard_map), activity.toolbar.title)
        val map = fragment.googleMap
        // close up over Főtér: its stops are markers where the timetable has them
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.5331, 21.6240), 16f))
        idleUntil { stopMarkers(map, fragment).contains("Főtér") }
        val s3 = map.markers.first { fragment.pathOverlay.findStopByMarkerId(it.id)?.stopId?.entityId == "S3" }
        // S3's marker sits at S3's own coordinates (21.6236), not at the camera centre (21.6240).
        assertEquals(LatLng(47.5331, 21.6236), s3.position)
        assertTrue(fragment.pathOverlay.visibleStations.isEmpty())
        // Kórház lies outside the (enlarged) visible area
        assertFalse(stopMarkers(map, fragment).contains("Kórház"))

        // zoomed out below 15: the stops give way to the stations with enough stops
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.5331, 21.6240), 13f))
        assertTrue(stopMarkers(map, fragment).isEmpty())
        val stations = fragment.pathOverlay.visibleStations.keys.map { it.name }
        assertTrue(stations.contains("Főtér"))
        // at zoom 13 a station needs 3 stops; the railway station has 2
        assertFalse(stations.contains("Vasútállomás"))
    }

    @Test
    fun aRouteModeDrawsTheRoutesLineInItsColour() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val database = App.getInstance().database
        val route = database.getRoute(1)
        // a route's map; the test device has no Google Play services, so the classic map is asked for
        val fragment = openMap(activity, Screen.Map(mode = "routes", nativeRouteIds = intArrayOf(route.nativeId)),
            bundleOf("preferred_map_implementation" to "v1"))
        val path = fragment.arguments.paths.first()
        val start = path.elements.first().getPlace(0)
        // Route lines are drawn at z-index 20 and their borders at 10; empty polylines are left
        // out of both.
        val lines = fragment.googleMap.polylines.filter { it.zIndex == 20f && it.points.isNotEmpty() }
        assertTrue(lines.isNotEmpty())
        assertTrue(lines.all { it.color == ColorUtils.opaqueRouteColor(route) })
        assertEquals(LatLng(start.latitude, start.longitude), lines.first().points.first())
        // every line lies over a darker border of the same points
        val borders = fragment.googleMap.polylines.filter { it.zIndex == 10f && it.points.isNotEmpty() }
        assertEquals(lines.map { it.points }, borders.map { it.points })
    }

    @Test
    fun aLongPressOffersThePlaceActionsAndPlansFromThere() {
        server = StubServer(StubServer.DEFAULT_PORT).also { GeoEndpoints.register(it) }.start()
        // With no platform geocoder, the pressed point is named through the geo endpoints of the
        // stub server.
        org.robolectric.shadows.ShadowGeocoder.setIsPresent(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TransitFormat.updateLocale(activity)
        val fragment = openMap(activity, Screen.Map(), bundleOf("preferred_map_implementation" to "v1"))
        // Pressed at S3's coordinates, so the place named is the one at the stop.
        fragment.googleMap.performLongClick(LatLng(47.5331, 21.6236))
        val mode = fragment.actionMode
        assertNotNull(mode)
        // the point is named by reverse geocoding, then shown as a marker with an open info window
        idleUntil { fragment.selectedMarker?.title == "Kossuth tér 5." }
        assertTrue(fragment.selectedMarker!!.isInfoWindowShown)
        assertEquals(LatLng(fragment.target.place.latitude, fragment.target.place.longitude), fragment.selectedMarker!!.position)
        assertTrue(mode!!.menu.findItem(R.id.action_plan_from_here).isVisible)
        assertTrue(mode.menu.findItem(R.id.action_plan_to_here).isVisible)

        // The action is called on the target directly, as the action mode's menu would call it.
        fragment.target.onActionItemClicked(mode, mode.menu.findItem(R.id.action_plan_from_here))
        idle()
        val directions = activity.backStack.last().screen as Screen.Directions
        assertEquals("Kossuth tér 5.", directions.source!!.name)
    }

    @Test
    fun theLayerMenuSetsTheMapTypeAndTrafficAndRemembersThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = openMap(activity, Screen.Map(), bundleOf("preferred_map_implementation" to "v1"))
        val map = fragment.googleMap
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_layer_satellite))
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_layer_traffic))
        assertTrue(map.isTrafficEnabled)
        // the shapes layer is a tile overlay drawn from the timetable's route shapes
        val shapes = map.tileOverlays.single()
        assertFalse(shapes.isVisible)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_layer_shapes))
        assertTrue(shapes.isVisible)
        // a tile over the town centre at zoom 14 has lines on it; one over the ocean has none
        assertTrue(shapes.getTile(9176, 5726, 14).data.isNotEmpty())
        // Tile 0,0 is the world's north-west corner at any zoom, far from every route, so the
        // provider answers NO_TILE.
        assertEquals(com.google.android.gms.maps.model.TileProvider.NO_TILE, shapes.getTile(0, 0, 14))

        // a map opened later starts with the remembered choices
        activity.onBackPressed()
        idle()
        val again = openMap(activity, Screen.Map(), bundleOf("preferred_map_implementation" to "v1"))
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, again.googleMap.mapType)
        assertTrue(again.googleMap.isTrafficEnabled)
        assertTrue(again.showShapes)
    }
}
