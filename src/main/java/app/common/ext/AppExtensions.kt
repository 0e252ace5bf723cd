package app.common.ext

import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

/** Sets the features of the style's GeoJSON source with this id, adding the source first if missing. */
fun updateGeoJsonSource(style: Style, id: String, features: FeatureCollection) {
    // A source with this id that is not a GeoJsonSource makes the cast throw.
    val source = style.getSource(id) as GeoJsonSource? ?: GeoJsonSource(id).also { style.addSource(it) }
    source.setGeoJson(features)
}

/**
 * True for a layer of any type with this id.
 */
fun hasLayer(style: Style, id: String): Boolean = style.getLayer(id) != null

fun addLayer(style: Style, layer: Layer) = style.addLayer(layer)
