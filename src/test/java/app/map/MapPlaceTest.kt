/*
 * Tests RouteMapModel's camera framing and PlaceActionCallback's long-press actions against the
 * sample timetable and a StubServer on the default port with the geo endpoints. A Screen.Map is
 * turned into a bundle and read back by RouteMapModel, which returns a CameraSnapshot for a
 * viewport rectangle, or null. The long-press test swaps two screen factories for a blank
 * fragment, waits for the reverse-geocoded name to reach the host, and follows the plan-from and
 * plan-to actions onto the back stack.
 */
package app.map

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.Menu
import androidx.appcompat.view.ActionMode
import app.main.listeners.Screen
import app.map.geocode.CameraSnapshot
import app.map.geocode.PlaceActionCallback
import app.map.geocode.RouteMapModel
import app.model.SimpleArea
import app.transit.id.StopId
import app.util.toBundle
import app.text.format.TransitFormat
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.ScreenFragments
import app.main.listeners.ScreenType
import app.ui.base.InsetsFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubServer
import stubs.server.geo.GeoEndpoints
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import transit.model.Place

/** The classic map's own logic: what a map screen frames, and the long-press place actions. */
@RunWith(RobolectricTestRunner::class)
class MapPlaceTest {

    private val server = StubServer(StubServer.DEFAULT_PORT).also { GeoEndpoints.register(it) }.start()

    @After
    fun stop() = server.stop()

    private fun openDatabase() {
        val app = App.getInstance()
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        app.database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
    }

    @Test
    fun overviewOfStopsFramesThemAndALocationKeepsItsZoom() {
        openDatabase()
        // The unknown stop id is dropped, leaving two stops, and the camera centres on the
        // midpoint of S1 and S5.
        val stops = Screen.Map.overview(listOf(StopId("demo", "S1"), StopId("demo", "S5"), StopId("demo", "nope")))
        val model = RouteMapModel(toBundle(stops), false)
        assertTrue(model.isOverview)
        assertEquals(2, model.stops.size)
        val camera = model.cameraFor(Rect(0, 0, 1080, 1920))
        val s1 = model.stops[0]
        val s5 = model.stops[1]
        assertEquals((s1.latitude + s5.latitude) / 2, camera.latitude, 1e-9)
        assertEquals((s1.longitude + s5.longitude) / 2, camera.longitude, 1e-9)
        // These two stops in a 1080×1920 viewport give zoom 16, and the tight flag gives 15.
        assertEquals(16.0, camera.zoom, 0.0)
        // a tight zoom is one level further out
        assertEquals(camera.zoom - 1, RouteMapModel(toBundle(stops), true).cameraFor(Rect(0, 0, 1080, 1920)).zoom, 0.0)

        // A single location with zoom 0 does not keep zoom 0: the camera uses 14 at the same
        // coordinates.
        val at = Screen.Map(location = app.model.SimpleLocation(47.53, 21.62), zoom = 0)
        assertEquals(CameraSnapshot(47.53, 21.62, 14.0), RouteMapModel(toBundle(at), false).cameraFor(Rect(0, 0, 100, 100)))
    }

    @Test
    fun fitCameraClampsTheZoom() {
        openDatabase()
        val model = RouteMapModel(toBundle(Screen.Map()), false)
        // 0.1 degree of longitude across 1024 pixels: zoom 13
        assertEquals(13.0, model.fitCamera(SimpleArea(47.5, 21.6, 47.5, 21.7), Rect(0, 0, 1024, 1024), 0f).zoom, 0.0)
        // a point: the closest zoom; the whole world: the farthest
        assertEquals(18.0, model.fitCamera(SimpleArea(47.5, 21.6, 47.5, 21.6), Rect(0, 0, 100, 100), 0f).zoom, 0.0)
        // The whole-world box would need a zoom below the farthest level, so it is clamped to 1,
        // just as the single point above is clamped to 18.
        assertEquals(1.0, model.fitCamera(SimpleArea(-80.0, -180.0, 80.0, 180.0), Rect(0, 0, 100, 100), 0f).zoom, 0.0)
        // an unknown mode frames nothing
        assertNull(RouteMapModel(toBundle(Screen.Map(mode = "other")), false).cameraFor(Rect(0, 0, 10, 10)))
    }

    @Test
    fun longPressNamesThePointAndPlansFromIt() {
        openDatabase()
        // FACTORIES is shared state, so a copy is kept and written back at the end of the test.
        val saved = java.util.EnumMap(ScreenFragments.FACTORIES)
        // Plain screens for the planner and the root, which are not this area's
        ScreenFragments.FACTORIES[ScreenType.DIRECTIONS] = ScreenFragments.Factory { PlannerScreen() }
        ScreenFragments.FACTORIES[ScreenType.FAVORITES] = ScreenFragments.Factory { PlannerScreen() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TransitFormat.updateLocale(activity)
        val shown = mutableListOf<Place>()
        val host = object : PlaceActionCallback.PlaceActionHost {
            override fun getActivity(): Activity = activity
            override fun hidePanel() {}
            override fun showPanel() {}
            override fun showPlaceOnMap(place: Place) { shown.add(place) }
            override fun updatePlace(place: Place, resolving: Boolean) {}
        }
        // A long press at a point: the place is named by reverse geocoding, on a device without a
        // platform geocoder by the backend's (the stand-in)
        org.robolectric.shadows.ShadowGeocoder.setIsPresent(false)
        // The name lookup finishes off the main thread and posts back, so the loop idles the main
        // looper every 20 ms, for up to 10 s, until showPlaceOnMap has been called.
        val callback = PlaceActionCallback(host, 47.5331, 21.6236)
        val menu = RoboMenu(activity)
        val mode = activity.startSupportActionMode(callback)!!
        callback.onPrepareActionMode(mode, menu)
        val deadline = System.currentTimeMillis() + 10_000
        while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The resolved place also becomes the action mode's title, and the departures action stays
        // hidden because the place is not a stop.
        assertTrue(callback.place.hasName())
        assertEquals("Kossuth tér 5.", callback.place.name)
        assertEquals(callback.place, shown.single())
        assertEquals(callback.place.displayName, mode.title)
        // not a stop: no departures action
        assertEquals(false, mode.menu.findItem(R.id.action_show_stops).isVisible)

        // Each plan action pushes a Directions screen with the place as origin or as destination,
        // and idling runs the fragment transaction before the back stack is read.
        callback.onActionItemClicked(mode, RoboMenuItem(R.id.action_plan_from_here))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Screen.Directions(callback.place, null, null, null), activity.backStack.last().screen)
        callback.onActionItemClicked(mode, RoboMenuItem(R.id.action_plan_to_here))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Screen.Directions(null, callback.place, null, null), activity.backStack.last().screen)
        // Puts back the saved factories so later tests in this JVM get the real screens.
        ScreenFragments.FACTORIES.clear()
        ScreenFragments.FACTORIES.putAll(saved)
    }

    /** Stands for the screens that are not this area's. */
    class PlannerScreen : InsetsFragment() {
        /**
         * An empty FrameLayout is enough here, because only the back-stack entry is checked, not
         * the screen's content.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)
    }
}
