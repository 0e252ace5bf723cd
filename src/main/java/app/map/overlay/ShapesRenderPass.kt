/*
 * Builds a GeoJSON line collection from the overlay's polylines and hands it to the overlay. When
 * detail is off, the collection is empty. Otherwise, each polyline whose minimum zoom is at or
 * below the current zoom becomes a LineString feature with color, width and zoom properties. The
 * pass also gathers the sorted distinct minimum zooms of all polylines into RenderInfo. On the
 * main thread, the features go to the overlay's source, then pending info is stored, the overlay
 * is disabled and reRenderIfNeeded is called.
 */
package app.map.overlay

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal class ShapesRenderPass(
    private val layer: ShapesOverlay,
    private val showDetail: Boolean,
    private val zoom: Double,
) : suspend (CoroutineScope) -> Unit {
    // The Java caller passes a trailing null, the continuation slot of a suspend lambda.
    constructor(layer: ShapesOverlay, showDetail: Boolean, zoom: Double, continuation: Continuation<*>?) :
        this(layer, showDetail, zoom)

    /**
     * The scope argument is unused; the pass only delegates to run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val features = ArrayList<Feature>()
        val result = if (!showDetail) {
            ShapesOverlay.RenderResult(
                ShapesOverlay.RenderData(FeatureCollection.fromFeatures(features)),
                ShapesOverlay.RenderInfo(false, zoom, emptyList()),
            )
        } else {
            val thresholds = mutableSetOf<Int>()
            // Every shape's minZoom is recorded before the zoom check, so thresholds also lists
            // levels not yet reached; for example, minZooms 12, 10, 12 give [10, 12].
            for (shape in layer.allShapes.value as Array<transit.model.views.Polyline>) {
                thresholds.add(shape.minZoom)
                if (zoom < shape.minZoom) continue

                val lats = shape.latitudes
                val lngs = shape.longitudes
                val points = ArrayList<Point>(lats.size)
                repeat(lats.size) { i ->
                    points.add(Point.fromLngLat(lngs[i], lats[i]))
                }
                // A shape with no coordinates yields no feature.
                if (points.isEmpty()) continue

                val props = JsonObject()
                // Alpha bits are masked off, so 0xFF3366CC becomes #3366CC.
                val color = String.format("#%06X", shape.color and 0xFFFFFF)
                props.addProperty("c", color)
                val width = shape.width
                // Width is scaled by 0.75, so width 4 becomes 3.0.
                props.addProperty("w", (width * 0.75).toDouble())
                props.addProperty("z", shape.minZoom)

                val geometry = LineString.fromLngLats(points)
                val feature = Feature.fromGeometry(geometry, props)
                features.add(feature)
            }

            ShapesOverlay.RenderResult(
                ShapesOverlay.RenderData(FeatureCollection.fromFeatures(features)),
                ShapesOverlay.RenderInfo(true, zoom, thresholds.sorted()),
            )
        }

        // Apply the result on the main thread, even if the caller gets cancelled
        withContext(Dispatchers.Main + NonCancellable) {
            // The source is updated only while attached, but pending info is stored either way.
            if (layer.isAttached()) {
                layer.shapeSource?.setGeoJson(result.data.features)
            }
            layer.pendingInfo = result.info
            layer.disable()
            layer.reRenderIfNeeded()
        }
    }
}
