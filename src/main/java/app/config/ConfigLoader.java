package app.config;

import android.util.Base64;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.DynamicConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import q.h.e.u_2;

import q.k.b.f;

import u.v.c.g;

public final class ConfigLoader<T extends DynamicConfig> {

  public final File cacheFile;
  public final Class<T> configClass;
  /**
   * Guards cachedConfig and cacheFile together so loading and saving never interleave.
   */
  public final Object lock;
  public final String name;
  public final int resourceId;

  public T cachedConfig;

  /**
   * Order is memory cache, then the cache file, then the bundled raw resource; the first valid one
   * is kept.
   */
  public final T load() {
    T config;
    synchronized (lock) {
      config = cachedConfig;
      if (config == null) {
        try {
          if (cacheFile.canRead()) {
            config = parseConfig(decodeBase64(f.k0(cacheFile)));
          }
        } catch (IOException e) {
          // An unreadable or undecodable cache file is deleted so the bundled config is used next
          // time.
          cacheFile.delete();
        }
        if (config == null) {
          InputStream inputStream = App.getInstance().getResources().openRawResource(resourceId);
          g.d(inputStream, "App.getInstance().resour\u2026enRawResource(resourceId)");
          config = parseConfig(f.l0(inputStream));
        }
        if (config != null) {
          cachedConfig = config;
        } else {
          // Only reached when even the bundled resource fails to parse or validate.
          throw new RuntimeException("Unable to load default config for " + name);
        }
      }
    }
    return config;
  }

  public final T parseConfig(String data) {
    try {
      Object parsed = LocalizedGsonProvider.getGson().e(data, configClass);
      DynamicConfig config = (DynamicConfig) q.h.b.c.a.I(configClass).cast(parsed);
      // A config that fails isValid is treated like a parse failure and yields null.
      if (config != null && config.isValid()) {
        return (T) config;
      }
    } catch (u_2 e) {
      e.printStackTrace();
    }
    return null;
  }

  public final void saveConfig(String b64) {
    synchronized (lock) {
      if (b64 != null) {
        // "default" in any letter case clears the cache so load falls back to the bundled config.
        if (!u.b0.f.b(b64, "default", true)) {
          try {
            T config = parseConfig(decodeBase64(b64));
            // Stores the parsed result even when it is null, and the raw text is written anyway,
            // so a bad payload still reaches the cache file.
            cachedConfig = config;
            f.B0(cacheFile, b64);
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
    g.e(configClass, "configClass");
    g.e(configDir, "configDir");
    g.e(name, "name");
    this.configClass = configClass;
    this.name = name;
    this.resourceId = resourceId;
    // The cache file is named after the config, e.g. "lines" gives lines.ejson.
    this.cacheFile = new File(configDir, q.b.b.a.a.r(name, ".ejson"));
    this.lock = new Object();
  }

  public final String decodeBase64(String b64) throws IOException {
    byte[] bytes;
    try {
      // Flag 0 is Base64.DEFAULT; malformed input becomes an IOException so callers handle it like
      // a read failure.
      bytes = Base64.decode(b64, 0);
      g.d(bytes, "Base64.decode(data, 0)");
    } catch (IllegalArgumentException e) {
      throw new IOException("Unable to decode base64", e);
    }
    Charset forName = Charset.forName("utf-8");
    g.d(forName, "Charset.forName(\"utf-8\")");
    return new String(bytes, forName);
  }
}
