package app.config;

import hu.torsalor.menetrend.config.entities.LocalizedString;
import hu.torsalor.menetrend.config.serializers.LocalizedStringAdapter;

import q.h.e.k;
import q.h.e.l_2;

public class LocalizedGsonProvider {

  public static k gson;

  public static synchronized k getGson() {
    if (gson != null) {
      return gson;
    }
    // Same naming policy as GsonProvider, plus an adapter for LocalizedString values.
    l_2 gsonBuilder = new s.a.b()
            .a();
    gsonBuilder.c = q.h.e.d.LOWER_CASE_WITH_UNDERSCORES;
    gsonBuilder.b(LocalizedString.class, new LocalizedStringAdapter());
    return gson = gsonBuilder.a();
  }
}
