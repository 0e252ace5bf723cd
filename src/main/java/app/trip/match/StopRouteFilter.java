/*
 * Decides whether another StopRouteFilter can stand in for this one: same stop, equal route lists,
 * the same reverse flag, and base timestamps of the two time windows no more than 300 apart.
 */
package app.trip.match;

import app.planner.api.RequestTimeWindow;
import app.transit.id.RouteId;
import app.transit.id.StopId;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StopRouteFilter extends TripFilter {
    public final StopId stop;
    public final List<RouteId> routes;
    public final RequestTimeWindow timeFilter;
    public final boolean reverse;

    /**
     * All three objects are null-checked, since matches reads the stop, the route list and the
     * time window's base timestamp.
     */
    public StopRouteFilter(StopId stopId, List<RouteId> routeIds, RequestTimeWindow timeFilter, boolean reverse) {
        Intrinsics.checkNotNullParameter(stopId, "stopId");
        Intrinsics.checkNotNullParameter(routeIds, "routeIds");
        Intrinsics.checkNotNullParameter(timeFilter, "timeFilter");
        this.stop = stopId;
        this.routes = routeIds;
        this.timeFilter = timeFilter;
        this.reverse = reverse;
    }

    @Override
    public boolean matches(TripFilter other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (!(other instanceof StopRouteFilter))
            return false;
        if (!Intrinsics.areEqual(stop, ((StopRouteFilter)other).stop))
            return false;
        // List equality is element by element in order, so the same routes in another order do not
        // match.
        if (!Intrinsics.areEqual(routes, ((StopRouteFilter)other).routes))
            return false;
        if (reverse != ((StopRouteFilter)other).reverse)
            return false;
        // The bound is inclusive: bases 1000 and 1300 match, 1000 and 1301 do not.
        return Math.abs(timeFilter.baseTimestamp - ((StopRouteFilter)other).timeFilter.baseTimestamp) <= 5 * 60L;
    }
}
