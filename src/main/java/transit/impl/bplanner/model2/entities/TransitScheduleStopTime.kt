/*
 * Decodes one scheduled stop call within a trip: stop and trip ids, scheduled and predicted times,
 * the service date, a wheelchair flag and group ids.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The keys arrivalTime and departureTime fill the scheduled* properties. An absent time key leaves
 * 0L, which looks the same as a sent 0. A missing tripId, serviceDate or groupIds makes decoding
 * fail.
 */
@JsonClass(generateAdapter = true)
data class TransitScheduleStopTime(
    @Json(name = "stopId") @JvmField val stopId: String? = null,
    @Json(name = "stopHeadsign") @JvmField val stopHeadsign: String? = null,
    @Json(name = "arrivalTime") @JvmField val scheduledArrivalTime: Long = 0L,
    @Json(name = "departureTime") @JvmField val scheduledDepartureTime: Long = 0L,
    @Json(name = "predictedArrivalTime") @JvmField val predictedArrivalTime: Long = 0L,
    @Json(name = "predictedDepartureTime") @JvmField val predictedDepartureTime: Long = 0L,
    @Json(name = "tripId") @JvmField val tripId: String,
    @Json(name = "serviceDate") @JvmField val serviceDate: String,
    @Json(name = "wheelchairAccessible") @JvmField val wheelchairAccessible: Boolean = false,
    @Json(name = "groupIds") @JvmField val groupIds: List<String>
)
