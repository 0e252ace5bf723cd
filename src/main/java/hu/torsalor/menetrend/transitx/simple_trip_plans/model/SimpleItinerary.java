/*
 * Plain data holder for an itinerary's times, duration, total, walked and biked distances, and its
 * legs.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import java.util.ArrayList;

public class SimpleItinerary {
    public long departureTime;
    public long arrivalTime;
    public int duration;
    public double distance;
    public double distanceWalked, distanceBiked;
    public ArrayList<SimpleItineraryLeg> legs;
}
