package app.tripplan.api;

import hu.torsalor.menetrend.config.entities.TransitApiConfig;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import n.f.h_2;

import q.h.e.k;

import w.w_2;

import z.d0;

public final class TripPlanServiceFactory {
    public static final TripPlanServiceFactory INSTANCE = new TripPlanServiceFactory();
    /**
     * One service per extension config; lookups use the config's equals and hashCode, so equal
     * configs share one client.
     */
    public static final h_2<TransitApiConfig.Extensions.SimpleTripPlansExtension, TripPlanService> serviceCache = new h_2<>();

    /**
     * Builds a fresh OkHttp client and Retrofit service for one config; callers should go through
     * getService to reuse it.
     */
    public final TripPlanService createService(TransitApiConfig.Extensions.SimpleTripPlansExtension config) {
        w_2.b clientBuilder = new w_2.b();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Timeouts are in seconds: 15 for the first setting and 10 for each of the others.
        clientBuilder.b(15L, timeUnit);
        clientBuilder.c(10L, timeUnit);
        clientBuilder.d(10L, timeUnit);
        clientBuilder.e(10L, timeUnit);
        clientBuilder.a(new ApiKeyInterceptor(config));
        w_2 okClient = new w_2(clientBuilder);
        d0.b retrofitBuilder = new d0.b();
        retrofitBuilder.b = okClient;
        retrofitBuilder.c(config.apiServerUrl);
        retrofitBuilder.a(new q.j.a.a.a.a.c(null));
        GsonHolder holder = GsonHolder.INSTANCE;
        k gson = (k) GsonHolder.gson.getValue();
        // Guards the converter, which needs a Gson instance.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        retrofitBuilder.b(new z.i0.a.a(gson));
        d0 retrofit = retrofitBuilder.d();
        Object service = retrofit.b(TripPlanService.class);
        Intrinsics.checkNotNullExpressionValue(service, "retrofit.create(WalkBikeService::class.java)");
        return (TripPlanService) service;
    }

    /**
     * Synchronized so two threads asking for the same new config cannot each create and cache a
     * separate service.
     */
    public final synchronized TripPlanService getService(TransitApiConfig.Extensions.SimpleTripPlansExtension config) {
        Intrinsics.checkNotNullParameter(config, "config");
        h_2<TransitApiConfig.Extensions.SimpleTripPlansExtension, TripPlanService> serviceCache2 = serviceCache;
        TripPlanService orDefault = serviceCache2.getOrDefault(config, null);
        if (orDefault != null) {
            return orDefault;
        }
        TripPlanService service = createService(config);
        serviceCache2.put(config, service);
        return service;
    }
}
