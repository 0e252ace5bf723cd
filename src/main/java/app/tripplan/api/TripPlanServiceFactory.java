/*
 * Builds and caches one TripPlanService per extension config. Each service gets its own OkHttp
 * client, with timeouts and the ApiKeyInterceptor for that config, and a Retrofit instance that
 * uses the config's server URL, coroutine call adapters and the shared Gson from GsonHolder.
 * Callers should go through getService so that a config reuses its service instead of building a
 * new client each time.
 */
package app.tripplan.api;

import hu.torsalor.menetrend.config.entities.TransitApiConfig;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class TripPlanServiceFactory {
    public static final TripPlanServiceFactory INSTANCE = new TripPlanServiceFactory();
    /**
     * Keyed by the extension object's equals/hashCode; it is read and written only inside the
     * synchronized getService.
     */
    public static final ArrayMap<TransitApiConfig.Extensions.SimpleTripPlansExtension, TripPlanService> serviceCache = new ArrayMap<>();

    public final TripPlanService createService(TransitApiConfig.Extensions.SimpleTripPlansExtension config) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(15L, timeUnit);
        clientBuilder.readTimeout(10L, timeUnit);
        clientBuilder.writeTimeout(10L, timeUnit);
        // callTimeout caps the whole call, from connecting through reading the body, at 10
        // seconds.
        clientBuilder.callTimeout(10L, timeUnit);
        // Added as an application interceptor, so each request gets the key, version and locale
        // parameters before it is sent.
        clientBuilder.addInterceptor(new ApiKeyInterceptor(config));
        OkHttpClient okClient = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(okClient);
        // Retrofit rejects a base URL whose path does not end in "/", and resolves "summary.json"
        // and "details.json" relative to it.
        retrofitBuilder.baseUrl(config.apiServerUrl);
        retrofitBuilder.addCallAdapterFactory(CoroutineCallAdapterFactory.create());
        GsonHolder holder = GsonHolder.INSTANCE;
        Gson gson = (Gson) GsonHolder.gson.getValue();
        // Fails early with a clear message rather than handing a null Gson to the converter
        // factory.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = retrofitBuilder.build();
        Object service = retrofit.create(TripPlanService.class);
        Intrinsics.checkNotNullExpressionValue(service, "retrofit.create(WalkBikeService::class.java)");
        return (TripPlanService) service;
    }

    /**
     * Synchronized so that the check and the insert happen under one lock, and two threads asking
     * for the same config get one service.
     */
    public static synchronized TripPlanService getService(TransitApiConfig.Extensions.SimpleTripPlansExtension config) {
        Intrinsics.checkNotNullParameter(config, "config");
        ArrayMap<TransitApiConfig.Extensions.SimpleTripPlansExtension, TripPlanService> serviceCache2 = serviceCache;
        // A null result means nothing is cached yet, because a null service is never stored.
        TripPlanService orDefault = serviceCache2.getOrDefault(config, null);
        if (orDefault != null) {
            return orDefault;
        }
        TripPlanService service = INSTANCE.createService(config);
        serviceCache2.put(config, service);
        return service;
    }
}
