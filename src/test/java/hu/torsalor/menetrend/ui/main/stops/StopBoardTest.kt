package hu.torsalor.menetrend.ui.main.stops

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.geo.GeoUtils
import app.main.listeners.Screen
import app.text.format.RealtimeProviderFactory
import app.text.format.TransitFormat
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
import app.help.HelpManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The departures board as the app opens it: the installed sample timetable and the stand-in realtime API. */
@RunWith(RobolectricTestRunner::class)
class StopBoardTest {

    private val zone = java.util.TimeZone.getDefault()
    private lateinit var server: StubServer

    /** One departure row as the user sees it. */
    data class Row(val route: String, val time: String, val delay: String)

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toEpochSecond() * 1000

    @Before
    fun setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        // The installed timetable, which MainActivity loads at start (and with it the realtime providers).
        val file = ContentUpdateTest.installSampleTimetable()
        // The ContentManager singleton outlives one test's application: a fresh one over this test's files.
        ContentUpdateTest.freshContentManager()
        server = StubServer(StubServer.DEFAULT_PORT)
        TransitEndpoints.register(server)
        server.start()
    }

    @After
    fun tearDown() {
        server.stop()
        java.util.TimeZone.setDefault(zone)
    }

    private fun board(activity: MainActivity, stop: String, time: Long, done: (List<Row>) -> Boolean): List<Row> {
        MainActivity.switchToView(activity, Screen.StopDetail(StopId("demo", stop), time), null, false)
        var rows = emptyList<Row>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val list: RecyclerView = (activity.currentFragment as StopFragment).recyclerView
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.departure_time) != null }.map {
                Row(it.findViewById<TextView>(R.id.route_name)!!.text.toString().trim(), it.findViewById<TextView>(R.id.departure_time)!!.text.toString(),
                    it.findViewById<TextView>(R.id.departure_time_diff)!!.text.toString())
            }
            if (done(rows)) break
            Thread.sleep(20)
        }
        return rows
    }

    @Test
    fun theBoardListsTheNextDeparturesWithRealtimeDelays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The departure and stop names' icons come from the locale formats, which MainActivity does not load yet.
        TransitFormat.updateLocale(activity)
        assertTrue(RealtimeProviderFactory.isRealtimeEnabled())
        val rows = board(activity, "S1", at(8, 0)) { rows -> rows.any { it.delay.isNotEmpty() } }
        assertTrue(rows.toString(), rows.size >= 5)
        assertTrue(rows.toString(), rows.all { it.route == "1" || it.route == "2" })
        // The stand-in moves each trip by a delay of its own; the rows say how late or early.
        assertTrue(rows.toString(), rows.any { it.delay.endsWith("min late") || it.delay.endsWith("min early") })
        val header = (activity.currentFragment as StopFragment).headerHolder
        assertEquals("Vasútállomás", header.stopNameView.text.toString().trim())
    }

    @Test
    fun midRouteDeparturesGetTheirDelayMarkAndAccessibleTripsTheWheelchairIcon() {
        System.setProperty("stubs.now", at(8, 0).toString())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TransitFormat.updateLocale(activity)
            // Kórház lies mid-route on route 3 (Főtér - Kórház - Egyetem, both ways)
            val rows = board(activity, "S9", at(8, 0)) { rows -> rows.any { it.route == "3" && it.delay.isNotEmpty() } }
            assertTrue(rows.toString(), rows.any { it.route == "3" && it.delay.endsWith("min late") })
            val list = (activity.currentFragment as StopFragment).recyclerView
            assertTrue((0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.trip_accessibility)?.visibility == View.VISIBLE })
        } finally {
            System.clearProperty("stubs.now")
        }
    }

    @Test
    fun inOfflineModeTheBoardShowsTheTimetableAlone() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TransitFormat.updateLocale(activity)
        // What the drawer's offline switch does: realtime API 2 off, and the preference saved.
        RealtimeProviderFactory.arrivalsProvider.setApiEnabled(2, false)
        App.getInstance().preferences.putBoolean("show_realtime_data", false)
        assertTrue(!RealtimeProviderFactory.isRealtimeEnabled())
        // The local timetable answers at once; a realtime answer would follow from the stand-in.
        val rows = board(activity, "S1", at(8, 0)) { false }
        assertEquals(listOf("08:00", "08:00", "08:10", "08:15", "08:20"), rows.take(5).map { it.time })
        assertTrue(rows.toString(), rows.all { it.delay.isEmpty() })
    }

    @Test
    fun theBoardsHelpShowsOnceAndNotWithHelpTurnedOff() {
        // the help-manager prefs of this test's application
        HelpManager.prefs = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val help = activity.helpManager
        board(activity, "S1", at(8, 0)) { rows -> rows.isNotEmpty() && help.currentKey != null }
        assertEquals("stop", help.currentKey)
        assertEquals(View.VISIBLE, help.overlay.visibility)

        // closed, it is remembered: the board opened again shows no help
        help.overlay.findViewById<View>(R.id.help_overlay_close)!!.performClick()
        assertEquals(null, help.currentKey)
        assertTrue(HelpManager.prefs.getBoolean("screen_shown_stop", false))
        board(activity, "S2", at(8, 0)) { rows -> rows.isNotEmpty() }
        assertEquals(null, help.currentKey)

        // the setting turns every screen's help off
        assertTrue(help.shouldShowHelp("stops"))
        App.getInstance().defaultPrefs.putBoolean("pref_show_help", false)
        assertTrue(!help.shouldShowHelp("stops"))
    }

    @Test
    fun theHeadersArrowTurnsByTheHeadingLessTheStopsBearing() = StopsListTest.facingEast { here ->
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        board(activity, "S1", at(8, 0)) { it.isNotEmpty() }
        val fragment = activity.currentFragment as StopFragment
        // CompassView turns its arrow clockwise by minus its angle: the bearing less the heading.
        val turn = (360.0 - fragment.headerHolder.compassView.angle) % 360.0
        assertEquals((GeoUtils.bearing(here, fragment.viewModel.stops[0]) + 270.0) % 360.0, turn, 0.01)
    }
}
