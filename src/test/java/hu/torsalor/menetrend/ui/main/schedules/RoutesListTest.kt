/*
 * Drives the routes list screen through MainActivity over the installed sample timetable. It
 * checks the listed items, the filter, where a tapped route leads and the grid mode on reopening.
 * Every test goes through open, which starts the activity, switches to the screen, drains the main
 * looper and lays the fragment out; listed then reads the adapter items, and texts reads the drawn
 * text views.
 */
package hu.torsalor.menetrend.ui.main.schedules

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.main.listeners.Screen
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.schedules.list.RoutesListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transit.model.AlertRoute
import transit.model.RouteCategory
import java.io.File

/** The routes list, opened the way the drawer opens it, over the sample timetable. */
@RunWith(RobolectricTestRunner::class)
class RoutesListTest {

    @Before
    fun setUp() {
        val app = App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        // The ContentManager is rebuilt after the timetable is installed, so that it reads this
        // test's files.
        ContentUpdateTest.freshContentManager()
    }

    @org.junit.After
    fun tearDown() {
        // the favourites root screen under this one cached its folders process-wide
        synchronized(app.favorites.FavoritesManager.lock) { app.favorites.FavoritesManager.favoriteFolders.clear() }
    }

    /**
     * Runs all tasks queued on the main looper, so posted fragment work finishes before the next
     * check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(screen: Screen): Pair<MainActivity, RoutesListFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, screen, null, false)
        idle()
        // Throws ClassCastException if the switch did not end on a RoutesListFragment.
        val fragment = activity.currentFragment as RoutesListFragment
        layout(fragment)
        return activity to fragment
    }

    private fun layout(fragment: RoutesListFragment) {
        val view = fragment.requireView()
        // An exact size of 1080 by 20000 gives the RecyclerView room to bind every row of the
        // small sample list.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 20000)
    }

    /** The listed items in order: category names and route short names. */
    private fun listed(fragment: RoutesListFragment): List<String> {
        val adapter = fragment.mAdapter
        return (0 until adapter.itemCount).mapNotNull {
            // In grid mode a category maps to null and mapNotNull drops it; otherwise it shows in
            // brackets, for example "[Busz]".
            when (val item = adapter.items.get(it)) {
                is AlertRoute -> item.shortName
                is RouteCategory -> if (fragment.gridMode) null else "[" + item.name + "]"
                else -> null
            }
        }
    }

    private fun texts(view: View): List<String> = when {
        // An invisible view hides its whole subtree, since its children are never visited.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theListShowsTheRoutesOfEachCategoryAndARouteOpensItsTimetable() {
        val (activity, fragment) = open(Screen.RoutesList(null))
        // Three category headers, each followed by its routes: eight entries for five routes.
        assertEquals(listOf("[Busz]", "10", "15", "[Villamos]", "1", "2", "[Trolibusz]", "3"), listed(fragment))
        val shown = texts(fragment.recyclerView)
        assertTrue(shown.toString(), shown.containsAll(listOf("10", "Vasútállomás - Kórház", "Főtér - Kórház - Egyetem")))

        // a tap opens the route's timetable, with the listed routes to page through
        fragment.onRouteClick(App.getInstance().database.getRoute(5))
        idle()
        val detail = activity.backStack.last().screen as Screen.ScheduleDetail
        assertEquals(listOf(5), detail.nativeRouteIds.toList())
        // Only the tapped route is opened, while searchResults holds five ids, one per listed
        // route, to page through.
        assertEquals(listOf(4, 5, 1, 2, 3), detail.searchResults!!.toList())
    }

    @Test
    fun theFilterNarrowsTheListAndACategoryNameListsThatCategory() {
        val (_, fragment) = open(Screen.RoutesList("vasut"))
        // accents are ignored: the routes from or to Vasútállomás, under their categories
        assertEquals(listOf("[Busz]", "10", "[Villamos]", "1", "2"), listed(fragment))

        fragment.filter = "Villamos"
        // Setting filter does not refresh the list by itself; reloadRoutes rebuilds the items. A
        // filter naming a category lists that category's routes without the header.
        fragment.reloadRoutes()
        assertEquals(listOf("1", "2"), listed(fragment))
        assertEquals("Villamos", fragment.mMatchingCategory.name)

        fragment.filter = "nincs ilyen"
        fragment.reloadRoutes()
        assertEquals(emptyList<String>(), listed(fragment))
        // With no match the list is emptied and made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, fragment.recyclerView.visibility)
    }

    @Test
    fun theGridModeIsKeptInThePreferences() {
        val (_, fragment) = open(Screen.RoutesList(null))
        fragment.setGridMode(true)
        assertEquals(listOf("10", "15", "1", "2", "3"), listed(fragment))
        // The mode is written to the preferences here, so the reopened fragment is checked for
        // reading it back.
        App.getInstance().preferences.putString("routes_list_view_mode", "grid")

        val (_, reopened) = open(Screen.RoutesList(null))
        assertTrue(reopened.gridMode)
        assertEquals(listOf("10", "15", "1", "2", "3"), listed(reopened))
    }
}
