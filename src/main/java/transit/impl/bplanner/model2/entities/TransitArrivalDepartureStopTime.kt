package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A single arrival or departure at a stop on a specific trip.
 *
 * @property stopId The ID of the stop where this arrival / departure occurs, or null if unknown.
 * @property stopHeadsign The headsign shown at this stop, or null if unknown.
 * @property arrivalTime Scheduled arrival time.
 * @property departureTime Scheduled departure time.
 * @property predictedArrivalTime Predicted arrival time.
 * @property predictedDepartureTime Predicted departure time.
 * @property tripId The ID of the trip this stop time belongs to.
 * @property serviceDate The service date of the trip.
 */
@JsonClass(
    generateAdapter = true
)
/**
 * tripId and serviceDate are required; the four times default to 0 when absent, so 0 reads as no
 * value rather than a real time.
 */
data class TransitArrivalDepartureStopTime(
    @Json(name = "stopId")
    @JvmField val stopId: String? = null,
    @Json(name = "stopHeadsign")
    @JvmField val stopHeadsign: String? = null,
    @Json(name = "arrivalTime")
    @JvmField val arrivalTime: Long = 0,
    @Json(name = "departureTime")
    @JvmField val departureTime: Long = 0,
    @Json(name = "predictedArrivalTime")
    @JvmField val predictedArrivalTime: Long = 0,
    @Json(name = "predictedDepartureTime")
    @JvmField val predictedDepartureTime: Long = 0,
    @Json(name = "tripId")
    @JvmField val tripId: String,
    @Json(name = "serviceDate")
    @JvmField val serviceDate: String
)
