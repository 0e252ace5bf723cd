/*
 * Adds the same query parameters to every request sent through a trip-plan HTTP client: the API
 * key from the given extension config, a fixed API version, a fixed app version and the app's
 * current locale id. It then sends the rewritten request on down the chain.
 */
package app.tripplan.api;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.TransitApiConfig;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiKeyInterceptor implements Interceptor {
    public final TransitApiConfig.Extensions.SimpleTripPlansExtension extension;

    public ApiKeyInterceptor(TransitApiConfig.Extensions.SimpleTripPlansExtension extension) {
        this.extension = extension;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // The URL builder appends these parameters, so any parameters the request URL already has
        // are kept.
        urlBuilder.addQueryParameter("key", this.extension.apiKey);
        urlBuilder.addQueryParameter("version", "1");
        urlBuilder.addQueryParameter("appVersion", "2.19.1.8893");
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        urlBuilder.addQueryParameter("locale", app.getLocaleId());
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);
        // Only the URL is replaced, so the method, headers and body of the original request go
        // through unchanged.
        return chain.proceed(requestBuilder.build());
    }
}
