package app.tripplan.api;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.DetailsResult;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult;

import l.a.i0;

import z.j0.f;
import z.j0.t_2;

/**
 * Retrofit endpoints resolved against the configured apiServerUrl; the key, version, appVersion
 * and locale query parameters are added by ApiKeyInterceptor.
 */
public interface TripPlanService {

    @f("summary.json")
    public abstract i0<SummaryResult> fetchSummary(@t_2("modes") String modes, @t_2("fromPlace") String fromPlace, @t_2("toPlace") String toPlace, @t_2("walkOptimization") String walkOptimization, @t_2("bikeOptimization") String bikeOptimization, @t_2("showGeometry") boolean showGeometry);

    /**
     * The locale is also added by ApiKeyInterceptor, so a request can carry two locale parameters.
     */
    @f("details.json")
    public abstract i0<DetailsResult> fetchDetails(@t_2("mode") String mode, @t_2("fromPlace") String fromPlace, @t_2("toPlace") String toPlace, @t_2("optimizationPreset") String optimizationPreset, @t_2("locale") String locale);
}
