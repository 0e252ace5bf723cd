/*
 * Resolves a geocode query off the main thread and applies the result to the query's target. An
 * address is forward-geocoded and a point reverse-geocoded. The found place and any notice are
 * then handed to the callback on the main dispatcher.
 */
package app.map.geocode

import android.widget.Toast
import app.geocode.PlaceGeocoder
import hu.torsalor.menetrend.helpers.geo.api.model.Notice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import transit.model.Place

class GeocodeQueueCoroutine(private val query: GeocodeRequest.GeocodeQuery) {

    // Place and notice picked from a geocoder response
    private class GeocodeResult(val places: Place?, val notice: Notice?)

    suspend fun queue() {
        val geocodeResult = when (query) {
            is GeocodeRequest.GeocodeQuery.AddressQuery -> {
                val response = PlaceGeocoder.forwardGeocode("map", "long_press", query.address)
                // Only the first forward match is kept, so an empty list gives a null place.
                GeocodeResult(places = response.places.firstOrNull(), notice = response.notice)
            }
            is GeocodeRequest.GeocodeQuery.PointQuery -> {
                val response = PlaceGeocoder.reverseGeocode("map", "long_press", query.point.latitude, query.point.longitude)
                GeocodeResult(places = response.place, notice = response.notice)
            }
        }

        withContext(Dispatchers.Main) {
            // The target must be a PlaceActionCallback, or this cast throws.
            val placeCallback = query.target as PlaceActionCallback
            // A null result keeps the callback's previous place, which is what the map and title
            // below then show.
            if (geocodeResult.places != null) {
                placeCallback.place = geocodeResult.places
            }
            // With no action mode, the place is still stored, but the map, title and toast are
            // skipped.
            val actionMode = placeCallback.actionMode
            if (actionMode != null) {
                placeCallback.host.showPlaceOnMap(placeCallback.place)
                actionMode.setTitle(placeCallback.place.displayName)
                // A toast appears only when the notice has text.
                if (geocodeResult.notice != null && geocodeResult.notice.text != null) {
                    Toast.makeText(placeCallback.host.activity, geocodeResult.notice.text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
