/*
 * Drives MainActivity's favourites screen against the sample timetable. Edit mode creates,
 * renames, moves and colours entries, while export and import results arrive through
 * onActivityResult with shadowed content streams. The home-screen widget is refreshed by calling
 * WidgetUpdateService directly. Each test starts from a root folder holding one stop favourite for
 * demo stop S1, built in setUp. Assertions read back the JSON folder files in favoritesDir, since
 * those are what the manager reloads. FavoritesManager state is static, so tearDown empties the
 * root folder and its cache for the next test.
 */
package app.departures.view

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import app.colorpicker.ColorPickerDialog
import app.favorite.stop.CommonProperties
import app.favorite.stop.FolderFavorite
import app.favorite.stop.StopFavorite
import app.favorites.FavoritesManager
import app.favorites.actions.CreateFolderListener
import app.favorites.actions.FavoriteSelectionPresenter
import app.favorites.actions.MoveFavoritesClickListener
import app.favorites.actions.RenameFavoriteListener
import app.favorites.data.MoveTarget
import app.model.SimpleLocation
import app.text.format.TransitFormat
import app.transit.id.StopId
import app.widget.WidgetStore
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.gui.widgets.FavoritesAppWidgetProvider
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.widget.WidgetUpdateService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import transit.model.Location

/** Editing the favourites list, its export and import, and the home-screen widget. */
@RunWith(RobolectricTestRunner::class)
class FavoritesEditTest {

    /**
     * Holds the sample database's name for stop S1, which the widget test looks for in the widget
     * title.
     */
    private lateinit var stopName: String

    @Before
    fun setUp() {
        // Native is initialized with the Budapest time zone before the installed sample file is
        // loaded under the demo feed id; the locale update lets TransitFormat format times for the
        // app.
        val app = App.getInstance()
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        app.database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        TransitFormat.updateLocale(app)
        // Both the folder cache and the saved files are cleared, so a folder from an earlier test
        // in this JVM cannot be reloaded from disk.
        FavoritesManager.favoriteFolders.clear()
        FavoritesManager.favoritesDir.listFiles()!!.forEach { it.delete() }
        // The stop favourite takes parallel arrays with one entry each for this single stop: the
        // StopId, its native id, a feed-prefixed id string and its location.
        val stop = app.database.getStopForGtfsId(StopId("demo", "S1"))!!
        stopName = stop.name
        FavoritesManager.loadOrCreateFolder(0, "").add(StopFavorite(CommonProperties(), arrayListOf(stop.stopId),
            intArrayOf(stop.nativeId), arrayOf("demo_S1"), arrayOf<Location>(SimpleLocation(stop.latitude, stop.longitude))))
    }

    @org.junit.After
    fun tearDown() {
        FavoritesManager.loadOrCreateFolder(0, "").let { it.remove(it.snapshot()) }
        FavoritesManager.favoriteFolders.clear()
    }

