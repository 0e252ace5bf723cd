/*
 * Opens route timetables through MainActivity.switchToView over the installed sample timetable and
 * checks what the RouteFragment shows for a stop, a direction and a day. Each test opens the
 * screen, lays it out as one tall page, and reads the visible texts and the ScheduleView cells
 * depth-first from the fragment's recycler. Departure timestamps are turned into Budapest "HH:mm"
 * strings and compared with counts worked out from the sample services. Everything runs with
 * Europe/Budapest as the default zone and realtime data switched off, except in the realtime test,
 * which turns it on and starts the stub server.
 */
package hu.torsalor.menetrend.ui.main.schedules

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.main.listeners.Screen
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment
import hu.torsalor.menetrend.ui.main.schedules.detail.widget.ScheduleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import stubs.server.StubServer
import transit.impl.bplanner.model.StopEvent
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** The route timetable screen, opened the way the app opens it, over the sample timetable. */
@RunWith(RobolectricTestRunner::class)
class RouteTimetableTest {

    /**
     * Captured when the test instance is built, before setUp changes the default, so tearDown can
     * put the original zone back.
     */
    private val zone = TimeZone.getDefault()
    private val budapest = ZoneId.of("Europe/Budapest")

    /** 2026-03-18 is a Wednesday. */
    private fun at(day: Int, hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, day, hour, minute, 0, 0, budapest).toEpochSecond() * 1000

    @Before
    fun setUp() {
        // Set before the timetable is installed and the activity is built, so everything started
        // in the test sees Budapest as the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"))
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        // offline: the departures come from the timetable on the device
        app.defaultPrefs.putBoolean("show_realtime_data", false)
        hu.torsalor.menetrend.helpers.transit.ContentUpdateTest.freshContentManager()
    }

    @After
    fun tearDown() {
        // Restores the zone so later tests in the same process are not left on Budapest.
        TimeZone.setDefault(zone)
        // the favourites root screen under this one cached its folders process-wide
        synchronized(app.favorites.FavoritesManager.lock) { app.favorites.FavoritesManager.favoriteFolders.clear() }
    }

