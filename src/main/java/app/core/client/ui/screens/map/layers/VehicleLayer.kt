/*
 * Keeps a GeoJSON source and symbol layer of vehicle icons on a Mapbox style while the overlay is
 * attached. refresh builds a filter from the trip ids, the route ids or the camera, then loads
 * vehicles in a main-thread coroutine and passes the located ones on for rendering. One
 * main-looper handler message is used for two things: the short delay after camera moves and the
 * periodic reload. onStop cancels both, along with any running job and request.
 */
package app.core.client.ui.screens.map.layers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.analytics.AnalyticsManager
import app.map.geocode.InfoViews
import app.map.infowindow.DismissListener
import app.map.infowindow.InfoWindow
import app.map.infowindow.InfoWindowOptions
import app.map.overlay.CenteredBounds
import app.map.overlay.MapOverlay
import app.map.overlay.RenderCallback
import app.map.overlay.VehicleIconCache
import app.map.overlay.VehicleIconInfo
import app.map.overlay.loadDataJob
import app.map.overlay.renderPassJob
import app.planner.api.RequestHandler
import app.planner.api.RequestOptions
import app.text.format.RealtimeProviderFactory
import app.transit.id.RouteId
import app.transit.id.TripId
import app.trip.match.AreaFilter
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import transit.model.AlertRoute
import transit.model.Vehicle

/**
 * The vehicles on the new map: those of the given trips, else of the given routes, else those in
 * view from zoom 14 on. They are loaded from the realtime client, drawn as route icons, and reloaded
 * every 5 s while the layer is started. Tapping one opens its info window; tapping that opens the trip.
 */
class VehicleLayer(host: OverlayHost) : MapOverlay(host) {
    /**
     * When this is false, refresh clears the features and schedules no reload.
     */
    @JvmField var visible = true
    /**
     * When this is set it takes precedence over the route ids, and the camera no longer drives
     * reloads.
     */
    @JvmField var tripIds: List<TripId>? = null
    private var routeIds: List<RouteId>? = null

