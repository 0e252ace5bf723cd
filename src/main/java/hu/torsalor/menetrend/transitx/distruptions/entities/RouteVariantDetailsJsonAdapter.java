/*
 * Converts RouteVariantDetails to and from JSON objects with Moshi. The constructor takes one
 * delegate adapter per value type from the given Moshi instance and builds a JsonReader.Options
 * table of the ten keys. toJson and fromJson then share these delegates, with the String and Color
 * adapters each serving two fields. Reading collects values into locals in whatever order the keys
 * arrive and rejects explicit nulls as it goes. Only after the object closes does it check that
 * every required key appeared, and then it builds the instance.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.alerts.model.Color;
import app.alerts.model.RouteVariantId;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.Instant;

public final class RouteVariantDetailsJsonAdapter extends JsonAdapter<RouteVariantDetails> {
  /**
   * The key order here fixes the indices returned by selectName: 0 is variant_id and 9 is
   * segments. fromJson's case numbers rely on this order, so reordering the keys without updating
   * the cases would put values into the wrong fields.
   */
  public final JsonReader.Options options;

  /**
   * Reads and writes variant_id.
   */
  public final JsonAdapter<RouteVariantId> variantIdAdapter;

  /**
   * Also used for variant_desc, since both are plain String values.
   */
  public final JsonAdapter<String> routeNameAdapter;

  /**
   * Also used for route_text_color, so both colors are written and read the same way.
   */
  public final JsonAdapter<Color> routeColorAdapter;

  /**
   * Looked up with Integer.TYPE, the primitive int type, to match the int field.
   */
  public final JsonAdapter<Integer> routeTypeAdapter;

  /**
   * Kept apart from routeNameAdapter although it is also a String adapter, and its null results
   * are accepted.
   */
  public final JsonAdapter<String> alertDescriptionAdapter;

  /**
   * Its result may be null, since updatedAt is optional.
   */
  public final JsonAdapter<Instant> updatedAtAdapter;

  /**
   * Delegate for the list of RouteVariantStop values under the stops key.
   */
  public final JsonAdapter<List<RouteVariantStop>> stopsAdapter;

  /**
   * Delegate for the list of RouteVariantSegmentDetails values under the segments key.
   */
  public final JsonAdapter<List<RouteVariantSegmentDetails>> segmentsAdapter;

  public RouteVariantDetailsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("variant_id", "route_name", "route_color", "route_text_color", 
        "route_type", "variant_desc", "alert_description", "updated_at", "stops", "segments");
    Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"v\u2026at\", \"stops\", \"segments\")");
    this.options = of;
    // No qualifier annotations are requested, so each lookup gets Moshi's plain adapter for that
    // type.
    Set emptySet = EmptySet.INSTANCE;
    JsonAdapter<RouteVariantId> adapter = moshi.adapter(RouteVariantId.class, emptySet, "variantId");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(RouteVaria\u2026 emptySet(), \"variantId\")");
    this.variantIdAdapter = adapter;
    JsonAdapter<String> adapter2 = moshi.adapter(String.class, emptySet, "routeName");
    Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(String::cl\u2026Set(),\n      \"routeName\")");
    this.routeNameAdapter = adapter2;
    JsonAdapter<Color> adapter3 = moshi.adapter(Color.class, emptySet, "routeColor");
    Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Color::cla\u2026et(),\n      \"routeColor\")");
    this.routeColorAdapter = adapter3;
    JsonAdapter<Integer> adapter4 = moshi.adapter(Integer.TYPE, emptySet, "routeType");
    Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Int::class\u2026 emptySet(), \"routeType\")");
    this.routeTypeAdapter = adapter4;
    JsonAdapter<String> adapter5 = moshi.adapter(String.class, emptySet, "alertDescription");
    Intrinsics.checkNotNullExpressionValue(adapter5, "moshi.adapter(String::cl\u2026et(), \"alertDescription\")");
    this.alertDescriptionAdapter = adapter5;
    JsonAdapter<Instant> adapter6 = moshi.adapter(Instant.class, emptySet, "updatedAt");
    Intrinsics.checkNotNullExpressionValue(adapter6, "moshi.adapter(Instant::c\u2026 emptySet(), \"updatedAt\")");
    this.updatedAtAdapter = adapter6;
    // Types.newParameterizedType describes List<RouteVariantStop>, so Moshi returns a list adapter
    // that delegates each element to the RouteVariantStop adapter.
    JsonAdapter<List<RouteVariantStop>> adapter7 = moshi.adapter(Types.newParameterizedType(List.class, RouteVariantStop.class), emptySet, "stops");
    Intrinsics.checkNotNullExpressionValue(adapter7, "moshi.adapter(Types.newP\u2026     emptySet(), \"stops\")");
    this.stopsAdapter = adapter7;
    JsonAdapter<List<RouteVariantSegmentDetails>> adapter8 = moshi.adapter(Types.newParameterizedType(List.class, RouteVariantSegmentDetails.class), emptySet, "segments");
    Intrinsics.checkNotNullExpressionValue(adapter8, "moshi.adapter(Types.newP\u2026, emptySet(), \"segments\")");
    this.segmentsAdapter = adapter8;
  }

  @Override
  public void toJson(JsonWriter writer, RouteVariantDetails value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    // All ten keys are always written, in a fixed order. The nullable alertDescription and
    // updatedAt are passed to their adapters as they are.
    writer.beginObject();
    writer.name("variant_id");
    this.variantIdAdapter.toJson(writer, value.variantId);
    writer.name("route_name");
    this.routeNameAdapter.toJson(writer, value.routeName);
    writer.name("route_color");
    this.routeColorAdapter.toJson(writer, value.routeColor);
    writer.name("route_text_color");
    this.routeColorAdapter.toJson(writer, value.routeTextColor);
    writer.name("route_type");
    // Boxed because the delegate adapter handles Integer objects.
    this.routeTypeAdapter.toJson(writer, Integer.valueOf(value.routeType));
    writer.name("variant_desc");
    // variant_desc is written through the route-name String adapter.
    this.routeNameAdapter.toJson(writer, value.variantDesc);
    writer.name("alert_description");
    this.alertDescriptionAdapter.toJson(writer, value.alertDescription);
    writer.name("updated_at");
    this.updatedAtAdapter.toJson(writer, value.updatedAt);
    writer.name("stops");
    this.stopsAdapter.toJson(writer, value.stops);
    writer.name("segments");
    this.segmentsAdapter.toJson(writer, value.segments);
    writer.endObject();
  }

  @Override
  public RouteVariantDetails fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    // The reader must be positioned at an object start, or beginObject throws.
    reader.beginObject();
    // Every local starts as null, so a null after the loop means that key never appeared.
    RouteVariantId variantId = null;
    String routeName = null;
    Color routeColor = null;
    Color routeTextColor = null;
    // Boxed for the same reason: an absent route_type stays null and is not confused with 0.
    Integer routeType = null;
    String variantDesc = null;
    String alertDescription = null;
    Instant updatedAt = null;
    List stops = null;
    List segments = null;
    JsonDataException missingProperty;
    // Keys may come in any order. If a key repeats, its later value overwrites the earlier one.
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 if the key is not one of the ten.
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown property: skip both its name and its value.
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          // An explicit JSON null for a required key fails at once through unexpectedNull, which
          // reports the field, the JSON key and the reader's position. Absence is checked only
          // after the loop.
          variantId = this.variantIdAdapter.fromJson(reader);
          if (variantId != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("variantId", "variant_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"var\u2026d\", \"variant_id\", reader)");
            throw missingProperty;
          }
        case 1:
          routeName = this.routeNameAdapter.fromJson(reader);
          if (routeName != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("routeName", "route_name", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"rou\u2026    \"route_name\", reader)");
            throw missingProperty;
          }
        case 2:
          routeColor = this.routeColorAdapter.fromJson(reader);
          if (routeColor != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("routeColor", "route_color", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"rou\u2026   \"route_color\", reader)");
            throw missingProperty;
          }
        case 3:
          routeTextColor = this.routeColorAdapter.fromJson(reader);
          if (routeTextColor != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("routeTextColor", "route_text_color", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"rou\u2026oute_text_color\", reader)");
            throw missingProperty;
          }
        case 4: {
          Integer fromJson = this.routeTypeAdapter.fromJson(reader);
          if (fromJson != null) {
            routeType = Integer.valueOf(fromJson.intValue());
            continue;
          } else {
            missingProperty = Util.unexpectedNull("routeType", "route_type", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"rou\u2026    \"route_type\", reader)");
            throw missingProperty;
          }
        }
        case 5:
          variantDesc = this.routeNameAdapter.fromJson(reader);
          if (variantDesc != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("variantDesc", "variant_desc", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"var\u2026, \"variant_desc\", reader)");
            throw missingProperty;
          }
        case 6:
          // Both optional keys accept an explicit null and may be absent, so there is no check
          // here or after the loop.
          alertDescription = this.alertDescriptionAdapter.fromJson(reader);
          continue;
        case 7:
          updatedAt = this.updatedAtAdapter.fromJson(reader);
          continue;
        case 8:
          stops = this.stopsAdapter.fromJson(reader);
          if (stops != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("stops", "stops", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"stops\", \"stops\", reader)");
            throw missingProperty;
          }
        case 9:
          segments = this.segmentsAdapter.fromJson(reader);
          if (segments != null) {
            continue;
          } else {
            missingProperty = Util.unexpectedNull("segments", "segments", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.unexpectedNull(\"seg\u2026nts\", \"segments\", reader)");
            throw missingProperty;
          }
        default:
          continue;
      }
    }
    // Consumes the closing brace, so the reader is left after this object for the caller.
    reader.endObject();
    // The checks run in a fixed order: variantId, routeName, routeColor, routeTextColor,
    // routeType, variantDesc, stops, segments. Only the first missing key in this order is
    // reported. For example, an object with only variant_id and stops fails on routeName.
    if (variantId != null) {
      if (routeName != null) {
        if (routeColor != null) {
          if (routeTextColor != null) {
            if (routeType != null) {
              int intValue = routeType.intValue();
              if (variantDesc != null) {
                Color color2 = routeColor;
                List list = stops;
                if (list != null) {
                  List list2 = segments;
                  if (list2 != null) {
                    // alertDescription and updatedAt are passed as collected, so they are null
                    // when their keys were absent.
                    return new RouteVariantDetails(variantId, routeName, color2, routeTextColor, intValue, variantDesc, alertDescription, updatedAt, list, list2);
                  }
                  missingProperty = Util.missingProperty("segments", "segments", reader);
                  Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"se\u2026nts\", \"segments\", reader)");
                  throw missingProperty;
                }
                missingProperty = Util.missingProperty("stops", "stops", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"stops\", \"stops\", reader)");
                throw missingProperty;
              }
              missingProperty = Util.missingProperty("variantDesc", "variant_desc", reader);
              Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"va\u2026esc\",\n            reader)");
              throw missingProperty;
            }
            missingProperty = Util.missingProperty("routeType", "route_type", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"ro\u2026e\", \"route_type\", reader)");
            throw missingProperty;
          }
          missingProperty = Util.missingProperty("routeTextColor", "route_text_color", reader);
          Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"ro\u2026oute_text_color\", reader)");
          throw missingProperty;
        }
        missingProperty = Util.missingProperty("routeColor", "route_color", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"ro\u2026\", \"route_color\", reader)");
        throw missingProperty;
      }
      missingProperty = Util.missingProperty("routeName", "route_name", reader);
      Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"ro\u2026e\", \"route_name\", reader)");
      throw missingProperty;
    }
    missingProperty = Util.missingProperty("variantId", "variant_id", reader);
    Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"va\u2026d\", \"variant_id\", reader)");
    throw missingProperty;
  }

  @Override
  public String toString() {
    // Fixed text that identifies which type this adapter handles.
    return "GeneratedJsonAdapter(RouteVariantDetails)";
  }
}
