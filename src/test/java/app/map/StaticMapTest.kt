/*
 * Tests a static map row against a local StubServer that serves map images. The first test binds a
 * row through StaticMapAdapter and sizes and draws the view by hand so that it requests its image.
 * It then polls the main looper until the bitmap arrives and checks the image size, where the
 * markers fall and that a click reaches the TripListener. The other two tests compute without the
 * network: one checks the zoom and centre that StaticMapView.viewPortFor picks, the other the URL
 * each tile source builds.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.adapters.StaticMapAdapter
import app.map.layer.MapLayer
import app.map.model.Attribution2
import app.map.model.Marker
import app.map.tiles.GoogleTileSource
import app.map.tiles.MapboxTileSource
import app.map.tiles.OpenMapTilesSource
import app.ui.listener.TripListener
import eu.oblalix.codelib.staticmap.widget.StaticMapView
import hu.torsalor.menetrend.App
import map.staticmap.StaticMapBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.maps.MapsEndpoints

/** Static maps: the row the stop, trip and itinerary screens show, loading its image from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StaticMapTest {

    /**
     * JUnit builds a new instance for each test, so each test starts its own server here and
     * stop() ends it. The builder is never given a URL, so the server runs on the fixed default
     * port rather than a free one.
     */
    private val server = StubServer(StubServer.DEFAULT_PORT).also { MapsEndpoints.register(it) }.start()

    @After
    fun stop() = server.stop()

    /**
     * Records every onMapContentChanged call; the click check at the end expects exactly one.
     */
    private val clicked = mutableListOf<MapContent>()
    private val listener = object : TripListener {
        override fun onMapContentChanged(data: MapContent) { clicked.add(data) }
        override fun onTripItemsLoaded(data: MapContent, attributionList: List<Attribution2>) {}
    }

    @Test
    fun rowLoadsTheImageForTheStopsAndForwardsClicks() {
        val app = App.getInstance()
        // The builder picks the configured provider: the stand-in's OpenMapTiles server
        val content = StaticMapBuilder(app).mapRenderer
        assertTrue(content.baseLayer is OpenMapTilesSource)
        val style = Marker.CircleStyle(2f, -1, -16777216)
        content.addMarker(Marker(47.5201, 21.6276, style, 5))
        content.addMarker(Marker(47.5331, 21.6236, style, 5))

        val adapter = StaticMapAdapter(listener)
        val parent = FrameLayout(app)
        val holder = adapter.createViewHolder(LayoutInflater.from(app), parent) as StaticMapAdapter.StaticMapHolder
        adapter.onBindItem(holder, content, emptyList<Any>())
        val view = holder.binding.secondMap
        // Outside a window nothing lays the view out, so it gets an exact 360 by 160 here. The 720
        // by 320 image and the marker fractions asserted below follow from this size.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 360, 160)
        // Drawing into an offscreen bitmap leaves a request pending, as the next assertion shows.
        view.draw(Canvas(Bitmap.createBitmap(360, 160, Bitmap.Config.ARGB_8888)))
        assertTrue(view.requestPending)

        // Polls for up to 10 seconds. Idling the main looper runs whatever the image load posts
        // back, and the sleep gives the network work time. If the deadline passes, mapBitmap stays
        // null and the !! fails the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (view.mapBitmap == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val bitmap = view.mapBitmap!!
        // The image the stand-in rendered: the view's size at scale 2 (density 1 here)
        assertEquals(720, bitmap.width)
        assertEquals(320, bitmap.height)
        // lonToX and latToY return fractions of the view's width and height, so 0.1..0.9 keeps
        // each stop a tenth of the view away from every edge.
        val viewPort = view.viewPort!!
        // Both stops inside the window, with room around them
        for (marker in content.markers) {
            assertTrue(viewPort.lonToX(marker.longitude) in 0.1..0.9)
            assertTrue(viewPort.latToY(marker.latitude) in 0.1..0.9)
        }

        // single() throws unless exactly one change was recorded, and assertSame needs the very
        // object that was bound.
        holder.itemView.performClick()
        assertSame(content, clicked.single())
    }

    @Test
    fun viewPortFitsTheContentAtTheLargestZoom() {
        val bounds = MapLayer.LayerBounds(360, 160, 2)
        val content = MapContent(GoogleTileSource("standard", null, "jpg"))
        content.addMarker(Marker(47.5201, 21.6276, null, 5))
        content.addMarker(Marker(47.5500, 21.6220, null, 5))
        val viewPort = StaticMapView.viewPortFor(content, bounds)
        // 3.3 km north-south takes 129 pixels at zoom 12 (26 m a pixel), more than the 128 of 160
        // kept clear of the edges
        assertEquals(11, viewPort.zoom)
        // The mean of the two marker longitudes: (21.6276 + 21.6220) / 2 = 21.6248.
        assertEquals(21.6248, viewPort.centerLon, 1e-9)
        assertEquals(0.5, viewPort.latToY(viewPort.centerLat), 1e-6)
        assertEquals(0.5, viewPort.lonToX(viewPort.centerLon), 1e-6)

        // One point: the largest zoom the view allows
        val single = MapContent(GoogleTileSource("standard", null, "jpg"))
        single.addMarker(Marker(47.5201, 21.6276, null, 5))
        assertEquals(17, StaticMapView.viewPortFor(single, bounds).zoom)
    }

    @Test
    fun tileSourcesBuildTheirProvidersUrls() {
        val google = GoogleTileSource("night", "KEY", "png")
        // The 1000 by 500 request is capped at 640 wide, and the height is cut in the same 2:1
        // ratio to 320, at scale 2.
        val big = google.boundsFor(1000, 500)
        assertEquals(MapLayer.LayerBounds(640, 320, 2), big)
        assertEquals("https://maps.googleapis.com/maps/api/staticmap?center=47.533100%2C21.623600&zoom=15&size=640x320&scale=2&format=png&map_id=night&key=KEY",
            google.urlFor(47.5331, 21.6236, 15, big))

        val mapbox = MapboxTileSource("owner/style", "TOKEN")
        // Longitude comes first, and the URL holds zoom 14 although 15 was asked for. The @2x
        // suffix carries the scale from boundsFor.
        assertEquals("https://api.mapbox.com/styles/v1/owner/style/static/21.623600,47.533100,14/360x160@2x?attribution=false&logo=false&access_token=TOKEN",
            mapbox.urlFor(47.5331, 21.6236, 15, mapbox.boundsFor(360, 160)))

        val omt = OpenMapTilesSource("http://127.0.0.1:8765/static-maps", "day", null, "png")
        assertEquals("http://127.0.0.1:8765/static-maps/styles/day/static/21.623600,47.533100,14/360x160@2x.png",
            omt.urlFor(47.5331, 21.6236, 15, omt.boundsFor(360, 160)))
    }
}