    /**
     * Runs every task queued on the main looper, so fragment transactions and posted binds finish
     * before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(screen: Screen): RouteFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, screen, null, false)
        idle()
        val fragment = activity.currentFragment as RouteFragment
        // Without an explicit layout the recycler has no size and holds no child rows to read.
        layout(fragment)
        return fragment
    }

    private fun layout(fragment: RouteFragment) {
        val view = fragment.requireView()
        // The exact 20000 px height lets the RecyclerView create every row at once, not just one
        // screen's worth, so texts() and schedules() see the whole timetable.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 20000)
    }

    /**
     * An invisible view hides its whole subtree, so hidden headers or rows add nothing to the
     * list.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Stops descending at a ScheduleView, so each schedule is returned once.
     */
    private fun schedules(view: View): List<ScheduleView> = when (view) {
        is ScheduleView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { schedules(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The times a schedule shows, as its cells read out ("HH:mm"). */
    private fun times(view: ScheduleView): List<String> =
        view.departures.map { ZonedDateTime.ofInstant(Instant.ofEpochSecond(it.timestamp), budapest).toLocalTime().toString() }

    @Test
    fun theTimetableShowsTheDeparturesOfAStopOnTheChosenDay() {
        // route 3 towards Egyetem from Főtér C, on a Wednesday
        val fragment = open(Screen.ScheduleDetail(intArrayOf(3), null, 5, null, at(18, 0, 0), null, null))
        val shown = texts(fragment.recyclerView)
        assertTrue(shown.toString(), shown.contains("Egyetem"))
        assertTrue(shown.toString(), shown.contains("Főtér (C)"))
        val schedule = schedules(fragment.recyclerView).single()
        val times = times(schedule)
        // weekdays 05:00-23:00 every 12 minutes
        assertEquals(91, times.size)
        assertEquals(listOf("05:00", "05:12", "05:24"), times.take(3))
        assertEquals("23:00", times.last())
        // the cells are laid out in hour rows and read out by their time
        assertEquals(5, schedule.hours[5].count)
        assertEquals("05:12", schedule.accessibilityHelper.describeItem(1))
        // a tap on the hour cell opens no departure
        assertNull(schedule.findItemAt((schedule.headerWidth + schedule.hourWidth / 2).toFloat(), schedule.hours[5].top + 1f))
    }

    @Test
    fun theRealtimeTimetableKeepsTheWheelchairAccessibleTrips() {
        App.getInstance().defaultPrefs.putBoolean("show_realtime_data", true)
        val server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
        try {
            // route 10 towards Vasútállomás at Főtér A on a Saturday: 06:15-22:15 every 30 minutes and 24:10, 8 minutes on
            val fragment = open(Screen.ScheduleDetail(intArrayOf(4), null, 3, 8, at(21, 0, 0), null, null))
            var departures = emptyList<transit.model.Departure>()
            // Polls for about five seconds, relaying out each time, until a StopEvent shows that
            // the stub server's answer has replaced the timetable rows.
            for (i in 0 until 100) {
                idle()
                layout(fragment)
                departures = schedules(fragment.recyclerView).singleOrNull()?.departures?.toList().orEmpty()
                if (departures.any { it is StopEvent }) break
                Thread.sleep(50)
            }
            assertTrue(departures.toString(), departures.all { it is StopEvent })
            // 06:15 to 22:15 every 30 minutes gives 33 trips; the 24:10 trip makes 34.
            assertEquals(34, departures.size)
            assertEquals(17, departures.count { it.isWheelchairAccessible })
        } finally {
            server.stop()
        }
    }

    @Test
    fun theDayPagerTurnsToTheNextDaysAndTheWeekendTimetable() {
        val fragment = open(Screen.ScheduleDetail(intArrayOf(3), null, 5, null, at(20, 9, 30), null, null))
        // 09:30 on Friday the 20th: page 0 starts at that day's midnight, in epoch seconds.
        assertEquals(at(20, 0, 0) / 1000, fragment.getDayStart(0))
        assertEquals(91, times(schedules(fragment.recyclerView).single()).size)

        // Friday -> Saturday: weekends run 06:00-23:00 every 20 minutes
        assertTrue(fragment.pagerLayout.requestNextPage())
        idle()
        layout(fragment)
        assertEquals(1, fragment.pageOffset)
        assertEquals(at(21, 0, 0) / 1000, fragment.getDayStart(0))
        val saturday = times(schedules(fragment.recyclerView).single())
        // Seventeen hours every 20 minutes is 51 steps, so 52 departures.
        assertEquals(52, saturday.size)
        assertEquals("06:00", saturday.first())

        // back two days: Thursday
        fragment.pagerLayout.requestPreviousPage()
        fragment.pagerLayout.requestPreviousPage()
        idle()
        assertEquals(at(19, 0, 0) / 1000, fragment.getDayStart(0))
    }

    @Test
    fun theDirectionButtonSwitchesToTheOtherDirectionAtTheStopOfTheSameName() {
        val fragment = open(Screen.ScheduleDetail(intArrayOf(4), null, 4, null, at(18, 0, 0), null, null))
        // route 10 towards Kórház, at Főtér B (6 minutes after Vasútállomás B); the night bus of the
        // day before passes at 00:36
        assertEquals("Kórház", fragment.direction.name)
        // 00:36 sorts first because it belongs to the previous day's night bus, which runs past
        // midnight into this day.
        assertEquals(listOf("00:36", "05:06", "05:26"), times(schedules(fragment.recyclerView).single()).take(3))

        fragment.headerViewHolder!!.directionButton.performClick()
        idle()
        layout(fragment)
        // towards Vasútállomás, at Főtér A (8 minutes after Kórház)
        assertEquals("Vasútállomás", fragment.direction.name)
        // Native id 3 is the stop the realtime test opens as Főtér A.
        assertEquals(3, fragment.origin.nativeId)
        assertTrue(texts(fragment.recyclerView).contains("Főtér (A)"))
        assertEquals(listOf("00:18", "05:18", "05:38"), times(schedules(fragment.recyclerView).single()).take(3))
    }
}
