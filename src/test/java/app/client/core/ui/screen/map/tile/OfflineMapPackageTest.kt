package app.client.core.ui.screen.map.tile

import android.graphics.BitmapFactory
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
import org.mapsforge.map.reader.MapFile
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import stubs.server.updates.UpdatesEndpoints

/**
 * The optional offline map package (stubs/data/build_map.py's mapsforge file and render theme) downloaded
 * from the stand-in through ContentManager, then drawn by the classic map's tiles and served to the new map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineMapPackageTest {

    private val server = StubServer(StubServer.DEFAULT_PORT).also { UpdatesEndpoints.register(it); it.start() }

    @After
    fun stopServer() {
        ContentUpdateTest.stop(server)
    }

    private fun tileCode(z: Int, x: Int, y: Int): Int {
        val client = OkHttpClient.Builder().addInterceptor(MapRequestInterceptor.INSTANCE).build()
        return client.newCall(Request.Builder().url("http://mapsforge.local/tiles/$z,$x,$y,256").build()).execute().use { it.code() }
    }

    @Test
    fun theDownloadedMapPackageDrawsTheRouteShapes() {
        val manager = ContentUpdateTest.freshContentManager()
        // a tile over the Vasútállomás stops, where the route shapes meet
        val zoom = 15
        val x = MercatorProjection.longitudeToTileX(21.6280, zoom.toByte())
        val y = MercatorProjection.latitudeToTileY(47.5200, zoom.toByte())
        assertEquals(404, tileCode(zoom, x, y))

        val packages = listOf(manager.getPackage(ContentManager.MAP_PATH), manager.getPackage(ContentManager.MAP_STYLE_PATH))
        packages.forEach { it.setEnabled(true) }
        manager.downloadUpdateIndex()
        assertTrue(packages.all { it.isUpdateAvailable })
        manager.downloadUpdates(packages, null)
        assertTrue(File("target/maps/main.map").readBytes().contentEquals(manager.mapDataFile.readBytes()))
        assertTrue(File("target/maps/render.xml").readBytes().contentEquals(manager.mapThemeFile.readBytes()))
        assertTrue(packages.all { it.installed_version != null && !it.isUpdateAvailable })

        // the real mapsforge reader finds the ways and stops in the file
        val read = MapFile(manager.mapDataFile).readMapData(org.mapsforge.core.model.Tile(x, y, zoom.toByte(), 256))
        assertTrue(read.ways.size >= 3)
        assertTrue(read.ways.all { it.tags.contains(Tag("highway", "primary")) })
        assertTrue(read.pointOfInterests.any { it.tags.contains(Tag("name", "Vasútállomás")) })

        // the classic map's offline tiles draw them over the plain ground
        val tile = OfflineTileProvider(256, manager.mapDataFile, manager.mapThemeFile).getTile(x, y, zoom)
        val bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data!!.size)
        assertEquals(256, bitmap.width)
        val pixels = IntArray(256 * 256).also { bitmap.getPixels(it, 0, 256, 0, 0, 256, 256) }
        assertTrue(pixels.count { it != 0xfff2efe9.toInt() } > 200)
        assertTrue(pixels.count { it == 0xfff2efe9.toInt() } > 256 * 128)

        // the new map's tile requests are answered from the installed file
        assertEquals(200, tileCode(zoom, x, y))
    }
}
