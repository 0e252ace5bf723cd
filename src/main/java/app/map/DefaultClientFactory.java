package app.map;

import java.util.concurrent.TimeUnit;

import w.w;

public final class DefaultClientFactory implements ClientFactory {
   /**
    * Builds a new client on every call with fixed timeouts.
    */
   @Override
   public w createClient() {
      w.b builder = new w.b();
      // fixed timeouts: 15 seconds for the first, 10 seconds for the others
      builder.b(15L, TimeUnit.SECONDS);
      // These three calls each set a 10 second timeout.
      builder.c(10L, TimeUnit.SECONDS);
      builder.d(10L, TimeUnit.SECONDS);
      builder.e(10L, TimeUnit.SECONDS);
      w client = new w(builder);
      return client;
   }

   @Override
   public boolean isEnabled() {
      // Always enabled.
      return true;
   }
}
