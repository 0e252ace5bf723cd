package app.tripplan.api;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.TransitApiConfig;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import w.d0;
import w.h0.g.f;
import w.s_2;
import w.t_2;
import w.z_2;

/**
 * Adds the shared query parameters to every request sent through the trip-plan client.
 */
public final class ApiKeyInterceptor implements t_2 {
    public final TransitApiConfig.Extensions.SimpleTripPlansExtension extension;

    public ApiKeyInterceptor(TransitApiConfig.Extensions.SimpleTripPlansExtension extension) {
        this.extension = extension;
    }

    @Override // w.t_2
    public final d0 a(t_2.a chain) throws IOException {
        f realChain = (f) chain;
        z_2 request = realChain.f;
        s_2.a urlBuilder = request.a_4.l();
        // The key comes from the config this interceptor was built with, so each cached service
        // sends its own key.
        urlBuilder.a("key", this.extension.apiKey);
        urlBuilder.a("version", "1");
        urlBuilder.a("appVersion", "2.19.1.8893");
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        urlBuilder.a("locale", app.getLocaleId());
        s_2 url = urlBuilder.b();
        z_2.a requestBuilder = new z_2.a(request);
        requestBuilder.a_4 = url;
        // The connection, stream and other chain state are passed on unchanged; only the URL is
        // replaced.
        return realChain.b(requestBuilder.a(), realChain.b, realChain.c, realChain.d);
    }
}
