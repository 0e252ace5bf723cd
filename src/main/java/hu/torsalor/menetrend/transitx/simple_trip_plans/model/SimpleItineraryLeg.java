/*
 * Plain holder for one leg's times, distance, mode, encoded geometry and steps; isBike matches
 * mode exactly against BICYCLE.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import java.util.ArrayList;

public class SimpleItineraryLeg {
    public long startTime, endTime;
    public double distance;
    public String mode;
    public EncodedGeometry geometry;
    public ArrayList<SimpleItineraryStep> steps;

    public boolean isBike() {
        return mode.equals("BICYCLE");
    }
}
