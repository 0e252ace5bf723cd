/*
 * Opens the satellite activity over the sample timetable, either with a camera position extra or
 * without one, and reads the private map field to check the map's type and camera. With a camera,
 * the test finishes the activity and expects the same position back in the result. Without one,
 * the camera must sit at zoom 10 over the middle of the service area.
 */
package hu.torsalor.menetrend.ui.places

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The satellite view: a hybrid map framing the timetable's area, or the camera it was given, which it hands back. */
@RunWith(RobolectricTestRunner::class)
class SatelliteActivityTest {

    @Before
    fun installTimetable() {
        val db = ContentUpdateTest.installSampleTimetable()
        ContentUpdateTest.freshContentManager()
    }

    @Test
    fun aGivenCameraIsShownOnAHybridMapAndReturnedOnFinish() {
        // Passed under the same "camera_position" key that the result is read back from.
        val camera = CameraPosition.fromLatLngZoom(LatLng(47.53, 21.62), 16f)
        val controller = Robolectric.buildActivity(SatelliteActivity::class.java,
            Intent(App.getInstance(), SatelliteActivity::class.java).putExtra("camera_position", camera)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        // Finishing is what sets the result, so the result code and extra are read after this
        // call.
        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(camera, shadowOf(activity).resultIntent.getParcelableExtra<CameraPosition>("camera_position"))
        // googleMap is a private field, so it is read by reflection; renaming the field breaks
        // this line and the matching one below.
        val map = activity.javaClass.getDeclaredField("googleMap").apply { isAccessible = true }.get(activity) as GoogleMap
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
    }

    @Test
    fun withoutACameraItFramesTheServiceArea() {
        val activity = Robolectric.buildActivity(SatelliteActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val area = App.getInstance().database.getServiceArea()!!
        val map = activity.javaClass.getDeclaredField("googleMap").apply { isAccessible = true }.get(activity) as GoogleMap
        assertEquals(10f, map.cameraPosition.zoom)
        // The expected latitude is the midpoint of the area's bounds; for example, 47.4 and 47.6
        // give 47.5, with up to 1e-6 of difference allowed.
        assertEquals((area.minLatitude + area.maxLatitude) / 2, map.cameraPosition.target.latitude, 1e-6)
    }
}
