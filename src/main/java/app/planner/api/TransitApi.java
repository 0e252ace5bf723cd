/*
 * Contract for a request source: accepts and canProcess screen a TripFilter, and process answers
 * it with a TimedResult.
 */
package app.planner.api;

import app.trip.match.TripFilter;
import app.trip.result.TimedResult;

public interface TransitApi
{

    void onRequest(TripFilter filter);

    boolean accepts(TripFilter filter);

    boolean canProcess(TripFilter filter);

    TimedResult process(TripFilter filter);
}
