/*
 * Retrofit interface for the trip-plan server: each method issues a GET against a path relative to
 * the client's base URL and returns a coroutine Deferred of the parsed result.
 */
package app.tripplan.api;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.DetailsResult;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TripPlanService {

    /**
     * Every argument becomes a query parameter; Retrofit leaves out a parameter whose String value
     * is null.
     */
    @GET("summary.json")
    public abstract Deferred<SummaryResult> fetchSummary(@Query("modes") String modes, @Query("fromPlace") String fromPlace, @Query("toPlace") String toPlace, @Query("walkOptimization") String walkOptimization, @Query("bikeOptimization") String bikeOptimization, @Query("showGeometry") boolean showGeometry);

    /**
     * The locale passed here is sent in addition to the one the interceptor adds.
     */
    @GET("details.json")
    public abstract Deferred<DetailsResult> fetchDetails(@Query("mode") String mode, @Query("fromPlace") String fromPlace, @Query("toPlace") String toPlace, @Query("optimizationPreset") String optimizationPreset, @Query("locale") String locale);
}
