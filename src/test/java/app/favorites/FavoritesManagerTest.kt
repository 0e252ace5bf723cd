/*
 * Exercises FavoritesManager's zip export and import against the sample timetable, using a stop
 * favourite and a separator in the root folder. The export must contain root.json followed by
 * .signature. Archives built by zip() then check that an unsigned, wrongly signed or XML-format
 * archive is refused with a string resource and leaves the imported favourites untouched.
 * exportFavorites and importFavorites return 0 on success and a string resource id otherwise.
 */
package app.favorites

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import app.favorite.stop.CommonProperties
import app.favorite.stop.SeparatorFavorite
import app.favorite.stop.StopFavorite
import app.model.SimpleLocation
import app.transit.id.StopId
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import transit.model.Location

/** Favourites on disk: a stop favourite binds to the sample DB; export/import keep them (the .signature rule). */
@RunWith(RobolectricTestRunner::class)
class FavoritesManagerTest {

    private fun openDatabase() {
        val app = App.getInstance()
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        app.database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        // the app drops its folder cache when a database loads; earlier tests' folders must not leak in
        FavoritesManager.favoriteFolders.clear()
    }

    /**
     * Builds an in-memory zip with one entry per pair, in argument order, using the first value as
     * the entry name and the second as its UTF-8 text.
     */
    private fun zip(vararg entries: Pair<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it.first)); zip.write(it.second.toByteArray()); zip.closeEntry() } }
        return out.toByteArray()
    }

    @Test
    fun exportThenImportRoundTripsAndOnlySignedArchivesAreTaken() {
        openDatabase()
        val stop = App.getInstance().database.getStopForGtfsId(StopId("demo", "S1"))!!
        val root = FavoritesManager.loadOrCreateFolder(0, "")
        // favourites saved by an earlier test in this JVM's app files are not this test's
        root.remove(root.snapshot())
        root.add(StopFavorite(CommonProperties("Home"), arrayListOf(stop.stopId), intArrayOf(stop.nativeId), arrayOf("demo_S1"),
            arrayOf<Location>(SimpleLocation(stop.latitude, stop.longitude))))
        root.add(SeparatorFavorite())

        val exported = ByteArrayOutputStream()
        assertEquals(0, FavoritesManager.exportFavorites(exported))
        // Reads entry names until nextEntry returns null, so the list keeps archive order, and
        // that order is part of the check.
        val names = ZipInputStream(ByteArrayInputStream(exported.toByteArray())).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        assertEquals(listOf("root.json", ".signature"), names)

        root.remove(root.snapshot())
        assertEquals(0, FavoritesManager.loadOrCreateFolder(0, "").size())
        // The import must rebind the stop to the open database, so its stop ids and isValid are
        // checked, and favorites_count must come out as 2 for the two entries.
        assertEquals(0, FavoritesManager.importFavorites(ByteArrayInputStream(exported.toByteArray())))
        val imported = FavoritesManager.loadOrCreateFolder(0, "").snapshot()
        assertEquals(2, imported.size)
        val favorite = imported[0] as StopFavorite
        assertEquals("Home", favorite.properties.name)
        assertEquals(listOf(stop.stopId), favorite.stopIds)
        assertTrue(favorite.isValid)
        assertTrue(imported[1] is SeparatorFavorite)
        assertEquals(2, App.getInstance().defaultPrefs.getInt("favorites_count", -1))

        // no signature, a wrong one, or a signed old-format archive: nothing changes
        val json = File(FavoritesManager.favoritesDir, "root.json").readText()
        // An archive holding only root.json, and one whose .signature does not match, are both
        // refused as bad files.
        assertEquals(R.string.favorites_import_bad_file, FavoritesManager.importFavorites(ByteArrayInputStream(zip("root.json" to json))))
        assertEquals(R.string.favorites_import_bad_file, FavoritesManager.importFavorites(ByteArrayInputStream(zip("root.json" to json, ".signature" to "hux"))))
        // A root.xml archive with an accepted signature is recognised as the older format and gets
        // its own message instead of the bad-file one.
        assertEquals(R.string.favorites_import_old_version, FavoritesManager.importFavorites(ByteArrayInputStream(zip("root.xml" to "<x/>", ".signature" to "hu"))))
        // After the three refused imports the root still holds two favourites, and no
        // favorites-new entry remains beside the favourites directory.
        assertEquals(2, FavoritesManager.loadOrCreateFolder(0, "").size())
        assertTrue(!File(FavoritesManager.favoritesDir.parentFile, "favorites-new").exists())
    }
}
