/*
 * Builds an OkHttp client for a base URL with fixed timeouts and, when the global debug flag is
 * set, request logging, and holds a shared callback for calls whose results are not needed.
 */
package app.api;

import app.planner.api.GlobalConfig;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

public final class ApiClient {
    public final String baseUrl;
    public final ApiCallback callback;
    public final OkHttpClient httpClient;

    public ApiClient(String baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        this.baseUrl = baseUrl;
        this.callback = new ApiCallback();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connecting may take up to 15 s while read, write and the whole call are each capped at
        // 10 s; because callTimeout spans the full call including connecting, a call is ended
        // after 10 s even if connecting is still within its 15 s.
        builder.connectTimeout(15L, timeUnit);
        builder.readTimeout(10L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        builder.callTimeout(10L, timeUnit);
        GlobalConfig config = GlobalConfig.INSTANCE;
        if (GlobalConfig.debugMode) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs only the request and response lines, not headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        OkHttpClient build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        this.httpClient = build;
    }
}
