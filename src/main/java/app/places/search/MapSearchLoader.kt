/*
 * Reverse-geocodes a map search entry's latitude and longitude into a place. The result may be
 * null.
 */
package app.places.search

import app.geocode.PlaceGeocoder
import app.geocode.model.PlaceResult
import hu.torsalor.menetrend.ui.places.MapSearchActivity

suspend fun loadMapSearch(entry: MapSearchActivity.Entry): PlaceResult? {
    val latLng = entry.position
    return PlaceGeocoder.reverseGeocode("map_search", "map_search", latLng.latitude, latLng.longitude)
}
