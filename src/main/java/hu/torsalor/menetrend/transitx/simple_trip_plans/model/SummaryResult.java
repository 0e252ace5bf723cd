/*
 * Holds status fields and a list of per-mode summaries. Its lookups return the first walking or
 * cycling summary, or null when the list is null or has no match.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import java.util.List;

public class SummaryResult {
    public int version;
    public boolean success;
    public String message;
    public long currentTime;

    public List<Summary> results;

    public Summary findWalk() {
        if (results == null) return null;

        for (Summary summary : results) {
            if (summary.isWalk()) return summary;
        }

        return null;
    }

    public Summary findBike() {
        if (results == null) return null;

        for (Summary summary : results) {
            if (summary.isBike()) return summary;
        }

        return null;
    }

}
