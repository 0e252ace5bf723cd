/*
 * Sends a forward geocode request built from the configured geocoder key, the current locale and
 * the given query, zone, hint and telemetry, then suspends until the response arrives. Being a
 * suspend function object, it can be passed to ApiManager.performApiRequest.
 */
package app.geo.api

import app.config.ConfigManager
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry
import hu.torsalor.menetrend.helpers.geo.api.requests.ForwardGeocodeRequest
import hu.torsalor.menetrend.helpers.geo.api.responses.ForwardGeocodeResponse

class ForwardGeocodeLambda(
    private val query: String,
    private val zone: String,
    private val hint: String,
    private val telemetry: Telemetry,
) : suspend () -> ForwardGeocodeResponse {

    override suspend operator fun invoke(): ForwardGeocodeResponse {
        // Any exception thrown by await propagates to the caller, where performApiRequest turns it
        // into a Failure.
        return GeocodeApi.COMPANION.api.forwardGeocode(ForwardGeocodeRequest(
            ConfigManager.placesConfig.geocoder.apiKey, App.getInstance().currentLocaleId,
            query, zone, hint, telemetry
        )).await()
    }

}
