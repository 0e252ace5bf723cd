package app.alerts;

import app.config.ConfigManager;

import hu.torsalor.menetrend.App;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AlertsRequestInterceptor implements Interceptor {
    public static final AlertsRequestInterceptor INSTANCE = new AlertsRequestInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Casts to RealInterceptorChain to reach its fields; other Chain implementations would
        // fail here.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.f;
        // The key is read per request, so config changes apply without rebuilding the client.
        String apiKey = ConfigManager.getAlertsConfig().semanticAlerts.apiKey;
        HttpUrl.Builder urlBuilder = request.a_4.l();
        App app = App.getInstance();
        urlBuilder.a("locale", app.getLocaleId());
        // An empty or null key is left out rather than sent as an empty parameter.
        if (apiKey != null && apiKey.length() != 0) {
            urlBuilder.a("api_key", apiKey);
        }
        HttpUrl url = urlBuilder.b();
        Request.Builder requestBuilder = new Request.Builder(request);
        requestBuilder.a_4 = url;
        return realChain.proceed(requestBuilder.a(), realChain.b, realChain.c, realChain.d);
    }
}
