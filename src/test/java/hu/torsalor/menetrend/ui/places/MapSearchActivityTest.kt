package hu.torsalor.menetrend.ui.places

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.main.map.CommonMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowGeocoder
import stubs.server.StubServer
import stubs.server.geo.GeoEndpoints
import transit.model.Place
import java.io.File
import java.time.Duration

/** Picking a place on the map, as place search opens it: the place under the camera centre, named by reverse geocoding. */
@RunWith(RobolectricTestRunner::class)
class MapSearchActivityTest {

    /**
     * Started when the class is built, one server per test instance; tearDown stops it.
     */
    private val server = StubServer(StubServer.DEFAULT_PORT).also { GeoEndpoints.register(it) }.start()

    @Before
    fun setUp() {
        val app = App.getInstance()
        // Copies the database named by the "vegas.database" property over main.db; the parent
        // directory is made first because copyTo needs it to exist.
        File(app.filesDir, "databases/main.db").apply { parentFile!!.mkdirs() }.let { File(System.getProperty("vegas.database")!!).copyTo(it, true) }
        ContentUpdateTest.freshContentManager()
        // no platform geocoder: the backend's (the stand-in) names the place
        ShadowGeocoder.setIsPresent(false)
        // ButterKnife ignores a click that follows another one in the same main-loop pass; an earlier
        // test may have left that switch off.
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }

    @After
    fun tearDown() {
        server.stop()
        // ShadowGeocoder's setting outlives the test, so it is put back for later tests.
        ShadowGeocoder.setIsPresent(true)
    }

    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
            // Advancing the looper's clock by 50 ms lets posted delayed tasks come due; the 30 ms
            // sleep gives background work time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", check())
    }

    private fun open(): MapSearchActivity {
        // as PlaceSearchActivity starts it
        val intent = Intent().setClassName(App.getInstance(), "hu.torsalor.menetrend.ui.places.MapSearchActivity")
        val activity = Robolectric.buildActivity(MapSearchActivity::class.java, intent).setup().get()
        // The OK button is enabled only once the activity is ready to return a place.
        waitFor { activity.okButton.isEnabled }
        return activity
    }

    private fun mapFragment(activity: MapSearchActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment

    @Test
    fun returnsThePlaceUnderTheCameraCentreNamedByReverseGeocoding() {
        val activity = open()
        // Without a position or a fix the map starts at the timetable area's centre.
        val area = App.getInstance().database.getServiceArea()!!
        val start = mapFragment(activity).mapboxMap!!.cameraPosition
        // The start is checked at the area's middle latitude and at zoom 10.
        assertEquals((area.minLatitude + area.maxLatitude) / 2, start.target.latitude, 1e-9)
        assertEquals(10.0, start.zoom, 0.0)

        // The user pans to Kossuth tér; once the camera rests the place under the pin is looked up.
        mapFragment(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.5331, 21.6236), 16.0))
        // The title changes to the looked-up name only after the camera rests and the lookup ends.
        waitFor { activity.title == "Kossuth tér 5." }

        activity.okButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val place = result.getParcelableExtra<android.os.Parcelable>("result") as Place
        assertEquals("Kossuth tér 5.", place.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun okBeforeAnyLookupReturnsTheCameraCentreItself() {
        val activity = open()
        mapFragment(activity).moveCameraInstant(CameraUpdateFactory.newLatLngZoom(LatLng(47.5, 21.6), 14.0))
        // the camera rests, but OK comes before the lookup ends: the bare coordinates are returned
        activity.okButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val place = shadowOf(activity).resultIntent.getParcelableExtra<android.os.Parcelable>("result") as Place
        // The bare coordinates come back unchanged, to within 1e-9.
        assertEquals(47.5, place.latitude, 1e-9)
        assertEquals(21.6, place.longitude, 1e-9)
    }
}
