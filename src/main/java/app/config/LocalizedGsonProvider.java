/*
 * Lazily builds and caches the Gson that ConfigLoader uses to parse config JSON, with snake_case
 * field naming and LocalizedStringAdapter handling every LocalizedString field. Unlike
 * GsonProvider, it registers no type selector or hooks.
 */
package app.config;

import hu.torsalor.menetrend.config.entities.LocalizedString;
import hu.torsalor.menetrend.config.serializers.LocalizedStringAdapter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.gsonfire.GsonFireBuilder;

public class LocalizedGsonProvider {

  public static Gson gson;

  public static synchronized Gson getGson() {
    if (gson != null) {
      return gson;
    }
    GsonBuilder gsonBuilder = new GsonFireBuilder()
            .createGsonBuilder();
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    gsonBuilder.registerTypeAdapter(LocalizedString.class, new LocalizedStringAdapter());
    return gson = gsonBuilder.create();
  }
}
