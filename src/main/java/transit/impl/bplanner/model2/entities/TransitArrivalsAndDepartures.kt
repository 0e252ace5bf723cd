package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Arrivals and departures at a given stop.
 *
 * @property stopId The ID of the stop for which arrival/departure data is provided, or null if unknown.
 * @property alertIds List of alert IDs affecting this stop, if any.
 * @property stopTimes Scheduled and predicted arrival/departure times.
 */
@JsonClass(
    generateAdapter = true
)
/**
 * stopTimes is required, while a missing stopId or alertIds becomes null.
 */
data class TransitArrivalsAndDepartures(
    @Json(name = "stopId")
    @JvmField val stopId: String? = null,
    @Json(name = "alertIds")
    @JvmField val alertIds: List<String>? = null,
    @Json(name = "stopTimes")
    @JvmField val stopTimes: List<TransitArrivalDepartureStopTime>
)
