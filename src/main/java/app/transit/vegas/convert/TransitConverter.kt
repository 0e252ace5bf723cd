/*
 * Converts trip-planner itineraries and vehicle records into the app's Bplanner path and vehicle
 * models. Remote "<feed>_<id>" identifiers are resolved through the Database into local stops,
 * routes and lines. convertItinerary walks the legs in order and turns each one into a segment
 * with steps and a polyline. Around non-walking legs it adds zero-length or waiting plain
 * segments, and it merges consecutive walking legs. Both the leg steps and the path endpoints go
 * through asPlace, and every id conversion goes through splitRemoteId, which throws when the
 * separator is absent.
 */
package app.transit.vegas.convert

import transit.model.Vehicle
import app.transit.id.RouteId
import app.transit.id.StopId
import app.transit.id.TripId
import app.transit.id.VehicleId
import app.model.InvalidPlace
import app.model.SimpleLocation
import app.model.SimplePlace
import transit.impl.bplanner.model.BplannerPathInfo
import transit.impl.bplanner.model.BplannerPathSegment
import transit.impl.bplanner.model.BplannerPathSegment.PlainSegment
import transit.impl.bplanner.model.BplannerPathSegment.TripSegment
import transit.impl.bplanner.model.BplannerVehicle
import transit.impl.bplanner.model.PathStep
import common.geo.util.concatArrays
import common.geo.util.distanceOf
import common.geo.util.toLocations
import common.geo.util.toMeters
import transit.impl.bplanner.model2.entities.TransitTripPlanItinerary
import transit.impl.bplanner.model2.entities.TransitTripPlanStop
import transit.impl.bplanner.model2.entities.TransitVehicle
import transit.impl.bplanner.model2.responses.TransitReferences
import transit.impl.vegas.Database
import transit.model.Location
import transit.model.PathInfo
import transit.model.Place

/**
 * Each non-walking leg is framed by plain segments: a zero-length start marker when it is the
 * first leg, a waiting segment when it directly follows another non-walking leg, and a zero-length
 * end marker when it is the last leg.
 */
