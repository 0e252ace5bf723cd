/*
 * Plain data holder pairing status fields with one TripPlanDetails result.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

public class DetailsResult {
    public int version;
    public boolean success;
    public String message;
    public long currentTime;

    public TripPlanDetails result;
}
