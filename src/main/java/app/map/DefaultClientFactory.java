/*
 * Builds a new OkHttpClient with fixed timeouts on every createClient call, and always reports
 * itself enabled.
 */
package app.map;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class DefaultClientFactory implements ClientFactory {
   @Override
   public OkHttpClient createClient() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // fixed timeouts: 15 seconds for the first, 10 seconds for the others
      builder.connectTimeout(15L, TimeUnit.SECONDS);
      builder.readTimeout(10L, TimeUnit.SECONDS);
      builder.writeTimeout(10L, TimeUnit.SECONDS);
      // callTimeout caps the whole call, from connecting through reading the response, at 10
      // seconds.
      builder.callTimeout(10L, TimeUnit.SECONDS);
      OkHttpClient client = builder.build();
      return client;
   }

   @Override
   public boolean isEnabled() {
      return true;
   }
}
