/*
 * Immutable pair of one itinerary leg and one step. The constructor stores both arguments as given
 * and checks neither of them.
 */
package app.planner.details;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItineraryLeg;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItineraryStep;

public final class LegStepPair {
    public final SimpleItineraryLeg leg;
    public final SimpleItineraryStep step;

    public LegStepPair(SimpleItineraryLeg leg, SimpleItineraryStep step) {
        this.leg = leg;
        this.step = step;
    }
}
