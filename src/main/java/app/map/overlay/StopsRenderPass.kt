package app.map.overlay

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class StopsRenderPass(
    private val layer: StopsMapLayer,
    private val showDetail: Boolean,
    private val excludedIds: Collection<StopId>,
    private val knownIds: Collection<StopId>,
    private val zoom: Double,
    private val filter: CenteredBounds,
) {
    suspend fun run() {
        val features = ArrayList<Feature>()
        for (stop in layer.stops.value) {
            if (stop.id in knownIds) continue

            val isExcluded = stop.id in excludedIds
            if (!isExcluded) {
                if (!showDetail) continue
                if (zoom < 15f) continue
                if (!filter.contains(stop.latitude, stop.longitude)) continue
            }

            val props = JsonObject()
            props.addProperty("magic", "m8bce1")
            props.addProperty("fid", stop.id.feedId)
            props.addProperty("eid", stop.id.entityId)
            props.addProperty("z", if (isExcluded) 0f else 15f)
            props.addProperty("o", stop.zone)
            props.addProperty("u", if (stop.isTimepoint()) 1 else 0)
            if (isExcluded) props.addProperty("x", 1)

            val feature = Feature.fromGeometry(Point.fromLngLat(stop.longitude, stop.latitude), props, stop.id.toString())
            features.add(feature)
        }
        val result = StopsMapLayer.RenderData(FeatureCollection.fromFeatures(features))

        val info = StopsMapLayer.RenderInfo(showDetail, excludedIds, knownIds, filter, zoom)
        // Apply the result on the main thread, even if the caller gets cancelled
        withContext(Dispatchers.Main + NonCancellable) {
            if (layer.isAttached()) {
                layer.stopSource?.setGeoJson(result.features)
            }
            layer.renderInfo = info
            layer.disable()
            layer.reRenderIfNeeded()
        }
    }
}
