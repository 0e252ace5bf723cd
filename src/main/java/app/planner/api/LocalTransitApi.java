/*
 * Answers departure, trip-detail and trip-planning requests straight from the local Database, with
 * no feed filter and no caps on windows or counts. process converts GTFS stop and route ids to
 * native ids inline, skipping unknown ones, then queries departures and wraps the holder. Plan
 * requests run a RouteSearch whose callbacks fill a PathCollector, which is read once the search
 * returns. canProcess admits PlanRequest while accepts rejects it, so the two methods answer
 * differently for plan requests.
 */
package app.planner.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import transit.model.Alert;
import app.transit.id.RouteId;
import app.transit.id.StopId;
import app.trip.match.AreaFilter;
import app.trip.match.MultiStopFilter;
import app.trip.match.PlanRequest;
import app.trip.match.RouteTripFilter;
import app.trip.match.StopRouteFilter;
import app.trip.match.TimeWindowFilter;
import app.trip.match.TripFilter;
import app.trip.result.PathListResult;
import app.trip.result.PathResult;
import app.trip.result.RealtimeResult;
import app.trip.result.ScheduleResult;
import app.trip.result.TimedResult;
import app.impl.vegas.RouteSearch;
import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;
import transit.impl.vegas.model.NativeStopTime;
import transit.impl.vegas.model.holders.StopDepartureHolder;
import transit.model.PathInfo;

