/*
 * Reads and writes ForwardGeocodeResponse as a JSON object with the keys places, attribution and
 * notice. The constructor fixes the key order in options and gets from Moshi a List<GeoPlace>
 * adapter plus adapters for Attribution and Notice. fromJson matches each key by its position in
 * options, skips unknown keys, and requires a non-null places value. toJson writes the three keys
 * in a fixed order.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class ForwardGeocodeResponseJsonAdapter extends JsonAdapter<ForwardGeocodeResponse> {
  /**
   * The positions 0, 1 and 2 of these names pick the places, attribution and notice branches in
   * fromJson.
   */
  public final Options options;
  /**
   * Built for the parameterized List<GeoPlace> type, so each array element goes through the
   * GeoPlace adapter that Moshi returns.
   */
  public final JsonAdapter<List<GeoPlace>> placesAdapter;
  public final JsonAdapter<Attribution> attributionAdapter;
  public final JsonAdapter<Notice> noticeAdapter;

  @Override
  public ForwardGeocodeResponse fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Null here means places has not been seen; the check after endObject relies on this.
    List<GeoPlace> places = null;
    Attribution attribution = null;
    Notice notice = null;
    while (reader.hasNext()) {
      int index = reader.selectName(options);
      // A -1 result marks a key outside options; that name and its value, even a nested object or
      // array, are skipped.
      if (index != -1) {
        if (index != 0) {
          if (index != 1) {
            if (index != 2) {

            } else {
              notice = noticeAdapter.fromJson(reader);
            }
          } else {
            attribution = attributionAdapter.fromJson(reader);
          }
        } else {
          places = placesAdapter.fromJson(reader);
          // A "places": null entry fails here, before the rest of the object is read.
          if (places == null) {
            JsonDataException exception = Util.unexpectedNull("places", "places", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"pla\u2026        \"places\", reader)");
            throw exception;
          }
        }
      } else {
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // Reached only when the key never appeared; for example, {"attribution":null} fails, while
    // "places":[] passes and yields an empty list.
    if (places == null) {
      JsonDataException exception = Util.missingProperty("places", "places", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"places\", \"places\", reader)");
      throw exception;
    } else {
      return new ForwardGeocodeResponse(places, attribution, notice);
    }
  }

  @Override
  public void toJson(JsonWriter writer, ForwardGeocodeResponse value) throws IOException {
    ForwardGeocodeResponse response = (ForwardGeocodeResponse) value;
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null value throws instead of producing JSON null; wrap the adapter with nullSafe to allow
    // null.
    if (response == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("places");
      placesAdapter.toJson(writer, response.places);
      writer.name("attribution");
      attributionAdapter.toJson(writer, response.attribution);
      writer.name("notice");
      noticeAdapter.toJson(writer, response.notice);
      writer.endObject();
    }
  }

  public ForwardGeocodeResponseJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    Options options = Options.of("places", "attribution", "notice");
    Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"p\u2026 \"attribution\", \"notice\")");
    this.options = options;
    // Types.newParameterizedType describes List<GeoPlace> at runtime, so Moshi can look up a list
    // adapter with the right element type.
    ParameterizedType type = Types.newParameterizedType(List.class, GeoPlace.class);
    EmptySet emptySet = EmptySet.INSTANCE;
    JsonAdapter placesAdapter = moshi.adapter(type, emptySet, "places");
    Intrinsics.checkNotNullExpressionValue(placesAdapter, "moshi.adapter(Types.newP\u2026ptySet(),\n      \"places\")");
    this.placesAdapter = placesAdapter;
    JsonAdapter attributionAdapter = moshi.adapter(Attribution.class, emptySet, "attribution");
    Intrinsics.checkNotNullExpressionValue(attributionAdapter, "moshi.adapter(Attributio\u2026mptySet(), \"attribution\")");
    this.attributionAdapter = attributionAdapter;
    JsonAdapter noticeAdapter = moshi.adapter(Notice.class, emptySet, "notice");
    Intrinsics.checkNotNullExpressionValue(noticeAdapter, "moshi.adapter(Notice::cl\u2026    emptySet(), \"notice\")");
    this.noticeAdapter = noticeAdapter;
  }

  @Override
  public String toString() {
    Intrinsics.checkNotNullExpressionValue("GeneratedJsonAdapter(ForwardGeocodeResponse)", "StringBuilder(capacity).\u2026builderAction).toString()");
    return "GeneratedJsonAdapter(ForwardGeocodeResponse)";
  }
}
