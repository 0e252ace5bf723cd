/*
 * Callback typed by filter and result kind, told when a request starts, fails with a code, or
 * succeeds with a result.
 */
package app.planner.api;

import app.trip.match.TripFilter;
import app.trip.result.TimedResult;

public interface ResultListener<Q extends TripFilter, T extends TimedResult>
{

    void onStart(Q filter);

    void onError(Q filter, int code);

    void onSuccess(Q filter, T result);
}
