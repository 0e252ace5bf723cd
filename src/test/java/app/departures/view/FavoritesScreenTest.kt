/*
 * Drives MainActivity's favourites home screen under Robolectric, over the sample timetable loaded
 * into the app's database and a stub server serving all endpoints. setUp wires the native
 * database, the realtime providers and the time formats, and empties the favourites store. It also
 * swaps the STOP_DETAIL factory for StopScreen, so switching to a stop board yields a fragment
 * whose presenter is a StopFavorite for S1, and tearDown restores whatever factory was there. The
 * list fills off the main thread, so the tests poll through waitFor, which idles the looper, lays
 * out the RecyclerView and gathers every TextView's text.
 */
package app.departures.view

import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AnnouncementBannerAdapter
import app.colorpicker.FavoriteSettingsDialogFragment
import app.config.ConfigManager
import app.favorite.stop.CommonProperties
import app.favorite.stop.StopFavorite
import app.favorites.FavoritesManager
import app.main.listeners.Screen
import app.main.listeners.ScreenType
import app.model.SimpleLocation
import app.text.format.RealtimeProviderFactory
import app.text.format.TransitFormat
import app.transit.id.StopId
import app.ui.base.InsetsFragment
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.config.entities.AnnouncementConfig
import hu.torsalor.menetrend.config.entities.LocalizedString
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.nearby.NearbyStationsTest
import hu.torsalor.menetrend.ui.main.ScreenFragments
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import transit.model.Location