public final class LocalTransitApi
    implements TransitApi
{

    /**
     * Dispatches on the request type; any type other than the four handled here ends in an
     * AssertionError naming its class.
     */
    public TimedResult process(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        if(request instanceof MultiStopFilter)
        {
            MultiStopFilter multiStopFilter = (MultiStopFilter)request;
            Database database = this.database;
            List<StopId> stops = multiStopFilter.stops;
            // Unknown stops are skipped, so stopIds may be shorter than the request's list, or
            // empty.
            ArrayList<Integer> nativeStopIds = new ArrayList<>();
            for(Iterator<StopId> iterator = stops.iterator(); iterator.hasNext();)
            {
                StopId stopId = iterator.next();
                NativeStop stop = this.database.getStopForGtfsId(stopId);
                Integer id;
                if(stop != null)
                    id = Integer.valueOf(stop.getNativeId());
                else
                    id = null;
                if(id != null)
                    nativeStopIds.add(id);
            }

            int stopIds[] = kotlin.collections.CollectionsKt.toIntArray(nativeStopIds);
            int routeIds[];
            // A missing route list is passed to the query as null. A list whose routes all fail to
            // resolve gives an empty array instead, so the two cases stay distinct.
            if(multiStopFilter.routes != null)
            {
                List<RouteId> routes_1 = multiStopFilter.routes;
                ArrayList<Integer> nativeRouteIds = new ArrayList<>();
                for(Iterator<RouteId> iterator1 = routes_1.iterator(); iterator1.hasNext();)
                {
                    RouteId routeId = iterator1.next();
                    NativeRoute route = this.database.getRouteForGtfsId(routeId);
                    Integer id1;
                    if(route != null)
                        id1 = Integer.valueOf(route.getNativeId());
                    else
                        id1 = null;
                    if(id1 != null)
                        nativeRouteIds.add(id1);
                }

                routeIds = kotlin.collections.CollectionsKt.toIntArray(nativeRouteIds);
            } else
            {
                routeIds = null;
            }
            RequestTimeWindow timeFilter = multiStopFilter.timeFilter;
            int baseTimestamp = timeFilter.baseTimestamp;
            int forwardTime = timeFilter.forwardTime;
            int forwardCount = timeFilter.forwardCount;
            int backwardTime = timeFilter.backwardTime;
            int backwardCount = timeFilter.backwardCount;
            boolean continue_midnight = timeFilter.continueMidnight;
            boolean reverse = multiStopFilter.reverse;
            // All window values and counts go to the database as given; nothing is capped here.
            StopDepartureHolder holder = database.getDepartures(stopIds, routeIds, baseTimestamp, forwardTime, forwardCount, backwardTime, backwardCount, continue_midnight, reverse);
            NativeStopTime stopTimes[] = holder.stopTimes;
            Alert alerts[] = new Alert[0];
            int currentIndex = holder.currentIndex;
            int validIndex;
            // validIndex is currentIndex while it lies inside stopTimes and -1 once it reaches the
            // end; for example, currentIndex 3 with 3 stop times gives -1.
            if(currentIndex < stopTimes.length)
                validIndex = currentIndex;
            else
                validIndex = -1;
            return new RealtimeResult(stopTimes, alerts, holder.trips, currentIndex, holder.routes, validIndex, holder.stops, holder.feeds);
        }
        if(request instanceof StopRouteFilter)
        {
            StopRouteFilter stopRouteFilter = (StopRouteFilter)request;
            Database database1 = database;
            int stopIds1[] = new int[1];
            NativeStop stop1 = database1.getStopForGtfsId(stopRouteFilter.stop);
            // An unknown stop gives an empty stop array and the query still runs, whereas
            // FilteredLocalTransitApi throws in this case.
            if(stop1 != null)
                stopIds1[0] = stop1.getNativeId();
            else
                stopIds1 = new int[0];
            List<RouteId> routes = stopRouteFilter.routes;
            ArrayList<Integer> nativeRouteIds1 = new ArrayList<>();
            // Each route is resolved without any feed check; routes that fail to resolve are
            // dropped.
            for(Iterator<RouteId> iterator2 = routes.iterator(); iterator2.hasNext();)
            {
                RouteId routeId = iterator2.next();
                NativeRoute route1 = database.getRouteForGtfsId(routeId);
                Integer id2;
                if(route1 != null)
                    id2 = Integer.valueOf(route1.getNativeId());
                else
                    id2 = null;
                if(id2 != null)
                    nativeRouteIds1.add(id2);
            }

            int routeIds1[] = kotlin.collections.CollectionsKt.toIntArray(nativeRouteIds1);
            RequestTimeWindow timeFilter1 = stopRouteFilter.timeFilter;
            StopDepartureHolder holder1 = database1.getDepartures(stopIds1, routeIds1, timeFilter1.baseTimestamp, timeFilter1.forwardTime, timeFilter1.forwardCount, timeFilter1.backwardTime, timeFilter1.backwardCount, timeFilter1.continueMidnight, stopRouteFilter.reverse);
            NativeStopTime stopTimes1[] = holder1.stopTimes;
            Alert alerts1[] = new Alert[0];
            int currentIndex1 = holder1.currentIndex;
            int validIndex1;
            if(currentIndex1 < stopTimes1.length)
                validIndex1 = currentIndex1;
            else
                validIndex1 = -1;
            return new ScheduleResult(stopTimes1, alerts1, holder1.trips, currentIndex1, holder1.routes, validIndex1, holder1.stops, holder1.feeds);
        }
        if(request instanceof RouteTripFilter)
        {
            // Trip details come from the entry carried by the request; no database lookup is made.
            RouteTripFilter.PathEntry pathEntry = ((RouteTripFilter)request).entry;
            if(pathEntry != null)
                return new PathResult(pathEntry.path, new Alert[0], pathEntry.position, null, 0, -1F);
            throw new AssertionError("request.fallbackData is null in LocalTransitApi.processTripDetailsRequest");
        }
        if(request instanceof PlanRequest)
        {
            PlanRequest planRequest = (PlanRequest)request;
            // A fresh collector for each request, so paths from different plans never mix.
            PathCollector helper = new PathCollector();
            RouteSearch routeSearch = new RouteSearch(database, helper);
            TripPlanConfig config = planRequest.config;
            // Hands the plan config's walk distance, walk speed, transfer delay and accessibility
            // flag to the search before starting it.
            routeSearch.onProgress(config.maxWalkDistance, config.walkSpeed, config.transferDelay, config.accessibleOnly);
            // walkLimited is true only when walkLimit equals 3; any other value passes false.
            routeSearch.search(planRequest.departure, planRequest.walkLimit == 3, planRequest.from, planRequest.to, planRequest.transferLimit);
            Integer resultCode = helper.resultCode;
            // resultCode is set only by onSearchFinished, so this check requires search to have
            // run every callback before it returns; otherwise it throws.
            if(resultCode == null || helper.searching)
                throw new IllegalStateException("getResults was called but the last search has not finished yet");
            List<PathInfo> paths = helper.paths;
            Intrinsics.checkNotNull(paths);
            int intValue = resultCode.intValue();
            Intrinsics.checkNotNullParameter(paths, "paths");
            // Only the known result codes are passed on; any other code becomes 0.
            int code = 0;
            // For example, 15 stays 15, while 18, 19 or 21 come back as 0.
            switch(intValue)
            {
            case 10:
                code = 10;
                break;
            case 11:
                code = 11;
                break;
            case 12:
                code = 12;
                break;
            case 13:
                code = 13;
                break;
            case 14:
                code = 14;
                break;
            case 15:
                code = 15;
                break;
            case 16:
                code = 16;
                break;
            case 17:
                code = 17;
                break;
            case 20:
                code = 20;
                break;
            default:
                break;
            }
            // Paths keep the order in which the search reported them.
            return new PathListResult(paths, code);
        } else
        {
            throw new AssertionError((new StringBuilder()).append("Request ").append(request.getClass().getSimpleName()).append(" cannot be processed by this API").toString());
        }
    }

    /**
     * Admits multi-stop, single-stop and plan requests unconditionally, and trip details only when
     * an entry is attached. Time-window, area and all other request types are rejected.
     */
    public boolean canProcess(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        if(request instanceof MultiStopFilter) {
            return true;
        }
        if(request instanceof StopRouteFilter) {
            return true;
        }
        if(request instanceof RouteTripFilter) {
            RouteTripFilter.PathEntry entry = ((RouteTripFilter)request).entry;
            if(entry == null) {
                return false;
            } else {
                return true;
            }
        }
        if(request instanceof PlanRequest) {
            return true;
        }
        if(request instanceof TimeWindowFilter) {
            return false;
        }
        if(request instanceof AreaFilter) {
            return false;
        }
        return false;
    }

    public final Database database;

    public LocalTransitApi(Database database)
    {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
    }

    /**
     * Only checks for null; nothing is recorded.
     */
    public void onRequest(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
    }

    /**
     * Rejects only PlanRequest; every other type is accepted, including types that canProcess
     * rejects.
     */
    public boolean accepts(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        return !(request instanceof PlanRequest);
    }
}
