/*
 * Opens the trip screen the way a user does, by tapping a departure on a stop's board, over the
 * sample timetable and a local stub realtime server. It then checks the stop rows, the header, the
 * menu actions and the realtime data. setUp fixes the time zone, installs the timetable, rebuilds
 * the ContentManager and starts the server; tearDown stops the server, restores the zone and
 * resets the stub's and the app's clocks. openTrip polls the board until the wanted departure
 * appears and taps it, and rows reads the trip's drawn stop rows. Most tests first call offline,
 * so only the timetable answers.
 */
package hu.torsalor.menetrend.ui.main.trip

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.listeners.Screen
import app.planner.api.Clock
import app.text.format.RealtimeProviderFactory
import app.transit.id.StopId
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.stops.detail.StopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import java.io.File
import java.net.URL
import java.time.ZoneId
import java.time.ZonedDateTime

/** The trip screen as the app opens it: from a departure of a stop's board, over the sample timetable and the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class TripScreenTest {

    /**
     * Holds the default zone from before the test; tearDown restores it after setUp has forced
     * Europe/Budapest.
     */
    private val zone = java.util.TimeZone.getDefault()
    private lateinit var server: StubServer

    /** One stop row as the user sees it. */
    data class Row(val stop: String, val time: String, val relative: String, val bold: Boolean)

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toEpochSecond() * 1000

    @Before
    fun setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val file = ContentUpdateTest.installSampleTimetable()
        ContentUpdateTest.freshContentManager()
        // The server is bound to the fixed default port, which the realtime test also calls
        // directly.
        server = StubServer(StubServer.DEFAULT_PORT)
        TransitEndpoints.register(server)
        server.start()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("stubs.now")
        // A non-zero offset left behind would shift the app's clock in later tests.
        Clock.offsetMillis = 0
        java.util.TimeZone.setDefault(zone)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layout(list: RecyclerView) {
        // An exact size of 1080 by 20000 lets the RecyclerView bind every row, not just one
        // screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    private fun offline() {
        // These are the same two steps as the drawer's offline switch: realtime API 2 is turned
        // off and the preference is saved as false.
        RealtimeProviderFactory.arrivalsProvider.setApiEnabled(2, false)
        App.getInstance().preferences.putBoolean("show_realtime_data", false)
    }

    /** Opens the board of [stop] at [time] and taps its first departure of route [route] at [hhmm]. */
    private fun openTrip(activity: MainActivity, stop: String, time: Long, route: String, hhmm: String? = null): TripFragment {
        MainActivity.switchToView(activity, Screen.StopDetail(StopId("demo", stop), time), null, false)
        var row: View? = null
        // Runs up to 100 rounds of idling and 20 ms sleeps, giving background loading time to post
        // rows; with hhmm null, the first row of the route is taken.
        for (i in 0 until 100) {
            idle()
            val list = (activity.currentFragment as StopFragment).recyclerView
            layout(list)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                it.findViewById<TextView>(R.id.route_name)?.text?.toString()?.trim() == route &&
                    (hhmm == null || it.findViewById<TextView>(R.id.departure_time)!!.text.toString() == hhmm)
            }
            if (row != null) break
            Thread.sleep(20)
        }
        // If no row matched in any round, row is null and the test fails here with a
        // NullPointerException.
        row!!.performClick()
        idle()
        return activity.currentFragment as TripFragment
    }

    private fun rows(fragment: TripFragment): List<Row> {
        layout(fragment.recyclerView)
        return (0 until fragment.recyclerView.childCount).map { fragment.recyclerView.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.stopNameView) != null }.map {
                val name = it.findViewById<TextView>(R.id.stopNameView)!!
                // Bold is read from either a bold typeface or fake-bold paint.
                Row(name.text.toString(), it.findViewById<TextView>(R.id.absoluteTimeView)!!.text.toString(),
                    it.findViewById<TextView>(R.id.relativeTimeView)!!.text.toString(), name.typeface?.style == Typeface.BOLD || name.paint.isFakeBoldText)
            }
    }

    @Test
    fun aDepartureOpensItsTripWithTheStopTimesInOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offline()
        val fragment = openTrip(activity, "S1", at(8, 0), "1", "08:00")
        val rows = rows(fragment)
        assertEquals(listOf("Vasútállomás" to "08:00", "Piac utca" to "08:03", "Főtér" to "08:06", "Egyetem" to "08:10", "Nagyerdő" to "08:13"),
            rows.map { it.stop to it.time })
        // From 08:00 to 08:13 gives 13 min; the distance text comes from the same formatter over
        // the trip path, so only the header's layout is checked.
        assertEquals("08:00 - 08:13, 13 min, " + app.text.format.TransitFormat.formatDistance(fragment.currentTrip!!.path.distance.toDouble()),
            fragment.headerHolder.tripTime.text.toString())
        assertEquals("Vasútállomás - Nagyerdő", fragment.headerHolder.tripDescription.text.toString())
        // Offline there is no vehicle and no delay.
        assertEquals(View.GONE, fragment.headerHolder.delayTextView.visibility)
    }

    @Test
    fun stopsShowTheirMinutesFromTheStopTheTripWasOpenedAt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offline()
        // Route 1 leaves Főtér (A) 6 minutes after Vasútállomás.
        val fragment = openTrip(activity, "S3", at(8, 0), "1", "08:06")
        val rows = rows(fragment)
        // Minutes are absolute differences from Főtér's 08:06: 08:00 gives 6', 08:03 gives 3',
        // 08:10 gives 4' and 08:13 gives 7', while the opened stop itself shows none.
        assertEquals(listOf("6'", "3'", "", "4'", "7'"), rows.map { it.relative })
        // Only the stop that the trip was opened at is bold.
        assertEquals(listOf(false, false, true, false, false), rows.map { it.bold })

        // Transfers: each stop lists the routes that serve it (and its related stops).
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_show_transfers))
        idle()
        val routes = (0 until fragment.recyclerView.childCount).map { fragment.recyclerView.getChildAt(it) }
            .mapNotNull { it.findViewById<TextView>(R.id.routesView) }.filter { it.visibility == View.VISIBLE }
        assertTrue(routes.isNotEmpty())
        // The first stop's route list is split on spaces and must include routes 1 and 2.
        assertTrue(routes.first().text.toString(), routes.first().text.toString().trim().split(" ").containsAll(listOf("1", "2")))
    }

    @Test
    fun theTripIsSharedAsTextAndAddedToTheCalendarFromTheChosenStop() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offline()
        val fragment = openTrip(activity, "S3", at(8, 0), "1", "08:06")

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_share_text))
        // The started activity carries the share intent as EXTRA_INTENT, as a chooser does. The
        // text is the route and its two ends, then one line per stop with its time.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("1 (Vasútállomás - Nagyerdő)\n08:00 Vasútállomás\n08:03 Piac utca\n08:06 Főtér\n08:10 Egyetem\n08:13 Nagyerdő",
            share.getStringExtra(Intent.EXTRA_TEXT))

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_calendar))
        val event = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, event.action)
        assertEquals("1 (Vasútállomás - Nagyerdő)", event.getStringExtra("title"))
        // The event starts at the chosen stop, Főtér at 08:06, not at the trip's first stop at
        // 08:00.
        assertEquals(at(8, 6), event.getLongExtra("beginTime", 0))
        assertEquals("Főtér", event.getStringExtra("eventLocation"))
    }

    @Test
    fun aStopOpensItsBoardAndALongPressTheRoutesTimetableThere() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offline()
        var fragment = openTrip(activity, "S1", at(8, 0), "1", "08:00")
        rows(fragment)
        fun row(f: TripFragment, name: String) = (0 until f.recyclerView.childCount).map { f.recyclerView.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.stopNameView)?.text?.toString() == name }
        row(fragment, "Egyetem").performClick()
        idle()
        val board = activity.currentFragment as StopFragment
        // Egyetem is reached at 08:10, so its board opens for stop S6 starting at that time.
        assertEquals(listOf(StopId("demo", "S6")), board.viewModel.stopIds)
        assertEquals(at(8, 10), board.viewModel.startTime)

        fragment = openTrip(activity, "S1", at(8, 0), "1", "08:00")
        rows(fragment)
        // After a fresh openTrip, a long press on Főtér opens the route's timetable with Főtér as
        // its origin.
        row(fragment, "Főtér").performLongClick()
        idle()
        val timetable = activity.currentFragment as hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment
        assertEquals("Főtér", timetable.origin.name)
    }

    @Test
    fun withRealtimeOnTheTripShowsTheStandInsDelayAndVehicle() {
        // The stand-in's clock and the app's at 08:05 on the sample day, while the trip of 08:00 runs.
        val now = at(8, 5)
        System.setProperty("stubs.now", now.toString())
        // stubs.now sets the stub server's clock, and the offset moves the app's clock to the same
        // 08:05.
        Clock.offsetMillis = now - System.currentTimeMillis()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(RealtimeProviderFactory.isRealtimeEnabled())
        val fragment = openTrip(activity, "S1", at(8, 0), "1")
        // Polls until the realtime answer has put a vehicle on the current trip.
        for (i in 0 until 100) {
            idle()
            if (fragment.currentTrip?.vehicle != null) break
            Thread.sleep(20)
        }
        // What the stand-in's trip details say: the vehicle, and the delay on the stops' predicted times.
        val trip = fragment.tripArgs.display!!
        // The same trip details are fetched straight from the stub; the trip id is the feed id and
        // the entity id joined by an underscore.
        val json = URL("http://127.0.0.1:${StubServer.DEFAULT_PORT}/ws/otp/api/where/trip-details.json?key=k&tripId=" +
            "${trip.feedId}_${trip.entityId}&date=${trip.serviceDate}").readText()
        val scheduled = Regex("\"arrivalTime\":(\\d+)").find(json)!!.groupValues[1].toLong()
        val predicted = Regex("\"predictedArrivalTime\":(\\d+)").find(json)!!.groupValues[1].toLong()
        // Only the first arrivalTime and the first predictedArrivalTime in the reply are taken;
        // their difference is the delay in seconds.
        val delay = (predicted - scheduled).toInt()
        val plate = Regex("\"licensePlate\":\"([^\"]+)\"").find(json)!!.groupValues[1]

        val header = fragment.headerHolder
        // route 1 is a tram line: the vehicle's model, then its plate
        assertEquals("Tram - $plate", header.tripVehicle.text.toString())
        assertEquals(View.VISIBLE, header.tripVehicle.visibility)
        // Delays of 35 s or more show as whole minutes, late or early.
        if (Math.abs(delay) >= 35) {
            // The delay is rounded to whole minutes: 95 s gives 1.58, so 2 min late, and 40 s
            // gives 1 min.
            val minutes = Math.round(Math.abs(delay) / 60f)
            val text = activity.resources.getQuantityString(if (delay > 0) R.plurals.stop_dep_delay_late else R.plurals.stop_dep_delay_early, minutes, minutes)
            assertEquals(text, header.delayTextView.text.toString())
            assertEquals(View.VISIBLE, header.delayTextView.visibility)
        } else {
            assertEquals(View.GONE, header.delayTextView.visibility)
        }
        // Requires the stub's delay to reach 35 s, so the late-or-early branch is the one that
        // ran.
        assertTrue("delay $delay", Math.abs(delay) >= 35)
        // The stop times are the predicted ones.
        val first = java.time.Instant.ofEpochSecond(predicted).atZone(ZoneId.of("Europe/Budapest")).toLocalTime().toString()
        // The first row shows the predicted time, converted from epoch seconds to local time in
        // Budapest.
        assertEquals(first, rows(fragment).first().time)
    }
}
