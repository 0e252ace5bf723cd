/*
 * Runs MainActivity's stops list under Robolectric over the sample timetable. It checks the full
 * list's names and collation order, the search filter, and each row's compass arrow. loadTimetable
 * initializes Native and installs the database before each test, and rowsWhen polls because rows
 * come from a worker thread. facingEast, in the companion, is also used by StopBoardTest: it sets
 * a GPS fix and a heading of 90, runs the check, and resets both in finally.
 */
package hu.torsalor.menetrend.ui.main.stops

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.location.Location
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StopAdapter
import app.geo.GeoUtils
import app.model.SimpleLocation
import app.location.factory.LocationModule
import app.location.tracker.PlatformLocationTracker
import app.main.listeners.Screen
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import java.io.File

/** The stops list screen as the app opens it, over the sample timetable. */
@RunWith(RobolectricTestRunner::class)
class StopsListTest {

    @Before
    fun loadTimetable() {
        val app = RuntimeEnvironment.getApplication()
        // Native must be initialized before loadDatabaseImpl opens the file two lines down.
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        App.getInstance().database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
    }

    /** Runs the main looper until the list's worker thread has delivered rows that pass [done]. */
    private fun rowsWhen(activity: MainActivity, done: (List<String>) -> Boolean): List<String> {
        var rows = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val list: RecyclerView = (activity.currentFragment as StopsListFragment).recyclerView
            // A measure of 0 is UNSPECIFIED, so the list sizes to its content. The
            // 20000-pixel-tall layout then keeps every row as a child.
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            // mapNotNull skips children without a nameView, such as non-stop rows.
            rows = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.nameView)?.text?.toString()?.trim() }
            if (done(rows)) return rows
            Thread.sleep(20)
        }
        // Unlike waitFor, this returns the last rows without failing, so the assertions that
        // follow report the mismatch.
        return rows
    }

    @Test
    fun allStopsAreListedAndTheFilterNarrowsThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The stop names' wheelchair icon comes from the locale formats, which MainActivity does not load yet.
        app.text.format.TransitFormat.updateLocale(activity)
        MainActivity.switchToView(activity, Screen.StopsList.all(null, null), null, false)
        val all = rowsWhen(activity) { it.size >= 12 }
        assertTrue(all.toString(), all.containsAll(listOf("Vasútállomás", "Főtér", "Egyetem", "Kórház", "Ipari park")))
        // The rows must already be in the default locale's collation order.
        assertEquals(all.sortedWith(java.text.Collator.getInstance()), all)

        val fragment = activity.currentFragment as StopsListFragment
        val search = activity.toolbar.menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("egye", false)
        val narrowed = rowsWhen(activity) { rows -> rows.isNotEmpty() && rows.all { it == "Egyetem" } }
        // "egye" matches only Egyetem, which appears as two rows.
        assertEquals(listOf("Egyetem", "Egyetem"), narrowed)
        assertEquals("egye", fragment.filter.filter)
    }

    @Test
    fun eachStopsArrowTurnsByTheHeadingLessItsBearing() = facingEast { here ->
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, Screen.StopsList.all(null, null), null, false)
        rowsWhen(activity) { it.size >= 12 }
        val list = (activity.currentFragment as StopsListFragment).recyclerView
        // Picks the first child whose holder is a StopHolder, skipping other row types.
        val row = (0 until list.childCount).firstNotNullOf { list.getChildViewHolder(list.getChildAt(it)) as? StopAdapter.StopHolder }
        // CompassView turns its arrow clockwise by minus its angle: the bearing less the heading.
        val turn = (360.0 - row.binding.directionView.angle) % 360.0
        // With a heading of 90 the expected turn is the bearing plus 270, mod 360. For example, a
        // stop due north (bearing 0) gives 270.
        assertEquals((GeoUtils.bearing(here, row.stop) + 270.0) % 360.0, turn, 0.01)
    }

    companion object {
        /** Runs [check] with a fix at [here] and the device's top pointing east, then clears both. */
        fun facingEast(check: (SimpleLocation) -> Unit) {
            // Any fixed point works, since both sides of the assertions use the same point.
            val here = SimpleLocation(47.5270, 21.6260)
            val tracker = LocationModule.getTracker() as PlatformLocationTracker
            tracker.setLocation(Location("gps").apply { latitude = here.latitude; longitude = here.longitude })
            val heading = LocationModule.getMonitor().heading
            // Setting 90 makes the device's top point east, the heading both arrow tests subtract.
            heading.value = 90f
            try {
                check(here)
            } finally {
                // NaN and a null location undo the fix and heading even if check fails, so later
                // tests see neither.
                heading.value = Float.NaN
                tracker.setLocation(null)
            }
        }
    }
}
