/*
 * Converts between a two-key JSON object, with length and status_id, and a
 * RouteVariantExcerpt.Segment through Moshi. Delegates for int and String are looked up once in
 * the constructor. fromJson reads keys in any order, skips unknown ones and requires both keys
 * with non-null values. toJson writes the two keys back in key-table order.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import java.io.IOException;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class RouteVariantExcerpt_SegmentJsonAdapter extends JsonAdapter<RouteVariantExcerpt.Segment> {
    /**
     * selectName returns 0 for length, 1 for status_id and -1 for anything else; the case labels
     * in fromJson depend on this order.
     */
    public final JsonReader.Options options;

    public final JsonAdapter<Integer> lengthAdapter;
    public final JsonAdapter<String> statusIdAdapter;

    public RouteVariantExcerpt_SegmentJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        JsonReader.Options of = JsonReader.Options.of("length", "status_id");
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"length\", \"status_id\")");
        this.options = of;

        // Integer.TYPE selects Moshi's adapter for primitive int.
        JsonAdapter<Integer> adapter = moshi.adapter(Integer.TYPE, EmptySet.INSTANCE, "length");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Int::class…va, emptySet(), \"length\")");
        this.lengthAdapter = adapter;

        JsonAdapter<String> adapter2 = moshi.adapter(String.class, EmptySet.INSTANCE, "statusId");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(String::cl…ySet(),\n      \"statusId\")");
        this.statusIdAdapter = adapter2;
    }

    public String toString() {
        String sb = "GeneratedJsonAdapter(" + "RouteVariantExcerpt.Segment" + ')';
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }

    /**
     * Returns a Segment only when both keys were seen with non-null values, and a repeated key
     * keeps its last value. For example, {"length":3,"status_id":"x","extra":[1]} skips extra and
     * yields Segment(3, "x"), while {"length":3} fails with missingProperty for statusId.
     */
    @Override
    public RouteVariantExcerpt.Segment fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        Integer length = null;
        String statusId = null;

        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // Skipping both the name and the value keeps the reader positioned on the next
                // key.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    Integer fromJson = this.lengthAdapter.fromJson(reader);
                    // A JSON null fails here with unexpectedNull, so it never reaches the absence
                    // check after endObject.
                    if (fromJson == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("length", "length", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"len…gth\",\n            reader)");
                        throw unexpectedNull;
                    }
                    length = Integer.valueOf(fromJson.intValue());
                    break;
                case 1:
                    statusId = this.statusIdAdapter.fromJson(reader);
                    if (statusId == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("statusId", "status_id", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"sta…     \"status_id\", reader)");
                        throw unexpectedNull2;
                    }
                    break;
            }
        }
        reader.endObject();

        // Absence is checked only after the object closes. Length is checked first, so an empty
        // object reports length as missing.
        if (length == null) {
            JsonDataException missingProperty = Util.missingProperty("length", "length", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"length\", \"length\", reader)");
            throw missingProperty;
        }
        int intValue = length.intValue();
        if (statusId != null) {
            return new RouteVariantExcerpt.Segment(intValue, statusId);
        }
        JsonDataException missingProperty2 = Util.missingProperty("statusId", "status_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"st…Id\", \"status_id\", reader)");
        throw missingProperty2;
    }

    /**
     * The int length is boxed for its delegate. A null Segment is rejected, so writing null values
     * needs nullSafe().
     */
    @Override
    public void toJson(JsonWriter writer, RouteVariantExcerpt.Segment value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(value_, "value was null! Wrap in .nullSafe() to write nullable values.");

        writer.beginObject();
        writer.name("length");
        this.lengthAdapter.toJson(writer, Integer.valueOf(value_.length));

        writer.name("status_id");
        this.statusIdAdapter.toJson(writer, value_.statusId);

        writer.endObject();
    }
}
