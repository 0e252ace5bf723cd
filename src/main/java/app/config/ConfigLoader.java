/*
 * Loads a typed dynamic config, preferring a cached copy received through update over a bundled
 * raw resource. update stores the base64 text in the cache file and the parsed result in memory.
 * load decodes and parses on first need, and parseConfig rejects JSON that fails to parse or fails
 * isValid. Both methods hold one lock, so they never interleave.
 */
package app.config;

import android.util.Base64;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.DynamicConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import com.google.gson.JsonParseException;
import com.google.gson.internal.Primitives;

import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ConfigLoader<T extends DynamicConfig> {

  public final File cacheFile;
  public final Class<T> configClass;
  public final Object lock;
  public final String name;
  public final int resourceId;

  /**
   * Null until a load or update succeeds; update can null it again, which makes the next load
   * reread the disk or the resource.
   */
  public T cachedConfig;

  public final T load() {
    T config;
    synchronized (lock) {
      config = cachedConfig;
      if (config == null) {
        try {
          if (cacheFile.canRead()) {
            // The file holds base64 text, so it is decoded before parsing; a parse that yields
            // null falls through to the bundled resource.
            config = parseConfig(decodeBase64(FilesKt.readText(cacheFile, Charsets.UTF_8)));
          }
        } catch (IOException e) {
          // A file that cannot be read or decoded is deleted, so later loads go straight to the
          // bundled default.
          cacheFile.delete();
        }
        if (config == null) {
          InputStream inputStream = App.getInstance().getResources().openRawResource(resourceId);
          Intrinsics.checkNotNullExpressionValue(inputStream, "App.getInstance().resour\u2026enRawResource(resourceId)");
          config = parseConfig(TextStreamsKt.readText(new java.io.InputStreamReader(inputStream, Charsets.UTF_8)));
        }
        if (config != null) {
          cachedConfig = config;
        } else {
          // Reached only when even the bundled resource gave no valid config.
          throw new RuntimeException("Unable to load default config for " + name);
        }
      }
    }
    return config;
  }

  public final T parseConfig(String data) {
    try {
      Object parsed = LocalizedGsonProvider.getGson().fromJson(data, configClass);
      DynamicConfig config = (DynamicConfig) Primitives.wrap(configClass).cast(parsed);
      if (config != null && config.isValid()) {
        return (T) config;
      }
    } catch (JsonParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public final void update(String b64) {
    synchronized (lock) {
      if (b64 != null) {
        // The word default, in any letter case, resets to the bundled config.
        if (!StringsKt.equals(b64, "default", true)) {
          try {
            T config = parseConfig(decodeBase64(b64));
            cachedConfig = config;
            // The base64 text is stored as received; if decoding throws, neither memory nor the
            // file changes.
            FilesKt.writeText(cacheFile, b64, Charsets.UTF_8);
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          cacheFile.delete();
          cachedConfig = null;
        }
      }
    }
  }

  public ConfigLoader(Class<T> configClass, File configDir, String name, int resourceId) {
    Intrinsics.checkNotNullParameter(configClass, "configClass");
    Intrinsics.checkNotNullParameter(configDir, "configDir");
    Intrinsics.checkNotNullParameter(name, "name");
    this.configClass = configClass;
    this.name = name;
    this.resourceId = resourceId;
    // A name of routes gives configDir/routes.ejson.
    this.cacheFile = new File(configDir, name + ".ejson");
    this.lock = new Object();
  }

  public final String decodeBase64(String b64) throws IOException {
    byte[] bytes;
    try {
      // Flag 0 is Base64.DEFAULT; malformed input is rewrapped as IOException, so load deletes the
      // cache file.
      bytes = Base64.decode(b64, 0);
      Intrinsics.checkNotNullExpressionValue(bytes, "Base64.decode(data, 0)");
    } catch (IllegalArgumentException e) {
      throw new IOException("Unable to decode base64", e);
    }
    Charset forName = Charset.forName("utf-8");
    Intrinsics.checkNotNullExpressionValue(forName, "Charset.forName(\"utf-8\")");
    return new String(bytes, forName);
  }
}
