/*
 * Answers trip-planner requests by calling a remote transit REST service and joining its answers
 * with a local Database of stops, routes and lines. process dispatches on the TripFilter subtype.
 * Stop departures and stop schedules become StopEvent lists cut to a visible window around the
 * base time. Trip details become a single-segment path, and vehicle, alert and route-plan queries
 * are converted into their own result types. Calls go through apiClient and are built from the
 * originating request, which onRequest uses to cancel them. Feed support is checked against
 * supportedFeedIds before a call and, when restrictToFeeds is set, on returned items; most
 * failures come back as StatusResult codes.
 */
package app.planner.api

import app.model.InvalidPlace
import app.model.SimplePlace
import app.trip.match.AreaFilter
import app.trip.match.MultiStopFilter
import app.trip.match.PlanRequest
import app.trip.match.RouteTripFilter
import app.trip.match.StopRouteFilter
import app.trip.match.TimeWindowFilter
import app.trip.match.TripFilter
import app.trip.result.AlertsResult
import app.trip.result.PathListResult
import app.trip.result.PathResult
import app.trip.result.RealtimeResult
import app.trip.result.ScheduleResult
import app.trip.result.StatusResult
import app.trip.result.TimedResult
import app.trip.result.VehicleListResult
import app.api.TransitApi as TransitApiClient
import app.api.TransitApi.Response
import app.transit.vegas.convert.convertItinerary
import app.transit.vegas.convert.convertVehicle
import transit.impl.bplanner.model.ServiceAlert as BplannerAlert
import transit.impl.bplanner.model.BplannerPathInfo
import transit.impl.bplanner.model.BplannerPathSegment
import transit.impl.bplanner.model.PathStep
import transit.impl.bplanner.model.StopEvent
import transit.model.AlertRoute
import transit.model.Departure
import transit.model.Alert as ServiceAlert
import transit.model.StopPlace
import transit.model.Vehicle
import app.transit.id.RouteId
import app.transit.id.StopId
import app.transit.id.TripId
import common.util.ext.decodePolyline
import common.util.ext.polylineLength
import common.util.ext.toRemoteId
import common.util.ext.urlEncode
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import transit.impl.bplanner.model2.responses.TransitReferences
import transit.impl.bplanner.model2.responses.data.AlertSearchData
import transit.impl.bplanner.model2.responses.data.ArrivalsAndDeparturesData
import transit.impl.bplanner.model2.responses.data.RoutePlanData
import transit.impl.bplanner.model2.responses.data.ScheduleData
import transit.impl.bplanner.model2.responses.data.VehiclePositionsData
import transit.impl.vegas.Database
import transit.model.Place

/**
 * maxStopTimes is the upper bound for the result limit sent with multi-stop departure queries.
 * maxWindowMinutes bounds the combined minutes before and after the base time once their sum
 * reaches it.
 */
