package app.news.data;

import java.util.concurrent.TimeUnit;

import u.v.b.a;
import u.v.c.h_2;

import w.w_2;

// Builds the HTTP client used for loading the feeds
public final class ClientFactory extends h_2 implements a<w_2> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        super(0);
    }

    @Override
    public Object a() {
        // The connect timeout is 15 seconds, and the other three timeouts are 10 seconds each.
        w_2.b builder = new w_2.b();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.b(15L, timeUnit);
        builder.c(10L, timeUnit);
        builder.d(10L, timeUnit);
        builder.e(10L, timeUnit);
        return new w_2(builder);
    }
}
