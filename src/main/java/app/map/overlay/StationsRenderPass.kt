/*
 * Builds a GeoJSON point collection of the stations that lie inside a bounds filter and hands it
 * to the station overlay. When detail is off or zoom is 15 or more, the collection is left empty.
 * Otherwise, each station inside the filter becomes a point feature carrying a zoom level and its
 * array index, with its nativeId as the feature id. On the main thread, the source is updated if
 * the overlay is attached, then pending info is stored, the overlay is disabled and
 * reRenderIfNeeded is called.
 */
package app.map.overlay

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal class StationsRenderPass(
    private val layer: StationOverlay,
    private val showDetail: Boolean,
    private val zoom: Double,
    private val filter: CenteredBounds,
) : suspend (CoroutineScope) -> Unit {
    // The Java caller passes a trailing null, the continuation slot of a suspend lambda.
    constructor(layer: StationOverlay, showDetail: Boolean, zoom: Double, filter: CenteredBounds, continuation: Continuation<*>?) :
        this(layer, showDetail, zoom, filter)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val features = ArrayList<Feature>()
        // At zoom 15 and above no station features are produced, though RenderInfo still records
        // showDetail, zoom and filter.
        val result = if (!showDetail || zoom >= 15f) {
            StationOverlay.RenderResult(
                StationOverlay.RenderData(FeatureCollection.fromFeatures(features)),
                StationOverlay.RenderInfo(showDetail, zoom, filter),
            )
        } else {
            val stations = layer.stations.value as Array<transit.impl.vegas.model.NativeStation>
            // di is the station's index in the full array, not its position among the filtered
            // stations.
            for ((i, station) in stations.withIndex()) {
                if (!filter.contains(station.latitude, station.longitude)) continue
                // Stations with more stops become visible at lower zoom levels
                val z = (layer.stopCount.value as Int).let {
                    // With fewer than 1500 stops overall, a 4-stop station gets 12; with 1500 or
                    // more, it gets 16 - 4/2 = 14. Integer division and the cap at 14 mean a
                    // one-stop station gets 14 either way.
                    if (it < 1500) 16 - station.stops.size else 16 - station.stops.size / 2
                }.coerceAtMost(14)

                val props = JsonObject()
                props.addProperty("magic", "3q24ez")
                props.addProperty("z", z)
                props.addProperty("di", i)

                // Point.fromLngLat takes longitude first.
                val feature = Feature.fromGeometry(
                    Point.fromLngLat(station.longitude, station.latitude), props, station.nativeId.toString(),
                )
                features.add(feature)
            }

            StationOverlay.RenderResult(
                StationOverlay.RenderData(FeatureCollection.fromFeatures(features)),
                StationOverlay.RenderInfo(showDetail, zoom, filter),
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
