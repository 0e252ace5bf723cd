/*
 * OkHttp interceptor that rebuilds each outgoing request's URL with a locale parameter taken from
 * the app, plus an api_key parameter when a key is configured, and passes the rebuilt request on
 * down the chain.
 */
package app.alerts;

import app.config.ConfigManager;

import hu.torsalor.menetrend.App;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AlertsRequestInterceptor implements Interceptor {
    public static final AlertsRequestInterceptor INSTANCE = new AlertsRequestInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so a changed key applies without rebuilding the client.
        String apiKey = ConfigManager.getAlertsConfig().semanticAlerts.apiKey;
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        App app = App.getInstance();
        urlBuilder.addQueryParameter("locale", app.getLocaleId());
        // A null or empty key adds no api_key parameter at all.
        if (apiKey != null && apiKey.length() != 0) {
            urlBuilder.addQueryParameter("api_key", apiKey);
        }
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);
        return chain.proceed(requestBuilder.build());
    }
}
