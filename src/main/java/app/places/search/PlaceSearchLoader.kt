/*
 * Forward-geocodes a free-text query through PlaceGeocoder, tagged with the activity's session id.
 */
package app.places.search

import app.geocode.PlaceGeocoder
import hu.torsalor.menetrend.ui.places.PlaceSearchActivity

suspend fun loadPlaceSearch(activity: PlaceSearchActivity, query: String) =
    PlaceGeocoder.forwardGeocode("place_search", activity.sessionId, query)
