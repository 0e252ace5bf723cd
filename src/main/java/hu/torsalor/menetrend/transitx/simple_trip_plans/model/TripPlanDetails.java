/*
 * Plain holder pairing an itinerary with a planner error.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

public class TripPlanDetails {
    public SimpleItinerary itinerary;
    public PlannerError error;
}
