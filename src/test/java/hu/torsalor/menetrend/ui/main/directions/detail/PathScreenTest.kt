/*
 * Drives the itinerary screen under Robolectric, starting from a trip planned through the main
 * activity. Each test pins the default zone and loads the main database, then calls
 * openTransferResult. That helper polls the planner's RecyclerView, lays it out by hand and clicks
 * the first result with two transit segments, which opens a PathFragment. The tests read that
 * fragment's visible texts in view order through texts. They then drive its menu items and rows to
 * check the shared text, the map screen, the warning dialog and the stop board. tearDown puts back
 * the zone captured when the instance was built.
 */
package hu.torsalor.menetrend.ui.main.directions.detail

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapters.PathExcerptAdapter
import app.main.listeners.Screen
import app.text.format.TransitFormat
import app.transit.id.StopId
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment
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
import org.robolectric.shadows.ShadowAlertDialog
import transit.impl.vegas.model.NativePathInfo
import transit.impl.vegas.model.NativePathSegment
import transit.model.Place
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The itinerary screen, opened from an offline planner result over the sample timetable. */
@RunWith(RobolectricTestRunner::class)
class PathScreenTest {

    /**
     * Read when the test instance is created, before setUp changes the default, so tearDown
     * restores whatever zone the JVM had.
     */
    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun setUp() {
        // Pins the default zone so the clock times formatted on screen and in the shared text
        // agree with the instants that at builds.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        // Fails setup at once if the database cannot be loaded, instead of letting the planner
        // poll run into its timeout.
        assertTrue(ContentUpdateTest.freshContentManager().ensureMainDatabaseLoaded())
    }

    @After
    fun tearDown() {
        java.util.TimeZone.setDefault(zone)
    }

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toInstant().toEpochMilli()

    /**
     * The !! turns a key missing from the timetable into an immediate NullPointerException inside
     * the test.
     */
    private fun stop(key: String): Place = App.getInstance().database.getStopForGtfsId(StopId("demo", key))!!

    /**
     * Walks the tree depth-first in child order, so list indices follow screen order; hidden or
     * empty TextViews and views of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Plans Széchenyi utca to Kórház offline (tram 2, then a bus) and taps the first result with both rides. */
    private fun openTransferResult(activity: MainActivity): PathFragment {
        // Prepares the formatters for the activity, so the formatTime and formatMinutes calls in
        // the assertions give the same strings the screen shows.
        TransitFormat.updateLocale(activity)
        MainActivity.switchToView(activity, Screen.Directions(stop("S11"), stop("S9"), at(7, 55), null), null, false)
        val planner = activity.currentFragment as RoutePlannerFragment
        // A 15 s wall-clock deadline; the planner answers off the main thread, so the loop keeps
        // draining the main looper until a row appears.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val rv = planner.recyclerView
            // Robolectric does not lay views out by itself; laying the list out at 1080 by 20000
            // px makes it create holders for the rows that fit, and only those rows are searched.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            // Keeps only result rows whose path is a NativePathInfo with exactly two Transit
            // segments, such as a tram then a bus; the first such row wins.
            val row = (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }
                .filterIsInstance<PathExcerptAdapter.PathExcerptHolder>()
                .firstOrNull { (it.pathInfo as? NativePathInfo)?.segments?.count { s -> s is NativePathSegment.Transit } == 2 }
            if (row != null) {
                // Clicking opens the detail screen; idling finishes the fragment transaction
                // before the cast, which throws if some other screen came up.
                row.itemView.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return activity.currentFragment as PathFragment
            }
            // Fails with this message once the deadline has passed without a matching row;
            // otherwise the loop sleeps 20 ms and tries again.
            assertTrue("no transfer result came", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun resultOpensItsLegsInOrderAndSharesThemAsText() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = openTransferResult(activity)
        // The index checks below rely on this order: the header's texts first, with the offline
        // warning as the third text.
        val shown = texts(fragment.containerLayout)
        // The route names come from the shown path, so the second leg's name is whatever the
        // planner chose.
        val rides = (fragment.path as NativePathInfo).segments.filterIsInstance<NativePathSegment.Transit>()
        val names = rides.map { it.routeLine.route.shortName }
        // header, offline warning, then the rides in order: tram 2 from Széchenyi utca, then a bus on to Kórház
        assertTrue(shown.toString(), shown[0].endsWith(TransitFormat.formatMinutes(fragment.path.endTime - fragment.path.startTime) + ")"))
        assertEquals(activity.getString(R.string.planner_result_offline_warning), shown[2])
        assertEquals("2", names[0])
        // Filtering keeps only texts equal to a ride's short name, so each name must appear once
        // on screen and in ride order.
        assertEquals(shown.toString(), names, shown.filter { it in names })
        assertTrue(shown.indexOf("2") < shown.indexOf("Széchenyi utca"))
        assertTrue(shown.indexOf(names[1]) < shown.lastIndexOf("Kórház"))
        // The text just before the first 'Széchenyi utca' is the first ride's departure time,
        // formatted in the pinned zone.
        assertEquals(TransitFormat.formatTime(java.util.Date(rides[0].startTime)), shown[shown.indexOf("Széchenyi utca") - 1])

        // Sharing starts a chooser intent; its EXTRA_INTENT carries the plain text, and each !!
        // fails the test if a part is missing.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val lines = text.lines()
        assertEquals("From Széchenyi utca to Kórház", lines[0])
        assertTrue(text, lines.indexOfFirst { it.startsWith("Take 2 ") } < lines.indexOfFirst { it.startsWith("Take ${names[1]} ") })
        // The alighting line for the second ride ends with that ride's arrival time, formatted the
        // same way as on screen.
        assertTrue(text, lines.any { it.startsWith("Get off ${names[1]} ") && it.endsWith(" at " + TransitFormat.formatTime(java.util.Date(rides[1].endTime))) })
        // Blank trailing lines are skipped, so the last line with text must be the arrival.
        assertTrue(text, lines.last { it.isNotEmpty() }.startsWith("Arrive at Kórház at "))

        // show on map: the map screen opens with this path
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_show_on_map))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment is hu.torsalor.menetrend.ui.main.map.MapFragment2)
        // The map screen's arguments hold a Screen.Map whose path equals the one the detail
        // fragment showed.
        assertEquals(fragment.path, (app.util.getScreen(activity.currentFragment!!.requireArguments()) as Screen.Map).path)
    }

    @Test
    fun offlineWarningExplainsItselfAndAStopOpensItsBoard() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = openTransferResult(activity)
        val container = fragment.containerLayout
        // the warning row is there because the result came from the timetable
        container.getChildAt(1).performClick()
        // The click on child 1, the warning row, opens an AlertDialog; the dialog is dismissed
        // before the stop row is clicked.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.planner_results_offline_details), shadowOf(dialog).message.toString())
        dialog.dismiss()

        // Depth-first search for the outermost view tagged tag_path_step whose visible texts
        // include 'Kórház'; the !! fails the test if no step row names it.
        fun find(v: View): View? = if (v.getTag(R.id.tag_path_step) != null && texts(v).contains("Kórház")) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(container)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking that step row and idling must leave the stop board as the current fragment.
        assertTrue(activity.currentFragment is StopFragment)
    }
}
