package planner.model.grouping

import transit.model.Departure
import transit.model.RouteLine
import transit.model.StopPlace

/** The departures of one route line with one headsign, as a station row lists them. */
interface DepartureGroup {
    /** The route line the departures run on. */
    val pattern: RouteLine
    /** Native id of the route line; groups of different lines never merge. */
    val type: Int
    /** The departures' own headsign; null when they carry none. */
    val name: String?
    /** The headsign shown: the departures' own, else the line's. */
    val headsign: String?
    /** The stop the departures leave from. */
    val stopGroup: StopPlace
    /**
     * Mutable, so departures can be added after the group is created.
     */
    val departures: MutableList<Departure>
}
