/*
 * Tests MainActivity's navigation: the back stack, the static helpers that switch, open, show and
 * replace screens, the round trip of Screen through a bundle, and how widget intents and geo links
 * pick the first screens. Before each test, the sample timetable is loaded as the app's database.
 * The favorites, routes, stops and map screens are also mapped to an empty fragment, so navigation
 * is checked without those screens' content, and the original factory map is restored afterward.
 * Further tests cover the drawer, toolbar theming, the dark theme, the offline switch and the ad
 * placeholder. withPlayServices overrides a cached device check through reflection for the ad
 * test.
 */
package hu.torsalor.menetrend.ui.main

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.main.listeners.Screen
import app.main.listeners.ScreenType
import app.model.SimpleLocation
import app.transit.id.StopId
import app.ui.base.InsetsFragment
import app.util.getScreen
import app.util.toBundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.EnumMap

/** The main shell: its screen switch, back stack and the intents it opens screens from. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * An empty screen that draws only a FrameLayout, so a test can navigate to a screen type
     * without that screen's real content; other test classes register it too.
     */
    class ScreenFragment : InsetsFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /**
     * Snapshot of the factories taken before this test replaces four of them, and restored in
     * restoreScreens.
     */
    private lateinit var saved: EnumMap<ScreenType, ScreenFragments.Factory>

    @Before
    fun registerScreens() {
        // the shell starts once a timetable is installed; its drawer lists the timetable's route kinds
        val application = hu.torsalor.menetrend.App.getInstance()
        val db = ContentUpdateTest.installSampleTimetable()
        application.database = transit.impl.vegas.Database(transit.impl.vegas.Native.loadDatabaseImpl(db.absolutePath, null, "demo"))
        saved = EnumMap(ScreenFragments.FACTORIES)
        for (type in listOf(ScreenType.FAVORITES, ScreenType.ROUTES_LIST, ScreenType.STOPS_LIST, ScreenType.MAP)) {
            ScreenFragments.FACTORIES[type] = ScreenFragments.Factory { ScreenFragment() }
        }
    }

    @After
    fun restoreScreens() {
        ScreenFragments.FACTORIES.clear()
        ScreenFragments.FACTORIES.putAll(saved)
    }

    /**
     * The entry at the end of the back stack is the screen currently shown.
     */
    private fun top(activity: MainActivity): Screen = activity.backStack.last().screen

    @Test
    fun startsAtTheFavoritesRootAndBackWalksTheStackDown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf(Screen.Favorites(0, null)), activity.backStack.map { it.screen })
        val root = activity.currentFragment!!
        // Each back-stack entry's tag is passed to its fragment as unique_fragment_tag, which ties
        // the fragment to its entry.
        assertEquals(activity.backStack[0].tag, root.requireArguments().getString("unique_fragment_tag"))

        MainActivity.switchToView(activity, Screen.RoutesList("1"), null, false)
        MainActivity.openScreen(activity, Screen.StopsList.all(null, null), null, false)
        // switchToView and openScreen each pushed a screen above Favorites, giving three entries.
        assertEquals(3, activity.backStack.size)
        // replacing the current screen keeps the depth
        MainActivity.switchTo(activity, Screen.StopsList.nearby(null, null), null, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Screen.Favorites(0, null), Screen.RoutesList("1"), Screen.StopsList.nearby(null, null)),
            activity.backStack.map { it.screen })

        // Back pops the top entry, and the fragment shown must carry the new top entry's tag.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Screen.RoutesList("1"), top(activity))
        assertEquals(activity.backStack.last().tag, activity.currentFragment!!.requireArguments().getString("unique_fragment_tag"))

        MainActivity.showScreen(activity, Screen.StopsList.all(null, null), null, false)
        // resetToRoot drops every pushed screen, including the one just shown, and brings back the
        // same root fragment instance, not a new one.
        activity.resetToRoot()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Screen.Favorites(0, null)), activity.backStack.map { it.screen })
        assertSame(root, activity.currentFragment)
    }

    @Test
    fun screensSurviveTheirBundle() {
        // One screen of each kind, with values in their fields, including a list of stops, an int
        // array and a location, so the round trip is tested on more than default values.
        val screens = listOf(
            Screen.Favorites(3, "Work"), Screen.NewsScreen, Screen.RoutesList(null),
            Screen.StopsList.nearby("Pia", null),
            Screen.ScheduleDetail.forRoute(4, 7, 1, 1_700_000_000L),
            Screen.StopDetail(listOf(StopId("demo", "S1"), StopId("demo", "S2")), null),
            Screen.Directions(null, null, 5L, null),
            Screen.Map("routes", null, intArrayOf(1, 2), null, null, null, null, SimpleLocation(47.5, 21.6), "Piac utca", 15))
        for (screen in screens) {
            // toBundle followed by getScreen must give back an equal Screen.
            assertEquals(screen, getScreen(toBundle(screen)))
        }
    }

    @Test
    fun aWidgetIntentOpensItsScreenWithItsExtras() {
        // The widget intent carries a screen kind, the screen's bundle with an extra favorite_id
        // added, and whether to replace the current screen.
        val arguments = toBundle(Screen.StopsList.all("Kossuth", null))
        arguments.putLong("favorite_id", 12L)
        val intent = Intent().putExtra("kind", "stops").putExtra("arguments", arguments)
            .putExtra("replace_current", false).putExtra("launched_from_app_widget", 5)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(Screen.StopsList("all", "Kossuth", null), top(activity))
        assertEquals(12L, activity.currentFragment!!.requireArguments().getLong("favorite_id"))
        // The widget's screen is pushed above the root rather than replacing it, and extra
        // arguments in its bundle reach the fragment.
        assertEquals(2, activity.backStack.size)
    }

    @Test
    fun aGeoLinkOpensTheMapThere() {
        // A geo URI with latitude, longitude and a z query for the zoom.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.53,21.62?z=16"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val map = top(activity) as Screen.Map
        assertEquals(SimpleLocation(47.53, 21.62), map.location)
        assertEquals(16, map.zoom)

        // A 0,0 position with a q query is read as an address, with the query URL-decoded.
        val address = MainActivity.parseGeoUri("geo:0,0?q=Piac%20utca%2020")
        assertNotNull(address)
        assertEquals("Piac utca 20", address!!.address)
        // A geo URI with nothing after the scheme parses to null.
        assertEquals(null, MainActivity.parseGeoUri("geo:"))
    }

    @Test
    fun aScreenThemesTheToolbarThroughThemeHelper() {
        hu.torsalor.menetrend.App.getInstance().defaultPrefs.putString("app_theme", "light")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app.theme.ThemeHelper(activity.currentFragment!!).applyCustomColor("Route 2", "Nagyerdő", 0xFF43A047.toInt())
        assertEquals("Route 2", activity.toolbar.title)
        assertEquals("Nagyerdő", activity.toolbar.subtitle)
        // The toolbar is painted with the palette colour nearest to the requested one, not the
        // requested colour itself.
        assertEquals(ui.common.ColorUtils.nearestPaletteColor(0xFF43A047.toInt()),
            (activity.toolbar.background as android.graphics.drawable.ColorDrawable).color)
    }

    companion object {
        /** The drawer's row with this label, laid out as the open drawer shows it. */
        fun drawerRow(activity: MainActivity, text: Int): View {
            // The drawer list is measured and laid out at 800 by 4000 pixels so that its rows
            // exist as children to search.
            val list = activity.drawerController.drawerRecyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 4000)
            val label = activity.getString(text)
            // Searches each laid-out row for views showing the resource's text and returns the
            // first match; first throws NoSuchElementException if no row matches.
            return (0 until list.childCount).flatMap { row ->
                ArrayList<View>().also { list.getChildAt(row).findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
            }.first()
        }
    }

    @Test
    fun aDrawerItemOpensItsScreenAndBackReturnsToTheRoot() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onSupportNavigateUp()
        shadowOf(Looper.getMainLooper()).idle()
        drawerRow(activity, hu.torsalor.menetrend.debrecen.R.string.all_stops).performClick()
        // the screen opens once the drawer has closed
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(Screen.StopsList.all(null, null), top(activity))
        // and is reported as a screen view
        assertEquals("v1/stops", com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity).currentScreen)

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Screen.Favorites(0, null)), activity.backStack.map { it.screen })
    }

    @Test
    fun theDarkThemeSettingGivesTheMainScreenItsDarkTheme() {
        // Reads the themeIsDark attribute from the activity's theme, defaulting to false, and
        // recycles the TypedArray after reading.
        fun isDark(activity: MainActivity) = activity.obtainStyledAttributes(intArrayOf(hu.torsalor.menetrend.debrecen.R.attr.themeIsDark))
            .let { it.getBoolean(0, false).also { _ -> it.recycle() } }
        val prefs = hu.torsalor.menetrend.App.getInstance().defaultPrefs
        prefs.putString("app_theme", "dark")
        // Each theme setting is checked on a newly built activity.
        assertEquals(true, isDark(Robolectric.buildActivity(MainActivity::class.java).setup().get()))
        prefs.putString("app_theme", "light")
        assertEquals(false, isDark(Robolectric.buildActivity(MainActivity::class.java).setup().get()))
    }

    @Test
    fun theOfflineSwitchTurnsRealtimeDataOff() {
        val application = hu.torsalor.menetrend.App.getInstance()
        app.text.format.RealtimeProviderFactory.configure(app.config.ConfigManager.getTransitApiConfig(), application.database)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The offline row is found by its label and clicked like a user would.
        drawerRow(activity, hu.torsalor.menetrend.debrecen.R.string.drawer_offline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, hu.torsalor.menetrend.App.getInstance().preferences.getBoolean("show_realtime_data", true))
        // Turning offline on stores show_realtime_data as false, where the read's default is true,
        // and sets the drawer overlay's offline mode.
        assertEquals(true, activity.drawerController.overlayDecoration.offlineMode)
    }

    /** Runs the block as on a phone with Play services (Robolectric's device has none): the app's cached check says so. */
    private fun withPlayServices(block: () -> Unit) {
        // Reads the static delegate object behind the lazy isGMSCompatibleDevice property.
        val check = hu.torsalor.menetrend.helpers.platform.CompatibilityUtils::class.java
            .getDeclaredField("isGMSCompatibleDevice\$delegate").apply { isAccessible = true }.get(null)
        val value = check.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val saved = value.get(check)
        // Overwriting the delegate's cached _value makes the property answer true without running
        // its check; finally restores the old value even if the block fails.
        value.set(check, true)
        try {
            block()
        } finally {
            value.set(check, saved)
        }
    }

    @Test
    fun withAdsConsentedNoAdIsServedSoThePlaceholderShowsAndLeadsToTheSupportScreen() = withPlayServices {
        // Sets the personalisation answer to no before the activity starts; finally resets the
        // state to null so later tests begin without an answer.
        app.consent.ConsentManager.setAdsPersonalisation("no")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, activity.bottomBar.visibility)
            assertEquals(View.VISIBLE, activity.adPlaceholder.visibility)
            assertEquals(View.GONE, activity.adView.visibility)
            val events = com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity).events
            // The most recent legacy_ad_event is checked for its ad_event_type.
            assertEquals("ad_failed_to_load_3", events.last { it.first == "legacy_ad_event" }.second.getString("ad_event_type"))

            // A click on the placeholder must start DonationActivity.
            activity.adPlaceholder.performClick()
            assertEquals(hu.torsalor.menetrend.ui.secondary.billing.DonationActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            app.consent.ConsentManager.adsPersonalisationState = null
        }
    }
}
