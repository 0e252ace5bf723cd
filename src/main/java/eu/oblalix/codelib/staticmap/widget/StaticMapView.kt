/*
 * Draws a MapContent as a single Android view. onDraw works out the base layer's bounds in dp,
 * then builds and caches a ViewPort for them. While no image is present it fills the view with
 * grey and starts one load through loadBaseLayer; it then draws the polylines, the markers in
 * z-order and the attribution box. setMap and a size change cancel any running load and clear the
 * image, the pending flag and the view port, so the next draw starts over. onTouchEvent uses the
 * box that drawAttributions last recorded to route taps to the listener.
 */
package eu.oblalix.codelib.staticmap.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map.MapContent
import app.map.MarkerZIndexComparator
import app.map.ViewPort
import app.map.model.Attribution2
import app.map.model.Marker
import app.staticmap.widget.loadBaseLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import kotlin.math.cos

/**
 * Shows a [MapContent]: the base layer's image for the content's bounds, with its polylines and
 * markers drawn over it and its attributions in a bottom corner.
 */
class StaticMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Told when the attribution text is tapped. */
    interface OnAttributionClickListener {
        fun onAttributionClick(map: MapContent, attributions: List<Attribution2>)
    }

    enum class AttributionPosition { LEFT, RIGHT }

    var map: MapContent? = null
        private set

    /** The loaded base image, null until it has loaded. */
    var mapBitmap: Bitmap? = null

    /** True while the base image of the current map is loading or has loaded. */
    var requestPending = false

    /** The centre, zoom and window of the current map at the current size. */
    var viewPort: ViewPort? = null
        private set

    private var attributionPosition = AttributionPosition.RIGHT
    private var attributionClickListener: OnAttributionClickListener? = null
    private var loadJob: Job? = null
    private val attributionBounds = RectF()
    /**
     * Pixels per dp; every size below is given in dp and multiplied by this.
     */
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density }

    fun setMap(map: MapContent) {
        // Setting the same instance again keeps the loaded image instead of starting a new load.
        if (map === this.map) return
        this.map = map
        // Cancels the old map's load and clears the pending flag, so the next onDraw requests an
        // image for the new map.
        loadJob?.cancel()
        mapBitmap = null
        requestPending = false
        viewPort = null
        invalidate()
    }

    fun setAttributionPosition(position: AttributionPosition) {
        attributionPosition = position
        invalidate()
    }

    fun setAttributionClickListener(listener: OnAttributionClickListener?) {
        attributionClickListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The image and view port were computed for the old size; an unchanged size keeps them.
        if (w == oldw && h == oldh) return
        loadJob?.cancel()
        mapBitmap = null
        requestPending = false
        viewPort = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val map = map ?: return
        if (width == 0 || height == 0 || map.isEmpty) return
        // Bounds are in dp. For example, 360×200 px at density 2 gives 180×100.
        val bounds = map.baseLayer.boundsFor((width / density).toInt(), (height / density).toInt())
        // Computed once per map and size, then reused by every draw until setMap or onSizeChanged
        // clears it.
        val viewPort = viewPort ?: viewPortFor(map, bounds).also { viewPort = it }
        val bitmap = mapBitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), paint)
        } else {
            canvas.drawColor(Color.LTGRAY)
            // Only setMap and onSizeChanged clear this flag, so each map and size starts at most
            // one load.
            if (!requestPending) {
                requestPending = true
                val url = map.baseLayer.urlFor(viewPort.centerLat, viewPort.centerLon, viewPort.zoom, bounds)
                // The job is kept so that setMap and onSizeChanged can cancel it.
                loadJob = GlobalScope.launch(Dispatchers.Main) { loadBaseLayer(this@StaticMapView, url) }
            }
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3 * density
        for (polyline in map.polylines) {
            // A polyline without either coordinate array is skipped. The loop follows lats, so
            // lons must be at least as long.
            val lats = polyline.latitudes ?: continue
            val lons = polyline.longitudes ?: continue
            val path = Path()
            for (i in lats.indices) {
                // The view port's result is scaled by the view's pixel width; for y it is scaled
                // by the height.
                val x = (viewPort.lonToX(lons[i]) * width).toFloat()
                val y = (viewPort.latToY(lats[i]) * height).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            paint.color = polyline.color
            canvas.drawPath(path, paint)
        }
        // Markers are drawn in the comparator's order, so later ones cover earlier ones.
        for (marker in map.markers.sortedWith(MarkerZIndexComparator<Marker>())) {
            val x = (viewPort.lonToX(marker.longitude) * width).toFloat()
            val y = (viewPort.latToY(marker.latitude) * height).toFloat()
            when (val style = marker.style) {
                is Marker.CircleStyle -> drawCircle(canvas, x, y, style.radius * density, style.fillColor, style.strokeColor)
                // A pin: a round head over the point.
                is Marker.IconStyle -> drawCircle(canvas, x, y - 8 * density, 6 * density, style.fillColor, style.strokeColor)
            }
        }
        drawAttributions(canvas, map.attributions)
    }

    /**
     * Draws a filled disc, then a 1 dp outline in the stroke colour, leaving paint in STROKE
     * style.
     */
    private fun drawCircle(canvas: Canvas, x: Float, y: Float, radius: Float, fill: Int, stroke: Int) {
        paint.style = Paint.Style.FILL
        paint.color = fill
        canvas.drawCircle(x, y, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density
        paint.color = stroke
        canvas.drawCircle(x, y, radius, paint)
    }

    private fun drawAttributions(canvas: Canvas, attributions: List<Attribution2>?) {
        // Cleared on every draw, so taps are not caught when there are no attributions to show.
        attributionBounds.setEmpty()
        if (attributions.isNullOrEmpty()) return
        // An attribution without a title adds an empty part.
        val text = attributions.joinToString(" · ") { it.title ?: "" }
        val padding = 4 * density
        val textWidth = textPaint.measureText(text)
        // RIGHT keeps the box at the right edge. For example, width 400, text 100 and density 2
        // (padding 8) give left = 284.
        val left = if (attributionPosition == AttributionPosition.LEFT) 0f else width - textWidth - 2 * padding
        // The box is one text size plus padding above and below tall, and sits on the bottom edge.
        attributionBounds.set(left, height - textPaint.textSize - 2 * padding, left + textWidth + 2 * padding, height.toFloat())
        paint.style = Paint.Style.FILL
        // White with an alpha of 0xb0, so the map shows through the box.
        paint.color = 0xb0ffffff.toInt()
        canvas.drawRect(attributionBounds, paint)
        textPaint.color = Color.DKGRAY
        // The baseline is raised by the font's descent, so descenders stay inside the bottom
        // padding.
        canvas.drawText(text, left + padding, height - padding - textPaint.descent(), textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val map = map
        val listener = attributionClickListener
        // Every event inside the box is consumed, including ACTION_DOWN, so that the matching
        // ACTION_UP reaches this view; the click fires only on UP.
        if (map != null && listener != null && attributionBounds.contains(event.x, event.y)) {
            if (event.action == MotionEvent.ACTION_UP) listener.onAttributionClick(map, map.attributions)
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val TILE_SIZE = 256
        private const val MAX_ZOOM = 17
        /** Part of the image kept free around the content on each side. */
        private const val PADDING = 0.1

        /** The largest zoom at which the markers and polylines fit the image, and their centre. */
        @JvmStatic
        fun viewPortFor(map: MapContent, bounds: app.map.layer.MapLayer.LayerBounds): ViewPort {
            // The edges start inverted, so the first point added sets all four.
            var south = 90.0
            var north = -90.0
            var west = 180.0
            var east = -180.0
            fun add(lat: Double, lon: Double) {
                south = minOf(south, lat); north = maxOf(north, lat)
                west = minOf(west, lon); east = maxOf(east, lon)
            }
            map.markers.forEach { add(it.latitude, it.longitude) }
            map.polylines.forEach { p ->
                val lats = p.latitudes ?: return@forEach
                val lons = p.longitudes ?: return@forEach
                for (i in lats.indices) add(lats[i], lons[i])
            }
            // The latitude span is taken on the projected map and divided by π, giving a share
            // comparable to lonFraction.
            val latFraction = (ViewPort.latitudeToMercator(north) - ViewPort.latitudeToMercator(south)) / Math.PI
            // For example, a 0.36° longitude span gives 0.001.
            val lonFraction = (east - west) / 360.0
            // With PADDING 0.1, the content uses 0.8 of each side.
            val usable = 1 - 2 * PADDING
            val latZoom = ViewPort.zoomForResolution((bounds.height * usable).toInt(), TILE_SIZE, latFraction)
            val lonZoom = ViewPort.zoomForResolution((bounds.width * usable).toInt(), TILE_SIZE, lonFraction)
            // The smaller zoom makes both axes fit. It is rounded down, capped at MAX_ZOOM and
            // kept at least 1. For example, 14.7 and 15.2 give 14.
            val zoom = minOf(floor(minOf(latZoom, lonZoom)), MAX_ZOOM.toDouble()).toInt().coerceAtLeast(1)
            // The centre halfway between the edges on the projected map.
            val tiles = (1 shl zoom).toDouble()
            // Longitude maps linearly to tile x. For example, longitude 0 gives tiles / 2.
            val centerX = ((west + east) / 2 + 180.0) / 360.0 * tiles
            val centerY = (tileY(north, tiles) + tileY(south, tiles)) / 2
            // Turns the centre's tile y back into a latitude (inverse Mercator).
            val centerLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY / tiles))))
            val centerLon = (west + east) / 2
            // Half the image measured in tiles. For example, 180 dp / 2 / 256 ≈ 0.35.
            val halfWidth = bounds.width / 2.0 / TILE_SIZE
            val halfHeight = bounds.height / 2.0 / TILE_SIZE
            return ViewPort(centerLat, centerLon, zoom, bounds,
                    centerX - halfWidth, centerX + halfWidth, centerY - halfHeight, centerY + halfHeight)
        }

        private fun tileY(lat: Double, tiles: Double): Double {
            val rad = Math.toRadians(lat)
            // Mercator tile y. Latitude 0 gives tiles / 2, and northern points get smaller values.
            return (1.0 - ln(tan(rad) + 1.0 / cos(rad)) / Math.PI) / 2.0 * tiles
        }
    }
}
