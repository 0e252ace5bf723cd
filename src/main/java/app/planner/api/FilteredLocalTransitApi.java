/*
 * Answers departure and trip-detail requests from the local Database, limited to routes whose feed
 * id is in supportedFeedIds. Multi-stop queries also have their window length and result counts
 * capped. canProcess admits a request only if some requested route resolves in a supported feed.
 * process then turns GTFS stop and route ids into native ids through toStopIds and toRouteIds,
 * queries departures, and wraps the holder in a result. accepts always returns true, so the choice
 * of requests rests on canProcess.
 */
package app.planner.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import transit.model.Alert;
import app.transit.id.RouteId;
import app.transit.id.StopId;
import app.trip.match.MultiStopFilter;
import app.trip.match.RouteTripFilter;
import app.trip.match.StopRouteFilter;
import app.trip.match.TripFilter;
import app.trip.result.PathResult;
import app.trip.result.RealtimeResult;
import app.trip.result.ScheduleResult;
import app.trip.result.TimedResult;
import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;
import transit.impl.vegas.model.NativeStopTime;
import transit.impl.vegas.model.holders.StopDepartureHolder;

public final class FilteredLocalTransitApi
    implements TransitApi
{

    /**
     * Dispatches on the request type. Any other type ends in an AssertionError naming its class,
     * and canProcess returns false for all such types.
     */
    public TimedResult process(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        if(request instanceof MultiStopFilter)
        {
            MultiStopFilter multiStopFilter = (MultiStopFilter)request;
            // Stops unknown to the database are dropped, so this array can be shorter than the
            // request's list, or empty.
            int stopIds[] = toStopIds(multiStopFilter.stops);
            int routeIds[];
            // Given routes go through toRouteIds. When none are given, every route serving the
            // resolved stops is fetched and filtered the same way, so routes of unsupported feeds
            // never reach the query.
            if(multiStopFilter.routes != null)
            {
                Intrinsics.checkNotNull(multiStopFilter.routes);
                routeIds = toRouteIds(multiStopFilter.routes);
            } else
            {
                Database database = this.database;
                Intrinsics.checkNotNullParameter(stopIds, "stop_ids");
                NativeRoute routes_allocated_list[] = database.getAllRoutesForStopsImpl(database.handle, stopIds);
                ArrayList<RouteId> routes = new ArrayList<>(routes_allocated_list.length);
                int i = routes_allocated_list.length;
                for(int k = 0; k < i; k++)
                {
                    RouteId routeId = routes_allocated_list[k].getRouteId();
                    routes.add(routeId);
                }

                routeIds = toRouteIds(routes);
            }
            RequestTimeWindow timeFilter = multiStopFilter.timeFilter;
            int backwardTime = timeFilter.backwardTime;
            // The backward window is capped at 1200 and the forward window gets what remains of
            // maxDurationMinutes * 60. For example, maxDurationMinutes 60 with backwardTime 1800
            // gives 1200 backward and at most 3600 - 1200 = 2400 forward. Both counts are then
            // capped at maxCount independently.
            if(backwardTime > 1200)
                backwardTime = 0x4b0;
            int forwardTime = timeFilter.forwardTime;
            int maxForwardTime = maxDurationMinutes * 60 - backwardTime;
            if(forwardTime > maxForwardTime)
                forwardTime = maxForwardTime;
            int backwardCount = timeFilter.backwardCount;
            if(backwardCount > maxCount)
                backwardCount = maxCount;
            int forwardCount = timeFilter.forwardCount;
            if(forwardCount > maxCount)
                forwardCount = maxCount;
            // Uses the capped window and counts; the base timestamp, continueMidnight and the
            // reverse flag pass through unchanged.
            StopDepartureHolder holder = database.getDepartures(stopIds, routeIds, timeFilter.baseTimestamp, forwardTime, forwardCount, backwardTime, backwardCount, timeFilter.continueMidnight, multiStopFilter.reverse);
            NativeStopTime stopTimes[] = holder.stopTimes;
            Alert alerts[] = new Alert[0];
            int currentIndex = holder.currentIndex;
            int validIndex;
            // validIndex equals currentIndex while currentIndex is below the number of stop times,
            // and is -1 otherwise; for example, currentIndex 5 with 5 stop times gives -1.
            if(currentIndex < stopTimes.length)
                validIndex = currentIndex;
            else
                validIndex = -1;
            return new RealtimeResult(stopTimes, alerts, holder.trips, currentIndex, holder.routes, validIndex, holder.stops, holder.feeds);
        }
        if(request instanceof StopRouteFilter)
        {
            StopRouteFilter stopRouteFilter = (StopRouteFilter)request;
            int stopIds[] = new int[1];
            // The single stop must resolve: an unknown stop id makes checkNotNull throw instead of
            // producing an empty result.
            NativeStop stop = database.getStopForGtfsId(stopRouteFilter.stop);
            Intrinsics.checkNotNull(stop);
            stopIds[0] = stop.getNativeId();
            int validIndex = 0;
            int routeIds[] = toRouteIds(stopRouteFilter.routes);
            Database database1 = database;
            RequestTimeWindow timeFilter1 = stopRouteFilter.timeFilter;
            // Unlike the multi-stop branch, this branch passes the time window and counts
            // uncapped.
            StopDepartureHolder holder1 = database1.getDepartures(stopIds, routeIds, timeFilter1.baseTimestamp, timeFilter1.forwardTime, timeFilter1.forwardCount, timeFilter1.backwardTime, timeFilter1.backwardCount, timeFilter1.continueMidnight, stopRouteFilter.reverse);
            NativeStopTime stopTimes1[] = holder1.stopTimes;
            Alert alerts1[] = new Alert[0];
            int currentIndex1 = holder1.currentIndex;
            if(currentIndex1 < stopTimes1.length)
                validIndex = currentIndex1;
            else
                validIndex = -1;
            return new ScheduleResult(stopTimes1, alerts1, holder1.trips, currentIndex1, holder1.routes, validIndex, holder1.stops, holder1.feeds);
        }
        if(request instanceof RouteTripFilter)
        {
            // Trip details come from the entry already attached to the request, with no database
            // lookup; canProcess returns false when the entry is missing.
            RouteTripFilter.PathEntry pathEntry = ((RouteTripFilter)request).entry;
            if(pathEntry != null)
                return new PathResult(pathEntry.path, new Alert[0], pathEntry.position, null, 0, -1F);
            throw new AssertionError("request.fallbackData is null in FilteredLocalTransitApi.processTripDetailsRequest");
        } else
        {
            throw new AssertionError((new StringBuilder()).append("Request ").append(request.getClass().getSimpleName()).append(" cannot be processed by this API").toString());
        }
    }

    /**
     * Returns true only when process has something to query. Stop queries need at least one route
     * that is in a supported feed and known to the database. Trip details need the entry to be
     * present and the route's feed to be supported.
     */
    public boolean canProcess(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        if(request instanceof MultiStopFilter)
        {
            MultiStopFilter multiStopFilter = (MultiStopFilter)request;
            List<RouteId> routeList = multiStopFilter.routes;
            if(routeList != null)
            {
                Intrinsics.checkNotNull(routeList);
                // An empty route list is not treated like a missing one: it skips to the final
                // return false instead of looking up the routes at the stops.
                if(!routeList.isEmpty())
                {
                    for(Iterator<RouteId> iterator = routeList.iterator(); iterator.hasNext();)
                    {
                        RouteId routeId = iterator.next();
                        if(isSupportedFeed(routeId) && database.getRouteForGtfsId(routeId) != null)
                            return true;
                    }

                    return false;
                }
            } else
            {
                // With no routes given, this looks up all routes at the resolved stops and accepts
                // if toRouteIds keeps any. Stops served only by routes of unsupported feeds give
                // an empty array and false.
                Database database = this.database;
                int stopIds[] = toStopIds(multiStopFilter.stops);
                Intrinsics.checkNotNullParameter(stopIds, "stop_ids");
                NativeRoute routes_allocated_list[] = database.getAllRoutesForStopsImpl(database.handle, stopIds);
                ArrayList<RouteId> routes = new ArrayList<>(routes_allocated_list.length);
                int count = routes_allocated_list.length;
                for(int k = 0; k < count; k++)
                {
                    RouteId routeId = routes_allocated_list[k].getRouteId();
                    routes.add(routeId);
                }

                if(toRouteIds(routes).length != 0)
                    return true;
            }
            return false;
        }
        if(request instanceof StopRouteFilter)
        {
            List<RouteId> list = ((StopRouteFilter)request).routes;
            // An empty route list rejects the request. The stop itself is not checked here,
            // although process requires it to resolve.
            if(list.isEmpty())
                return false;
            for(Iterator<RouteId> iterator1 = list.iterator(); iterator1.hasNext();)
            {
                RouteId id = iterator1.next();
                if(isSupportedFeed(id) && database.getRouteForGtfsId(id) != null)
                    return true;
            }

            return false;
        }
        if(request instanceof RouteTripFilter)
        {
            RouteTripFilter routeTripFilter = (RouteTripFilter)request;
            if(routeTripFilter.entry == null)
                return false;
            return isSupportedFeed(routeTripFilter.route);
        }
        return false;
    }

    /**
     * Checks only the route's feed id; whether the route exists in the database is not checked.
     */
    public final boolean isSupportedFeed(RouteId routeId)
    {
        return supportedFeedIds.contains(routeId.getFeedId());
    }

    /**
     * Keeps, in input order, the native id of each route whose feed is supported and which the
     * database knows; other routes are dropped and duplicates are kept. For example, [a, b, a]
     * with b unknown gives [id(a), id(a)].
     */
    public final int[] toRouteIds(List<RouteId> routes)
    {
        ArrayList<Integer> ids = new ArrayList<>();
        for(Iterator<RouteId> iterator = routes.iterator(); iterator.hasNext();)
        {
            RouteId routeId = iterator.next();
            String feedId = routeId.getFeedId();
            boolean supported = supportedFeedIds.contains(feedId);
            Integer id = null;
            if(supported)
            {
                NativeRoute nativeRoute = database.getRouteForGtfsId(routeId);
                if(nativeRoute != null)
                    id = Integer.valueOf(nativeRoute.getNativeId());
            }
            if(id != null)
                ids.add(id);
        }

        return kotlin.collections.CollectionsKt.toIntArray(ids);
    }

    /**
     * Resolves each GTFS stop id to its native id, skipping stops the database does not know and
     * keeping the input order; an empty list gives an empty array.
     */
    public final int[] toStopIds(List<StopId> list)
    {
        ArrayList<Integer> result = new ArrayList<>();
        for(Iterator<StopId> iterator = list.iterator(); iterator.hasNext();)
        {
            StopId stopId = iterator.next();
            NativeStop stop = database.getStopForGtfsId(stopId);
            Integer id;
            if(stop != null)
                id = Integer.valueOf(stop.getNativeId());
            else
                id = null;
            if(id != null)
                result.add(id);
        }

        return kotlin.collections.CollectionsKt.toIntArray(result);
    }

    public final Database database;
    public final Set<String> supportedFeedIds;
    /**
     * Upper bound on the whole multi-stop window; process multiplies it by 60 before subtracting
     * the backward time.
     */
    public final int maxDurationMinutes;
    public final int maxCount;

    public FilteredLocalTransitApi(Database database, Set<String> supportedFeedIds, int maxCount, int maxDurationMinutes)
    {
        Intrinsics.checkNotNullParameter(database, "database");
        Intrinsics.checkNotNullParameter(supportedFeedIds, "supportedFeedIds");
        this.database = database;
        this.supportedFeedIds = supportedFeedIds;
        this.maxCount = maxCount;
        this.maxDurationMinutes = maxDurationMinutes;
    }

    /**
     * Only checks for null; no per-request state is kept.
     */
    public void onRequest(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
    }

    /**
     * Accepts every request; canProcess does the actual filtering.
     */
    public boolean accepts(TripFilter request)
    {
        Intrinsics.checkNotNullParameter(request, "request");
        return true;
    }
}
