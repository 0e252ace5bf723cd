/*
 * Decodes one stop call in a trip's stop list: stop id, headsign, and scheduled and predicted
 * arrival and departure times.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so even an empty JSON object decodes, and absent times stay 0L.
 */
@JsonClass(generateAdapter = true)
data class TransitStopTime(
    @Json(name = "stopId") @JvmField val stopId: String? = null,
    @Json(name = "stopHeadsign") @JvmField val stopHeadsign: String? = null,
    @Json(name = "arrivalTime") @JvmField val scheduledArrivalTime: Long = 0L,
    @Json(name = "departureTime") @JvmField val scheduledDepartureTime: Long = 0L,
    @Json(name = "predictedArrivalTime") @JvmField val predictedArrivalTime: Long = 0L,
    @Json(name = "predictedDepartureTime") @JvmField val predictedDepartureTime: Long = 0L
)