/** The favourites home screen as the app shows it: the root screen of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {

    /** A stop board's stand-in: its favourite is the stop S1 of the sample timetable. */
    class StopScreen : InsetsFragment() {
        /**
         * An empty FrameLayout is enough: no test reads anything from this screen's view.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = FrameLayout(inflater.context)
        override fun createPresenter(): Any {
            // The !! fails the test at once if the sample timetable has no stop S1. The arrays
            // that follow are parallel, one entry per stop.
            val stop = App.getInstance().database.getStopForGtfsId(StopId("demo", "S1"))!!
            return StopFavorite(CommonProperties(), arrayListOf(stop.stopId), intArrayOf(stop.nativeId), arrayOf("demo_S1"),
                arrayOf<Location>(SimpleLocation(stop.latitude, stop.longitude)))
        }
    }

    private lateinit var server: StubServer
    /**
     * Holds the factory registered before setUp replaced it, or null if there was none; tearDown
     * puts it back or removes the entry.
     */
    private var saved: ScreenFragments.Factory? = null

    @Before
    fun setUp() {
        val app = App.getInstance()
        // Native must be initialized before loadDatabaseImpl below opens the timetable file.
        Native.initialize(app, "Europe/Budapest")
        NearbyStationsTest.useNoonZone()
        val file = ContentUpdateTest.installSampleTimetable()
        app.database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        // Takes app.database, so it must come after the database is replaced on the line above.
        RealtimeProviderFactory.configure(ConfigManager.getTransitApiConfig(), app.database)
        // the time formats the departure texts use (the activities set them up on create)
        TransitFormat.updateLocale(app)
        // Clears both the in-memory folders and the files on disk, so every test starts with no
        // favourites; listFiles()!! fails if the directory is missing.
        FavoritesManager.favoriteFolders.clear()
        FavoritesManager.favoritesDir.listFiles()!!.forEach { it.delete() }
        server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
        saved = ScreenFragments.FACTORIES[ScreenType.STOP_DETAIL]
        // From here on, switching to a stop detail screen builds a StopScreen instead of the real
        // board.
        ScreenFragments.FACTORIES[ScreenType.STOP_DETAIL] = ScreenFragments.Factory { StopScreen() }
    }

    @After
    fun tearDown() {
        server.stop()
        NearbyStationsTest.useZone("Europe/Budapest", null)
        // Removing the folder's own snapshot empties folder 0, including anything a test added.
        FavoritesManager.loadOrCreateFolder(0, "").let { it.remove(it.snapshot()) }
        FavoritesManager.favoriteFolders.clear()
        // Without this, the StopScreen factory would stay registered for later tests in the same
        // process.
        if (saved != null) ScreenFragments.FACTORIES[ScreenType.STOP_DETAIL] = saved else ScreenFragments.FACTORIES.remove(ScreenType.STOP_DETAIL)
    }

    /**
     * Flattens depth-first in child order. Subclasses of TextView count too, and other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until the list shows a row matching the test (the folder loads on IO). */
    private fun waitFor(activity: MainActivity, test: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        // At most 100 rounds with a 50 ms sleep each, so about 5 s of waiting before giving up.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
            // An exact 720×1280 measure and layout make the RecyclerView bind its visible rows,
            // since nothing else lays it out here.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1280)
            shown = texts(list)
            if (test(shown)) return shown
            Thread.sleep(50)
        }
        // Fails with the last texts seen, so the message shows what the list held instead.
        throw AssertionError("not shown: $shown")
    }

    @Test
    fun aStopAddedFromItsBoardShowsOnTheHomeScreenWithItsDeparturesAndUndoRemovesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setUp deleted all favourites, so the home screen first shows its empty-root text.
        waitFor(activity) { it.contains(activity.getString(R.string.favorites_empty_root)) }

        // the stop's board, and its favourite menu: add
        MainActivity.switchToView(activity, Screen.StopDetail(listOf(StopId("demo", "S1")), null), null, false)
        // Runs the pending fragment transaction so the StopScreen is current before its favourite
        // menu opens.
        shadowOf(Looper.getMainLooper()).idle()
        activity.showFavoriteDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(0), 0, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        // A non-zero favorite_id in the board's arguments shows that the first dialog entry
        // created a favourite.
        assertNotEquals(0L, activity.currentFragment!!.requireArguments().getLong("favorite_id"))

        activity.onBackPressed()
        val stopName = App.getInstance().database.getStopForGtfsId(StopId("demo", "S1"))!!.name
        // its name, then a details line from the departures answer (clock times, minutes to go, or the no-departures text)
        val shown = waitFor(activity) { rows -> rows.any { it.startsWith(stopName) } && rows.none { it == "..." } && rows.size >= 2 }
        val details = shown[shown.indexOfFirst { it.startsWith(stopName) } + 1]
        // Accepts, for example, "8:05", "14:30" or "7'", or else the no-departures text.
        assertTrue(details, Regex("\\d\\d?:\\d\\d|\\d+'").containsMatchIn(details) || details.contains(activity.getString(R.string.no_departures_near_future)))

        // undo from the snackbar removes it again
        MainActivity.switchToView(activity, Screen.StopDetail(listOf(StopId("demo", "S1")), null), null, false)
        shadowOf(Looper.getMainLooper()).idle()
        activity.addToFavorites()
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        // The dialog's favourite remains and the second add is undone, so folder 0 holds exactly
        // 1.
        assertEquals(1, FavoritesManager.loadOrCreateFolder(0, "").size())
    }

    @Test
    fun theSettingsDialogSwitchesToClockTimesAndItsExportAsksForADocument() {
        val stop = App.getInstance().database.getStopForGtfsId(StopId("demo", "S1"))!!
        // Added before the activity is built, so the home screen loads it at start.
        FavoritesManager.loadOrCreateFolder(0, "").add(StopFavorite(CommonProperties(), arrayListOf(stop.stopId),
            intArrayOf(stop.nativeId), arrayOf("demo_S1"), arrayOf<Location>(SimpleLocation(stop.latitude, stop.longitude))))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // If no row starts with the name, indexOfFirst gives -1 and +1 makes 0, so the first row
        // is returned instead.
        fun details(rows: List<String>) = rows.getOrNull(rows.indexOfFirst { it.startsWith(stop.name) } + 1).orEmpty()
        // A minutes-to-go form such as "7'" shows that relative times are on before the switch.
        waitFor(activity) { Regex("\\d+'").containsMatchIn(details(it)) }

        // the toolbar's settings, then the relative-times box: departures show clock times
        fun settings(): View {
            // Each call opens the dialog afresh, so the same helper serves both the checkbox step
            // and the export step.
            shadowOf(activity).clickMenuItem(R.id.action_settings)
            shadowOf(Looper.getMainLooper()).idle()
            return (activity.supportFragmentManager.findFragmentByTag("settings_dialog") as FavoriteSettingsDialogFragment).requireView()
        }
        settings().findViewById<View>(R.id.relative_times_checkbox)!!.performClick()
        // The read defaults to true, so false proves the click wrote the preference.
        assertFalse(App.getInstance().defaultPrefs.getBoolean("show_relative_times", true))
        // shown texts are rebuilt when their relative times would have changed, at most 15 s later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16))
        waitFor(activity) { details(it).let { d -> Regex("\\d\\d?:\\d\\d").containsMatchIn(d) && !d.contains("'") } }

        // Export asks a document picker for the file to write
        val picker = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "documents"; name = "documents.Picker" } }
        // Registers an activity that resolves the create-document intent with this category and
        // type, so the export has somewhere to go.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/zip"), picker)
        settings().findViewById<View>(R.id.export_button)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // Only the low 16 bits are compared, so bits set above them in the recorded request code
        // do not affect the check.
        assertEquals(124, request.requestCode and 0xffff)
    }

    /** Tells the screens that an update run ended, as UpdateService does. */
    private fun updateFinished(activity: MainActivity) {
        // The action string must match what the screens' receiver listens for, or no notice would
        // update.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("hu.torsalor.menetrend.UPDATE_FINISHED"))
    }

    private fun clickRow(activity: MainActivity, text: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // first throws if no laid-out row contains the text, which fails the test.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewerTimetableOnTheServerIsNoticedAndOnceDownloadedAsksForARestart() {
        val manager = ContentUpdateTest.freshContentManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val outdated = activity.getString(R.string.favorites_warning_outdated)
        val restart = activity.getString(R.string.touch_to_reload_database)
        // Before any update, neither the outdated notice nor the restart notice is shown.
        assertTrue(waitFor(activity) { it.contains(activity.getString(R.string.favorites_empty_root)) }.none { it == outdated || it == restart })

        // the server gets a newer timetable (content version 2 in the file's header): the home
        // screen says so and leads to the updates
        val newer = File(App.getInstance().cacheDir, "newer.db")
        // Copies the database named by the vegas.database property and sets byte 4 to 2, which per
        // the comment above is the newer content version.
        newer.writeBytes(File(System.getProperty("vegas.database")!!).readBytes().also { it[4] = 2 })
        System.setProperty("stubs.database", newer.absolutePath)
        // stubs.database points the stub server at the newer file only for this call; finally
        // clears it even if the download throws.
        try {
            manager.downloadUpdateIndex()
        } finally {
            System.clearProperty("stubs.database")
        }
        updateFinished(activity)
        waitFor(activity) { it.contains(outdated) }
        clickRow(activity, outdated)
        // Clicking the outdated notice starts UpdateActivity.
        assertEquals(UpdateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // downloaded, the new file waits for a restart, which the notice does
        System.setProperty("stubs.database", newer.absolutePath)
        try {
            // The same property dance as above, now for the download itself.
            manager.downloadUpdates { }
        } finally {
            System.clearProperty("stubs.database")
        }
        updateFinished(activity)
        // Once downloaded, the restart notice replaces the outdated one.
        waitFor(activity) { it.contains(restart) && !it.contains(outdated) }
        clickRow(activity, restart)
        assertTrue(activity.isDatabaseChanged)
        // After the restart click the activity flags a changed database and the main database is
        // no longer dirty.
        assertTrue(!manager.mainDatabase.isDirty)
    }

    @Test
    fun aRecycledBannerRowShowsTheImageOfABannerThatHasOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun banner(image: String?) = AnnouncementConfig.BannerConfig().apply {
            summary = LocalizedString().apply { translations["en"] = "Works on line 2" }
            imageUrl = image?.let { url -> LocalizedString().apply { translations["en"] = url } }
        }
        // A null argument is enough here: the test only builds and binds a holder.
        val adapter = AnnouncementBannerAdapter(null)
        val row = adapter.createViewHolder(LayoutInflater.from(activity), FrameLayout(activity)) as AnnouncementBannerAdapter.BannerHolder
        // A banner without imageUrl hides the image.
        adapter.onBindItem(row, banner(null), emptyList<Any>())
        assertEquals(View.GONE, row.binding.imageView.visibility)
        // Rebinding the same holder checks that a recycled row shows the image again. Only
        // visibility is asserted, not the download.
        adapter.onBindItem(row, banner("http://127.0.0.1:${StubServer.DEFAULT_PORT}/banner.png"), emptyList<Any>())
        assertEquals(View.VISIBLE, row.binding.imageView.visibility)
    }
}
