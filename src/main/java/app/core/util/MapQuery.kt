package app.core.util

import android.content.Context
import android.graphics.RectF
import com.mapbox.geojson.Feature
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap

/**
 * The topmost feature of the given layers within radiusDp of the point on screen, or null.
 */
fun queryFeature(map: MapboxMap, context: Context, point: LatLng, radiusDp: Int, vararg layerIds: String): Feature? {
    val screen = map.projection.toScreenLocation(point)
    // Converts the dp radius to screen pixels. 10 dp at density 3 gives a 30 px half-side, so a 60
    // px square.
    val radius = radiusDp * context.resources.displayMetrics.density
    val box = RectF(screen.x - radius, screen.y - radius, screen.x + radius, screen.y + radius)
    // Null when no feature of those layers is hit inside the box.
    return map.queryRenderedFeatures(box, *layerIds).firstOrNull()
}
