package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Parsing fails unless tripId and stopTimes are present; vehicle, polyline and alertIds may be
 * null.
 */
@JsonClass(generateAdapter = true)
data class TransitTripDetails(
    @Json(name = "tripId") val tripId: String,
    @Json(name = "serviceDate") val serviceDate: String? = null,
    @Json(name = "vehicle") val vehicle: TransitVehicle? = null,
    @Json(name = "polyline") val polyline: TransitPolyline? = null,
    @Json(name = "alertIds") val alertIds: List<String>? = null,
    @Json(name = "stopTimes") val stopTimes: List<TransitStopTime>
)
