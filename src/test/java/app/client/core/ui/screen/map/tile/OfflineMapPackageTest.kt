package app.client.core.ui.screen.map.tile

import core.app.main.ui.map.overlay.support.MapRequestInterceptor
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.transit.ContentManager
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mapsforge.core.model.Tag
import org.mapsforge.core.util.MercatorProjection
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.updates.UpdatesEndpoints

/**
 * The optional offline map package (stubs/data/build_map.py's mapsforge file and render theme) downloaded
 * from the stand-in through ContentManager, then drawn by the classic map's tiles and served to the new map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OfflineMapPackageTest {

    private val server = StubServer(StubServer.DEFAULT_PORT).also { UpdatesEndpoints.register(it); it.start() }

    @After
    fun stopServer() {
        ContentUpdateTest.stop(server)
    }

    private fun tileCode(z: Int, x: Int, y: Int): Int {
        // The only interceptor added is MapRequestInterceptor, so the code returned comes from how
        // it handles the z,x,y,256 tile path.
        val client = OkHttpClient.Builder().addInterceptor(MapRequestInterceptor.INSTANCE).build()
        return client.newCall(Request.Builder().url("http://mapsforge.local/tiles/$z,$x,$y,256").build()).execute().use { it.code() }
    }

    @Test
    fun theDownloadedMapPackageDrawsTheRouteShapes() {
        val manager = ContentUpdateTest.freshContentManager()
        // a tile over the Vasútállomás stops, where the route shapes meet
        val zoom = 15
        // Tile coordinates take the zoom as a Byte. Both the tile URL and the mapsforge Tile below
        // use the same x, y and zoom 15.
        val x = MercatorProjection.longitudeToTileX(21.6280, zoom.toByte())
        val y = MercatorProjection.latitudeToTileY(47.5200, zoom.toByte())
        // Nothing is installed yet, so the tile is not found. The 200 at the end shows that the
        // installed file is what serves it.
        assertEquals(404, tileCode(zoom, x, y))

        val packages = listOf(manager.getPackage(ContentManager.MAP_PATH), manager.getPackage(ContentManager.MAP_STYLE_PATH))
        // Both packages are enabled before the index is fetched. The next assert expects both to
        // report an update.
        packages.forEach { it.setEnabled(true) }
        manager.downloadUpdateIndex()
        assertTrue(packages.all { it.isUpdateAvailable })
        manager.downloadUpdates(packages, null)
        // The installed files must match the ones under target/maps byte for byte.
        assertTrue(File("target/maps/main.map").readBytes().contentEquals(manager.mapDataFile.readBytes()))
        assertTrue(File("target/maps/render.xml").readBytes().contentEquals(manager.mapThemeFile.readBytes()))
        // Once installed, each package records a version and no longer reports an update.
        assertTrue(packages.all { it.installed_version != null && !it.isUpdateAvailable })

        // the classic map's offline tiles open the file with the real mapsforge reader, which finds the ways
        // and stops there (the tile's pixels are not checked: Robolectric's native graphics would need a
        // sandbox of its own, and the engine library loads in one sandbox only)
        val provider = OfflineTileProvider(256, manager.mapDataFile, manager.mapThemeFile)
        // The tile size 256 matches the provider's and the URL's trailing 256.
        val read = provider.mapDatabase.readMapData(org.mapsforge.core.model.Tile(x, y, zoom.toByte(), 256))
        assertTrue(read.ways.size >= 3)
        // Every way in this tile must carry highway=primary, and there must be at least three of
        // them.
        assertTrue(read.ways.all { it.tags.contains(Tag("highway", "primary")) })
        assertTrue(read.pointOfInterests.any { it.tags.contains(Tag("name", "Vasútállomás")) })
        val tile = provider.getTile(x, y, zoom)
        assertEquals(256, tile.width)
        assertTrue(tile.data!!.isNotEmpty())

        // the new map's tile requests are answered from the installed file
        assertEquals(200, tileCode(zoom, x, y))
    }
}
