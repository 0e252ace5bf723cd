package planner.data.model.departure.grouped

import planner.model.grouping.DepartureGroup
import transit.model.Departure
import transit.model.RouteLine
import transit.model.StopPlace

/** A group filled by its caller; it holds at least one departure once it is shown. */
class DepartureGroupImpl(override val pattern: RouteLine, override val type: Int, override val name: String?) : DepartureGroup {
    override val departures: MutableList<Departure> = ArrayList()

    /**
     * The departures' own headsign wins; otherwise the route line's name is used.
     */
    override val headsign: String? get() = name ?: pattern.name

    /**
     * Throws when there are no departures yet, so the group must be filled before this is read.
     */
    override val stopGroup: StopPlace get() = departures[0].stop
}
