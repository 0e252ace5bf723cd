/*
 * Reads and writes ReverseGeocodeRequest as a JSON object with the keys key, locale, session_id,
 * lat, lon and telemetry. The constructor resolves the String, double and Telemetry adapters from
 * Moshi once, and both directions reuse them. fromJson fills one nullable local per key, then
 * checks that key, locale, lat and lon are present before building the request. session_id and
 * telemetry may be null or absent. toJson writes all six keys in the same fixed order.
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

public final class ReverseGeocodeRequestJsonAdapter extends JsonAdapter<ReverseGeocodeRequest> {
  public final JsonReader.Options options;

  public final JsonAdapter<String> stringAdapter;

  public final JsonAdapter<String> nullableStringAdapter;

  /**
   * This adapter is resolved for primitive double and shared by lat and lon; it produces boxed
   * Double values.
   */
  public final JsonAdapter<Double> doubleAdapter;

  public final JsonAdapter<Telemetry> telemetryAdapter;

  public ReverseGeocodeRequestJsonAdapter(Moshi moshi) {
    JsonReader.Options options = JsonReader.Options.of("key", "locale", "session_id", "lat", "lon", "telemetry");
    this.options = options;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "key");
    this.stringAdapter = stringAdapter;
    // This is the same lookup as stringAdapter. It counts as nullable only because fromJson skips
    // the null check for session_id.
    JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "sessionId");
    this.nullableStringAdapter = nullableStringAdapter;
    JsonAdapter<Double> doubleAdapter = moshi.adapter(double.class, EmptySet.INSTANCE, "lat");
    this.doubleAdapter = doubleAdapter;
    JsonAdapter<Telemetry> telemetryAdapter = moshi.adapter(Telemetry.class, EmptySet.INSTANCE, "telemetry");
    this.telemetryAdapter = telemetryAdapter;
  }

  @Override
  public ReverseGeocodeRequest fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String str1 = null;
    String str2 = null;
    String str3 = null;
    // The coordinates are boxed so that null can mark an absent key. A coordinate of 0.0 is a
    // valid present value.
    Double d1 = null;
    Double d2 = null;
    Telemetry telemetry = null;

    while (reader.hasNext()) {
      // An unknown key gives -1 and is skipped along with its value. A duplicate key overwrites
      // the earlier value.
      switch (reader.selectName(options)) {
        case -1:
          // Unknown property: skip its name and value.
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          str1 = stringAdapter.fromJson(reader);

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
          // A null session_id and an absent one both leave str3 null without an error.
          str3 = nullableStringAdapter.fromJson(reader);
          break;

        case 3: {
          Double d = doubleAdapter.fromJson(reader);

          // "lat": null is rejected right away, unlike session_id, because the coordinate ends up
          // in a primitive field.
          if (d == null) {
            JsonDataException exception = Util.unexpectedNull("lat", "lat", reader);
            throw exception;
          }
          d1 = d.doubleValue();
          break;
        }

        case 4: {
          Double d = doubleAdapter.fromJson(reader);

          if (d == null) {
            JsonDataException exception = Util.unexpectedNull("lon", "lon", reader);
            throw exception;
          }
          d2 = d.doubleValue();
          break;
        }

        case 5:
          // A null or absent telemetry is accepted and passed on as null.
          telemetry = telemetryAdapter.fromJson(reader);
          break;

      }
    }
    reader.endObject();

    // Required keys are checked in the order key, locale, lat, lon. For example, a body missing
    // both locale and lon reports locale.
    if (str1 == null) {
      JsonDataException exception = Util.missingProperty("key", "key", reader);
      throw exception;
    }

    if (str2 == null) {
      JsonDataException exception = Util.missingProperty("locale", "locale", reader);
      throw exception;
    }

    if (d1 == null) {
      JsonDataException exception = Util.missingProperty("lat", "lat", reader);
      throw exception;
    }
    // This line is reached only when lat was present, so the unboxing cannot throw; the same holds
    // for lon below.
    double d3 = d1.doubleValue();

    if (d2 == null) {
      JsonDataException exception = Util.missingProperty("lon", "lon", reader);
      throw exception;
    }
    double d4 = d2.doubleValue();
    // For example, {"key":"k","locale":"hu","lat":47.5,"lon":19.0} yields sessionId and telemetry
    // null.
    return new ReverseGeocodeRequest(str1, str2, str3, d3, d4, telemetry);
  }

  @Override
  public void toJson(JsonWriter writer, ReverseGeocodeRequest value) throws IOException {
    // A null request is rejected instead of being written as JSON null.
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    // All six keys are always written. lat and lon are autoboxed on the way into doubleAdapter,
    // and session_id and telemetry are passed on even when null.
    writer.beginObject();
    writer.name("key");
    stringAdapter.toJson(writer, value.key);

    writer.name("locale");
    stringAdapter.toJson(writer, value.locale);

    writer.name("session_id");
    nullableStringAdapter.toJson(writer, value.sessionId);

    writer.name("lat");
    doubleAdapter.toJson(writer, value.lat);

    writer.name("lon");
    doubleAdapter.toJson(writer, value.lon);

    writer.name("telemetry");
    telemetryAdapter.toJson(writer, value.telemetry);
    writer.endObject();
  }

  @Override
  public String toString() {
    // Always yields the constant "GeneratedJsonAdapter(ReverseGeocodeRequest)".
    StringBuilder _builder = new StringBuilder();
    _builder.append("GeneratedJsonAdapter").append('(');
    _builder.append("ReverseGeocodeRequest");
    _builder.append(')');
    return _builder.toString();
  }
}