fun convertItinerary(
    database: Database,
    from: TransitTripPlanStop,
    to: TransitTripPlanStop,
    itinerary: TransitTripPlanItinerary,
): BplannerPathInfo {
    val segments = arrayListOf<BplannerPathSegment>()
    // Records the kind of leg last handled, not the class of the segment actually built. A
    // non-walking leg with no matching line still records TripSegment, so a following walk is not
    // merged into it.
    var lastSegmentType: Class<*>? = null

    val totalLegs = itinerary.legs.size
    for (legIndex in 0 until totalLegs) {
        val leg = itinerary.legs[legIndex]

        var startTime = leg.startTime
        val endTime = leg.endTime
        var duration = endTime - startTime
        var distance = leg.distance.toMeters()

        // A departure or arrival of 0 counts as unset, and the other value is used in its place.
        // For example, if leg.to has arrival 0 and departure 500, the last step gets 500 for both.
        var steps = ArrayList<PathStep>(leg.intermediateStops.size + 2).apply {
            add(PathStep(asPlace(database, leg.from), leg.startTime, if (leg.from.departure != 0L) leg.from.departure else leg.from.arrival, false, false))
            for (stop in leg.intermediateStops) {
                add(PathStep(asPlace(database, stop), stop.arrival, stop.departure, false, false))
            }
            add(PathStep(asPlace(database, leg.to), if (leg.to.arrival != 0L) leg.to.arrival else leg.to.departure, if (leg.to.departure != 0L) leg.to.departure else leg.to.arrival, false, false))
        }.toTypedArray()

        // These stay null when the leg has no geometry; otherwise the decoded points are split
        // into parallel latitude and longitude arrays.
        var lat: DoubleArray? = null
        var lon: DoubleArray? = null
        val theLeg = leg.legGeometry
        if (theLeg != null) {
            val locations: List<Location> = toLocations(theLeg.points)
            lat = DoubleArray(locations.size)
            lon = DoubleArray(locations.size)
            for (i in locations.indices) {
                lat[i] = locations[i].latitude
                lon[i] = locations[i].longitude
            }
        }

        // A trip id is built only when the leg has both a trip id and a service date.
        val tripId = leg.tripId?.let { remoteTripId ->
            leg.serviceDate?.let { serviceDate ->
                val (feed, id) = splitRemoteId(remoteTripId)
                TripId(feed, id, serviceDate)
            }
        }
        val mode = leg.mode
        // Bicycle legs follow the walking path too, so they become plain segments and can be
        // merged with adjacent walks.
        val isWalking = mode == "WALK" || mode == "BICYCLE"

        val segment: BplannerPathSegment
        if (!isWalking) {
            val routeId = leg.routeId?.let { remoteRouteId ->
                val (feed, id) = splitRemoteId(remoteRouteId)
                RouteId(feed, id)
            }
            val route = routeId?.let { database.getRouteForGtfsId(it) }
            val line = route?.let {
                // Steps whose place has no stop native id are dropped by mapNotNull before line
                // matching.
                val segmentPoints = steps.mapNotNull { step -> step.stop?.nativeId }.toIntArray()
                database.getBestMatchingLine(it.nativeId, segmentPoints, null)
            }
            if (lastSegmentType != null && TripSegment::class.java.isAssignableFrom(lastSegmentType)) {
                // waiting time between the previous ride and this one
                val previousLeg = itinerary.legs[legIndex - 1]
                // The wait spans the gap between the legs. If the previous leg ended at 1000 and
                // this one starts at 1300, the result is a 1000–1300 segment lasting 300, with
                // zero distance and one step at the boarding place.
                segments.add(
                    PlainSegment(previousLeg.endTime, leg.startTime, leg.startTime - previousLeg.endTime, 0L, arrayOf(
                        PathStep(asPlace(database, leg.from), previousLeg.endTime, leg.startTime, false, false)
                    ), null, null)
                )
            } else if (lastSegmentType == null) {
                // the itinerary starts with a ride, add an empty starting segment
                segments.add(
                    PlainSegment(itinerary.startTime, itinerary.startTime, 0L, 0L, arrayOf(
                        PathStep(steps[0].place, itinerary.startTime, itinerary.startTime, false, false)
                    ), null, null)
                )
            }
            // Without a matching line the ride is kept as a plain segment, and its trip id is not
            // carried over.
            segment = if (line != null) {
                TripSegment(startTime, endTime, duration, distance, steps, lat, lon, line, tripId)
            } else {
                PlainSegment(startTime, endTime, duration, distance, steps, lat, lon)
            }
            lastSegmentType = TripSegment::class.java
        } else {
            // we're walking, coalesce if needed
            if (distance < 1L)
                // When the reported distance is below one meter, the distance is recomputed from
                // the polyline.
                distance = distanceOf(lat, lon)
            if (lastSegmentType != null && PlainSegment::class.java.isAssignableFrom(lastSegmentType)) {
                // coalesce steps, duration, distance and polyline
                val lastSegment = segments[segments.size - 1]
                // The previous plain segment is replaced by the merged one, so a run of walking
                // legs ends up as a single segment.
                segments.removeAt(segments.size - 1)
                startTime = lastSegment.startTime
                duration += lastSegment.duration
                distance += lastSegment.distance
                // The merged segment keeps only two steps, the earlier segment's first step and
                // this leg's last step; all intermediate steps are dropped.
                steps = arrayOf(
                    PathStep(lastSegment.firstStop.place, lastSegment.firstStop.arrivalTime, lastSegment.firstStop.departureTime, false, false),
                    PathStep(steps.last().place, steps.last().arrivalTime, steps.last().departureTime, false, false),
                )
                // The earlier segment's coordinates come first, so the polyline keeps travel
                // order.
                lat = concatArrays(lastSegment.polylineCoords, lat)
                lon = concatArrays(lastSegment.polylineAltitudes, lon)
            }
            segment = PlainSegment(startTime, endTime, duration, distance, steps, lat, lon)
            lastSegmentType = PlainSegment::class.java
        }

        segments.add(segment)
    }

    // This total is taken before the end marker is added; markers and waiting segments add zero
    // distance in any case.
    val totalDistance = segments.sumOf { it.distance }

    // A non-empty segment list means at least one leg has set lastSegmentType.
    if (segments.size > 0 && TripSegment::class.java.isAssignableFrom(lastSegmentType!!)) {
        val lastSegment = segments[segments.size - 1]
        segments.add(
            PlainSegment(itinerary.endTime, itinerary.endTime, 0L, 0L, arrayOf(
                PathStep(lastSegment.steps.lastOrNull()?.place!!, itinerary.endTime, itinerary.endTime, false, false)
            ), null, null)
        )
    }

    return BplannerPathInfo(asPlace(database, from), asPlace(database, to),
        itinerary.startTime, itinerary.endTime, totalDistance, itinerary.walkDistance.toMeters(),
        false, segments.toTypedArray())
}

