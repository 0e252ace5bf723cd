package app.map.overlay

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class StationsRenderPass(
    private val layer: StationsMapLayer,
    private val showDetail: Boolean,
    private val zoom: Double,
    private val filter: CenteredBounds,
) {
    suspend fun run() {
        val features = ArrayList<Feature>()
        val result = if (!showDetail || zoom >= 15f) {
            StationsMapLayer.RenderResult(
                StationsMapLayer.RenderData(FeatureCollection.fromFeatures(features)),
                StationsMapLayer.RenderInfo(showDetail, zoom, filter),
            )
        } else {
            val stations = layer.stations.value
            for ((i, station) in stations.withIndex()) {
                if (!filter.contains(station.latitude, station.longitude)) continue
                // Stations with more stops become visible at lower zoom levels
                val z = layer.stationCount.value.let {
                    if (it < 1500) 16 - station.stops.size else 16 - station.stops.size / 2
                }.coerceAtMost(14)

                val props = JsonObject()
                props.addProperty("magic", "3q24ez")
                props.addProperty("z", z)
                props.addProperty("di", i)

                val feature = Feature.fromGeometry(
                    Point.fromLngLat(station.longitude, station.latitude), props, station.nativeId.toString(),
                )
                features.add(feature)
            }

            StationsMapLayer.RenderResult(
                StationsMapLayer.RenderData(FeatureCollection.fromFeatures(features)),
                StationsMapLayer.RenderInfo(showDetail, zoom, filter),
            )
        }

        // Apply the result on the main thread, even if the caller gets cancelled
        withContext(Dispatchers.Main + NonCancellable) {
            if (layer.isAttached()) {
                layer.stationSource?.setGeoJson(result.data.features)
            }
            layer.pendingInfo = result.info
            layer.disable()
            layer.reRenderIfNeeded()
        }
    }
}
