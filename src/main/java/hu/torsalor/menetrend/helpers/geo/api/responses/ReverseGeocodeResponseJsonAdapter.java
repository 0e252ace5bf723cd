/*
 * Reads and writes ReverseGeocodeResponse as a JSON object with the keys place, attribution and
 * notice. The constructor fixes the key order in options and gets adapters for GeoPlace,
 * Attribution and Notice from the given Moshi instance. fromJson matches each key by its position
 * in options, skips unknown keys, and requires a non-null place. toJson writes the three keys in
 * that same order.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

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

public final class ReverseGeocodeResponseJsonAdapter extends JsonAdapter<ReverseGeocodeResponse> {
  /**
   * The positions 0, 1 and 2 of these names select the place, attribution and notice branches in
   * fromJson, so the two must change together.
   */
  public final Options options;
  public final JsonAdapter<GeoPlace> placeAdapter;
  public final JsonAdapter<Attribution> attributionAdapter;
  public final JsonAdapter<Notice> noticeAdapter;

  @Override
  public ReverseGeocodeResponse fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Null means "place not read yet"; after the loop it tells a missing key apart from a present
    // one.
    GeoPlace place = null;
    Attribution attribution = null;
    Notice notice = null;
    while (reader.hasNext()) {
      int index = reader.selectName(options);
      // A -1 result means the key is not one of the three; the name and its full value are skipped
      // so the loop can continue.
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
          place = placeAdapter.fromJson(reader);
          // An explicit "place": null is rejected right away, with a different error from the one
          // for a missing key.
          if (place == null) {
            JsonDataException exception = Util.unexpectedNull("place", "place", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"pla\u2026ace\",\n            reader)");
            throw exception;
          }
        }
      } else {
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // Fails when the object closes without a place key, for example {"notice":null}. If place
    // appears twice, the later value replaces the earlier one.
    if (place == null) {
      JsonDataException exception = Util.missingProperty("place", "place", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"place\", \"place\", reader)");
      throw exception;
    } else {
      return new ReverseGeocodeResponse(place, attribution, notice);
    }
  }

  @Override
  public void toJson(JsonWriter writer, ReverseGeocodeResponse value) throws IOException {
    ReverseGeocodeResponse response = (ReverseGeocodeResponse) value;
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null value throws instead of being written as JSON null; the adapter must be wrapped with
    // nullSafe to accept null.
    if (response == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("place");
      placeAdapter.toJson(writer, response.place);
      writer.name("attribution");
      attributionAdapter.toJson(writer, response.attribution);
      writer.name("notice");
      noticeAdapter.toJson(writer, response.notice);
      writer.endObject();
    }
  }

  public ReverseGeocodeResponseJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    Options options = Options.of("place", "attribution", "notice");
    Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"p\u2026 \"attribution\", \"notice\")");
    this.options = options;
    Class<GeoPlace> placeClass = GeoPlace.class;
    EmptySet emptySet = EmptySet.INSTANCE;
    // The empty set means no qualifier annotations, so Moshi returns its plain adapter for
    // GeoPlace; the last argument names the field for its error messages.
    JsonAdapter placeAdapter = moshi.adapter(placeClass, emptySet, "place");
    Intrinsics.checkNotNullExpressionValue(placeAdapter, "moshi.adapter(GeoPlace::\u2026     emptySet(), \"place\")");
    this.placeAdapter = placeAdapter;
    JsonAdapter attributionAdapter = moshi.adapter(Attribution.class, emptySet, "attribution");
    Intrinsics.checkNotNullExpressionValue(attributionAdapter, "moshi.adapter(Attributio\u2026mptySet(), \"attribution\")");
    this.attributionAdapter = attributionAdapter;
    JsonAdapter noticeAdapter = moshi.adapter(Notice.class, emptySet, "notice");
    Intrinsics.checkNotNullExpressionValue(noticeAdapter, "moshi.adapter(Notice::cl\u2026    emptySet(), \"notice\")");
    this.noticeAdapter = noticeAdapter;
  }

  @Override
  public String toString() {
    Intrinsics.checkNotNullExpressionValue("GeneratedJsonAdapter(ReverseGeocodeResponse)", "StringBuilder(capacity).\u2026builderAction).toString()");
    return "GeneratedJsonAdapter(ReverseGeocodeResponse)";
  }
}
