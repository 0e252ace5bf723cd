package hu.torsalor.menetrend.ui.main.map

import android.graphics.PointF
import android.os.Looper
import android.view.View
import app.main.listeners.Screen
import app.transit.id.StopId
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The new map (map v2) as the drawer opens it, over the sample timetable, on the Mapbox stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewMapTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        ContentUpdateTest.freshContentManager()
        // Set on the application before any activity is built, so the map reads the sample
        // timetable.
        app.database = transit.impl.vegas.Database(transit.impl.vegas.Native.loadDatabaseImpl(db.absolutePath, null, "demo"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the layers' background render passes run until the check holds. */
    private fun waitFor(check: () -> Boolean) {
        // Up to 50 rounds of a 50 ms real sleep plus 100 ms of looper time: about 2.5 s of real
        // time and 5 s of looper time.
        for (i in 0 until 50) {
            idle()
            if (check()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("timed out", check())
    }

    /** The drawer's row whose label is exactly the text. */
    private fun drawerRow(text: Int): View? {
        val list = activity.drawerController.drawerRecyclerView
        // The list has no rows until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 4000)
        val label = activity.getString(text)
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // the exact comparison keeps the map row from matching the beta row.
        return (0 until list.childCount).flatMap { row ->
            ArrayList<View>().also { list.getChildAt(row).findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
        }.firstOrNull { (it as? android.widget.TextView)?.text?.toString() == label }
    }

    /** Opens map v2 from the drawer and waits for its style and layers. */
    private fun openFromDrawer(): MapFragment2 {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the drawer, whose rows are searched below.
        activity.onSupportNavigateUp()
        idle()
        // map v2 is the beta entry beside the classic map, or the only map where Google Maps is missing
        val row = if (hu.torsalor.menetrend.helpers.platform.CompatibilityUtils.shouldUseAlternativeMap()) drawerRow(R.string.dashboard_map) else drawerRow(R.string.dashboard_map_beta)
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val fragment = activity.currentFragment as MapFragment2
        // The style has loaded once the stops source exists; the stops in it may still be empty.
        waitFor { map(fragment)?.style?.getSource("x-data-stops") != null }
        return fragment
    }

    private fun common(fragment: MapFragment2) = fragment.childFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment

    private fun map(fragment: MapFragment2): MapboxMap? = common(fragment).mapboxMap

    /**
     * Every stop feature must carry an id; the !! fails the test otherwise.
     */
    private fun stopFeatureIds(map: MapboxMap): List<String> =
        (map.style!!.getSource("x-data-stops") as GeoJsonSource).features().map { it.id()!! }

    private fun tap(fragment: MapFragment2, point: LatLng) {
        val map = map(fragment)!!
        // The click goes through the map view's gesture detector at the point's screen position,
        // so the listeners run as on a real tap.
        common(fragment).mapView.mapGestureDetector.notifyOnMapClickListeners(map.projection.toScreenLocation(point))
        idle()
    }

    @Test
    fun mapV2OpensFromTheDrawerWithTheSampleStopsAroundTheCamera() {
        val fragment = openFromDrawer()
        val map = map(fragment)!!
        assertEquals(activity.getString(R.string.dashboard_map), activity.toolbar.title.toString())

        // Stops are drawn from zoom 15; at Főtér the three Főtér stops are in view, and only stops near it.
        common(fragment).moveCameraInstant(CameraUpdateFactory.newLatLngZoom(LatLng(47.5331, 21.6240), 16.0))
        waitFor { stopFeatureIds(map).isNotEmpty() }
        val ids = stopFeatureIds(map)
        // Feature ids are the StopId's string form, so expected ids are built the same way.
        assertTrue(ids.toString(), ids.containsAll(listOf("S3", "S4", "S5").map { StopId("demo", it).toString() }))
        assertTrue(ids.toString(), ids.none { it == StopId("demo", "S6").toString() || it == StopId("demo", "S12").toString() })
        // once drawn, the loading indicator hides again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitFor { fragment.loadingView.visibility != View.VISIBLE }

        // Zoomed out below 15 the layer draws them no more; the stations layer draws the stations instead.
        common(fragment).moveCameraInstant(CameraUpdateFactory.newLatLngZoom(LatLng(47.5331, 21.6240), 12.0))
        waitFor { stopFeatureIds(map).isEmpty() }
        val stations = { (map.style!!.getSource("x-data-stations") as GeoJsonSource).features().map { it.id() } }
        waitFor { stations().isNotEmpty() }
        // Station features are keyed by the station's native id as a string.
        val names = App.getInstance().database.getStations().associate { it.nativeId.toString() to it.name }
        assertTrue(stations().toString(), stations().map { names[it] }.containsAll(listOf("Főtér", "Vasútállomás", "Egyetem")))
    }

    @Test
    fun tappingAStopOpensItsInfoWindowThenItsActionsThenItsBoard() {
        val fragment = openFromDrawer()
        val map = map(fragment)!!
        val s3 = LatLng(47.53310, 21.62360)
        common(fragment).moveCameraInstant(CameraUpdateFactory.newLatLngZoom(s3, 17.0))
        waitFor { stopFeatureIds(map).contains(StopId("demo", "S3").toString()) }

        // First tap: the stop's info window.
        tap(fragment, s3)
        val window = common(fragment).infoWindowHandler.window
        assertNotNull(window)
        assertNotNull(map.style!!.getLayer("common-info-window"))
        // GeoJSON points list longitude before latitude.
        assertEquals(listOf(s3.longitude, s3.latitude), (window!!.position as com.mapbox.geojson.Point).coordinates())

        // Tapping the window: the place actions for the stop, titled with its name.
        tap(fragment, s3)
        assertTrue(activity.window.decorView.let { v -> ArrayList<View>().also { v.findViewsWithText(it, "Főtér", View.FIND_VIEWS_WITH_TEXT) } }.isNotEmpty())

        // Its departures action opens the stop's board.
        val item = org.robolectric.fakes.RoboMenuItem(R.id.action_show_stops)
        // pendingAction is private and read by reflection; it is the stop's place action callback,
        // called here with no action mode.
        val callback = fragment.javaClass.getDeclaredField("pendingAction").let { it.isAccessible = true; it.get(fragment) } as app.map.geocode.PlaceActionCallback
        callback.onActionItemClicked(null, item)
        idle()
        assertEquals(Screen.StopDetail(StopId("demo", "S3"), null), activity.backStack.last().screen)
    }
}
