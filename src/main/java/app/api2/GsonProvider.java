package app.api2;

import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.responses.UpdatesResponse;

import q.h.e.d;
import q.h.e.k;
import q.h.e.l_2;

public class GsonProvider {

  public static k gson;

  public static synchronized k getGson() {
    if (gson != null) {
      return gson;
    }
    s.a.b builder = new s.a.b();
    builder.b(FileInfo.class).b = FileInfoSerializer.INSTANCE;
    // Only the Update class gets the e flag set.
    builder.b(UpdatesResponse.Update.class).e = true;
    l_2 gsonBuilder = builder.a();
    // JSON keys use lower case with underscores.
    gsonBuilder.c = d.LOWER_CASE_WITH_UNDERSCORES;
    return gson = gsonBuilder.a();
  }
}
