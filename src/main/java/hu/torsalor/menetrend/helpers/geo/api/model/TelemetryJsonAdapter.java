/*
 * Converts Telemetry objects to and from a flat JSON object with nine keys such as
 * "device.codename" and "os.version". Each dotted name is matched as one literal key, not as a
 * nested path. The constructor resolves one String adapter and one int adapter from the given
 * Moshi instance, and fromJson and toJson reuse them for every property. Reading stores each known
 * key in a local and rejects an explicit null as soon as it is read. It checks for absent keys
 * only after the object is closed, so all nine properties are required. Writing emits the same
 * nine keys in a fixed order.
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

public final class TelemetryJsonAdapter extends JsonAdapter<Telemetry> {
  /**
   * selectName matches keys against this table, and the switch cases in fromJson rely on its index
   * order, 0 to 8. Reordering these names means renumbering those cases.
   */
  public final JsonReader.Options options;

  public final JsonAdapter<String> stringAdapter;

  public final JsonAdapter<Integer> intAdapter;

  public TelemetryJsonAdapter(Moshi moshi) {
    JsonReader.Options options = JsonReader.Options.of("device.codename", "device.model", "device.manufacturer", "os.version", "os.geocoder.status",
        "app.version.name", "app.version.code", "app.id", "request.source");
    this.options = options;
    // The empty qualifier set asks for a plain String adapter, and the last argument only names
    // the property for Moshi's error reporting. All seven string properties share this adapter.
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "deviceCodeName");
    this.stringAdapter = stringAdapter;
    // This adapter is looked up for primitive int and shared by os.version and app.version.code;
    // it yields boxed Integer values.
    JsonAdapter<Integer> intAdapter = moshi.adapter(int.class, EmptySet.INSTANCE, "osVersion");
    this.intAdapter = intAdapter;
  }

  @Override
  public Telemetry fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // Each local stays null until its key is seen, which is how the checks after the loop tell an
    // absent key from a present one.
    String str1 = null;
    String str2 = null;
    String str3 = null;
    String str4 = null;
    String str5 = null;
    String str8 = null;
    String str9 = null;
    Integer num1 = null;
    Integer num2 = null;

    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other name. If a key appears
      // twice, its later value overwrites the earlier one.
      switch (reader.selectName(options)) {
        case -1:
          // Unknown property: skip its name and value.
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          str1 = stringAdapter.fromJson(reader);

          // An explicit JSON null fails here through unexpectedNull, which names both the property
          // and its JSON key, before the rest of the object is read.
          if (str1 == null) {
            JsonDataException exception = Util.unexpectedNull("deviceCodeName", "device.codename", reader);
            throw exception;
          }
          break;

        case 1:
          str2 = stringAdapter.fromJson(reader);

          if (str2 == null) {
            JsonDataException exception = Util.unexpectedNull("deviceModel", "device.model", reader);
            throw exception;
          }
          break;

        case 2:
          str3 = stringAdapter.fromJson(reader);

          if (str3 == null) {
            JsonDataException exception = Util.unexpectedNull("deviceManufacturer", "device.manufacturer", reader);
            throw exception;
          }
          break;

        case 3: {
          Integer num = intAdapter.fromJson(reader);

          if (num == null) {
            JsonDataException exception = Util.unexpectedNull("osVersion", "os.version", reader);
            throw exception;
          }
          // num1 becomes non-null only once a real number has been read, which the missing-key
          // check after the loop depends on.
          num1 = num.intValue();
          break;
        }

        case 4:
          str4 = stringAdapter.fromJson(reader);

          if (str4 == null) {
            JsonDataException exception = Util.unexpectedNull("osGeocoderStatus", "os.geocoder.status", reader);
            throw exception;
          }
          break;

        case 5:
          str5 = stringAdapter.fromJson(reader);

          if (str5 == null) {
            JsonDataException exception = Util.unexpectedNull("appVersionName", "app.version.name", reader);
            throw exception;
          }
          break;

        case 6: {
          Integer num = intAdapter.fromJson(reader);

          if (num == null) {
            JsonDataException exception = Util.unexpectedNull("appVersionCode", "app.version.code", reader);
            throw exception;
          }
          num2 = num.intValue();
          break;
        }

        case 7:
          str8 = stringAdapter.fromJson(reader);

          if (str8 == null) {
            JsonDataException exception = Util.unexpectedNull("appId", "app.id", reader);
            throw exception;
          }
          break;

        case 8:
          str9 = stringAdapter.fromJson(reader);

          if (str9 == null) {
            JsonDataException exception = Util.unexpectedNull("requestSource", "request.source", reader);
            throw exception;
          }
          break;

      }
    }
    // Absent keys are detected only after the whole object has been consumed. The checks run in
    // options order, so if both device.model and app.id are missing, the error names device.model.
    reader.endObject();

    if (str1 == null) {
      JsonDataException exception = Util.missingProperty("deviceCodeName", "device.codename", reader);
      throw exception;
    }

    if (str2 == null) {
      JsonDataException exception = Util.missingProperty("deviceModel", "device.model", reader);
      throw exception;
    }

    if (str3 == null) {
      JsonDataException exception = Util.missingProperty("deviceManufacturer", "device.manufacturer", reader);
      throw exception;
    }

    if (num1 == null) {
      JsonDataException exception = Util.missingProperty("osVersion", "os.version", reader);
      throw exception;
    }
    // This line is reached only when os.version was present, so the unboxing cannot throw.
    int i2 = num1.intValue();

    if (str4 == null) {
      JsonDataException exception = Util.missingProperty("osGeocoderStatus", "os.geocoder.status", reader);
      throw exception;
    }

    if (str5 == null) {
      JsonDataException exception = Util.missingProperty("appVersionName", "app.version.name", reader);
      throw exception;
    }

    if (num2 == null) {
      JsonDataException exception = Util.missingProperty("appVersionCode", "app.version.code", reader);
      throw exception;
    }
    int i3 = num2.intValue();

    if (str8 == null) {
      JsonDataException exception = Util.missingProperty("appId", "app.id", reader);
      throw exception;
    }

    if (str9 == null) {
      JsonDataException exception = Util.missingProperty("requestSource", "request.source", reader);
      throw exception;
    }
    // Arguments follow the options order, with the two ints unboxed: i2 comes from os.version and
    // i3 from app.version.code.
    return new Telemetry(str1, str2, str3, i2, str4, str5, i3, str8, str9);
  }

  @Override
  public void toJson(JsonWriter writer, Telemetry value) throws IOException {
    // A null Telemetry is rejected rather than written as JSON null. Callers that need to write
    // null must wrap the adapter with nullSafe(), as the message says.
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Keys are written with the same dotted names that fromJson expects, so output read back by
    // this adapter yields all nine properties.
    writer.beginObject();
    writer.name("device.codename");
    stringAdapter.toJson(writer, value.deviceCodeName);

    writer.name("device.model");
    stringAdapter.toJson(writer, value.deviceModel);

    writer.name("device.manufacturer");
    stringAdapter.toJson(writer, value.deviceManufacturer);

    writer.name("os.version");
    // osVersion is autoboxed on its way into intAdapter; the same happens for appVersionCode
    // below.
    intAdapter.toJson(writer, value.osVersion);

    writer.name("os.geocoder.status");
    stringAdapter.toJson(writer, value.osGeocoderStatus);

    writer.name("app.version.name");
    stringAdapter.toJson(writer, value.appVersionName);

    writer.name("app.version.code");
    intAdapter.toJson(writer, value.appVersionCode);

    writer.name("app.id");
    stringAdapter.toJson(writer, value.appId);

    writer.name("request.source");
    stringAdapter.toJson(writer, value.requestSource);
    writer.endObject();
  }

  @Override
  public String toString() {
    // Always yields the constant "GeneratedJsonAdapter(Telemetry)"; no field values are included.
    StringBuilder _builder = new StringBuilder();
    _builder.append("GeneratedJsonAdapter").append('(');
    _builder.append("Telemetry");
    _builder.append(')');
    return _builder.toString();
  }
}
