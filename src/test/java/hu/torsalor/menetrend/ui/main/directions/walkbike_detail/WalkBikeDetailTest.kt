/*
 * Exercises the walking and cycling detail screen under Robolectric, with the main database loaded
 * and a StubServer started with all its endpoints on the default port. Tests reach
 * WalkBikeDetailFragment in one of two ways. One is clicking the planner's walk summary row; the
 * other is switching straight to a WalkbikeDetails screen. Either way, the test then polls with
 * waitFor until the step list, the map style or the error text appears. laidOut forces a fixed
 * layout so the RecyclerView binds rows before texts reads them. tearDown stops the server and
 * restores the zone that setUp changed.
 */
package hu.torsalor.menetrend.ui.main.directions.walkbike_detail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.main.listeners.Screen
import app.model.SimplePlace
import app.text.format.TransitFormat
import app.transit.id.StopId
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.common.widget.CheckableButton
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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

/** Walking and cycling route details, from the planner's summary row, over the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WalkBikeDetailTest {

    /**
     * Nullable, so tearDown's safe call skips stopping when setUp failed before the server was
     * assigned.
     */
    private var server: StubServer? = null
    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        assertTrue(ContentUpdateTest.freshContentManager().ensureMainDatabaseLoaded())
        server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
    }

    @After
    fun tearDown() {
        server?.stop()
        java.util.TimeZone.setDefault(zone)
    }

    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toInstant().toEpochMilli()

    private fun stop(key: String): Place = App.getInstance().database.getStopForGtfsId(StopId("demo", key))!!

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Measures and lays out at a fixed 1080 by 20000 px, because Robolectric does not do this by
     * itself and a RecyclerView only attaches rows after layout.
     */
    private fun laidOut(view: View): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 20000)
        return view
    }

    /**
     * Drains the main looper and retries probe every 20 ms until it returns non-null; after 15 s
     * of wall-clock time the assertion fails, naming what was awaited.
     */
    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value leaves waitFor straight away as its result.
            probe()?.let { return it }
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The details list: the summary line, then each step's instruction. */
    private fun shownSteps(fragment: WalkBikeDetailFragment): List<String>? {
        val shown = texts(laidOut(fragment.recyclerView))
        // Null until the final step text is bound, which keeps waitFor polling while the list is
        // empty or only partly filled.
        return if (shown.any { it == "Arrive at your destination" }) shown else null
    }

    private fun open(activity: MainActivity, screen: Screen): WalkBikeDetailFragment {
        MainActivity.switchToView(activity, screen, null, false)
        // Idling runs the fragment transaction, so the cast on the next line sees the new screen.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.currentFragment as WalkBikeDetailFragment
    }

    @Test
    fun plannerWalkSummaryOpensItsStepsInOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TransitFormat.updateLocale(activity)
        MainActivity.switchToView(activity, Screen.Directions(stop("S1"), stop("S9"), at(7, 55), null), null, false)
        val planner = activity.currentFragment as RoutePlannerFragment
        val walkRow = waitFor("the walk summary") {
            // Depth-first search of the laid-out planner list for the first TextView starting with
            // 'Walk: '; it stays null until that row is bound.
            fun find(v: View): View? = if (v is TextView && v.text.startsWith("Walk: ")) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(laidOut(planner.recyclerView))
        }
        var clickable: View = walkRow
        // Climbs the parent chain from the label to the first clickable view, the one that handles
        // the click.
        while (!clickable.isClickable) clickable = clickable.parent as View
        clickable.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.currentFragment as WalkBikeDetailFragment
        // The mode string the screen was opened with; the walk row gives WALK.
        assertEquals("WALK", fragment.mode)
        val shown = waitFor("the walk's steps") { shownSteps(fragment) }
        // S1 lies south-west of S9: walk east, turn left to the north, arrive
        val instructions = shown.filter { it.startsWith("Walk ") || it.startsWith("Turn ") || it.startsWith("Arrive") }
        assertEquals(listOf("Walk east", "Turn left and walk north", "Arrive at your destination"), instructions)
        // the summary line comes first: duration and distance of the whole walk
        assertTrue(shown[0], shown[0].matches(Regex("\\d+ min, [0-9.]+ k?m")))
        // no preset buttons on foot
        assertEquals(View.GONE, fragment.headerContainer.visibility)
        // the route on the map: the walk's line and a point per step
        val style = waitFor("the map's style") { fragment.mapStyle }
        // One feature in the line source for this one-leg walk. The steps source has a feature per
        // instruction, carrying its text in instruction-text in list order.
        assertEquals(1, (style.getSource("itinerary-line") as GeoJsonSource).features().size)
        assertEquals(instructions, (style.getSource("itinerary-steps") as GeoJsonSource).features().map { it.getStringProperty("instruction-text") })
        // Both sources also need layers to draw them, looked up under the same ids.
        assertTrue(style.getLayer("itinerary-line") != null && style.getLayer("itinerary-steps") != null)
        // the one-leg walk is marked at its start and at its end
        assertEquals(2, (style.getSource("itinerary-places") as GeoJsonSource).features().size)
    }

    @Test
    fun switchingTheBikePresetAsksAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TransitFormat.updateLocale(activity)
        // Opens the cycling details from S1 to S9 directly, without going through the planner.
        val fragment = open(activity, Screen.WalkbikeDetails("BICYCLE", stop("S1"), stop("S9"), null))
        val balanced = waitFor("the balanced ride") { shownSteps(fragment) }
        // Index 0 is the summary, so index 1 is the first instruction.
        assertEquals("Ride east", balanced[1])
        // Every header child is cast to CheckableButton; a child of any other type would throw
        // here.
        val buttons = (0 until fragment.headerContainer.childCount).map { fragment.headerContainer.getChildAt(it) as CheckableButton }
        assertEquals(listOf("Quickest", "Balanced", "Safest"), buttons.map { it.text.toString() })
        // Balanced, the middle one of the three presets, is checked when the screen opens.
        assertEquals(listOf(false, true, false), buttons.map { it.isChecked })

        buttons[2].performClick()
        // The checked states change as soon as the button is clicked, before any new answer has
        // arrived.
        assertEquals(listOf(false, false, true), buttons.map { it.isChecked })
        // the safe route is longer and slower, so the summary changes once the new answer is in
        val safe = waitFor("the safe ride") { shownSteps(fragment)?.takeIf { it[0] != balanced[0] } }
        assertNotEquals(balanced[0], safe[0])
        // After the third button is chosen, the fragment's current preset id is 3.
        assertEquals(3, fragment.currentPresetId)
    }

    @Test
    fun invalidPlaceShowsThePlannerError() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The start place's latitude of 95 lies outside the -90 to 90 degree range, and the screen
        // must end up showing the generic planner error.
        val fragment = open(activity, Screen.WalkbikeDetails("WALK", SimplePlace(95.0, 21.6, "Nowhere", null), stop("S9"), null))
        val error = activity.getString(R.string.unknown_planner_error)
        // Polls the empty container's visible texts until the unknown planner error string is
        // among them.
        waitFor("the error") { texts(laidOut(fragment.emptyContainer)).takeIf { error in it } }
        assertEquals(View.GONE, fragment.recyclerView.visibility)
        // After the failure the list is hidden and no itinerary is kept.
        assertTrue(fragment.itinerary == null)
    }
}
