/*
 * Each test installs the sample timetable, loads it through a fresh content manager, empties the
 * shared search history and turns off the platform geocoder. It then opens the search activity,
 * with or without initial text. Results are posted by background workers, so waitFor keeps idling
 * the main looper and forcing a layout of the list until a condition on its rows or shown texts
 * holds. rows returns the bound place holders and texts returns the visible strings in view order.
 * Tests that need the geocoder call startServer; geocoderFailureShowsItsMessage does not, so its
 * address lookup has nothing to reach.
 */
package hu.torsalor.menetrend.ui.places

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PlaceAdapter
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowGeocoder
import place.history.PlaceSearchHistory
import stubs.server.StubServer
import stubs.server.geo.GeoEndpoints
import transit.model.Place
import transit.model.StationPlace
import java.io.File

/** Place search as the planner opens it: stops from the timetable, the history, addresses from the geocoder. */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchActivityTest {

    /**
     * Stays null in tests that never call startServer, which is why tearDown uses ?. and skips the
     * stop.
     */
    private var server: StubServer? = null

    @Before
    fun setUp() {
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        assertTrue(ContentUpdateTest.freshContentManager().ensureMainDatabaseLoaded())
        // The history is process-wide state kept across tests, so it is emptied under the lock the
        // history object exposes.
        synchronized(PlaceSearchHistory.lock) { PlaceSearchHistory.history.value.clear() }
        // A device without a platform geocoder: addresses come from the geocoder API.
        ShadowGeocoder.setIsPresent(false)
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Started inside the test rather than in setUp, so the failure test can run with nothing
     * listening.
     */
    private fun startServer() {
        server = StubServer(StubServer.DEFAULT_PORT).also { GeoEndpoints.register(it) }.start()
    }

    private fun open(text: String?): PlaceSearchActivity {
        val intent = Intent(App.getInstance(), PlaceSearchActivity::class.java)
        if (text != null) intent.putExtra("initial_text", text)
        return Robolectric.buildActivity(PlaceSearchActivity::class.java, intent).setup().get()
    }

    /** Lets the search workers post their results, then lays the list out. */
    private fun waitFor(activity: PlaceSearchActivity, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val rv = activity.recyclerView
            // A RecyclerView has no child rows until it is measured and laid out. The 20000 px
            // height leaves room for every result at once, so rows and texts see the whole list
            // and not only the first screen.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            if (condition()) return
            // The failure message includes the texts shown so far, to show what the search had
            // produced when time ran out.
            assertTrue("timed out; the list shows ${texts(rv)}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Collects, depth-first and in child order, the text of each TextView that is shown and not
     * empty. A row with two text views adds two entries, such as a name followed by an address.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(rv: RecyclerView): List<PlaceAdapter.PlaceHolder> =
        (0 until rv.childCount).mapNotNull { rv.getChildViewHolder(rv.getChildAt(it)) as? PlaceAdapter.PlaceHolder }

    @Test
    fun typedStopIsListedAndPickingItReturnsItAndKeepsItInTheHistory() {
        startServer()
        val activity = open("Főt")
        // The stop row appears only once the timetable search has posted its results.
        waitFor(activity) { rows(activity.recyclerView).any { it.place is StationPlace } }
        assertTrue(texts(activity.recyclerView).contains("Főtér"))

        rows(activity.recyclerView).first { it.place is StationPlace }.itemView.performClick()
        // Picking a row finishes the activity at once, with the place under the "result" extra.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableExtra<Place>("result")!!
        assertEquals("Főtér", picked.name)
        assertEquals("Főtér", PlaceSearchHistory.history.value[0].name)
        // written to place_search_history.json off the main thread
        val end = System.currentTimeMillis() + 5000
        // The history file is written on another thread, so this polls for up to 5000 ms until the
        // file exists and contains the picked name.
        while (!(PlaceSearchHistory.historyFile.exists() && PlaceSearchHistory.historyFile.readText().contains("Főtér"))) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun emptyFieldShowsTheFixedEntriesAndTheHistory() {
        PlaceSearchHistory.INSTANCE.add(app.model.SimplePlace(47.5335, 21.6230, "Városháza", "Kossuth tér 1."))
        val activity = open(null)
        waitFor(activity) { texts(activity.recyclerView).contains("Városháza") }
        val shown = texts(activity.recyclerView)
        val fixed = listOf(activity.getString(R.string.my_location), activity.getString(R.string.choose_from_map),
            "Városháza", "Kossuth tér 1.")
        // Starting at the my-location entry, the next four texts must be the two fixed entries,
        // then the history place's name and its address. If the first fixed entry is missing,
        // indexOf gives -1 and subList throws, which also fails the test.
        assertEquals(fixed, shown.subList(shown.indexOf(fixed[0]), shown.indexOf(fixed[0]) + 4))
    }

    @Test
    fun addressQueryListsTheGeocodersMatches() {
        startServer()
        val activity = open("Kossuth")
        waitFor(activity) { texts(activity.recyclerView).contains("Kossuth tér 5.") }
        // after the timetable's matches: the station on Kossuth tér
        val shown = texts(activity.recyclerView)
        // Passes only if Főtér is listed at all (index 0 or more) and before the geocoder's
        // address. For example, indexes 2 and 5 pass, while -1 and 5, or 6 and 5, fail.
        assertTrue(shown.indexOf("Főtér") in 0 until shown.indexOf("Kossuth tér 5."))
    }

    @Test
    fun geocoderFailureShowsItsMessage() {
        // nothing listens on the geocoder's address
        val activity = open("Kossuth")
        // Either message is accepted.
        val messages = listOf(activity.getString(R.string.places_network_error), activity.getString(R.string.places_requires_network))
        waitFor(activity) { texts(activity.recyclerView).any { it in messages } }
    }
}
