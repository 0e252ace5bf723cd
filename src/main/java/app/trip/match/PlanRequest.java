/*
 * Holds the inputs of one trip-plan search: both endpoints, departure time, walking and transfer
 * limits, and a TripPlanConfig. As a TripFilter it reports no match for any argument, so no other
 * request can be used in place of a plan request.
 */
package app.trip.match;

import app.planner.api.TripPlanConfig;
import transit.model.Place;
import kotlin.jvm.internal.Intrinsics;

public final class PlanRequest extends TripFilter {
    public final Place from;
    public final Place to;
    public final long departure;
    public final int walkLimit;
    public final int transferLimit;
    public final TripPlanConfig config;

    public PlanRequest(Place from, Place to, long departure, int walkLimit, int transferLimit, boolean arriveBy, TripPlanConfig tripPlanConfig) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        // Endpoints and config must be non-null; departure and both limits are stored as given,
        // with no range check.
        Intrinsics.checkNotNullParameter(tripPlanConfig, "config");
        this.from = from;
        this.to = to;
        this.departure = departure;
        this.walkLimit = walkLimit;
        this.transferLimit = transferLimit;
        this.config = tripPlanConfig;
    }

    // Plan requests never match another filter
    @Override
    public boolean matches(TripFilter tripFilter) {
        // A null argument still throws before the result is returned.
        Intrinsics.checkNotNullParameter(tripFilter, "other");
        boolean isPlanRequest = tripFilter instanceof PlanRequest;
        return false;
    }
}
