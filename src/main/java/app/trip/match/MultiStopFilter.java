/*
 * Decides whether another MultiStopFilter can stand in for this one: stop lists and route lists
 * must be equal and the base timestamps of both time windows must lie within 300 of each other.
 */
package app.trip.match;

import app.planner.api.RequestTimeWindow;
import app.transit.id.RouteId;
import app.transit.id.StopId;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A filter that determines if a new request matches another request.
 */
public final class MultiStopFilter extends TripFilter {
    public final List<StopId> stops;
    public final List<RouteId> routes;
    public final RequestTimeWindow timeFilter;
    public final boolean reverse;

    /**
     * Nothing is null-checked here, but matches reads timeFilter.baseTimestamp on both filters, so
     * a null time window makes it throw.
     */
    public MultiStopFilter(List<StopId> stopIds, List<RouteId> routes, RequestTimeWindow timeFilter, boolean reverse) {
        this.stops = stopIds;
        this.routes = routes;
        this.timeFilter = timeFilter;
        this.reverse = reverse;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean matches(TripFilter other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (!(other instanceof MultiStopFilter))
            return false;
        // List equality is element by element in order, so the same stops in another order do not
        // match; two null lists count as equal.
        if (!Intrinsics.areEqual(stops, ((MultiStopFilter)other).stops))
            return false;
        if (!Intrinsics.areEqual(routes, ((MultiStopFilter)other).routes))
            return false;
        // The bound is inclusive: bases 1000 and 1300 match, 1000 and 1301 do not.
        if (Math.abs(timeFilter.baseTimestamp - ((MultiStopFilter)other).timeFilter.baseTimestamp) > 5 * 60L)
            return false;
        return true;
    }
}
