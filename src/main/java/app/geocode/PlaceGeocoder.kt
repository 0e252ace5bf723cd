/*
 * Resolves coordinates to a place and text queries to a list of places. Each method first asks the
 * platform Geocoder on the IO dispatcher and falls back to a backend request through ApiManager.
 * The fallback is taken only when the engine is missing, returns null or throws IOException. A
 * Telemetry record carries the caller's screen and one of "not_present", "null" or "exception" to
 * the backend. Failures never throw to the caller: they come back as a result with a Notice whose
 * code and localized text describe what went wrong.
 */
package app.geocode

import android.location.Geocoder
import app.download.NetworkState
import app.extensions.expandArea
import app.extensions.isWithinArea
import app.extensions.toGeoPlace
import app.geo.api.ApiManager
import app.geo.api.ForwardGeocodeLambda
import app.geo.api.ReverseGeocodeLambda
import app.geo.api.Result
import app.geocode.model.PlaceResult
import app.geocode.model.PlaceSearchResult
import app.text.format.TransitFormat
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace
import hu.torsalor.menetrend.helpers.geo.api.model.Notice
import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale

object PlaceGeocoder {
    /**
     * Built on first use, with the application context and the locale from TransitFormat.
     */
    private val geocoder = lazy { Geocoder(App.getInstance(), TransitFormat.locale) }

    suspend fun reverseGeocode(screen: String, action: String, lat: Double, lng: Double): PlaceResult {
        // Try using the engine
        var errorType: String? = null
        if (Geocoder.isPresent()) {
            val placeResult = withContext(Dispatchers.IO) {
                try {
                    geocoder.value.getFromLocation(lat, lng, 1)?.run {
                        if (isNotEmpty()) {
                            // The engine is asked for at most one address, so first() is the only
                            // candidate.
                            PlaceResult(first().toGeoPlace(), null, null)
                        } else {
                            // An engine answer with no addresses still returns here without asking
                            // the backend. The place is labelled with the raw coordinates, such as
                            // "[47.500000, 19.040000]", together with a no_results notice.
                            PlaceResult(
                                GeoPlace(lat, lng,
                                    String.format(Locale.ENGLISH, "[%.6f, %.6f]", lat, lng),
                                    null, true),
                                null,
                                Notice("no_results", App.getInstance().getString(R.string.places_no_results))
                            )
                        }
                    } ?: run {
                        errorType = "null"
                        null
                    }
                } catch (ignored: IOException) {
                    errorType = "exception"
                    null
                }
            }
            // A non-null value means the engine answered, whether with an address or with the
            // coordinate placeholder.
            if (placeResult != null) return placeResult
        } else {
            errorType = "not_present"
        }

        // Use backend service
        val telemetry = Telemetry(screen, errorType!!)
        return when (val response = ApiManager.performApiRequest(Dispatchers.IO, ReverseGeocodeLambda(null, lat, lng, telemetry))) {
            is Result.Success -> PlaceResult(response.value.place, response.value.attribution, response.value.notice)
            is Result.Failure -> PlaceResult(
                GeoPlace(lat, lng,
                    String.format(Locale.ENGLISH, "[%.6f, %.6f]", lat, lng),
                    null, true),
                null,
                when (response) {
                    is Result.Failure.UnhandledFailure -> if (NetworkState.isConnected) {
                        // An unhandled failure gets a different message depending on whether
                        // NetworkState reports a connection. Every other failure type gets the
                        // generic API error text.
                        Notice("network_error", App.getInstance().getString(R.string.places_network_error))
                    } else {
                        Notice("network_error", App.getInstance().getString(R.string.places_requires_network))
                    }
                    else -> Notice("api_error", App.getInstance().getString(R.string.places_api_error))
                }
            )
        }
    }

    suspend fun forwardGeocode(screen: String, action: String, query: String): PlaceSearchResult {
        // Queries under three characters, for example "ab", are answered without contacting the
        // engine or the backend.
        if (query.length < 3) {
            return PlaceSearchResult(emptyList(), null,
                Notice("no_results",
                    App.getInstance().getString(R.string.places_minimum_length, 3)))
        }
        // Precondition: the database must hold a service area, or the assertion throws.
        val area = App.getInstance().database.getServiceArea()!!

        // The area bounds the engine search and the backend bbox, its extended form filters the results
        val areaFilter = expandArea(area.minLatitude, area.minLongitude,
            area.maxLatitude, area.maxLongitude, 1.5)

        // Try using the engine
        var errorType: String? = null
        if (Geocoder.isPresent()) {
            val geoPlaces = withContext(Dispatchers.IO) {
                try {
                    // The engine gets up to 10 matches inside the service area rectangle. Matches
                    // outside the expanded area are then dropped.
                    geocoder.value.getFromLocationName(query, 10,
                        area.minLatitude, area.minLongitude,
                        area.maxLatitude, area.maxLongitude)?.mapNotNull { address ->
                        if (areaFilter.isWithinArea(address.latitude, address.longitude)) {
                            address.toGeoPlace()
                        } else {
                            null
                        }
                    } ?: run {
                        errorType = "null"
                        null
                    }
                } catch (ignored: IOException) {
                    errorType = "exception"
                    null
                }
            }
            // Even an empty filtered list ends the search here, with a no_results notice, rather
            // than falling back to the backend.
            if (geoPlaces != null) return PlaceSearchResult(geoPlaces, null,
                if (geoPlaces.isEmpty()) {
                    Notice("no_results", App.getInstance().getString(R.string.places_no_results))
                } else {
                    null
                }
            )
        } else {
            errorType = "not_present"
        }

        // Use backend service
        val bbox = area.let { String.format(Locale.ENGLISH, "%.6f", it.minLatitude) +
                ',' + String.format(Locale.ENGLISH, "%.6f", it.minLongitude) +
                ',' + String.format(Locale.ENGLISH, "%.6f", it.maxLatitude) +
                ',' + String.format(Locale.ENGLISH, "%.6f", it.maxLongitude)
        }
        val telemetry = Telemetry(screen, errorType!!)
        // Unlike reverseGeocode, the backend request here also carries the caller's action.
        return when (val response = ApiManager.performApiRequest(Dispatchers.IO, ForwardGeocodeLambda(action, query, bbox, telemetry))) {
            is Result.Success -> PlaceSearchResult(response.value.places, response.value.attribution, response.value.notice)
            is Result.Failure -> PlaceSearchResult(emptyList(), null, when (response) {
                is Result.Failure.UnhandledFailure -> if (NetworkState.isConnected) {
                        Notice("network_error", App.getInstance().getString(R.string.places_network_error))
                    } else {
                        Notice("network_error", App.getInstance().getString(R.string.places_requires_network))
                    }
                else -> Notice("api_error", App.getInstance().getString(R.string.places_api_error))
            })
        }
    }
}