    /**
     * The favourites list appears asynchronously. This helper idles the main looper and sleeps 20
     * ms per round, for up to 100 rounds (about 2 s), until favoriteList is set, and otherwise
     * fails the test.
     */
    private fun home(): FavoritesFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.currentFragment as FavoritesFragment
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (fragment.favoriteList != null) return fragment
            Thread.sleep(20)
        }
        throw AssertionError("favourites not loaded")
    }

    /**
     * editModeController is private, so it is read by reflection. Renaming that field breaks every
     * test that calls this helper.
     */
    private fun presenter(fragment: FavoritesFragment): FavoriteSelectionPresenter =
        FavoritesFragment::class.java.getDeclaredField("editModeController").let { it.isAccessible = true; it.get(fragment) as FavoriteSelectionPresenter }

    @Test
    fun aNewFolderARenameAndAMoveToTheFolderAreSavedToTheFolderFiles() {
        val fragment = home()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_edit))
        val presenter = presenter(fragment)
        assertTrue(presenter.changed)

        // The name is entered with surrounding spaces, and root.json must later hold "Work", so
        // the entered text is trimmed before saving.
        CreateFolderListener(presenter).onTextEntered("  Work ")
        val list = fragment.favoriteList!!
        val folder = list.items.map { it.favorite }.filterIsInstance<FolderFavorite>().single()
        val stopItem = list.items.first { it.favorite is StopFavorite }
        RenameFavoriteListener(presenter, stopItem).onTextEntered("Home")
        assertEquals("Home", stopItem.favorite.properties.name)
        presenter.selection.select(stopItem)
        // Moving the selected stop into the folder leaves the root list with only the folder,
        // which the next assertion checks.
        MoveFavoritesClickListener(presenter, listOf(MoveTarget(folder.groupId, "Work")), listOf(stopItem)).onClick(null, 0)
        assertEquals(listOf(folder), list.items.map { it.favorite })

        // what a restart of the manager reads back: the folder files
        val root = org.json.JSONObject(File(FavoritesManager.favoritesDir, "root.json").readText()).getJSONArray("entries")
        // root.json keeps only the folder entry. The stop, renamed to Home, is written to a file
        // named after the folder's groupId.
        assertEquals(1, root.length())
        assertEquals("folder", root.getJSONObject(0).getString("type"))
        assertEquals("Work", root.getJSONObject(0).getString("name"))
        val moved = org.json.JSONObject(File(FavoritesManager.favoritesDir, "${folder.groupId}.json").readText()).getJSONArray("entries")
        assertEquals(1, moved.length())
        assertEquals("stop", moved.getJSONObject(0).getString("type"))
        assertEquals("Home", moved.getJSONObject(0).getString("name"))
    }

    @Test
    fun aColourPickedFromTheEditBarIsSavedOnTheFavourite() {
        val fragment = home()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_edit))
        val stopItem = fragment.favoriteList!!.items.first { it.favorite is StopFavorite }
        presenter(fragment).selection.select(stopItem)
        // The colour action needs a selection and an active action mode, so the stop is selected
        // first. The picker shows up as the "dialog" fragment once the looper runs.
        presenter(fragment).actionMode!!.menu.performIdentifierAction(R.id.action_set_color, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.parentFragmentManager.findFragmentByTag("dialog") as ColorPickerDialog
        // Clicking grid position 1 picks that colour, which must then appear both on the favourite
        // in memory and in its saved root.json entry.
        dialog.dialog!!.findViewById<GridView>(R.id.color_grid)!!.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        val saved = org.json.JSONObject(File(FavoritesManager.favoritesDir, "root.json").readText()).getJSONArray("entries").getJSONObject(0)
        // The saved JSON is passed as the assertion message, so a failure shows what was actually
        // written.
        assertEquals(saved.toString(), 0xFFF44336.toInt(), stopItem.favorite.properties.color)
        assertTrue(saved.toString(), saved.toString().contains((0xFFF44336.toInt()).toString()))
    }

    @Test
    fun exportToADocumentThenImportItBackRestoresTheListAndABadFileIsRefused() {
        val fragment = home()
        // the documents the pickers would return
        val resolver = shadowOf(App.getInstance().contentResolver)
        // One URI serves both directions: its output stream captures the export, and the captured
        // bytes are then registered as its input for the import.
        val document = Uri.parse("content://documents/favorites.zip")
        val exported = ByteArrayOutputStream()
        resolver.registerOutputStream(document, exported)
        // Going by the toast asserted after each call, request code 124 is handled as the export
        // result and 123 as the import result.
        fragment.onActivityResult(124, Activity.RESULT_OK, Intent().setData(document))
        assertEquals(App.getInstance().getString(R.string.favorites_export_successful), ShadowToast.getTextOfLatestToast())

        val root = FavoritesManager.loadOrCreateFolder(0, "")
        // The root is emptied before importing, so a single StopFavorite afterwards can only have
        // come from the archive.
        root.remove(root.snapshot())
        resolver.registerInputStream(document, ByteArrayInputStream(exported.toByteArray()))
        fragment.onActivityResult(123, Activity.RESULT_OK, Intent().setData(document))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(App.getInstance().getString(R.string.favorites_import_successful), ShadowToast.getTextOfLatestToast())
        assertTrue(FavoritesManager.loadOrCreateFolder(0, "").snapshot().single() is StopFavorite)

        // a file that is not an export of the app: with favourites present it asks first, so empty the list
        FavoritesManager.loadOrCreateFolder(0, "").let { it.remove(it.snapshot()) }
        val bad = Uri.parse("content://documents/bad.zip")
        // Plain text is not a zip archive, so the import ends with the favorites_import_bad_file
        // toast.
        resolver.registerInputStream(bad, ByteArrayInputStream("not a zip".toByteArray()))
        fragment.onActivityResult(123, Activity.RESULT_OK, Intent().setData(bad))
        assertEquals(App.getInstance().getString(R.string.favorites_import_bad_file), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theWidgetShowsItsFavouritesDeparturesAndOpensTheAppAtIt() {
        val app = App.getInstance()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget gives the shadow AppWidgetManager a widget id bound to the favourites
        // provider and its layout.
        val widgetId = widgets.createWidget(FavoritesAppWidgetProvider::class.java, R.layout.appwidget_favorites)
        val favorite = FavoritesManager.loadOrCreateFolder(0, "").snapshot().single()
        val store = WidgetStore.InstanceHolder.instance
        // The entry is added while holding the store's lock. A nextUpdate of Long.MAX_VALUE keeps
        // the widget from being due until the manual refresh resets it to 0.
        synchronized(store) {
            store.widgets.put(widgetId, WidgetStore.WidgetEntry().apply {
                this.widgetId = widgetId; favoriteGroupId = 0; favoriteEntryId = favorite.properties.id; nextUpdate = Long.MAX_VALUE
            })
        }
        // the refresh button's broadcast marks it due
        FavoritesAppWidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)).putExtra("manual_update_click", true))
        assertEquals(0L, store.widgets.get(widgetId).nextUpdate)

        val service = Robolectric.buildService(WidgetUpdateService::class.java).create().get()
        // onHandleWork is not public, so it is invoked by reflection with an empty intent.
        // Afterwards the widget has its views and a nextUpdate later than now.
        WidgetUpdateService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).let { it.isAccessible = true; it.invoke(service, Intent()) }

        val view = widgets.getViewFor(widgetId)
        val name = view.findViewById<TextView>(R.id.name)!!.text.toString()
        // Only the part of the stop name before " (" is required in the title; for example, "Main
        // (north)" needs only "Main".
        assertTrue(name, name.contains(stopName.substringBefore(" (")))
        val data = view.findViewById<TextView>(R.id.data)!!.text.toString() + view.findViewById<TextView>(R.id.data2)!!.text
        // Depending on the sample timetable and the current time, the departure text is either a
        // clock time such as 7:05 or 12:30, or the no-departures message.
        assertTrue(data, Regex("\\d\\d?:\\d\\d").containsMatchIn(data) || data.contains(app.getString(R.string.no_departures_near_future)))
        assertTrue(store.widgets.get(widgetId).nextUpdate > System.currentTimeMillis())

        // a tap opens the app through the launcher at this favourite
        view.findViewById<View>(R.id.widget_root)!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        // The tap goes through BootstrapActivity, with kind "stop" and the favourite's id inside
        // the arguments bundle.
        assertEquals("hu.torsalor.menetrend.gui.BootstrapActivity", opened.component!!.className)
        assertEquals("stop", opened.getStringExtra("kind"))
        assertEquals(favorite.properties.id, opened.getBundleExtra("arguments")!!.getLong("favorite_id"))

        // restored from a backup under a new id, the widget keeps its favourite, also once saved
        FavoritesAppWidgetProvider().onRestored(app, intArrayOf(widgetId), intArrayOf(widgetId + 1))
        // onRestored moves the entry from the old id to widgetId + 1, drops the old id, and saves
        // the favourite id under the new id in the widgets preferences.
        assertFalse(store.hasWidget(widgetId))
        assertEquals(favorite.properties.id, store.widgets.get(widgetId + 1).favoriteEntryId)
        assertEquals(favorite.properties.id, app.getSharedPreferences("widgets", 0).getLong("widget_${widgetId + 1}_favorite_entry_id", 0))
    }
}
