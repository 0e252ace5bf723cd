/*
 * Describes one of three selections: a latitude/longitude box with a since value, a list of route
 * IDs, or a list of trip IDs; each constructor sets its own fields and zeroes or nulls the rest.
 * It does not override matches, so TripFilter's version, which returns false, applies.
 */
package app.trip.match;

import app.transit.id.RouteId;
import app.transit.id.TripId;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AreaFilter extends TripFilter {
    public final double minLat;
    public final double minLon;
    public final double maxLat;
    public final double maxLon;
    public final long since;
    public final List<RouteId> routes;
    public final List<TripId> trips;

    public AreaFilter(double minLat, double minLon, double maxLat, double maxLon, long since) {
        this.minLat = minLat;
        this.minLon = minLon;
        this.maxLat = maxLat;
        this.maxLon = maxLon;
        this.since = since;
        this.routes = null;
        this.trips = null;
    }

    public AreaFilter(List<RouteId> routeIds) {
        Intrinsics.checkNotNullParameter(routeIds, "routeIds");
        // The list is kept as passed, not copied, so later changes to it show through this filter.
        this.routes = routeIds;
        this.minLat = 0.0d;
        this.minLon = 0.0d;
        this.maxLat = 0.0d;
        this.maxLon = 0.0d;
        this.since = 0;
        this.trips = null;
    }

    /**
     * The boolean gives this constructor a different erased signature from the List<RouteId> one,
     * since both lists erase to List.
     */
    public AreaFilter(List<TripId> tripIds, boolean byTrip) {
        Intrinsics.checkNotNullParameter(tripIds, "tripIds");
        this.trips = tripIds;
        this.minLat = 0.0d;
        this.minLon = 0.0d;
        this.maxLat = 0.0d;
        this.maxLon = 0.0d;
        this.since = 0;
        this.routes = null;
    }

}
