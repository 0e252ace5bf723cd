package transit.impl.bplanner.model2.entities

import q.m.a.q_2
import q.m.a.s_2

/**
 * Arrivals and departures at a given stop.
 *
 * @property stopId The ID of the stop for which arrival/departure data is provided, or null if unknown.
 * @property alertIds List of alert IDs affecting this stop, if any.
 * @property stopTimes Scheduled and predicted arrival/departure times.
 */
@s_2(
    generateAdapter = true
)
/**
 * stopTimes is required, while a missing stopId or alertIds becomes null.
 */
data class TransitArrivalsAndDepartures(
    @q_2(name = "stopId")
    val stopId: String? = null,
    @q_2(name = "alertIds")
    val alertIds: List<String>? = null,
    @q_2(name = "stopTimes")
    val stopTimes: List<TransitArrivalDepartureStopTime>
)
