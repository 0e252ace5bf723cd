/*
 * Builds a GeoJSON point collection of stops and hands it to the stop layer on the main thread.
 * Stops in knownIds are always left out and stops in excludedIds are always included. Other stops
 * are included only when detail is on, zoom is at least 15 and the stop lies inside the filter.
 * Each feature carries the stop's feed and entity ids, zone and flags, with the stop id string as
 * its feature id. After the source is updated, renderInfo is stored, the layer is disabled and
 * refreshIfStale is called.
 */
package app.map.overlay

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import app.transit.id.StopId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal class StopsRenderPass(
    private val layer: StopLayer,
    private val showDetail: Boolean,
    private val excludedIds: Collection<StopId>,
    private val knownIds: Collection<StopId>,
    private val zoom: Double,
    private val filter: CenteredBounds,
) : suspend (CoroutineScope) -> Unit {
    // The Java callers pass a trailing null, the continuation slot of a suspend lambda.
    constructor(layer: StopLayer, showDetail: Boolean, excludedIds: Collection<StopId>, knownIds: Collection<StopId>, zoom: Double, filter: CenteredBounds, continuation: Continuation<*>?) :
        this(layer, showDetail, excludedIds, knownIds, zoom, filter)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val features = ArrayList<Feature>()
        for (stop in layer.stops.value) {
            // knownIds takes precedence over excludedIds, so a stop in both is skipped.
            if (stop.stopId in knownIds) continue

            val isExcluded = stop.stopId in excludedIds
            if (!isExcluded) {
                if (!showDetail) continue
                if (zoom < 15f) continue
                if (!filter.contains(stop.latitude, stop.longitude)) continue
            }

            val props = JsonObject()
            props.addProperty("magic", "m8bce1")
            props.addProperty("fid", stop.stopId.feedId)
            props.addProperty("eid", stop.stopId.entityId)
            // Excluded stops get z 0 and x 1; other stops get z 15 and no x.
            props.addProperty("z", if (isExcluded) 0f else 15f)
            props.addProperty("o", stop.zone)
            // u is 1 for a stop with no routes, else 0.
            props.addProperty("u", if (stop.routes.isEmpty()) 1 else 0)
            if (isExcluded) props.addProperty("x", 1)

            val feature = Feature.fromGeometry(Point.fromLngLat(stop.longitude, stop.latitude), props, stop.stopId.toString())
            features.add(feature)
        }
        val result = StopLayer.RenderData(FeatureCollection.fromFeatures(features))

        // The info records the inputs of this pass, including both id collections, and is stored
        // even when the layer is not attached.
        val info = StopLayer.RenderInfo(showDetail, excludedIds, knownIds, filter, zoom)
        // Apply the result on the main thread, even if the caller gets cancelled
        withContext(Dispatchers.Main + NonCancellable) {
            if (layer.isAttached()) {
                layer.stopSource?.setGeoJson(result.features)
            }
            layer.renderInfo = info
            layer.disable()
            layer.refreshIfStale()
        }
    }
}
