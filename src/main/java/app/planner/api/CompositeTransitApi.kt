package app.planner.api

import android.util.Log
import app.trip.match.MultiStopFilter
import app.trip.match.RouteTripFilter
import app.trip.match.StopRouteFilter
import app.trip.match.TripFilter
import app.trip.result.PathResult
import app.trip.result.RealtimeResult
import app.trip.result.ScheduleResult
import app.trip.result.StatusResult
import app.trip.result.TimedResult
import transit.model.Departure
import transit.model.Alert as ServiceAlert

class CompositeTransitApi(
        private val transitApis: List<TransitApi>
) : TransitApi {
    override fun process(request: TripFilter): TimedResult {
        // Every API whose canProcess accepts the request is called, in list order, so the merged
        // result depends on the order of transitApis.
        val responses = transitApis.mapNotNull { api -> if (api.canProcess(request)) api.process(request) else null }

        // none of the APIs could process the request
        if (responses.isEmpty()) {
            // Reached only when no API could process the request; callers are expected to check
            // canProcess on this composite first.
            throw AssertionError("No APIs were able to process request: " + request::class.java.simpleName)
        }

        // Merging only happens when two or more responses exist; the first response decides
        // whether a status result short-circuits the merge.
        return responses.toTypedArray().let { rsp ->
            when {
                // a single response needs no merging
                rsp.size == 1 -> rsp[0]
                // a status result in first place is returned as is
                rsp.first() is StatusResult -> rsp.first()
                // Responses that are not RealtimeResult are silently skipped by the
                // filterIsInstance below.
                request is MultiStopFilter -> rsp.let {
                    // initialize accumulators
                    var departures: MutableList<Departure> = mutableListOf()
                    val alerts: MutableList<ServiceAlert> = mutableListOf()
                    var realtime = false
                    var complete = false
                    // Zero means unset; an API returning limit 0 lets a later API's limit win.
                    var limit = 0

                    // collect departures and alerts, determine realtime & complete
                    for (r: RealtimeResult in rsp.filterIsInstance<RealtimeResult>()) {
                        departures.addAll(r.departures)
                        alerts.addAll(r.alerts)
                        // Flags are OR-ed, so a single realtime or complete response marks the
                        // whole merged result that way.
                        realtime = realtime or r.realtime
                        complete = complete or r.complete
                        // take the first non-zero limit
                        if (limit == 0) {
                            limit = r.limit
                        }
                    }

                    // sort times
                    departures = departures.sortedWith(TimestampComparator()).toMutableList()

                    // apply the backward / forward filter
                    if (request.timeFilter.backwardCount > -1 || request.timeFilter.forwardCount > -1) {
                        // count departures before the base timestamp
                        var validTripCount = 0
                        for (d: Departure in departures) {
                            // Relies on departures already being sorted by timestamp, so the count
                            // stops at the first departure at or after baseTimestamp.
                            if (d.timestamp < request.timeFilter.baseTimestamp) {
                                validTripCount++
                            } else {
                                break
                            }
                        }

                        // keep at most backwardCount past departures
                        if (request.timeFilter.backwardCount > -1 && validTripCount > request.timeFilter.backwardCount) {
                            // remove excess departures before the valid range
                            departures = departures.subList(validTripCount - request.timeFilter.backwardCount, departures.size)
                            // update count
                            validTripCount = request.timeFilter.backwardCount
                            // departures were dropped from the merged response
                            realtime = true
                        }

                        // extract forward trips and discard rest
                        if (request.timeFilter.forwardCount > -1 && (departures.size - validTripCount) > request.timeFilter.forwardCount) {
                            // compute new size
                            val newSize = validTripCount + request.timeFilter.forwardCount
                            // extract valid range
                            departures = departures.subList(0, newSize)
                            // departures were dropped from the merged response
                            realtime = true
                        }
                    }

                    // if there are no departures to return, we simply have to return the limit as 0
                    if (departures.isEmpty()) {
                        // An empty result reports limit 0 even if some API returned a non-zero
                        // limit.
                        limit = 0
                    }

                    // calculate stats
                    var minValidTimestamp = 0
                    // Recounts the past departures after trimming; for example, with backwardCount
                    // 2 and 5 past departures, this yields 2.
                    for (d: Departure in departures) {
                        if (d.timestamp >= request.timeFilter.baseTimestamp) {
                            break
                        }
                        minValidTimestamp++
                    }
                    // Always one more than the number of past departures kept, so it is at least 1
                    // even when none remain.
                    val numMissingPrior = minValidTimestamp + 1
                    // Number of kept departures at or after baseTimestamp.
                    val numValid = departures.size - minValidTimestamp

                    // remove duplicate alerts
                    val uniqueAlertIds: MutableSet<String> = HashSet()
                    // The first alert with a given id wins, in the order the responses were
                    // collected; later duplicates are dropped.
                    val uniqueAlerts = mutableListOf<ServiceAlert>()
                    for (a in alerts) {
                        // Set.add returns false for an id already seen, which filters duplicates
                        // in a single pass.
                        if (uniqueAlertIds.add(a.id)) {
                            uniqueAlerts.add(a)
                        }
                    }

                    // return merged response
                    RealtimeResult(departures.toTypedArray(), uniqueAlerts.toTypedArray(), limit,
                            minValidTimestamp, numValid, numMissingPrior, realtime, complete)
                }
                // Same merge as the MultiStopFilter branch, but for ScheduleResult, ordered by
                // TripTimeComparator instead of TimestampComparator.
                request is StopRouteFilter -> rsp.let {
                    // initialize accumulators
                    var departures: MutableList<Departure> = mutableListOf()
                    val alerts: MutableList<ServiceAlert> = mutableListOf()
                    var realtime = false
                    var complete = false
                    var limit = 0

                    // collect departures and alerts, determine realtime & complete
                    for (r: ScheduleResult in rsp.filterIsInstance<ScheduleResult>()) {
                        departures.addAll(r.departures)
                        alerts.addAll(r.alerts)
                        realtime = realtime or r.realtime
                        complete = complete or r.complete
                        // take the first non-zero limit
                        if (limit == 0) {
                            limit = r.limit
                        }
                    }

                    // sort times
                    departures = departures.sortedWith(TripTimeComparator()).toMutableList()

                    // apply the backward / forward filter
                    if (request.timeFilter.backwardCount > -1 || request.timeFilter.forwardCount > -1) {
                        // count departures before the base timestamp
                        var validTripCount = 0
                        for (d: Departure in departures) {
                            // The cut below assumes TripTimeComparator also orders past departures
                            // before later ones by timestamp.
                            if (d.timestamp < request.timeFilter.baseTimestamp) {
                                validTripCount++
                            } else {
                                break
                            }
                        }

                        // keep at most backwardCount past departures
                        if (request.timeFilter.backwardCount > -1 && validTripCount > request.timeFilter.backwardCount) {
                            // remove excess departures before the valid range
                            departures = departures.subList(validTripCount - request.timeFilter.backwardCount, departures.size)
                            // update count
                            validTripCount = request.timeFilter.backwardCount
                            // departures were dropped from the merged response
                            realtime = true
                        }

                        // extract forward trips and discard rest
                        if (request.timeFilter.forwardCount > -1 && (departures.size - validTripCount) > request.timeFilter.forwardCount) {
                            // compute new size
                            val newSize = validTripCount + request.timeFilter.forwardCount
                            // extract valid range
                            departures = departures.subList(0, newSize)
                            // departures were dropped from the merged response
                            realtime = true
                        }
                    }

                    // if there are no departures to return, we simply have to return the limit as 0
                    if (departures.isEmpty()) {
                        limit = 0
                    }

                    // calculate stats
                    var minValidTimestamp = 0
                    for (d: Departure in departures) {
                        if (d.timestamp >= request.timeFilter.baseTimestamp) {
                            break
                        }
                        minValidTimestamp++
                    }
                    // Always one more than the number of past departures kept.
                    val numMissingPrior = minValidTimestamp + 1
                    val numValid = departures.size - minValidTimestamp

                    // remove duplicate alerts
                    val uniqueAlertIds: MutableSet<String> = HashSet()
                    val uniqueAlerts = mutableListOf<ServiceAlert>()
                    for (a in alerts) {
                        if (uniqueAlertIds.add(a.id)) {
                            uniqueAlerts.add(a)
                        }
                    }

                    // return merged response
                    ScheduleResult(departures.toTypedArray(), uniqueAlerts.toTypedArray(), limit,
                            minValidTimestamp, numValid, numMissingPrior, realtime, complete)
                }
                request is RouteTripFilter -> rsp.let {
                    // Only the first response is used; the cast throws if that response is not a
                    // PathResult.
                    Log.e("TransitApi", "Don't know how to merge trip details responses")
                    // NOTE: just return the first response right now, instead of merging them
                    rsp[0] as PathResult
                }
                // unrecognized/unmergeable response
                else -> {
                    // Other responses are dropped; only the first is returned.
                    Log.e("TransitApi", "Response merging is not implemented for this response type: " + rsp[0]::class.java.simpleName)

                    // just return the first response
                    rsp[0]
                }
            }
        }
    }

    override fun onRequest(request: TripFilter) {
        for (api in transitApis) {
            // Every API is notified, whether or not it can process the request.
            api.onRequest(request)
        }
    }

    override fun accepts(request: TripFilter): Boolean {
        // The composite accepts a request only if every API accepts it; an empty list accepts
        // everything.
        for (api in transitApis) {
            if (!api.accepts(request)) {
                return false
            }
        }
        return true
    }

    override fun canProcess(request: TripFilter): Boolean {
        // True if at least one API can process the request; an empty list returns false.
        for (api in transitApis) {
            if (api.canProcess(request)) {
                return true
            }
        }
        return false
    }
}
