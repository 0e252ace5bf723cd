package hu.torsalor.menetrend.ui.main.nearby

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.geo.GeoUtils
import app.location.factory.LocationModule
import app.location.tracker.PlatformLocationTracker
import app.main.listeners.Screen
import app.model.CurrentLocation
import app.model.SimpleLocation
import app.permission.LocationPermission
import app.text.format.TransitFormat
import compass.sensor.CompassSensor
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.common.recycler.binders.StationsItemBinder
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import transit.impl.vegas.Native
import transit.model.Stop
import java.io.File
import java.time.Duration
import java.util.Date

/** The nearby stations screen as the drawer opens it, over the sample timetable and the transit stand-in. */
@RunWith(RobolectricTestRunner::class)
class NearbyStationsTest {

    private var server: StubServer? = null
    private lateinit var activity: MainActivity
    private lateinit var fragment: StationsFragment

    /** Piac utca (S8), a stop of its own; Főtér's station is 684 m away. */
    private val piacUtca = SimpleLocation(47.5270, 21.6260)

    companion object {
        // Taken when the class loads, before any test changes the default; a null id in useZone
        // falls back to it.
        private val zone = java.util.TimeZone.getDefault()

        /** Sets the zone of the engine (its C library reads TZ), of the transit stand-in and of the app's formats. */
        fun useZone(posix: String, id: String?) {
            // The engine's private initializeImpl is reached by reflection and given the POSIX
            // zone string.
            Native::class.java.getDeclaredMethod("initializeImpl", String::class.java).apply { isAccessible = true }.invoke(Native, posix)
            // With no property the stub server keeps its own default zone.
            if (id != null) System.setProperty("stubs.timezone", id) else System.clearProperty("stubs.timezone")
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id ?: zone.id))
        }

        /** A zone where it is now about noon, so that the sample lines run whatever the clock says. */
        fun useNoonZone() {
            // The offset takes local time to about 12:xx, from 12 down to -11; e.g. at 15:xx UTC
            // it is -3, giving "UTC3" and "GMT-03:00". POSIX TZ counts hours west of UTC, hence
            // the reversed sign; %+03d always prints a sign and two digits.
            val offset = 12 - (System.currentTimeMillis() / 3_600_000 % 24).toInt()
            useZone("UTC" + (-offset), String.format("GMT%+03d:00", offset))
        }
    }

    @Before
    fun setUp() {
        // The zone is set before the timetable is installed and any screen formats a time.
        useNoonZone()
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        ContentUpdateTest.freshContentManager()
        // The tracker, the compass and the shared position outlive one test's application.
        val tracker = LocationModule.getTracker() as PlatformLocationTracker
        tracker.listeners.clear()
        tracker.requesting = false
        tracker.setLocation(null)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            shadowOf(tracker.manager).setLastKnownLocation(provider, null)
        }
        (LocationModule.getMonitor() as CompassSensor).listeners.clear()
    }

    @After
    fun tearDown() {
        server?.stop()
        useZone("Europe/Budapest", null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the background lookups and the realtime client run until the check holds. */
    private fun waitFor(check: () -> Boolean) {
        // Up to 40 rounds of a 100 ms real sleep plus 500 ms of looper time: about 4 s of real
        // time and 20 s of looper time.
        for (i in 0 until 40) {
            idle()
            if (check()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertTrue("timed out", check())
    }

    private fun open(permission: Boolean) {
        // Granted before the activity is built; without it the screen shows the missing-permission
        // state.
        if (permission) shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the app's other activities do at creation (the main screen does not yet).
        TransitFormat.updateLocale(activity)
        MainActivity.switchToView(activity, Screen.StationsScreen, null, false)
        idle()
        fragment = activity.currentFragment as StationsFragment
    }

    /** A fix from the GPS provider, through the LocationManager the platform tracker listens to. */
    private fun moveTo(place: SimpleLocation) {
        val tracker = LocationModule.getTracker() as PlatformLocationTracker
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = place.latitude
        location.longitude = place.longitude
        location.accuracy = 10f
        location.time = System.currentTimeMillis()
        shadowOf(tracker.manager).simulateLocation(location)
    }

    private fun rows(): List<StationsItemBinder.ViewHolder> {
        val list = fragment.recyclerView
        // Children that are not station rows are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? StationsItemBinder.ViewHolder }
    }

    /** Header and times of each line shown in the row. */
    private fun lines(row: StationsItemBinder.ViewHolder): List<Pair<String, TextView>> =
        (0 until row.departuresContainer.childCount).map { row.departuresContainer.getChildAt(it) }
            .filter { it.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.header)!!.text.toString() to it.findViewById<TextView>(R.id.times)!! }

    /** The next hour at the stop as the engine has it, one entry per line, as the row prints it. */
    private fun timetable(stop: Stop): Map<String, String> {
        val db = App.getInstance().database
        // A station's stop ids are turned into native ids; the !! fails the test for an unknown
        // stop.
        val ids = stop.stopIds.map { db.getStopForGtfsId(it)!!.nativeId }.toIntArray()
        val now = (System.currentTimeMillis() / 1000).toInt()
        val times = db.getDepartures(ids, null, now, 3600, 30, 120, 1, true, true)!!.stopTimes
        // Keys and times are built as the row prints them: "route » line " with a trailing space,
        // each time followed by four spaces.
        return times.groupBy { "${it.routeLine.route.shortName} » ${it.routeLine.name} " }
            .mapValues { (_, deps) -> deps.joinToString("") { TransitFormat.formatTime(Date(it.timestamp * 1000)) + "    " } }
    }

    @Test
    fun listsTheStationsAroundTheLocationWithTheirNextDepartures() {
        // No stand-in running: the realtime client fails and the timetable's times stay.
        open(permission = true)
        moveTo(piacUtca)
        waitFor { rows().isNotEmpty() && fragment.statsByStop[rows()[0].station]?.lastUpdated != 0L }

        val first = rows()[0]
        assertEquals("Piac utca", first.stationNameView.text.toString())
        // 0 m because the fix is at Piac utca's own coordinates.
        assertEquals("0 m", first.stationDistanceView.text.toString())
        assertEquals("Főtér", rows()[1].stationNameView.text.toString())
        assertEquals("684 m", rows()[1].stationDistanceView.text.toString())

        val shown = lines(first).associate { (header, times) -> header to times.text.toString() }
        assertEquals(timetable(first.station), shown)
        assertEquals(setOf("1 » Nagyerdő ", "1 » Vasútállomás "), shown.keys)
    }

    @Test
    fun realtimeTimesFromTheStandInReplaceTheTimetable() {
        server = StubServer(StubServer.DEFAULT_PORT).also { TransitEndpoints.register(it); it.start() }
        open(permission = true)
        moveTo(piacUtca)
        waitFor { rows().isNotEmpty() && fragment.statsByStop[rows()[0].station]?.lastUpdated != 0L }

        // The stand-in's answer rebinds the row: every time now has the realtime colour.
        val realtime = 0xff80a0ff.toInt()
        waitFor {
            val times = lines(rows()[0]).map { it.second.text as Spanned }
            times.isNotEmpty() && times.all { text ->
                val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
                // One span per time: the text split on the four-space separator, with the empty
                // part after the last time dropped; "12:05    12:20    " needs 2 spans.
                spans.size == text.split("    ").count { it.isNotEmpty() } && spans.all { it.foregroundColor == realtime }
            }
        }
        val state = fragment.statsByStop[rows()[0].station]!!
        assertTrue(state.lines.flatMap { it.departures }.all { it.isRealtime })
    }

    @Test
    fun withoutThePermissionTheScreenSaysSoAndOffersTheSettings() {
        open(permission = false)
        waitFor { fragment.loadingView.errorContainer.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.missing_location_permission), fragment.loadingView.errorText.text.toString())
        assertEquals(View.VISIBLE, fragment.loadingView.retryButton.visibility)

        // Retry asks for the permission; refused for good, a dialog leads to the app's settings.
        fragment.loadingView.retryButton.performClick()
        idle()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        val flow = fragment.childFragmentManager.findFragmentByTag("LOCATION_FLOW_FRAGMENT_TAG") as LocationPermission.PermissionFragment
        // A denial for the fine location permission, handed to the permission flow as a refused
        // request.
        flow.onRequestPermissionsResult(837, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The settings screen may be started from the activity or from the application context, so
        // both are checked.
        val settings = shadowOf(activity).nextStartedActivity ?: shadowOf(App.getInstance()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The "package:" URI points the details screen at this app.
        assertEquals("package:" + activity.packageName, settings.dataString)
    }

    @Test
    fun withNoStopWithin3000MetresTheListIsEmpty() {
        open(permission = true)
        // Far enough from the sample stops that none lies within 3000 m.
        moveTo(SimpleLocation(47.62, 21.80))
        // Until the fix arrives the screen waits for it; then no stop lies within reach.
        val noStops = activity.getString(R.string.stops_no_results)
        waitFor { fragment.loadingView.emptyText.visibility == View.VISIBLE && fragment.loadingView.emptyText.text.toString() == noStops }
        assertEquals(View.GONE, fragment.refreshLayout.visibility)
        assertTrue(fragment.stops.isEmpty())
    }

    @Test
    fun theRadiusWidensUntilEnoughStopsAreFoundAndTheyComeByDistance() {
        open(permission = true)
        val db = App.getInstance().database
        // Three stops within 1000 m of Piac utca (fewer than 5): the list reaches to 1750 m.
        assertEquals(3, db.findStopsNear(piacUtca, 1000.0).size)
        moveTo(piacUtca)
        waitFor { fragment.lastLocation.latitude == piacUtca.latitude && fragment.stops.isNotEmpty() }
        assertEquals(db.findStopsNear(piacUtca, 1750.0).map { it.name }, fragment.stops.map { it.name })
        val distances = fragment.stops.map { GeoUtils.distance(piacUtca, it) }
        assertEquals(distances.sorted(), distances)
        // Only a widened search can hold a stop more than 1000 m away.
        assertTrue(distances.last() > 1000.0)

        // At Ipari park fewer than 3 stops lie within 1750 m: the list reaches to 3000 m.
        val ipariPark = SimpleLocation(47.5100, 21.6450)
        assertTrue(db.findStopsNear(ipariPark, 1750.0).size < 3)
        moveTo(ipariPark)
        // Also waits for the new fix, or the list from Piac utca would already pass.
        waitFor { fragment.lastLocation.latitude == ipariPark.latitude && fragment.stops.size > 2 }
        assertEquals(db.findStopsNear(ipariPark, 3000.0).map { it.name }, fragment.stops.map { it.name })
    }

    @Test
    fun theCompassTurnsEachStationsArrowByTheHeading() {
        open(permission = true)
        moveTo(piacUtca)
        waitFor { rows().size > 1 }

        // The device lies flat; the magnetic field's horizontal part shows where north is.
        val compass = LocationModule.getMonitor() as CompassSensor
        // The compass tells readings apart by sensor, so both sensors are set before any event is
        // sent.
        compass.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        compass.magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        fun reading(x: Float, y: Float) {
            // Gravity straight along z: the device lies flat, face up.
            compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(compass.accelerometer).setValues(floatArrayOf(0f, 0f, 9.81f)).build())
            compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(compass.magnetometer).setValues(floatArrayOf(x, y, -40f)).build())
            idle()
        }
        // North to the device's left: its top points east.
        reading(-20f, 0f)
        assertEquals(90f, compass.headingState.value, 0.01f)
        // CompassView turns its arrow clockwise by minus its angle: Főtér lies a little west of
        // north (bearing about 346), so facing east the arrow points back over the left shoulder.
        val row = rows()[1]
        val bearing = GeoUtils.bearing(piacUtca, row.station)
        assertTrue(bearing > 340 && bearing < 350)
        // The arrow's angle as a clockwise turn: (360 - angle) % 360; with a bearing near 346 and
        // a heading of 90 that is about 256.
        val turn = (360.0 - row.itemView.findViewById<CompassView>(R.id.station_direction)!!.angle) % 360.0
        assertEquals(bearing - 90.0, turn, 0.01)
        assertEquals(View.VISIBLE, row.stationDirectionView.visibility)

        // Top to the north: a jump of more than 30 degrees is taken at once ...
        reading(0f, 20f)
        assertEquals(0f, compass.headingState.value, 0.01f)
        // ... a small turn (10 degrees east) is eased in by three quarters.
        reading((-20f * Math.sin(Math.toRadians(10.0))).toFloat(), (20f * Math.cos(Math.toRadians(10.0))).toFloat())
        assertEquals(7.5f, compass.headingState.value, 0.05f)
    }
}
