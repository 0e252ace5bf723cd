/*
 * Contract for supplying an OkHttpClient along with an enabled flag.
 */
package app.map;

import okhttp3.OkHttpClient;

public interface ClientFactory {
   OkHttpClient createClient();

   boolean isEnabled();
}