    /**
     * This is cancelled through requestHandler when the layer stops.
     */
    internal var currentRequest: AreaFilter? = null
    internal val requestHandler: RequestHandler = RealtimeProviderFactory.arrivalsProvider
    internal var vehiclesSource: GeoJsonSource? = null
    /**
     * These are the style image names registered for this layer. They are removed from the style
     * on detach.
     */
    internal val imageIds = mutableSetOf<String>()
    /**
     * A tap sets this closure so that the open info window can follow its vehicle after later
     * reloads.
     */
    internal var pendingAction: (() -> Unit)? = null
    /**
     * This value is passed into the area filter that is built for camera-driven loads.
     */
    internal var lastRender = 0L
    /**
     * Message 1 means "refresh now". Every place that schedules or cancels a reload uses this
     * code.
     */
    internal val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) refresh()
        true
    }

    private val icons = VehicleIconCache()
    private var vehicles: List<Vehicle> = emptyList()
    private var popup: InfoWindow? = null
    private var job: Job? = null

    class LoadResult(
        val vehicles: List<Vehicle>,
        val renderListener: RenderCallback,
        val zoom: Double,
        val updatedAt: Long,
    )

    class RenderData(val images: Map<String, Bitmap>, val features: FeatureCollection)

    class RenderResult(val data: RenderData, val updatedAt: Long)

    fun setRouteIds(routes: List<RouteId>?) {
        routeIds = routes
    }

    override fun getLayerIds(): List<String> = listOf(LAYER_ID)

    /**
     * The icon of each feature is taken from its "icon" property. Overlap and ignore-placement
     * keep every vehicle visible even when icons collide.
     */
    override fun onAttach(attachInfo: AttachInfo) {
        val source = GeoJsonSource(SOURCE_ID)
        attachInfo.style.addSource(source)
        vehiclesSource = source
        imageIds.clear()
        val layer = SymbolLayer(LAYER_ID, SOURCE_ID)
        layer.setProperties(
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true),
            PropertyFactory.iconAnchor("center"),
            PropertyFactory.iconImage(Expression.get("icon")),
        )
        attachInfo.style.addLayer(layer)
    }

    /**
     * The style is only touched while it is fully loaded. The local state is reset in every case,
     * so a later attach starts clean.
     */
    override fun onDetach(attachInfo: AttachInfo) {
        if (attachInfo.style.isFullyLoaded) {
            attachInfo.style.removeLayer(LAYER_ID)
            attachInfo.style.removeSource(SOURCE_ID)
            imageIds.forEach { attachInfo.style.removeImage(it) }
        }
        imageIds.clear()
        vehiclesSource = null
        popup = null
        pendingAction = null
    }

    override fun onStart(attachInfo: AttachInfo) {
        refresh()
    }

    /**
     * This stops the pending reload message, the coroutine and the in-flight request, in that
     * order.
     */
    override fun onStop(attachInfo: AttachInfo) {
        handler.removeMessages(1)
        job?.cancel()
        currentRequest?.let { requestHandler.cancel(it) }
        currentRequest = null
    }

    /**
     * Camera moves are debounced. Each move replaces the pending message, so the refresh runs 500
     * ms after the last move.
     */
    override fun onCameraUpdate(attachInfo: AttachInfo) {
        // Area requests follow the camera; trip and route requests do not depend on it.
        if (tripIds == null && routeIds == null && started) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 500L)
        }
    }

    /**
     * Features are claimed by the marker value that prepareRender writes into every vehicle
     * feature.
     */
    override fun ownsFeature(feature: Feature): Boolean = feature.getStringProperty("magic") == MAGIC

    /**
     * The tap is consumed even when no loaded vehicle has the feature's id.
     */
    override fun onFeatureClick(feature: Feature): Boolean {
        AnalyticsManager.instance.logMarkerClick("vehicle")
        val id = feature.getStringProperty("id")
        val vehicle = vehicles.firstOrNull { it.id.toString() == id } ?: return true
        // This assumes that the tapped feature carries a geometry.
        showPopup(vehicle, feature.geometry()!!)
        // After each reload the window moves with its vehicle, or closes when the vehicle is gone.
        pendingAction = {
            val moved = vehicles.firstOrNull { it.id.toString() == id }
            val location = moved?.location
            if (popup != null) {
                if (moved != null && location != null) showPopup(moved, Point.fromLngLat(location.longitude, location.latitude))
                else popup?.remove()
            }
        }
        return true
    }

    private fun showPopup(vehicle: Vehicle, geometry: com.mapbox.geojson.Geometry) {
        // Tapping the window logs the click and hands the vehicle to the host.
        popup = host.infoWindowManager?.replaceInfoWindow(geometry, DismissListener {
            AnalyticsManager.instance.logInfoWindowClick("vehicle")
            host.onVehicleClick(vehicle)
        }, InfoWindowOptions(false, 12f)) { parent: ViewGroup -> InfoViews.createVehicleView(parent.context, parent, vehicle) }
    }

    /** A layer that cannot show anything gets no further reloads. */
    internal fun isStale(): Boolean = !visible || !isAttached

    /** Ends a pass: the layer is no longer loading. */
    internal fun render() {
        disable()
    }

    /** Loads the vehicles again now and draws them; hides them when the layer is not visible. */
    fun refresh() {
        // An unattached layer does nothing. The steps below cancel any earlier scheduled or
        // running load before starting a new one.
        val attachInfo = attachInfo ?: return
        handler.removeMessages(1)
        job?.cancel()
        // For example, an area view at zoom 13.5 with no trip or route ids clears the features and
        // returns without loading.
        if (!visible || (tripIds == null && routeIds == null && attachInfo.cameraPosition.zoom < 14.0)) {
            vehicles = emptyList()
            vehiclesSource?.setGeoJson(FeatureCollection.fromFeatures(emptyList<Feature>()))
            return
        }
        val trips = tripIds
        val routes = routeIds
        // Trip ids win over route ids, and the camera area is used only when neither is set.
        val filter = when {
            trips != null -> AreaFilter(trips, true)
            routes != null -> AreaFilter(routes)
            else -> {
                // The centre of the view with 0.75 times its span, capped at one degree.
                val bounds = CenteredBounds.fromBounds(attachInfo.visibleBounds, 1.0, 0.0)
                // A view 0.4° tall asks for 0.6°, while a view 0.8° tall would ask for 1.2°, which
                // is capped to 1.0°.
                AreaFilter(bounds.centerLat, bounds.centerLon, Math.min(bounds.latSpan * 1.5, 1.0), Math.min(bounds.lonSpan * 1.5, 1.0), lastRender)
            }
        }
        val zoom = attachInfo.cameraPosition.zoom
        val listener = RenderCallback { }
        enable()
        // The coroutine runs on the main thread. The layer is marked as loading just before it
        // starts.
        job = GlobalScope.launch(Dispatchers.Main) {
            val result = loadDataJob(filter, zoom, listener)
            // A failed load ends the pass and retries in 5 s, but only while the layer is started,
            // visible and attached.
            if (result == null) {
                render()
                if (started && !isStale()) handler.sendEmptyMessageDelayed(1, 5000L)
                return@launch
            }
            vehicles = result.vehicles
            // This stamp is copied into the RenderResult that prepareRender returns.
            loadedAt = result.updatedAt
            // Only vehicles with a location are passed on. Their routes are deduplicated by
            // routeId, so each route gets one icon.
            val shown = result.vehicles.filter { it.location != null }
            renderPassJob(false, shown, shown.mapNotNull { it.route }.distinctBy { it.routeId }, zoom, listener)
        }
    }

    private var loadedAt = 0L

    /** Features and route icons for the vehicles; null when there is nothing to draw. */
    internal fun prepareRender(forceReloadImages: Boolean, routes: List<Vehicle>, vehicles: List<AlertRoute>, zoom: Double, renderListener: RenderCallback): RenderResult? {
        // Forcing a reload empties the icon cache, so every icon is redrawn.
        if (forceReloadImages) icons.routeIconCache.evictAll()
        val context = attachInfo?.context ?: return null
        val density = context.resources.displayMetrics.density
        val images = HashMap<String, Bitmap>()
        for (route in vehicles) {
            // ORing with Color.BLACK sets the alpha to full. The key is made of name and colours,
            // so routes that share them share one bitmap.
            val key = VehicleIconInfo(route.shortName, route.color or Color.BLACK, Color.WHITE)
            val icon = icons.routeIconCache.get(key) ?: drawIcon(key, density).also { icons.routeIconCache.put(key, it) }
            // The image name matches the "icon" property of the features, which the symbol layer
            // reads.
            images["vehicle-" + route.routeId] = icon
        }
        val features = routes.map { vehicle ->
            val props = JsonObject()
            props.addProperty("magic", MAGIC)
            props.addProperty("id", vehicle.id.toString())
            props.addProperty("icon", "vehicle-" + vehicle.route?.routeId)
            // A bearing of -1.0 marks a vehicle without a bearing.
            props.addProperty("b", if (vehicle.hasBearing()) vehicle.bearing else -1.0)
            // This relies on the list in routes holding only located vehicles, as refresh passes
            // it.
            Feature.fromGeometry(Point.fromLngLat(vehicle.location!!.longitude, vehicle.location!!.latitude), props, vehicle.id.toString())
        }
        return RenderResult(RenderData(images, FeatureCollection.fromFeatures(features)), loadedAt)
    }

    /**
     * The icon is the text width plus 4 dp of padding on each side, at least 1 px, and 18 dp tall.
     * At density 2 with text 30 px wide, the icon is 46 × 36 px and the baseline sits at 26 px.
     */
    private fun drawIcon(info: VehicleIconInfo, density: Float): Bitmap {
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = info.textColor; textSize = 12 * density; isFakeBoldText = true }
        val width = (text.measureText(info.routeName) + 8 * density).toInt().coerceAtLeast(1)
        val height = (18 * density).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 4 * density, 4 * density,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = info.backgroundColor })
        canvas.drawText(info.routeName, 4 * density, height - 5 * density, text)
        return bitmap
    }

    companion object {
        /**
         * Both ids are used on attach and on detach, so they must stay in step with the style.
         */
        const val LAYER_ID = "x-layer-vehicles"
        const val SOURCE_ID = "x-data-vehicles"
        const val MAGIC = "v5hc2q"

        @JvmField
        val REQUEST_FLAGS = RequestOptions(-1, true)
    }
}
