/*
 * Moshi adapter that reads and writes Attribution as a JSON object with keys image, text and html.
 * fromJson scans keys in any order and matches them against the prebuilt options table. It skips
 * unknown keys with their values, and fields that never appear stay null. toJson writes all three
 * keys every time, emitting nulls through the shared string adapter, and throws on a null
 * Attribution.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class AttributionJsonAdapter extends JsonAdapter {
   /**
    * Index order here (image 0, text 1, html 2) must match the branches in fromJson; reordering
    * the names without the branches would swap fields.
    */
   public final JsonReader.Options options;
   public final JsonAdapter<String> stringAdapter;

   public AttributionJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options options = JsonReader.Options.of(new String[]{"image", "text", "html"});
      Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"image\", \"text\", \"html\")");
      this.options = options;
      // One String adapter serves all three fields, since they share a type and have no
      // annotations.
      JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "image");
      Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…     emptySet(), \"image\")");
      this.stringAdapter = stringAdapter;
   }

   @Override
   public Object fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String image = null;
      String text = null;
      String html = null;

      while(reader.hasNext()) {
         // selectName returns -1 for a key not in options; the nested branches then map indices 0,
         // 1 and 2 to image, text and html.
         int index = reader.selectName(this.options);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index == 2) {
                     html = this.stringAdapter.fromJson(reader);
                  }
               } else {
                  text = this.stringAdapter.fromJson(reader);
               }
            } else {
               image = this.stringAdapter.fromJson(reader);
            }
         } else {
            // An unknown key is skipped together with its value so that the reader is positioned
            // on the next name.
            reader.skipName();
            reader.skipValue();
         }
      }

      reader.endObject();
      // No field is required, so an empty object {} yields Attribution(null, null, null).
      return new Attribution(image, text, html);
   }

   @Override
   public void toJson(JsonWriter writer, Object value) throws IOException {
      Attribution attribution = (Attribution)value;
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (attribution != null) {
         writer.beginObject();
         writer.name("image");
         this.stringAdapter.toJson(writer, attribution.image);
         writer.name("text");
         this.stringAdapter.toJson(writer, attribution.text);
         writer.name("html");
         this.stringAdapter.toJson(writer, attribution.html);
         writer.endObject();
      } else {
         throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(40);
      builder.append("GeneratedJsonAdapter");
      builder.append("(Attribution)");
      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
      return result;
   }
}