class TransitApiImpl(
    @JvmField val database: Database,
    @JvmField val supportedFeedIds: Set<String>,
    baseUrl: String,
    apiKey: String,
    appVersion: String,
    useFeedFilter: Boolean,
    @JvmField val restrictToFeeds: Boolean,
    @JvmField val maxStopTimes: Int,
    @JvmField val maxWindowMinutes: Int,
    sessionKey: String?
) : TransitApi {
    /**
     * The feed filter handed to the client is the supported feed ids joined with commas, or null
     * when useFeedFilter is false.
     */
    @JvmField
    val apiClient = TransitApiClient(
        baseUrl,
        apiKey,
        appVersion,
        if (useFeedFilter) supportedFeedIds.joinToString(",") else null,
        sessionKey
    )

    /**
     * Each handled subtype returns from inside its branch, so control reaches the final throw only
     * for a TripFilter type not listed here.
     */
    override fun process(request: TripFilter): TimedResult {
        when (request) {
            is MultiStopFilter -> {
                val stopIds = request.stops
                val routes = request.routes
                val timeFilter = request.timeFilter
                val reverse = request.reverse

                // Seconds are rounded up to whole minutes, so 90 s becomes 2 minutes. Example with
                // maxWindowMinutes 60: a backwardTime of 1800 s and a forwardTime of 3600 s give
                // 30 + 60 = 90, which is at least 60. Before is then capped to 20 and after to 60
                // − 20 = 40.
                var minutesBefore = ceil(timeFilter.backwardTime / 60f).toInt()
                var minutesAfter = ceil(timeFilter.forwardTime / 60f).toInt()
                if (minutesBefore + minutesAfter >= maxWindowMinutes) {
                    minutesBefore = minutesBefore.coerceAtMost(20)
                    minutesAfter = minutesAfter.coerceAtMost(maxWindowMinutes - minutesBefore)
                }
                // Stops from unsupported feeds or missing from the database are dropped without
                // error, keeping the requested order. stops[0] is used later as the fallback stop.
                val stops = stopIds.mapNotNull { if (isStopFeedSupported(it)) database.getStopForGtfsId(it) else null }
                var maxCount = maxStopTimes
                // The limit comes from the requested counts only when both are non-negative;
                // otherwise maxStopTimes is sent. Example: counts 5 and 10 with two stops give 15,
                // which is raised to the floor 35 + 2·5 = 45 and then lowered to maxStopTimes if
                // that is smaller.
                if (timeFilter.backwardCount >= 0 && timeFilter.forwardCount >= 0) {
                    maxCount = timeFilter.backwardCount + timeFilter.forwardCount
                    val minCount = 35 + stops.size * 5
                    if (maxCount < minCount) maxCount = minCount
                    if (maxCount > maxStopTimes) maxCount = maxStopTimes
                }
                val remoteStopIds = stops.map { it.stopId.toRemoteId() }
                // onlyDepartures carries the reverse flag, and time is the base timestamp
                // truncated to a Long; trip and alert references are requested so that trips and
                // alerts can be resolved from data.references.
                var url = apiClient.buildUrl("arrivals-and-departures-for-stop.json") +
                        "&onlyDepartures=$reverse" +
                        "&minutesBefore=$minutesBefore&minutesAfter=$minutesAfter" +
                        "&time=${timeFilter.baseTimestamp.toLong()}" +
                        "&includeReferences=trips,alerts"
                // Each stop is sent as a separate repeated stopId parameter, in remote form and
                // URL-encoded.
                for (stopId in remoteStopIds) url += "&stopId=" + stopId.urlEncode()
                if (maxCount >= 0) url += "&limit=$maxCount"
                // Each failure path below maps the response: NotModified gives status 1000, an
                // error with code 445 gives 1003 and any other error code gives 1002.
                val response = apiClient.request(ArrivalsAndDeparturesData::class.java, apiClient.buildRequest(url, request))
                when (response) {
                    is Response.NotModified -> return StatusResult(1000)
                    is Response.Error -> return StatusResult(when (response.code) {
                        445 -> 1003
                        else -> 1002
                    })
                    else -> {}
                }
                // The cast holds because the when above returned for every non-success response.
                val data = (response as Response.Success<ArrivalsAndDeparturesData>).data
                val departures = mutableListOf<Departure>()
                // A stop time is dropped when its trip is not in the references or its route is
                // unknown locally. It is also dropped when the route's feed is unsupported under
                // restrictToFeeds, or the route is outside the requested routes (null routes
                // accept all).
                for (stopTime in data.arrivalsAndDepartures.stopTimes) {
                    val trip = data.references.trips[stopTime.tripId] ?: continue
                    val route = trip.routeId?.toRouteId()?.let { database.getRouteForGtfsId(it) } ?: continue
                    if (restrictToFeeds && !isRouteFeedSupported(route.routeId)) continue
                    if (routes != null && !routes.contains(route.routeId)) continue
                    // .let rather than ?.let runs on a null stop id too, so a stop time without a
                    // stop id is attributed to the first requested stop.
                    val stop = stopTime.stopId?.toStopId().let { if (it != null) database.getStopForGtfsId(it) else stops[0] } ?: continue
                    if (restrictToFeeds && !isStopFeedSupported(stop.stopId)) continue
                    // The line is chosen from the route, this single stop and the trip headsign; a
                    // stop time with no matching line is skipped.
                    val routeLine = database.getBestMatchingLine(route.nativeId, intArrayOf(stop.nativeId), trip.tripHeadsign) ?: continue
                    // The first time is predicted arrival, else scheduled arrival, else departure,
                    // with zero meaning absent. The second is predicted departure, else scheduled
                    // departure, else arrival. The next two are the scheduled arrival and
                    // departure, each filled from the other. The headsign is null for stop times
                    // with no departure time. The realtime flag is true only when a predicted
                    // departure exists.
                    departures.add(
                        StopEvent(
                            routeLine,
                            stop,
                            stopTime.predictedArrivalTime.takeUnless { it == 0L } ?: stopTime.arrivalTime.takeUnless { it == 0L } ?: stopTime.departureTime,
                            stopTime.predictedDepartureTime.takeUnless { it == 0L } ?: stopTime.departureTime.takeUnless { it == 0L } ?: stopTime.arrivalTime,
                            stopTime.arrivalTime.takeUnless { it == 0L } ?: stopTime.departureTime,
                            stopTime.departureTime.takeUnless { it == 0L } ?: stopTime.arrivalTime,
                            if (stopTime.departureTime != 0L) (stopTime.stopHeadsign ?: trip.tripHeadsign) else null,
                            stopTime.tripId.splitRemoteId().let { (feedId, id) -> TripId(feedId, id, stopTime.serviceDate) },
                            stopTime.predictedDepartureTime != 0L,
                            trip.wheelchairAccessible
                        )
                    )
                }
                // The scan stops at the first departure at or after the base time. Earlier
                // departures older than base − backwardTime push visibleIndex past themselves.
                // Example, base 1000, backwardTime 300, times 600, 650, 800, 900, 1100, 1200:
                // indices 0 and 1 are before 700, so visibleIndex becomes 2, and the scan stops at
                // index 4.
                var firstForwardIndex = -1
                var visibleIndex = 0
                for (i in departures.indices) {
                    val time = departures[i].timestamp
                    if (time < timeFilter.baseTimestamp - timeFilter.backwardTime) visibleIndex = i + 1
                    if (time > timeFilter.baseTimestamp + timeFilter.forwardTime) visibleIndex = max(0, i - 1)
                    if (departures[i].timestamp >= timeFilter.baseTimestamp) {
                        firstForwardIndex = i
                        break
                    }
                }
                // With no departure at or after the base time, every departure counts as past and
                // the forward part starts at the end of the list.
                val forwardIndex = if (firstForwardIndex == -1) departures.size else firstForwardIndex
                val remainingCount = departures.size - forwardIndex
                // needRestore is set when more past departures exist than backwardCount allows or
                // more future ones than forwardCount allows. In the example above with counts 2
                // and 1, the four past departures exceed 2.
                val needRestore = timeFilter.backwardCount > 0 && forwardIndex > timeFilter.backwardCount ||
                        timeFilter.forwardCount > 0 && remainingCount > timeFilter.forwardCount
                if (timeFilter.backwardCount > 0) {
                    // The visible window is narrowed to at most backwardCount past entries and
                    // forwardCount future ones. In the example, visibleIndex stays max(2, 4 − 2) =
                    // 2 and toIndex is min(6, 1 + 4) = 5, showing the times 800, 900 and 1100.
                    visibleIndex = max(visibleIndex, forwardIndex - timeFilter.backwardCount)
                }
                var toIndex = departures.size
                if (timeFilter.forwardCount > 0) {
                    toIndex = min(toIndex, timeFilter.forwardCount + forwardIndex)
                }
                val updated = departures.subList(visibleIndex, toIndex)
                var remotelyAvailable = 0
                // When nothing is visible, the same filter is run against the local database.
                // remotelyAvailable takes the holder's total count only when its stop-time list is
                // empty, and stays 0 otherwise or when the holder is null.
                if (updated.isEmpty()) {
                    val holder = database.getDepartures(
                        stops.map { it.nativeId }.toIntArray(),
                        routes?.mapNotNull { database.getRouteForGtfsId(it)?.nativeId }?.toIntArray(),
                        timeFilter.baseTimestamp,
                        timeFilter.forwardTime,
                        timeFilter.forwardCount,
                        timeFilter.backwardTime,
                        timeFilter.backwardCount,
                        timeFilter.continueMidnight,
                        reverse
                    )
                    if (holder?.stopTimes?.isEmpty() == true) remotelyAvailable = holder.totalCount
                }
                // Departure alerts are neither filtered by route nor by active time.
                val alerts = buildAlerts(data.arrivalsAndDepartures.alertIds, data.references, null)
                // renderIndex is the position of the first future entry inside the visible slice:
                // 4 − 2 = 2 in the example, leaving 1 visible future entry. allPast is −1 when the
                // slice holds no future entry, otherwise it equals renderIndex.
                val renderIndex = forwardIndex - visibleIndex
                val visibleRemaining = updated.size - renderIndex
                val allPast = if (renderIndex < updated.size) renderIndex else -1
                return RealtimeResult(updated.toTypedArray(), alerts.toTypedArray(), remotelyAvailable, renderIndex, visibleRemaining, allPast, needRestore, reverse)
            }
            is StopRouteFilter -> {
                val stopId = request.stop
                val routes = request.routes
                val timeFilter = request.timeFilter
                val reverse = request.reverse
                // An unsupported feed and an unknown stop both give status 2000 before any network
                // call.
                if (!supportedFeedIds.contains(stopId.feedId)) return StatusResult(2000)
                val stop = database.getStopForGtfsId(stopId) ?: return StatusResult(2000)
                // baseTimestamp is in seconds. The date parameter is year·10000 + month·100 + day
                // in the default time zone, with 1 added because Calendar.MONTH counts from zero.
                val cal = Calendar.getInstance().apply { timeInMillis = timeFilter.baseTimestamp * 1000L }
                val basePrefix = ((cal[Calendar.YEAR] * 100 + cal[Calendar.MONTH] + 1) * 100 + cal[Calendar.DAY_OF_MONTH]).toString()
                // Requests that continue past midnight return status 1000 without contacting the
                // service.
                if (timeFilter.continueMidnight) return StatusResult(1000)
                val remoteStopId = stopId.toRemoteId()
                val url = apiClient.buildUrl("schedule-for-stop.json") +
                        "&stopId=" + remoteStopId.urlEncode() +
                        "&onlyDepartures=false" +
                        "&date=$basePrefix" +
                        "&includeReferences=alerts"
                val response = apiClient.request(ScheduleData::class.java, apiClient.buildRequest(url, request))
                when (response) {
                    is Response.NotModified -> return StatusResult(1000)
                    is Response.Error -> return StatusResult(when (response.code) {
                        445 -> 1003
                        else -> 1002
                    })
                    else -> {}
                }
                val data = (response as Response.Success<ScheduleData>).data
                val departures = mutableListOf<Departure>()
                var skippedReverse = false
                // Schedule entries are grouped by route and then by direction. Routes outside the
                // requested set, unknown locally, or (under restrictToFeeds) from unsupported
                // feeds are skipped as a whole.
                for (route in data.schedule.schedules) {
                    val routeId = route.routeId.toRouteId()
                    if (restrictToFeeds && !supportedFeedIds.contains(routeId.feedId)) continue
                    if (!routes.contains(routeId)) continue
                    val dbRoute = database.getRouteForGtfsId(routeId) ?: continue
                    for (group in route.directions) {
                        for (stopTime in group.stopTimes) {
                            // .let also runs when the stop id is null, so such stop times fall
                            // back to the requested stop. An id that is present but not found
                            // locally drops the stop time.
                            val actualStop = stopTime.stopId?.toStopId().let { if (it != null) database.getStopForGtfsId(it) else stop } ?: continue
                            // The headsign comes from the first group id of the stop time. The
                            // non-null assertion throws a NullPointerException if that group is
                            // absent from the direction.
                            val headsign = group.groups[stopTime.groupIds[0]]!!.headsign
                            val routeLine = database.getBestMatchingLine(dbRoute.nativeId, intArrayOf(stop.nativeId), headsign) ?: continue
                            val tripId = stopTime.tripId.splitRemoteId().let { (feedId, id) -> TripId(feedId, id, stopTime.serviceDate) }
                            // Times fall back the same way as in the multi-stop branch, here using
                            // the scheduled fields. The two timestamps after it ignore
                            // predictions.
                            val arrival = stopTime.predictedArrivalTime.takeUnless { it == 0L } ?: stopTime.scheduledArrivalTime.takeUnless { it == 0L } ?: stopTime.scheduledDepartureTime
                            val departure = stopTime.predictedDepartureTime.takeUnless { it == 0L } ?: stopTime.scheduledDepartureTime.takeUnless { it == 0L } ?: stopTime.scheduledArrivalTime
                            val headsignTimestamp = stopTime.scheduledArrivalTime.takeUnless { it == 0L } ?: stopTime.scheduledDepartureTime
                            val departureTimestamp = stopTime.scheduledDepartureTime.takeUnless { it == 0L } ?: stopTime.scheduledArrivalTime
                            // In reverse mode, arrival-only stop times (no scheduled departure)
                            // are left out, and the skip is recorded for the result and for
                            // remotelyAvailable.
                            if (reverse && stopTime.scheduledDepartureTime == 0L) {
                                skippedReverse = true
                                continue
                            }
                            departures.add(
                                StopEvent(
                                    routeLine,
                                    actualStop,
                                    arrival, departure, headsignTimestamp, departureTimestamp,
                                    if (stopTime.scheduledDepartureTime != 0L) (stopTime.stopHeadsign ?: headsign) else null,
                                    tripId,
                                    stopTime.predictedDepartureTime != 0L,
                                    stopTime.wheelchairAccessible
                                )
                            )
                        }
                    }
                }
                // The service's groups are merged across routes and directions, so the list is
                // sorted before the window scan. The scan's break at the first future entry
                // depends on this order.
                departures.sortWith(TimeComparator.INSTANCE)
                var firstForwardIndex = -1
                var visibleIndex = 0
                for (i in departures.indices) {
                    val time = departures[i].timestamp
                    if (time < timeFilter.baseTimestamp - timeFilter.backwardTime) visibleIndex = i + 1
                    if (time > timeFilter.baseTimestamp + timeFilter.forwardTime) visibleIndex = max(0, i - 1)
                    if (departures[i].timestamp >= timeFilter.baseTimestamp) {
                        firstForwardIndex = i
                        break
                    }
                }
                val forwardIndex = if (firstForwardIndex == -1) departures.size else firstForwardIndex
                val remainingCount = departures.size - forwardIndex
                val needRestore = timeFilter.backwardCount > 0 && forwardIndex > timeFilter.backwardCount ||
                        timeFilter.forwardCount > 0 && remainingCount > timeFilter.forwardCount
                // This and the following lines apply the same window arithmetic as the multi-stop
                // branch.
                if (timeFilter.backwardCount > 0) visibleIndex = max(visibleIndex, forwardIndex - timeFilter.backwardCount)
                var toIndex = departures.size
                if (timeFilter.forwardCount > 0) toIndex = min(toIndex, timeFilter.forwardCount + forwardIndex)
                val updated = departures.subList(visibleIndex, toIndex)
                var remotelyAvailable = 0
                // Nothing shown only because arrival-only stop times were skipped
                if (updated.isEmpty() && skippedReverse)
                    // This value short-circuits the local database lookup below, which runs only
                    // while remotelyAvailable is still 0.
                    remotelyAvailable = 3
                if (updated.isEmpty() && remotelyAvailable == 0) {
                    val holder =
                        database.getDepartures(
                            intArrayOf(database.getStopForGtfsId(stopId)!!.nativeId),
                            routes.mapNotNull { database.getRouteForGtfsId(it)?.nativeId }.toIntArray(),
                            timeFilter.baseTimestamp, timeFilter.forwardTime, timeFilter.forwardCount, timeFilter.backwardTime, timeFilter.backwardCount,
                            timeFilter.continueMidnight, reverse
                        )
                    if (holder?.stopTimes?.isEmpty() == true) remotelyAvailable = holder.totalCount
                }
                // Schedule alerts must affect one of the requested routes and must not have ended
                // before the base time; end values of 43200 or less are exempt.
                val alerts = buildAlerts(data.schedule.alertIds, data.references, routes, timeFilter.baseTimestamp.toLong())
                val renderIndex = forwardIndex - visibleIndex
                val visibleRemaining = updated.size - renderIndex
                val allPast = if (renderIndex < updated.size) renderIndex else -1
                return ScheduleResult(updated.toTypedArray(), alerts.toTypedArray(), remotelyAvailable, renderIndex, visibleRemaining, allPast, needRestore, skippedReverse)
            }
            is RouteTripFilter -> return handleTripDetails(request)
            is PlanRequest -> return handleRoutePlan(request)
            is AreaFilter -> {
                // Vehicle queries take one of three forms, in this precedence: explicit trips,
                // then routes, then the bounding box when both are null.
                val trips = request.trips
                val routes = request.routes
                if (trips != null) {
                    val updated = mutableListOf<Vehicle>()
                    var timestamp = 0L
                    for (tripId in trips) {
                        if (!isTripFeedSupported(tripId)) continue
                        // Trips from unsupported feeds are skipped. A NotModified on any trip
                        // returns at once with an empty list, and an error on any trip discards
                        // vehicles already gathered.
                        when (val response = apiClient.tripDetails(request, tripId.toRemoteId(), tripId.serviceDate)) {
                            is Response.NotModified -> return VehicleListResult(true, mutableListOf(), response.timestamp)
                            is Response.Error -> return StatusResult(when (response.code) {
                                445 -> 1003
                                else -> 1002
                            })
                            is Response.Success -> {
                                // The result timestamp is that of the last successful response, or
                                // 0 when no trip was queried. A trip without a vehicle adds
                                // nothing.
                                timestamp = response.timestamp
                                val entry = response.data.entry
                                entry.vehicle?.let { vehicle ->
                                    updated.add(convertVehicle(
                                        database,
                                        vehicle,
                                        response.data.references))
                                }
                            }
                        }
                    }
                    return VehicleListResult(false, updated, timestamp)
                } else if (routes != null) {
                    val updated = mutableListOf<Vehicle>()
                    var timestamp = 0L
                    for (routeId in routes) {
                        if (!isRouteFeedSupported(routeId)) continue
                        // Each supported route is queried separately, with the same early returns
                        // on NotModified and error as the trip loop.
                        val response = apiClient.request(VehiclePositionsData::class.java, apiClient.buildRequest(
                            apiClient.buildUrl("vehicles-for-route.json") +
                                    "&routeId=" + routeId.toRemoteId() +
                                    "&related=false" +
                                    "&includeReferences=true",
                            request))
                        when (response) {
                            is Response.NotModified -> return VehicleListResult(true, mutableListOf(), response.timestamp)
                            is Response.Error -> return StatusResult(when (response.code) {
                                445 -> 1003
                                else -> 1002
                            })
                            is Response.Success -> {
                                timestamp = response.timestamp
                                response.data.list.forEach {
                                    updated.add(convertVehicle(
                                        database,
                                        it,
                                        response.data.references))
                                }
                            }
                        }
                    }
                    return VehicleListResult(false, updated, timestamp)
                } else {
                    val minLat = request.minLat
                    val minLon = request.minLon
                    val maxLat = request.maxLat
                    val maxLon = request.maxLon
                    val since = request.since
                    // The bounding-box values are sent as given in the lat, lon, latSpan and
                    // lonSpan parameters. ifModifiedSince is added only for a positive since
                    // value.
                    var url = apiClient.buildUrl("vehicles-for-location.json") +
                            "&lat=$minLat&lon=$minLon&latSpan=$maxLat&lonSpan=$maxLon"
                    if (since > 0) url += "&ifModifiedSince=$since"
                    when (val response = apiClient.request(VehiclePositionsData::class.java, apiClient.buildRequest(url, request))) {
                        is Response.NotModified -> return VehicleListResult(true, mutableListOf(), response.timestamp)
                        is Response.Error -> return StatusResult(when (response.code) {
                            445 -> 1003
                            else -> 1002
                        })
                        is Response.Success -> {
                            val updated = mutableListOf<Vehicle>()
                            response.data.list.forEach {
                                // Under restrictToFeeds, vehicles are filtered by the feed prefix
                                // of their remote vehicle id. splitRemoteId throws on an id
                                // without an underscore.
                                if (restrictToFeeds && !supportedFeedIds.contains(it.vehicleId.splitRemoteId().first)) return@forEach
                                updated.add(convertVehicle(
                                    database,
                                    it,
                                    response.data.references))
                            }
                            return VehicleListResult(false, updated, response.timestamp)
                        }
                    }
                }
            }
            is TimeWindowFilter -> {
                // Label, start and end are optional search parameters. Start and end are converted
                // from milliseconds to whole seconds.
                val query = request.label
                val start = request.start
                val end = request.end
                var url = apiClient.buildUrl("alert-search.json") + "&includeReferences=alerts,routes,agencies"
                if (query != null) url += "&query=" + query.urlEncode()
                if (start != null) url += "&start=" + (start.time / 1000)
                if (end != null) url += "&end=" + (end.time / 1000)
                val response = apiClient.request(AlertSearchData::class.java, apiClient.buildRequest(url, request))
                when (response) {
                    is Response.NotModified -> return StatusResult(1000)
                    is Response.Error -> return StatusResult(when (response.code) {
                        445 -> 1003
                        else -> 1002
                    })
                    else -> {}
                }
                val data = (response as Response.Success<AlertSearchData>).data
                // start is non-null asserted, so a search without a start time throws here after
                // the request has completed. Alerts that ended before the start are dropped unless
                // their end is 43200 or less.
                val alerts = buildAlerts(data.alertSearch.alertIds, data.references, null, start!!.time / 1000)
                return AlertsResult(alerts)
            }
        }
        throw AssertionError("Request ${request.javaClass.simpleName} cannot be processed by this API")
    }

    /**
     * The request is marked valid, then every queued or running call on the shared dispatcher
     * whose tag is this same request object (compared by identity) is cancelled.
     */
    override fun onRequest(request: TripFilter) {
        request.valid = true
        apiClient.httpClient.let {
            it.dispatcher().queuedCalls().forEach { call ->
                if (request === call.request().tag()) call.cancel()
            }
            it.dispatcher().runningCalls().forEach { call ->
                if (request === call.request().tag()) call.cancel()
            }
        }
    }

    /**
     * Stop-based requests need at least one supported stop that also exists in the database. A
     * trip request is judged by the trip's feed, or by the route's feed when no trip is given.
     * Area requests need a supported trip or route only when those lists are given. Alert and plan
     * requests are always accepted, and any other type is refused.
     */
    override fun canProcess(request: TripFilter) = when (request) {
        is MultiStopFilter -> request.stops.any { isStopFeedSupported(it) && database.getStopForGtfsId(it) != null }
        is StopRouteFilter -> isStopFeedSupported(request.stop) && database.getStopForGtfsId(request.stop) != null
        is RouteTripFilter -> request.trip?.let { it.feedId in supportedFeedIds } ?: isRouteFeedSupported(request.route)
        is AreaFilter -> {
            val trips = request.trips
            val routes = request.routes
            if (trips != null) trips.any { isTripFeedSupported(it) }
            else if (routes != null) routes.any { isRouteFeedSupported(it) }
            else true
        }
        is TimeWindowFilter -> true
        is PlanRequest -> true
        else -> false
    }

    /**
     * This implementation reports false for every request.
     */
    override fun accepts(request: TripFilter) = false

    /**
     * These three checks compare only the feed id of the given id with supportedFeedIds.
     */
    fun isRouteFeedSupported(routeId: RouteId) = routeId.feedId in supportedFeedIds
    fun isStopFeedSupported(stopId: StopId) = stopId.feedId in supportedFeedIds
    fun isTripFeedSupported(tripId: TripId) = tripId.feedId in supportedFeedIds

    /**
     * Converts the listed alert ids into ServiceAlert objects. Ids missing from references are
     * skipped, and a null id list yields an empty list. The short header comes from the alert
     * header, the long one from its description, and both are localized with GlobalConfig.locale
     * and capitalized.
     */
    fun buildAlerts(alertIds: List<String>?, references: TransitReferences, useRoutes: List<RouteId>?, minActiveTime: Long = 0): List<ServiceAlert> {
        val alerts = mutableListOf<ServiceAlert>()
        alertIds?.forEach { alertId ->
            val alert = references.alerts[alertId] ?: return@forEach
            val remoteId = alert.id
            val headerShort = alert.header?.localize(GlobalConfig.locale)
            val header = alert.description?.localize(GlobalConfig.locale)
            val url = alert.url?.localize(GlobalConfig.locale)
            // The alert with exactly this id is dropped when it has no URL in the configured
            // locale.
            if (remoteId == "BKK_alert-3" && url == null) return@forEach
            val headerShortStr = headerShort?.capitalize()
            val headerStr = header?.capitalize()
            // Missing start or end times become 0. An end of 0 is never dropped by the active-time
            // check.
            val startTime = alert.start ?: 0L
            val endTime = alert.end ?: 0L
            // Small end values are kept regardless of the minimum active time
            if (endTime > 43200 && endTime < minActiveTime) return@forEach
            // With a route filter, an alert must list at least one of the given routes; alerts
            // without route ids are dropped.
            if (useRoutes != null) {
                val affected = alert.routeIds?.filterNotNull()?.map { it.toRouteId() }?.any { routeId ->
                    routeId in useRoutes
                } ?: false
                if (!affected) return@forEach
            }
            // Only the alert's routes that exist in the local database are attached; unknown ones
            // are left out without error.
            val piecewise = mutableListOf<AlertRoute>()
            alert.routeIds?.let { routeIds ->
                for (routeId in routeIds) {
                    database.getRouteForGtfsId(routeId.toRouteId())?.let { piecewise.add(it) }
                }
            }
            alerts.add(BplannerAlert(
                remoteId,
                headerShortStr, headerStr,
                url?.toString(),
                0, 0,
                startTime,
                endTime,
                piecewise.toTypedArray()
            ))
        }
        return alerts
    }

    /**
     * Builds a one-segment path for a single trip. A missing trip gives 1001. An empty stop list,
     * an unknown route or no matching line gives 1005. Service errors map as elsewhere.
     */
    fun handleTripDetails(request: RouteTripFilter): TimedResult {
        val tripId = request.trip ?: return StatusResult(1001)
        val routeId = request.route
        when (val response = apiClient.tripDetails(request, tripId.toRemoteId(), tripId.serviceDate)) {
            is Response.NotModified -> return StatusResult(1000)
            is Response.Error -> return StatusResult(when (response.code) {
                445 -> 1003
                else -> 1002
            })
            is Response.Success -> {
                val data = response.data
                val entry = data.entry
                val steps = mutableListOf<PathStep>()
                var deviationMin = 0
                // Arrival and departure prefer predicted over scheduled times, and whichever is
                // still zero takes the other's value. A stop with only a departure therefore gets
                // it as its arrival as well.
                for (stopTime in entry.stopTimes) {
                    var place: Place? = stopTime.stopId?.toStopId()?.let { database.getStopForGtfsId(it) }
                    var arrival = stopTime.predictedArrivalTime.takeUnless { it == 0L } ?: stopTime.scheduledArrivalTime
                    var departure = stopTime.predictedDepartureTime.takeUnless { it == 0L } ?: stopTime.scheduledDepartureTime
                    arrival = arrival.takeUnless { it == 0L } ?: departure
                    departure = departure.takeUnless { it == 0L } ?: arrival
                    val vehicle = entry.vehicle
                    // The deviation is taken only at the stop the vehicle reports as current. It
                    // is the predicted minus the scheduled time there, used only when both are
                    // non-zero; a later match in the loop would overwrite an earlier one.
                    if (stopTime.stopId != null && vehicle != null && stopTime.stopId == vehicle.stopId) {
                        val scheduled = stopTime.scheduledArrivalTime.takeUnless { it == 0L } ?: stopTime.scheduledDepartureTime
                        val actual = stopTime.predictedArrivalTime.takeUnless { it == 0L } ?: stopTime.predictedDepartureTime
                        if (scheduled != 0L && actual != 0L) deviationMin = (actual - scheduled).toInt()
                    }
                    // A stop unknown locally is replaced by a SimplePlace from the referenced
                    // stop's coordinates and name, or by InvalidPlace.instance when there is no
                    // reference either.
                    if (place == null) {
                        val referencedStop = stopTime.stopId?.let { data.references.stops[it] }
                        place = if (referencedStop != null) SimplePlace(referencedStop.lat, referencedStop.lon, referencedStop.name, null) else InvalidPlace.instance
                    }
                    // Times are multiplied by 1000, turning the service's seconds into
                    // milliseconds. The flags record which times came from predictions.
                    steps.add(PathStep(place, arrival * 1000, departure * 1000, stopTime.predictedArrivalTime != 0L, stopTime.predictedDepartureTime != 0L))
                }
                val stepsArray = steps.toTypedArray()
                if (stepsArray.isEmpty()) return StatusResult(1005)
                val stopIds = mutableListOf<Int>()
                for (step in stepsArray) {
                    val stop = step.place
                    if (stop is StopPlace) stopIds.add(stop.nativeId)
                }
                val route = database.getRouteForGtfsId(routeId) ?: return StatusResult(1005)
                // Only steps that resolved to local StopPlace entries feed the line match, and no
                // headsign is passed.
                val routeLine = database.getBestMatchingLine(route.nativeId, stopIds.toIntArray(), null) ?: return StatusResult(1005)
                // Without an encoded polyline, the latitude and longitude arrays stay null and are
                // passed as null to polylineLength and the segment.
                val poly = entry.polyline?.let { decodePolyline(it.points) }
                val latitudes = poly?.let { points -> DoubleArray(points.size) { points[it].latitude } }
                val longitudes = poly?.let { points -> DoubleArray(points.size) { points[it].longitude } }
                // The segment runs from the first step's departure to the last step's arrival.
                val segment = BplannerPathSegment.TripSegment(stepsArray[0].departureTime, stepsArray[stepsArray.size - 1].arrivalTime, 0, polylineLength(latitudes, longitudes), stepsArray, latitudes, longitudes, routeLine, tripId)
                val tripInfo = data.references.trips[entry.tripId]
                val path = BplannerPathInfo(null, null, segment.startTime, segment.endTime, segment.distance, 0, false, arrayOf(segment))
                val position = entry.vehicle?.let { convertVehicle(database, it, data.references) }
                // Status is 3 for a wheelchair-accessible trip and 1 for any other referenced
                // trip. It is 0 when the trip is not in the references.
                val status = if (tripInfo != null) {
                    (if (tripInfo.wheelchairAccessible) 3 else 1)
                } else 0

                val alerts = buildAlerts(entry.alertIds, data.references, null)

                // The position is the index of the step whose stop matches the vehicle's stop, or
                // −1. When the vehicle is incoming at or in transit to that stop, it is moved back
                // between the previous and current stop. Example: index 4 at 30 % gives 4 + 0.3 −
                // 1 = 3.3.
                var vehiclePosition = -1f
                val currentVehicle = entry.vehicle
                if (currentVehicle != null) {
                    val currentStopId = currentVehicle.stopId
                    val currentStatus = currentVehicle.status
                    val currentStopDistancePercent = currentVehicle.stopDistancePercent
                    if (currentStopId != null && currentStatus != null && currentStopDistancePercent != null) {
                        val stopId = currentStopId.toStopId()
                        stopsLoop@ for (i in segment.steps.indices) {
                            val step = segment.steps[i].asStop()
                            if (step == null || stopId != step.stopId) continue@stopsLoop
                            vehiclePosition = i.toFloat()
                            break
                        }
                        if (vehiclePosition > -1 && (currentStatus == "INCOMING_AT" || currentStatus == "IN_TRANSIT_TO"))
                            vehiclePosition += currentStopDistancePercent.toFloat() / 100f - 1f
                    }
                }

                return PathResult(path, alerts.toTypedArray(), status, position, deviationMin, vehiclePosition)
            }
        }
    }

    /**
     * Plans a journey between the request's two places and converts up to transferLimit
     * itineraries. Validation errors in the error body map to empty path lists with their own
     * codes.
     */
    fun handleRoutePlan(request: PlanRequest): TimedResult {
        val fromPlaceId = request.from.placeId.orEmpty()
        val fromPlaceName = request.from.displayName
        val fromPlaceLoc = request.from.locationString()
        // A null place id becomes an empty string, so the prefix is the display name, two colons
        // and the id.
        val fromPlacePrefix = "$fromPlaceName::$fromPlaceId"
        val toPlaceId = request.to.placeId.orEmpty()
        val toPlaceName = request.to.displayName
        val toPlaceLoc = request.to.locationString()
        val toPlacePrefix = "$toPlaceName::$toPlaceId"
        // The literal arguments true and 5 are passed unchanged. The boolean after the departure
        // flag is true only for a walk limit of 3.
        when (val response = apiClient.planTrip(request,
            true, 5, request.config.accessibleOnly,
            request.departure, request.walkLimit == 3,
            fromPlaceId, fromPlaceName, fromPlaceLoc, fromPlacePrefix,
            toPlaceId, toPlaceName, toPlaceLoc, toPlacePrefix, null)) {
            is Response.NotModified -> return StatusResult(1000)
            is Response.Error -> {
                // The error body is read as RoutePlanData when present. Missing both places gives
                // 12, only from gives 10 and only to gives 11. When no missing list exists, the
                // message is checked instead; any other case falls through to the status code
                // mapping.
                val data = response.data as RoutePlanData?
                // Handle validation errors
                data?.tripPlanContainer?.error?.let { error ->
                    error.missing?.let { missing ->
                        if ("from" in missing && "to" in missing) return PathListResult(ArrayList(), 12)
                        if ("from" in missing) return PathListResult(ArrayList(), 10)
                        if ("to" in missing) return PathListResult(ArrayList(), 11)
                    } ?: run {
                        if (error.message == "NO_TRANSIT_TIMES") return PathListResult(ArrayList(), 20)
                        if (error.message == "PATH_NOT_FOUND") return PathListResult(ArrayList(), 0)
                    }
                }
                return StatusResult(when (response.code) {
                    445 -> 1003
                    else -> 1002
                })
            }
            is Response.Success -> {
                val data = response.data
                val plan = data.tripPlanContainer.plan
                val paths = mutableListOf<BplannerPathInfo>()
                // A transfer limit of zero or less lets all itineraries through. Otherwise the
                // first min(limit, count) are converted in service order. A plan without
                // itineraries gives an empty list with code 0.
                plan?.itineraries?.let { itineraries ->
                    val maxCount = request.transferLimit.let { if (it <= 0) Int.MAX_VALUE else it }
                    for (i in 0 until min(maxCount, itineraries.size))
                        paths.add(convertItinerary(database, plan.from, plan.to, itineraries[i]))
                }
                return PathListResult(paths, 0)
            }
        }
    }

    /**
     * Splits at the first underscore only, so "1_ab_c" gives the feed "1" and the id "ab_c". An id
     * without an underscore throws AssertionError instead of returning a status.
     */
    fun String.splitRemoteId(): Pair<String, String> {
        val separatorIndex = indexOf('_')
        if (separatorIndex == -1) throw AssertionError("Invalid remote id $this: separator '_' not found in string")
        val feedId = substring(0, separatorIndex)
        val idId = substring(separatorIndex + 1)
        return feedId to idId
    }

    /**
     * Remote route and stop strings take their feed id from the text before the first underscore.
     */
    fun String.toRouteId(): RouteId {
        val (feedId, routeId) = this.splitRemoteId()
        return RouteId(feedId, routeId)
    }

    fun String.toStopId(): StopId {
        val (feedId, stopId) = this.splitRemoteId()
        return StopId(feedId, stopId)
    }

    /**
     * Only the first character is uppercased, using the default locale. Strings of length 0 or 1
     * are returned unchanged.
     */
    fun String.capitalize() = if (length > 1) substring(0, 1).uppercase(Locale.getDefault()) + substring(1) else this
}
