/*
 * Identifies a route, an optional trip and an optional position within a path, and matches another
 * RouteTripFilter only when route, trip and entry are all equal.
 */
package app.trip.match;

import app.transit.id.RouteId;
import app.transit.id.TripId;
import transit.model.PathInfo;
import kotlin.jvm.internal.Intrinsics;

public final class RouteTripFilter extends TripFilter {
    public final PathEntry entry;
    public final RouteId route;
    public final TripId trip;

    /**
     * Pairs a path with a position in it; PathEntry does not override equals, so in matches two
     * entries are equal only when they are the same object or both null.
     */
    public static final class PathEntry {
        public final PathInfo path;
        public final int position;

        public PathEntry(PathInfo pathInfo, int position) {
            Intrinsics.checkNotNullParameter(pathInfo, "path");
            this.path = pathInfo;
            this.position = position;
        }
    }

    public RouteTripFilter(RouteId routeId, TripId tripId, PathEntry pathEntry) {
        Intrinsics.checkNotNullParameter(routeId, "routeId");
        this.route = routeId;
        // Trip and entry may be null; areEqual treats two nulls as equal, so two route-only
        // filters for the same route match.
        this.trip = tripId;
        this.entry = pathEntry;
    }

    @Override
    public boolean matches(TripFilter tripFilter) {
        Intrinsics.checkNotNullParameter(tripFilter, "other");
        if (!(tripFilter instanceof RouteTripFilter)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.route, ((RouteTripFilter) tripFilter).route)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.trip, ((RouteTripFilter) tripFilter).trip)) {
            return false;
        }
        // Compared last, after the cheaper ID checks have passed.
        return Intrinsics.areEqual(this.entry, ((RouteTripFilter) tripFilter).entry);
    }
}
