/*
 * Sends a reverse geocode request for the given coordinates, with an optional query and the
 * telemetry, plus the configured key and current locale, and suspends until the response arrives.
 * It matches performApiRequest's executeApiRequest parameter.
 */
package app.geo.api

import app.config.ConfigManager
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry
import hu.torsalor.menetrend.helpers.geo.api.requests.ReverseGeocodeRequest
import hu.torsalor.menetrend.helpers.geo.api.responses.ReverseGeocodeResponse

class ReverseGeocodeLambda(
    private val query: String?,
    private val lat: Double,
    private val lng: Double,
    private val telemetry: Telemetry,
) : suspend () -> ReverseGeocodeResponse {

    override suspend operator fun invoke(): ReverseGeocodeResponse {
        // The query may be null and is passed through as is. Exceptions from await reach the
        // caller unchanged.
        return GeocodeApi.COMPANION.api.reverseGeocode(ReverseGeocodeRequest(
            ConfigManager.placesConfig.geocoder.apiKey, App.getInstance().currentLocaleId,
            query, lat, lng, telemetry
        )).await()
    }

}
