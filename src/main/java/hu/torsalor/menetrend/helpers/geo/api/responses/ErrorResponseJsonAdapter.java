/*
 * Reads and writes ErrorResponse as a JSON object with the keys status_code, error and message.
 * The constructor fixes the key order in options and gets an int adapter and one String adapter
 * from the given Moshi instance. fromJson maps each key's position in options to a field, and
 * toJson writes the three keys in that same order. Only status_code is required: if it is missing
 * or null the read fails, while error and message may be absent or null.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorResponseJsonAdapter extends JsonAdapter<ErrorResponse> {
  /**
   * The positions 0, 1 and 2 of these names select the branches in fromJson, so any reordering
   * here must be matched there.
   */
  public final Options options;
  public final JsonAdapter<Integer> statusCodeAdapter;
  /**
   * Both text fields use this adapter: error and message.
   */
  public final JsonAdapter<String> errorAdapter;

  @Override
  public ErrorResponse fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Boxed so that null can mean "key not seen yet" until the check after endObject.
    Integer statusCode = null;
    String error = null;
    String message = null;
    while (reader.hasNext()) {
      int index = reader.selectName(options);
      // A result of -1 means the name is not in options; that name and its whole value are
      // skipped, so unknown keys do not break the read.
      if (index != -1) {
        if (index != 0) {
          if (index != 1) {
            if (index != 2) {

            } else {
              message = errorAdapter.fromJson(reader);
            }
          } else {
            error = errorAdapter.fromJson(reader);
          }
        } else {
          Integer boxedStatusCode = statusCodeAdapter.fromJson(reader);
          // An explicit JSON null for status_code is rejected at once, not treated as an absent
          // key.
          if (boxedStatusCode == null) {
            JsonDataException exception = Util.unexpectedNull("statusCode", "status_code", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"sta\u2026   \"status_code\", reader)");
            throw exception;
          } else {
            statusCode = boxedStatusCode.intValue();
          }
        }
      } else {
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // Reached when the object closes without any status_code key; for example, {"error":"x"} fails
    // here. If a key appears twice, the last value read wins.
    if (statusCode == null) {
      JsonDataException exception = Util.missingProperty("statusCode", "status_code", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"st\u2026\", \"status_code\", reader)");
      throw exception;
    } else {
      return new ErrorResponse(statusCode, error, message);
    }
  }

  @Override
  public void toJson(JsonWriter writer, ErrorResponse value) throws IOException {
    ErrorResponse response = (ErrorResponse) value;
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null value throws instead of being written as JSON null; callers that need null output
    // must wrap the adapter with nullSafe.
    if (response == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("status_code");
      JsonAdapter<Integer> statusCodeAdapter = this.statusCodeAdapter;
      // The int field is boxed to Integer for the adapter call.
      statusCodeAdapter.toJson(writer, response.statusCode);
      writer.name("error");
      errorAdapter.toJson(writer, response.error);
      writer.name("message");
      errorAdapter.toJson(writer, response.message);
      writer.endObject();
    }
  }

  public ErrorResponseJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    Options options = Options.of("status_code", "error", "message");
    Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"s\u2026ode\", \"error\", \"message\")");
    this.options = options;
    // Integer.TYPE is the primitive int class, so a JSON number is read into an int; the empty set
    // means no qualifier annotations.
    Class<Integer> intClass = Integer.TYPE;
    EmptySet emptySet = EmptySet.INSTANCE;
    JsonAdapter intAdapter = moshi.adapter(intClass, emptySet, "statusCode");
    Intrinsics.checkNotNullExpressionValue(intAdapter, "moshi.adapter(Int::class\u2026et(),\n      \"statusCode\")");
    this.statusCodeAdapter = intAdapter;
    JsonAdapter stringAdapter = moshi.adapter(String.class, emptySet, "error");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026     emptySet(), \"error\")");
    this.errorAdapter = stringAdapter;
  }

  @Override
  public String toString() {
    Intrinsics.checkNotNullExpressionValue("GeneratedJsonAdapter(ErrorResponse)", "StringBuilder(capacity).\u2026builderAction).toString()");
    return "GeneratedJsonAdapter(ErrorResponse)";
  }
}
