package transit.impl.bplanner.model2.entities

import q.m.a.q_2
import q.m.a.s_2

/**
 * A single arrival or departure at a stop on a specific trip.
 *
 * @property stopId The ID of the stop where this arrival / departure occurs, or null if unknown.
 * @property stopHeadsign The headsign shown at this stop, or null if unknown.
 * @property scheduledArrivalTime Scheduled arrival time.
 * @property scheduledDepartureTime Scheduled departure time.
 * @property predictedArrivalTime Predicted arrival time.
 * @property predictedDepartureTime Predicted departure time.
 * @property tripId The ID of the trip this stop time belongs to.
 * @property serviceDate The service date of the trip.
 */
@s_2(
    generateAdapter = true
)
/**
 * tripId and serviceDate are required; the four times default to 0 when absent, so 0 reads as no
 * value rather than a real time.
 */
data class TransitArrivalDepartureStopTime(
    @q_2(name = "stopId")
    val stopId: String? = null,
    @q_2(name = "stopHeadsign")
    val stopHeadsign: String? = null,
    @q_2(name = "arrivalTime")
    val scheduledArrivalTime: Long = 0,
    @q_2(name = "departureTime")
    val scheduledDepartureTime: Long = 0,
    @q_2(name = "predictedArrivalTime")
    val predictedArrivalTime: Long = 0,
    @q_2(name = "predictedDepartureTime")
    val predictedDepartureTime: Long = 0,
    @q_2(name = "tripId")
    val tripId: String,
    @q_2(name = "serviceDate")
    val serviceDate: String
)
