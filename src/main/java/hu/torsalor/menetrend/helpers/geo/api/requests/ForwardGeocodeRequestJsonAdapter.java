/*
 * Reads and writes ForwardGeocodeRequest as a JSON object with the keys key, locale, session_id,
 * address, bounds and telemetry. The constructor resolves the String and Telemetry adapters from
 * Moshi once. fromJson fills one local per key and builds the request after the object closes,
 * while toJson writes all six keys in a fixed order. key, locale and address are required and must
 * not be null; session_id, bounds and telemetry may be null or absent.
 */
package hu.torsalor.menetrend.helpers.geo.api.requests;

import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.EmptySet;

public final class ForwardGeocodeRequestJsonAdapter extends JsonAdapter<ForwardGeocodeRequest> {
  /**
   * The index order here drives the switch in fromJson, from 0 for key to 5 for telemetry.
   */
  public final JsonReader.Options options;

  public final JsonAdapter<String> stringAdapter;

  public final JsonAdapter<String> nullableStringAdapter;

  public final JsonAdapter<Telemetry> telemetryAdapter;

  public ForwardGeocodeRequestJsonAdapter(Moshi moshi) {
    JsonReader.Options options = JsonReader.Options.of("key", "locale", "session_id", "address", "bounds", "telemetry");
    this.options = options;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "key");
    this.stringAdapter = stringAdapter;
    // This is the same lookup as stringAdapter. Its nullable role comes only from fromJson
    // skipping the null check for values read through it.
    JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "sessionId");
    this.nullableStringAdapter = nullableStringAdapter;
    // Nested telemetry objects are delegated to whatever adapter Moshi returns for Telemetry, so
    // their validation follows that adapter's rules.
    JsonAdapter<Telemetry> telemetryAdapter = moshi.adapter(Telemetry.class, EmptySet.INSTANCE, "telemetry");
    this.telemetryAdapter = telemetryAdapter;
  }

  @Override
  public ForwardGeocodeRequest fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String str1 = null;
    String str2 = null;
    String str3 = null;
    String str4 = null;
    String str5 = null;
    Telemetry telemetry = null;

    while (reader.hasNext()) {
      // An unknown key returns -1 and is skipped together with its value. A repeated key
      // overwrites the earlier value.
      switch (reader.selectName(options)) {
        case -1:
          // Unknown property: skip its name and value.
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          str1 = stringAdapter.fromJson(reader);

          // An explicit null for a required key fails at once with unexpectedNull, instead of
          // waiting for the missing-property checks.
          if (str1 == null) {
            JsonDataException exception = Util.unexpectedNull("key", "key", reader);
            throw exception;
          }
          break;

        case 1:
          str2 = stringAdapter.fromJson(reader);

          if (str2 == null) {
            JsonDataException exception = Util.unexpectedNull("locale", "locale", reader);
            throw exception;
          }
          break;

        case 2:
          // There is no null check, so "session_id": null and an absent session_id both leave str3
          // null.
          str3 = nullableStringAdapter.fromJson(reader);
          break;

        case 3:
          str4 = stringAdapter.fromJson(reader);

          if (str4 == null) {
            JsonDataException exception = Util.unexpectedNull("address", "address", reader);
            throw exception;
          }
          break;

        case 4:
          str5 = nullableStringAdapter.fromJson(reader);
          break;

        case 5:
          // A JSON null here, or an absent key, leaves telemetry null, and the request is still
          // built.
          telemetry = telemetryAdapter.fromJson(reader);
          break;

      }
    }
    reader.endObject();

    // Required keys are checked in the order key, locale, address, and the first absent one is the
    // one reported.
    if (str1 == null) {
      JsonDataException exception = Util.missingProperty("key", "key", reader);
      throw exception;
    }

    if (str2 == null) {
      JsonDataException exception = Util.missingProperty("locale", "locale", reader);
      throw exception;
    }

    if (str4 == null) {
      JsonDataException exception = Util.missingProperty("address", "address", reader);
      throw exception;
    }
    // Optional fields stay null when absent. For example, {"key":"k","locale":"hu","address":"a"}
    // yields sessionId, bounds and telemetry all null.
    return new ForwardGeocodeRequest(str1, str2, str3, str4, str5, telemetry);
  }

  @Override
  public void toJson(JsonWriter writer, ForwardGeocodeRequest value) throws IOException {
    // A null request is rejected instead of being written as JSON null.
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Every key is written, including optional ones whose value is null. No field is null-checked
    // on this path.
    writer.beginObject();
    writer.name("key");
    stringAdapter.toJson(writer, value.key);

    writer.name("locale");
    stringAdapter.toJson(writer, value.locale);

    writer.name("session_id");
    nullableStringAdapter.toJson(writer, value.sessionId);

    writer.name("address");
    stringAdapter.toJson(writer, value.address);

    writer.name("bounds");
    nullableStringAdapter.toJson(writer, value.bounds);

    writer.name("telemetry");
    telemetryAdapter.toJson(writer, value.telemetry);
    writer.endObject();
  }

  @Override
  public String toString() {
    // Always yields the constant "GeneratedJsonAdapter(ForwardGeocodeRequest)".
    StringBuilder _builder = new StringBuilder();
    _builder.append("GeneratedJsonAdapter").append('(');
    _builder.append("ForwardGeocodeRequest");
    _builder.append(')');
    return _builder.toString();
  }
}