/**
 * The stop is looked up by its feed-qualified id. If there is no stop id, or the database has no
 * match, a place is built from the stop's coordinates and name.
 */
fun asPlace(database: Database, stop: TransitTripPlanStop): Place {
    val gtfsStopId = stop.stopId?.let { remoteStopId ->
        val (feed, id) = splitRemoteId(remoteStopId)
        StopId(feed, id)
    }
    return gtfsStopId?.let {
        database.getStopForGtfsId(it)
    } ?: SimplePlace(stop.lat, stop.lon, stop.name, null)
}

fun convertVehicle(database: Database, vehicle: TransitVehicle, references: TransitReferences): Vehicle {
    // The vehicle id is required, and splitRemoteId throws if it has no underscore.
    val id = splitRemoteId(vehicle.vehicleId).let { (feed, id) -> VehicleId(feed, id) }
    val routeId = vehicle.routeId?.let { remoteRouteId ->
        val (feed, id) = splitRemoteId(remoteRouteId)
        RouteId(feed, id)
    }
    // A trip id is built only when both the trip and the service date are present.
    val tripId = (vehicle.tripId to vehicle.serviceDate).takeIf { (trip, date) -> trip != null && date != null }
        ?.let { (trip, date) ->
            val (feed, id) = splitRemoteId(trip!!)
            TripId(feed, id, date!!)
        }
    val route = routeId?.let { key ->
        database.getRouteForGtfsId(key)
    }
    if (route == null) {
        // the looked up reference is not used
        references.routes[vehicle.routeId]
    }
    // A missing location becomes InvalidPlace.instance, a missing bearing becomes NaN and a
    // missing update time becomes 0. The congestion and stopped flags are true only on exact
    // string matches.
    return BplannerVehicle(
        id = id,
        location = vehicle.location?.let { SimpleLocation(it.lat, it.lon) } ?: InvalidPlace.instance,
        bearing = vehicle.bearing ?: Double.NaN,
        licensePlate = vehicle.licensePlate,
        model = vehicle.model,
        label = vehicle.label,
        route = route,
        lastUpdateTime = vehicle.lastUpdateTime?.toLong() ?: 0L,
        routeId = routeId,
        tripId = tripId,
        vehicle.deviated,
        vehicle.congestionLevel == "CONGESTION",
        vehicle.status == "STOPPED_AT"
    )
}

// Splits a remote id of the form "<feed>_<id>" into its two parts.
private fun splitRemoteId(remoteId: String): Pair<String, String> {
    // The split is at the first underscore, so "1_A_B" gives feed "1" and id "A_B".
    val separator = remoteId.indexOf('_')
    if (separator == -1) {
        throw AssertionError("Invalid remote id $remoteId: separator '_' not found in string")
    }
    return remoteId.substring(0, separator) to remoteId.substring(separator + 1)
}
