/*
 * Tests the nearby vehicles feature in two ways: ranking hand-built vehicles with
 * NearbyComparator, and the full screen reached from the drawer. In the screen test, vehicles come
 * from a StubServer that has only its transit endpoints. setUp pins the zone, loads the sample
 * timetable, starts the server and moves both the server's and the app's clocks to the same
 * instant. It also empties the platform location tracker and every provider's last known fix, so
 * no earlier fix carries over. The screen test gives one GPS fix at here, opens the list and
 * compares its rows with a direct query to the server. tearDown undoes each change in turn.
 */
package hu.torsalor.menetrend.ui.main.labs

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.location.factory.LocationModule
import app.location.tracker.PlatformLocationTracker
import app.model.CurrentLocation
import app.model.SimpleLocation
import app.planner.api.Clock
import app.transit.id.VehicleId
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.MainActivityTest
import hu.torsalor.menetrend.ui.main.trip.TripFragment
import nearby.sort.NearbyComparator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import transit.impl.bplanner.model.BplannerVehicle
import transit.model.Vehicle
import java.io.File
import java.net.URL
import java.time.ZoneId
import java.time.ZonedDateTime

/** The labs list of vehicles around the location, over the stand-in's realtime vehicles. */
@RunWith(RobolectricTestRunner::class)
class NearbyVehiclesTest {

    /**
     * Read when the instance is created, before setUp changes the default, so tearDown can restore
     * it.
     */
    private val zone = java.util.TimeZone.getDefault()
    private lateinit var server: StubServer

    /** Főtér. */
    private val here = SimpleLocation(47.5331, 21.6240)

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toEpochSecond() * 1000

