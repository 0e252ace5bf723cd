/*
 * A no-argument function that builds a new OkHttp client with fixed timeouts each time it is
 * invoked.
 */
package app.news.data;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

// Builds the HTTP client used for loading the feeds
public final class ClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connecting may take 15 seconds and reads and writes 10 each, but the 10-second call
        // timeout covers the whole call, connect included.
        builder.connectTimeout(15L, timeUnit);
        builder.readTimeout(10L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        builder.callTimeout(10L, timeUnit);
        return builder.build();
    }
}
