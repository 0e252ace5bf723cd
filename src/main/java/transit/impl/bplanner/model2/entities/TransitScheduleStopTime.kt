package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The four time fields fall back to 0 when absent, so a 0 means missing rather than a real time;
 * tripId, serviceDate and groupIds are required.
 */
@JsonClass(generateAdapter = true)
data class TransitScheduleStopTime(
    @Json(name = "stopId") val stopId: String? = null,
    @Json(name = "stopHeadsign") val stopHeadsign: String? = null,
    @Json(name = "arrivalTime") val scheduledArrivalTime: Long = 0L,
    @Json(name = "departureTime") val scheduledDepartureTime: Long = 0L,
    @Json(name = "predictedArrivalTime") val predictedArrivalTime: Long = 0L,
    @Json(name = "predictedDepartureTime") val predictedDepartureTime: Long = 0L,
    @Json(name = "tripId") val tripId: String,
    @Json(name = "serviceDate") val serviceDate: String,
    @Json(name = "wheelchairAccessible") val wheelchairAccessible: Boolean = false,
    @Json(name = "groupIds") val groupIds: List<String>
)
