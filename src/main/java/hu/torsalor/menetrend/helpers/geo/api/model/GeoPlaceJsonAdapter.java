/*
 * Moshi adapter that maps GeoPlace to and from a JSON object with keys lat, lon, name, description
 * and generated. fromJson collects each field into a nullable holder while scanning keys in any
 * order. It throws JsonDataException as soon as a required field is given an explicit JSON null,
 * and throws again after the object ends if lat, lon, name or generated never appeared. Only
 * description may be absent or null. toJson writes all five keys in a fixed order and throws on a
 * null GeoPlace.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class GeoPlaceJsonAdapter extends JsonAdapter {
   /**
    * Option indices 0 to 4 follow the order lat, lon, name, description, generated, which the
    * branches in fromJson rely on.
    */
   public final JsonReader.Options options;
   public final JsonAdapter<Double> doubleAdapter;
   public final JsonAdapter<String> nameAdapter;
   public final JsonAdapter<String> descriptionAdapter;
   public final JsonAdapter<Boolean> booleanAdapter;

   public GeoPlaceJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options options = JsonReader.Options.of(new String[]{"lat", "lon", "name", "description", "generated"});
      Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"l…escription\", \"generated\")");
      this.options = options;
      // Double.TYPE is the primitive double class; the resulting adapter is shared by both
      // latitude and longitude.
      Class<Double> doubleType = Double.TYPE;
      EmptySet annotations = EmptySet.INSTANCE;
      JsonAdapter<Double> doubleAdapter = moshi.adapter(doubleType, annotations, "latitude");
      Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl…ySet(),\n      \"latitude\")");
      this.doubleAdapter = doubleAdapter;
      JsonAdapter<String> nameAdapter = moshi.adapter(String.class, annotations, "name");
      Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
      this.nameAdapter = nameAdapter;
      JsonAdapter<String> descriptionAdapter = moshi.adapter(String.class, annotations, "description");
      Intrinsics.checkNotNullExpressionValue(descriptionAdapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
      this.descriptionAdapter = descriptionAdapter;
      // Boolean.TYPE is the primitive boolean class, used for the generated flag.
      JsonAdapter<Boolean> booleanAdapter = moshi.adapter(Boolean.TYPE, annotations, "generated");
      Intrinsics.checkNotNullExpressionValue(booleanAdapter, "moshi.adapter(Boolean::c…Set(),\n      \"generated\")");
      this.booleanAdapter = booleanAdapter;
   }

   @Override
   public Object fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      // The holders are boxed and start as null, so after the loop null means the key never
      // appeared; a primitive could not tell "absent" from 0.0 or false.
      Double latitude = null;
      Double longitude = null;
      Boolean generated = null;
      String name = null;
      String description = null;

      while(reader.hasNext()) {
         // selectName yields -1 for an unknown key, otherwise the key's index in options.
         int index = reader.selectName(this.options);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     if (index != 3) {
                        if (index == 4) {
                           Boolean generatedValue = this.booleanAdapter.fromJson(reader);
                           if (generatedValue == null) {
                              // An explicit null for generated fails at once; the exception names
                              // both the property and its JSON key.
                              JsonDataException exception = Util.unexpectedNull("generated", "generated", reader);
                              Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"gen…     \"generated\", reader)");
                              throw exception;
                           }

                           generated = generatedValue;
                        }
                     } else {
                        // description is read with no null check, so a JSON null simply leaves it
                        // null.
                        description = this.descriptionAdapter.fromJson(reader);
                     }
                  } else {
                     name = this.nameAdapter.fromJson(reader);
                     // name must be non-null, so {"name": null} throws here rather than reaching
                     // the constructor's own check.
                     if (name == null) {
                        JsonDataException exception = Util.unexpectedNull("name", "name", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"nam…ame\",\n            reader)");
                        throw exception;
                     }
                  }
               } else {
                  Double longitudeValue = this.doubleAdapter.fromJson(reader);
                  if (longitudeValue == null) {
                     // The message pairs the property name longitude with its JSON key lon, so
                     // errors point at the key actually present in the input.
                     JsonDataException exception = Util.unexpectedNull("longitude", "lon", reader);
                     Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"lon…           \"lon\", reader)");
                     throw exception;
                  }

                  longitude = longitudeValue;
               }
            } else {
               Double latitudeValue = this.doubleAdapter.fromJson(reader);
               if (latitudeValue == null) {
                  JsonDataException exception = Util.unexpectedNull("latitude", "lat", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"lat…           \"lat\", reader)");
                  throw exception;
               }

               latitude = latitudeValue;
            }
         } else {
            // An unknown key is skipped along with its value, so extra fields from the server are
            // ignored.
            reader.skipName();
            reader.skipValue();
         }
      }

      reader.endObject();
      // Required fields are checked in the order lat, lon, name, generated, and only the first
      // missing one is reported. For example, {"name":"A"} fails on latitude even though lon and
      // generated are also absent.
      if (latitude != null) {
         double latitudeValue = latitude;
         if (longitude != null) {
            double longitudeValue = longitude;
            if (name != null) {
               if (generated != null) {
                  boolean generatedValue = generated;
                  // description may still be null here, either because the key was absent or
                  // because its value was null.
                  return new GeoPlace(latitudeValue, longitudeValue, name, description, generatedValue);
               } else {
                  JsonDataException exception = Util.missingProperty("generated", "generated", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"ge…ed\", \"generated\", reader)");
                  throw exception;
               }
            } else {
               JsonDataException exception = Util.missingProperty("name", "name", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"name\", \"name\", reader)");
               throw exception;
            }
         } else {
            JsonDataException exception = Util.missingProperty("longitude", "lon", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"longitude\", \"lon\", reader)");
            throw exception;
         }
      } else {
         JsonDataException exception = Util.missingProperty("latitude", "lat", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"latitude\", \"lat\", reader)");
         throw exception;
      }
   }

   @Override
   public void toJson(JsonWriter writer, Object value) throws IOException {
      GeoPlace place = (GeoPlace)value;
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (place != null) {
         writer.beginObject();
         writer.name("lat");
         this.doubleAdapter.toJson(writer, place.latitude);
         writer.name("lon");
         this.doubleAdapter.toJson(writer, place.longitude);
         writer.name("name");
         this.nameAdapter.toJson(writer, place.name);
         writer.name("description");
         // description is written even when null, so the output always carries all five keys.
         this.descriptionAdapter.toJson(writer, place.description);
         writer.name("generated");
         this.booleanAdapter.toJson(writer, place.generated);
         writer.endObject();
      } else {
         throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(32);
      builder.append("GeneratedJsonAdapter");
      builder.append("(GeoPlace)");
      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
      return result;
   }
}
