/*
 * Opens the journey planner through MainActivity with the sample timetable loaded, and checks
 * offline results, the departure time picker, online results from a StubServer and the search
 * screen. The default time zone is set to Europe/Budapest for each test and restored afterward, so
 * that times built by at and times shown in the list use the same zone. waitFor repeatedly idles
 * the main looper, lays out the results list and collects its visible texts until a condition
 * holds or 15 seconds pass. Only the online test starts a server; in the other tests requests to
 * it fail, and the screen shows its no-answer messages.
 */
package hu.torsalor.menetrend.ui.main.directions

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.picker.datetime.SublimePickerFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import hu.torsalor.menetrend.debrecen.R
import org.robolectric.fakes.RoboMenuItem
import androidx.recyclerview.widget.RecyclerView
import app.main.listeners.Screen
import app.text.format.TransitFormat
import app.transit.id.StopId
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment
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
import transit.model.Place
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The journey planner screen as the app opens it, with the sample timetable and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RoutePlannerScreenTest {

    private var server: StubServer? = null
    /**
     * Captured when the test instance is built, before setUp changes the default, so tearDown can
     * restore it.
     */
    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        // A fresh manager must be able to load the installed file, and the test fails here if it
        // cannot.
        assertTrue(ContentUpdateTest.freshContentManager().ensureMainDatabaseLoaded())
    }

    @After
    fun tearDown() {
        server?.stop()
        java.util.TimeZone.setDefault(zone)
    }

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toInstant().toEpochMilli()

    /**
     * Fails with a NullPointerException if the sample timetable has no stop with that key.
     */
    private fun stop(key: String): Place = App.getInstance().database.getStopForGtfsId(StopId("demo", key))!!

    private fun open(screen: Screen.Directions): RoutePlannerFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // (the main screen does not set the formats' locale yet)
        TransitFormat.updateLocale(activity)
        MainActivity.switchToView(activity, screen, null, false)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.currentFragment as RoutePlannerFragment
    }

    private fun waitFor(fragment: RoutePlannerFragment, condition: (List<String>) -> Boolean): List<String> {
        // Each round idles the looper, lays the list out at 1080 by 20000 pixels so that all rows
        // become children, and tests the collected texts. On timeout it fails with the texts shown
        // in the message.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val rv = fragment.recyclerView
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            val shown = texts(rv)
            if (condition(shown)) return shown
            assertTrue("timed out; the list shows $shown", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Only TextViews that are shown and have text count, so hidden or empty views cannot satisfy a
     * condition.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Its appearance is taken as the sign that the offline results are shown.
     */
    private val offlineDone = "These results are from the timetable. More about offline results"

    /** A results row's route line: each leg's route short and long name. */
    private fun legs(row: String) = Regex("\\d+ [^0-9]+").findAll(row).map { it.value.trim() }.filter { " - " in it }.toList()

    @Test
    fun offlineDirectTripAndTransfer() {
        // tram 1 runs from Vasútállomás to Nagyerdő
        var shown = waitFor(open(Screen.Directions(stop("S1"), stop("S10"), at(7, 55), null))) { it.contains(offlineDone) }
        // The offline section runs from its heading to the end of the list.
        var offline = shown.subList(shown.indexOf("Offline results"), shown.size)
        assertTrue(offline.toString(), offline.any { legs(it) == listOf("1 Vasútállomás - Nagyerdő") })
        // Széchenyi utca to Kórház: tram 2 to the railway station, then bus 10
        shown = waitFor(open(Screen.Directions(stop("S11"), stop("S9"), at(7, 55), null))) {
            // With no server, the wait also requires both failure messages, so every answer has
            // arrived before the checks run.
            it.contains(offlineDone) && it.contains("No walking or cycling route") && it.contains("The trip planner did not answer.")
        }
        offline = shown.subList(shown.indexOf("Offline results"), shown.size)
        assertTrue(offline.toString(), offline.any { legs(it) == listOf("2 Vasútállomás - Ipari park", "10 Vasútállomás - Kórház") })
        // without the server the live section and the walk/bike row say so
        assertTrue(shown.contains("The trip planner did not answer."))
        assertTrue(shown.contains("No walking or cycling route"))
    }

    @Test
    fun thePickersOkSetsTheDepartureTimeAndSearchesAgain() {
        val fragment = open(Screen.Directions(stop("S1"), stop("S10"), at(7, 55), null))
        waitFor(fragment) { it.contains(offlineDone) }
        // the date button's popup item "Depart at…" opens the picker
        fragment.onMenuItemClick(RoboMenuItem(R.id.action_depart_at))
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (fragment.parentFragmentManager.findFragmentByTag("picker") as SublimePickerFragment).requireView() as SublimePicker
        picker.timePicker.hour = 15
        picker.timePicker.minute = 40
        fun buttons(view: View): List<Button> = if (view is Button) listOf(view) else if (view is ViewGroup) (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) } else emptyList()
        // Sets 15:40 on the picker's time view, then presses its OK button, found by its label
        // among all buttons in the picker.
        buttons(picker).single { it.text == picker.context.getString(android.R.string.ok) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(at(15, 40), fragment.state.startTime)
        assertTrue(fragment.headerViewHolder.dateButton.text.toString(), fragment.headerViewHolder.dateButton.text.endsWith("15:40"))
        // Waits until the results follow the new time, with no text left from a 07:5x or 08:0x
        // departure.
        val shown = waitFor(fragment) { it.contains(offlineDone) && it.none { t -> t.contains("07:5") || t.contains("08:0") } }
        // At least one shown time must fall at 15:4x or 15:5x.
        assertTrue(shown.toString(), shown.any { it.contains("15:4") || it.contains("15:5") })
    }

    @Test
    fun onlinePlanAndWalkBikeSummariesComeFromTheServer() {
        server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
        val shown = waitFor(open(Screen.Directions(stop("S1"), stop("S9"), at(7, 55), null))) {
            // Waits for the cycling summary and for at least one row between the Live and Offline
            // headings.
            it.contains(offlineDone) && it.any { t -> t.startsWith("Cycle: ") } && it.indexOf("Offline results") > it.indexOf("Live results") + 1
        }
        // Live rows lie between the two headings, and at least one of them must have two or more
        // legs.
        val live = shown.subList(shown.indexOf("Live results"), shown.indexOf("Offline results"))
        assertTrue(live.toString(), live.any { legs(it).size >= 2 })
        assertTrue(shown.any { it.startsWith("Walk: ") })
    }

    @Test
    fun searchScreenListsTheRouteCategoriesAndSamplePlaces() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, Screen.SearchScreen, null, false)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.currentFragment as hu.torsalor.menetrend.ui.main.search.SearchFragment
        val rv = fragment.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        val shown = texts(rv)
        // The list's first text is the my-location entry.
        assertEquals(activity.getString(hu.torsalor.menetrend.debrecen.R.string.my_location), shown[0])
        assertTrue(shown.contains("Egyetem tér 1"))
        // one button per route category of the sample timetable
        val flow = (0 until rv.childCount).map { rv.getChildAt(it) }
            .filterIsInstance<hu.torsalor.menetrend.ui.main.menu.widget.FlowLayout>().single()
        assertEquals(App.getInstance().database.getVisibleRouteCategories().size, flow.childCount)
    }
}
