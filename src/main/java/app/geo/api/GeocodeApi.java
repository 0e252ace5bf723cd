/*
 * Declares a Retrofit service with two POST calls, forward and reverse geocoding, each sending its
 * request body as JSON and returning a coroutine Deferred response. The companion holds two lazily
 * built singletons. The first access to api builds the Retrofit instance, which in turn forces
 * creation of the OkHttp client and the shared Moshi instance. The base URL comes from the places
 * configuration and is read only once, when api is first resolved.
 */
package app.geo.api;

import app.config.ConfigManager;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.squareup.moshi.Moshi;

import hu.torsalor.menetrend.helpers.geo.api.requests.ForwardGeocodeRequest;
import hu.torsalor.menetrend.helpers.geo.api.requests.ReverseGeocodeRequest;
import hu.torsalor.menetrend.helpers.geo.api.responses.ForwardGeocodeResponse;
import hu.torsalor.menetrend.helpers.geo.api.responses.ReverseGeocodeResponse;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeocodeApi {
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        public static final Companion INSTANCE = new Companion();
        /**
         * Kotlin lazy values are computed on the first getValue and reused afterwards, so the
         * service built below always gets this same client instance.
         */
        public static final Lazy<OkHttpClient> client = LazyKt.lazy(ClientFactory.INSTANCE);
        public static final Lazy<GeocodeApi> api = LazyKt.lazy(new ApiFactory(Companion.INSTANCE));

        /** Builds the Retrofit service for the configured geocoder endpoint. */
        public static final class ApiFactory extends Lambda<GeocodeApi> implements Function0<GeocodeApi> {
            public final Companion companion;

            public ApiFactory(Companion companion) {
                super(0);
                this.companion = companion;
            }

            @Override
            public final GeocodeApi invoke() {
                // Retrofit resolves the relative paths below against this URL, and it rejects a
                // base URL whose path does not end in a slash.
                String baseApiUrl = ConfigManager.getPlacesConfig().geocoder.baseApiUrl;
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.client((OkHttpClient) Companion.client.getValue());
                builder.baseUrl(baseApiUrl);
                // Lets the interface methods return Deferred instead of Call.
                builder.addCallAdapterFactory(CoroutineCallAdapterFactory.create());
                // Request bodies and responses are converted with the shared Moshi instance from
                // MoshiHolder.
                builder.addConverterFactory(MoshiConverterFactory.create((Moshi) MoshiHolder.moshi.getValue()));
                return (GeocodeApi) builder.build().create(GeocodeApi.class);
            }
        }

        /** Builds the HTTP client with the geocoder timeouts. */
        public static final class ClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
            public static final ClientFactory INSTANCE = new ClientFactory();

            public ClientFactory() {
                super(0);
            }

            @Override
            public final OkHttpClient invoke() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A 15 second connect timeout; read, write and the whole call get 10 seconds.
                builder.connectTimeout(15L, TimeUnit.SECONDS);
                builder.readTimeout(10L, TimeUnit.SECONDS);
                builder.writeTimeout(10L, TimeUnit.SECONDS);
                builder.callTimeout(10L, TimeUnit.SECONDS);
                return builder.build();
            }
        }

        /**
         * Resolves the lazy api, which builds the client and the service on the first call.
         */
        public final GeocodeApi getApi() {
            return (GeocodeApi) api.getValue();
        }
    }

    @POST("v1/geocode/forward")
    Deferred<ForwardGeocodeResponse> forwardGeocode(@Body ForwardGeocodeRequest forwardGeocodeRequest);

    @POST("v1/geocode/reverse")
    Deferred<ReverseGeocodeResponse> reverseGeocode(@Body ReverseGeocodeRequest reverseGeocodeRequest);
}
