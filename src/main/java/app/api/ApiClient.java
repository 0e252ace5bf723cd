package app.api;

import app.planner.api.GlobalConfig;
import u.v.c.g;
import w.w_2;

import java.util.concurrent.TimeUnit;

public final class ApiClient {
    public final String baseUrl;
    public final ApiCallback callback;
    public final w_2 httpClient;

    public ApiClient(String baseUrl) {
        g.e(baseUrl, "baseUrl");
        this.baseUrl = baseUrl;
        this.callback = new ApiCallback();
        w_2.b builder = new w_2.b();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Timeouts are 15 seconds for the first setting and 10 seconds for the other three.
        builder.b(15L, timeUnit);
        builder.c(10L, timeUnit);
        builder.d(10L, timeUnit);
        builder.e(10L, timeUnit);
        GlobalConfig config = GlobalConfig.INSTANCE;
        // Basic request logging is added only in debug builds.
        if (GlobalConfig.debug) {
            w.i0.a logging = new w.i0.a();
            logging.c = w.i0.a.a_2.BASIC;
            builder.a(logging);
        }
        w_2 build = new w_2(builder);
        g.d(build, "builder.build()");
        this.httpClient = build;
    }
}
