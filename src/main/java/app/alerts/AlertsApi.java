/*
 * Declares a Retrofit interface for two GET endpoints of a semantic alerts service whose results
 * come back as coroutine Deferred values, plus a holder that builds one shared implementation on
 * demand. The first getApi call runs ApiFactory, which reads the base URL from the alerts config,
 * takes the lazily built OkHttpClient and the shared Moshi instance, and has Retrofit generate the
 * implementation. The HTTP client has fixed timeouts and an interceptor that adds query parameters
 * to every request. The config must hold a base URL before the first getApi call, because the
 * value is read only then.
 */
package app.alerts;

import app.alerts.moshi.MoshiHolder;
import app.config.ConfigManager;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.squareup.moshi.Moshi;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails;
import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import kotlin.LazyKt;

public interface AlertsApi {
    /**
     * Lets callers reach the holder through the interface, for example
     * AlertsApi.serviceHolder.getApi().
     */
    public static final ServiceHolder serviceHolder = ServiceHolder.INSTANCE;

    /**
     * Relative path, resolved against the configured base URL; all feed ids travel in one feed_ids
     * string.
     */
    @GET("v1/semantic/query/overview")
    Deferred<OverviewResponse> getOverview(@Query("feed_ids") String str);

    @GET("v1/semantic/query/route-variant-details")
    Deferred<RouteVariantDetails> getRouteVariantDetails(@Query("feed_id") String str, @Query("route_id") String str2, @Query("variant_id") String str3);

    public final class ServiceHolder {
        public static final ServiceHolder INSTANCE = new ServiceHolder();
        /**
         * Both delegates come from LazyKt.lazy in default synchronized mode, so each factory runs
         * once on the first getValue and later calls reuse the cached object.
         */
        public static final Lazy api$delegate;
        public static final Lazy httpClient$delegate;

        public final AlertsApi getApi() {
            return (AlertsApi) api$delegate.getValue();
        }

        public static final class ApiFactory extends Lambda<AlertsApi> implements Function0<AlertsApi> {
            public final ServiceHolder holder;

            public ApiFactory(ServiceHolder serviceHolder) {
                super(0);
                this.holder = serviceHolder;
            }

            @Override
            public final AlertsApi invoke() {
                // Read at first access, not at class load. If this throws, the exception leaves
                // getApi and the lazy value stays unset, so the next getApi call runs the factory
                // again.
                String baseApiUrl = ConfigManager.getAlertsConfig().semanticAlerts.baseApiUrl;
                if (baseApiUrl == null) {
                    throw new AssertionError("baseApiUrl is null in alerts config");
                }
                Retrofit.Builder builder = new Retrofit.Builder();
                // Reuses the shared lazy client, so every generated call gets its timeouts and the
                // request interceptor.
                builder.client((OkHttpClient) ServiceHolder.httpClient$delegate.getValue());
                builder.baseUrl(baseApiUrl);
                // Needed for the interface methods to return Deferred; without it Retrofit rejects
                // those return types.
                builder.addCallAdapterFactory(CoroutineCallAdapterFactory.create());
                MoshiHolder moshiHolder = MoshiHolder.INSTANCE;
                Moshi value = (Moshi) MoshiHolder.moshi.getValue();
                if (value == null) {
                    throw new NullPointerException("moshi == null");
                }
                builder.addConverterFactory(MoshiConverterFactory.create(value));
                return (AlertsApi) builder.build().create(AlertsApi.class);
            }
        }

        public static final class HttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
            public static final HttpClientFactory INSTANCE = new HttpClientFactory();

            public HttpClientFactory() {
                super(0);
            }

            @Override
            public final OkHttpClient invoke() {
                OkHttpClient.Builder OkHttpClientBuilder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // callTimeout bounds the whole call, connecting included. A call stalled while
                // connecting therefore fails after 10 s, before the 15 s connect timeout.
                OkHttpClientBuilder.connectTimeout(15, timeUnit);
                OkHttpClientBuilder.readTimeout(10, timeUnit);
                OkHttpClientBuilder.writeTimeout(10, timeUnit);
                OkHttpClientBuilder.callTimeout(10, timeUnit);
                AlertsRequestInterceptor alertsRequestInterceptor = AlertsRequestInterceptor.INSTANCE;
                OkHttpClientBuilder.addInterceptor(alertsRequestInterceptor);
                return OkHttpClientBuilder.build();
            }
        }

        static {
            // The client delegate is assigned before the api delegate. ApiFactory only reads
            // httpClient$delegate when invoked, which is after this block has run.
            httpClient$delegate = LazyKt.lazy(HttpClientFactory.INSTANCE);
            api$delegate = LazyKt.lazy(new ApiFactory(INSTANCE));
        }
    }
}
