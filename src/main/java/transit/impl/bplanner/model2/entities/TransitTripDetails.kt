/*
 * Decodes one trip's details: optional nested vehicle and polyline objects, optional alert ids and
 * the trip's stop times.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Decoding fails when tripId or stopTimes is absent, while the other keys may be missing.
 */
@JsonClass(generateAdapter = true)
data class TransitTripDetails(
    @Json(name = "tripId") @JvmField val tripId: String,
    @Json(name = "serviceDate") @JvmField val serviceDate: String? = null,
    @Json(name = "vehicle") @JvmField val vehicle: TransitVehicle? = null,
    @Json(name = "polyline") @JvmField val polyline: TransitPolyline? = null,
    @Json(name = "alertIds") @JvmField val alertIds: List<String>? = null,
    @Json(name = "stopTimes") @JvmField val stopTimes: List<TransitStopTime>
)
