/*
 * Moshi adapter for Notice objects of the form {"code": ..., "text": ...}. fromJson accepts keys
 * in any order and skips unknown keys with their values. It requires code to be present and
 * non-null, and lets text be absent or null. toJson always writes both keys, including text when
 * it is null, and throws on a null Notice.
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

public final class NoticeJsonAdapter extends JsonAdapter {
   /**
    * Option indices are code 0 and text 1, matching the branches in fromJson.
    */
   public final JsonReader.Options options;
   public final JsonAdapter<String> codeAdapter;
   public final JsonAdapter<String> textAdapter;

   public NoticeJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options options = JsonReader.Options.of(new String[]{"code", "text"});
      Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"code\", \"text\")");
      this.options = options;
      // Two String adapters are fetched, one per field, although both use the same type and empty
      // annotations.
      Class<String> stringType = String.class;
      EmptySet annotations = EmptySet.INSTANCE;
      JsonAdapter<String> codeAdapter = moshi.adapter(stringType, annotations, "code");
      Intrinsics.checkNotNullExpressionValue(codeAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"code\")");
      this.codeAdapter = codeAdapter;
      JsonAdapter<String> textAdapter = moshi.adapter(String.class, annotations, "text");
      Intrinsics.checkNotNullExpressionValue(textAdapter, "moshi.adapter(String::cl…      emptySet(), \"text\")");
      this.textAdapter = textAdapter;
   }

   @Override
   public Object fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String code = null;
      String text = null;

      while(reader.hasNext()) {
         // A key not in options returns -1 and is skipped together with its value in the else
         // branch.
         int index = reader.selectName(this.options);
         if (index != -1) {
            if (index != 0) {
               if (index == 1) {
                  text = this.textAdapter.fromJson(reader);
               }
            } else {
               code = this.codeAdapter.fromJson(reader);
               // An explicit JSON null for code fails immediately, before the rest of the object
               // is read.
               if (code == null) {
                  JsonDataException exception = Util.unexpectedNull("code", "code", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"cod…ode\",\n            reader)");
                  throw exception;
               }
            }
         } else {
            reader.skipName();
            reader.skipValue();
         }
      }

      reader.endObject();
      // Reached after the object closes; code is null here only if the key never appeared. For
      // example, {"text":"x"} throws a missing-property error.
      if (code != null) {
         return new Notice(code, text);
      } else {
         JsonDataException exception = Util.missingProperty("code", "code", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"code\", \"code\", reader)");
         throw exception;
      }
   }

   @Override
   public void toJson(JsonWriter writer, Object value) throws IOException {
      Notice notice = (Notice)value;
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null value is rejected rather than written as JSON null; writing null output needs the
      // adapter wrapped with nullSafe().
      if (notice != null) {
         writer.beginObject();
         writer.name("code");
         this.codeAdapter.toJson(writer, notice.code);
         writer.name("text");
         this.textAdapter.toJson(writer, notice.text);
         writer.endObject();
      } else {
         throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(25);
      builder.append("GeneratedJsonAdapter");
      builder.append("(Notice)");
      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
      return result;
   }
}