    @Before
    fun setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val file = ContentUpdateTest.installSampleTimetable()
        ContentUpdateTest.freshContentManager()
        // Only the transit endpoints are registered on this server before it starts.
        server = StubServer(StubServer.DEFAULT_PORT)
        TransitEndpoints.register(server)
        server.start()
        // The stand-in's clock and the app's at 08:05 on the sample day.
        System.setProperty("stubs.now", at(8, 5).toString())
        // The offset is the target instant minus the current wall-clock time, so it is negative
        // when the target lies in the past.
        Clock.offsetMillis = at(8, 5) - System.currentTimeMillis()
        // The tracker comes from LocationModule; its listeners, request flag and current fix are
        // cleared, and each provider's last known location is nulled on the shadow
        // LocationManager.
        val tracker = LocationModule.getTracker() as PlatformLocationTracker
        tracker.listeners.clear()
        tracker.requesting = false
        tracker.setLocation(null)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            shadowOf(tracker.manager).setLastKnownLocation(provider, null)
        }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("stubs.now")
        // Sets the app's clock offset back to zero.
        Clock.offsetMillis = 0
        val tracker = LocationModule.getTracker() as PlatformLocationTracker
        tracker.listeners.clear()
        tracker.requesting = false
        tracker.setLocation(null)
        java.util.TimeZone.setDefault(zone)
    }

    /**
     * Places a vehicle metresNorth north of here, using about 111,195 m per degree of latitude
     * (the Earth's mean radius times pi over 180). Its fix is ageSeconds old by the app's Clock;
     * for example, 100.0 moves it about 0.0009 degrees north.
     */
    private fun vehicle(plate: String, metresNorth: Double, ageSeconds: Long) = BplannerVehicle(
        VehicleId("demo", plate), SimpleLocation(here.latitude + metresNorth / 111_195.0, here.longitude), Double.NaN, plate, null, null, null,
        Clock.now() / 1000 - ageSeconds, null, null, false, false, false)

    @Test
    fun nearerAndFresherVehiclesRankFirst() {
        // The comparator is built from CurrentLocation.instance, so that object's coordinates are
        // set to here first.
        CurrentLocation.latitude = here.latitude
        CurrentLocation.longitude = here.longitude
        // Fresh data (up to 40 s) counts in full; older data counts 10 / (age - 30).
        val near = vehicle("NEAR", 100.0, 5)
        // At 40 s the age is still inside the fresh window, so FAR loses to NEAR only on distance.
        val far = vehicle("FAR", 200.0, 40)
        // At 70 s the weight is 10 / (70 − 30) = 0.25, which still beats FARTHER at five times
        // NEAR's distance.
        val stale = vehicle("STALE", 100.0, 70)
        val farther = vehicle("FARTHER", 500.0, 0)
        val ranked = listOf<Vehicle>(stale, farther, far, near).sortedWith(NearbyComparator(CurrentLocation.instance))
        // Scores: 100 m fresh 1.0, 200 m at 40 s 0.5, 100 m at 70 s 0.25, 500 m fresh 0.2.
        assertEquals(listOf("NEAR", "FAR", "STALE", "FARTHER"), ranked.map { it.licensePlate })
    }

    @Test
    fun theListShowsTheStandInsVehiclesAroundTheLocationNearestFirst() {
        // The fine location permission is granted before the activity is built.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fix from the GPS provider, through the LocationManager the platform tracker listens to.
        val tracker = LocationModule.getTracker() as PlatformLocationTracker
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = here.latitude
        location.longitude = here.longitude
        location.accuracy = 10f
        location.time = System.currentTimeMillis()
        shadowOf(tracker.manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        shadowOf(tracker.manager).simulateLocation(location)
        // The same fix is set as the GPS last known location, sent as a simulated update and set
        // on the tracker, so whichever of these the screen reads, it sees this fix.
        tracker.setLocation(location)
        // the drawer's row, beside the other nearby rows; the screen opens once the drawer has closed
        activity.onSupportNavigateUp()
        // Drains the looper after navigating up, so the drawer is in place before its row is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        MainActivityTest.drawerRow(activity, R.string.nearby_vehicles).performClick()
        // idleFor moves the looper's clock ahead 300 ms, so work delayed until the drawer has
        // closed gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals("Nearby vehicles", activity.toolbar.title)
        val fragment = activity.currentFragment as NearbyFragment

        var rows = emptyList<Pair<String, String>>()
        // Up to 100 tries, 20 ms apart plus idling time; if nothing arrives, rows stays empty and
        // the size check below fails.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = fragment.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            // Each laid-out child must have both a title and a description TextView; the !! fails
            // the test otherwise.
            rows = (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.titleView)!!.text.toString() to it.findViewById<TextView>(R.id.descriptionView)!!.text.toString()
            }
            if (rows.isNotEmpty()) break
            Thread.sleep(20)
        }
        // What the stand-in answers for the same area: each vehicle's plate and position.
        val json = URL("http://127.0.0.1:${StubServer.DEFAULT_PORT}/ws/otp/api/where/vehicles-for-location.json?key=k" +
            "&lat=${here.latitude}&lon=${here.longitude}&latSpan=${NearbyFragment.AREA_SPAN}&lonSpan=${NearbyFragment.AREA_SPAN}").readText()
        // Queries the same endpoint directly with the screen's AREA_SPAN around here. The regex
        // pulls each vehicle's lat, lon and licensePlate, expecting location before licensePlate
        // with no closing brace between; each plate is then paired with its distance from here.
        val served = Regex("\"location\":\\{\"lat\":([-0-9.E]+),\"lon\":([-0-9.E]+)\\},[^}]*?\"licensePlate\":\"([^\"]+)\"").findAll(json)
            .map { it.groupValues[3] to app.geo.GeoUtils.distance(SimpleLocation(it.groupValues[1].toDouble(), it.groupValues[2].toDouble()), here) }
            .toList()
        assertTrue(json, served.isNotEmpty())
        // The list shows exactly one row per vehicle the server returned.
        assertEquals(rows.toString(), served.size, rows.size)
        // Every row names its route and direction, then its plate and distance; all are equally fresh, so the nearest is first.
        assertTrue(rows.toString(), rows.all { it.first.contains(" » ") })
        // A row's description starts with the plate, up to its first comma; plates are compared as
        // sets, so order doesn't matter here.
        assertEquals(served.map { it.first }.toSet(), rows.map { it.second.substringBefore(",") }.toSet())
        // The top row must be the vehicle nearest to here, measured with GeoUtils.distance.
        assertEquals(served.toString() + rows, served.minByOrNull { it.second }!!.first, rows.first().second.substringBefore(","))

        // A vehicle opens its trip.
        fragment.recyclerView.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking the first row and idling must open the trip screen.
        assertTrue(activity.currentFragment is TripFragment)
    }
}
