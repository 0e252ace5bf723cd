/*
 * Plain holder for one step's position, upcoming distance, and its icon, instruction and warning
 * texts.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

public class SimpleItineraryStep {
    public double longitude, latitude;
    public double upcomingDistance;
    public String instructionIcon;
    public String instructionText;
    public String warningText;
}
