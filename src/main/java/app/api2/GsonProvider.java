/*
 * Lazily builds and caches one Gson for API payloads, with the FileInfo type selector,
 * post-deserialize hooks for update entries and snake_case field naming.
 */
package app.api2;

import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.responses.UpdatesResponse;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.gsonfire.GsonFireBuilder;

public class GsonProvider {

  public static Gson gson;

  public static synchronized Gson getGson() {
    // Because the method is synchronized, concurrent first calls still build just one instance.
    if (gson != null) {
      return gson;
    }
    GsonFireBuilder builder = new GsonFireBuilder();
    builder.registerTypeSelector(FileInfo.class, FileInfoSerializer.INSTANCE);
    // Only the Update class gets its hooks (postDeserializeLogic) run.
    builder.enableHooks(UpdatesResponse.Update.class);
    GsonBuilder gsonBuilder = builder.createGsonBuilder();
    // A Java field appVersion reads and writes the JSON key app_version.
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    return gson = gsonBuilder.create();
  }
}
