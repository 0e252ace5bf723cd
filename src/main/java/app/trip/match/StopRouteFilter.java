package app.trip.match;

import app.planner.api.TimeFilter;
import app.transit.id.RouteId;
import app.transit.id.StopId;
import u.v.c.g;

import java.util.List;

public final class StopRouteFilter extends TripFilter {
    public final StopId stop;
    public final List<RouteId> routes;
    public final TimeFilter timeFilter;
    public final boolean reverse;

    public StopRouteFilter(StopId stopId, List<RouteId> routeIds, TimeFilter timeFilter, boolean reverse) {
        g.e(stopId, "stopId");
        g.e(routeIds, "routeIds");
        g.e(timeFilter, "timeFilter");
        this.stop = stopId;
        this.routes = routeIds;
        this.timeFilter = timeFilter;
        this.reverse = reverse;
    }

    @Override
    public boolean matches(TripFilter other) {
        g.e(other, "other");
        if (!(other instanceof StopRouteFilter))
            return false;
        // A match requires the same stop, the same route list, the same direction flag, and base
        // timestamps at most five minutes apart.
        if (!g.a(stop, ((StopRouteFilter)other).stop))
            return false;
        if (!g.a(routes, ((StopRouteFilter)other).routes))
            return false;
        if (reverse != ((StopRouteFilter)other).reverse)
            return false;
        // The tolerance is 5 * 60 = 300 units of baseTimestamp, so 1000 and 1300 match but 1000
        // and 1301 do not.
        return Math.abs(timeFilter.baseTimestamp - ((StopRouteFilter)other).timeFilter.baseTimestamp) <= 5 * 60L;
    }
}
