/*
 * Converts between a JSON object with first_stop_index, last_stop_index and status and a
 * RouteVariantSegmentDetails through Moshi. The constructor resolves an int delegate and a
 * ServiceStatus delegate once. fromJson reads keys in any order and skips unknown keys. It rejects
 * explicit nulls as each value is read and rejects missing keys after the object closes, then
 * builds the value. toJson writes the three keys back in key-table order with the same delegates.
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

public final class RouteVariantSegmentDetailsJsonAdapter extends JsonAdapter<RouteVariantSegmentDetails> {
    /**
     * selectName returns 0, 1 or 2 by position in this table, or -1; the switch in fromJson is
     * tied to this order.
     */
    public final JsonReader.Options options;

    /**
     * A single int delegate is shared by both stop-index keys, on reading and on writing.
     */
    public final JsonAdapter<Integer> intAdapter;
    public final JsonAdapter<ServiceStatus> serviceStatusAdapter;

    public RouteVariantSegmentDetailsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        JsonReader.Options of = JsonReader.Options.of("first_stop_index", "last_stop_index", "status");
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"f…st_stop_index\", \"status\")");
        this.options = of;

        JsonAdapter<Integer> adapter = moshi.adapter(Integer.TYPE, EmptySet.INSTANCE, "firstStopIndex");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Int::class…,\n      \"firstStopIndex\")");
        this.intAdapter = adapter;

        // ServiceStatus values are read and written by whatever adapter Moshi provides for that
        // type.
        JsonAdapter<ServiceStatus> adapter2 = moshi.adapter(ServiceStatus.class, EmptySet.INSTANCE, "status");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(ServiceSta…va, emptySet(), \"status\")");
        this.serviceStatusAdapter = adapter2;
    }

    public String toString() {
        String sb = "GeneratedJsonAdapter(" + "RouteVariantSegmentDetails" + ')';
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }

    /**
     * Returns a RouteVariantSegmentDetails only when all three keys were present with non-null
     * values, and later duplicates overwrite earlier ones. For first_stop_index 0 and
     * last_stop_index 4 with a status, the result holds indices 0 and 4. Dropping last_stop_index
     * instead fails with missingProperty for lastStopIndex.
     */
    @Override
    public RouteVariantSegmentDetails fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        // The boxed locals use null to mean the key has not been seen yet, which the checks after
        // endObject depend on.
        Integer firstStopIndex = null;
        Integer lastStopIndex = null;
        ServiceStatus status = null;

        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // An unknown key is skipped together with its whole value.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    Integer fromJson = this.intAdapter.fromJson(reader);
                    if (fromJson == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("firstStopIndex", "first_stop_index", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"fir…irst_stop_index\", reader)");
                        throw unexpectedNull;
                    }
                    firstStopIndex = Integer.valueOf(fromJson.intValue());
                    break;
                case 1:
                    // Uses the same delegate as first_stop_index; only the target local and the
                    // error names change.
                    Integer fromJson2 = this.intAdapter.fromJson(reader);
                    if (fromJson2 == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("lastStopIndex", "last_stop_index", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"las…last_stop_index\", reader)");
                        throw unexpectedNull2;
                    }
                    lastStopIndex = Integer.valueOf(fromJson2.intValue());
                    break;
                case 2:
                    status = this.serviceStatusAdapter.fromJson(reader);
                    if (status == null) {
                        JsonDataException unexpectedNull3 = Util.unexpectedNull("status", "status", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull3, "Util.unexpectedNull(\"sta…        \"status\", reader)");
                        throw unexpectedNull3;
                    }
                    break;
            }
        }
        reader.endObject();

        // Keys are checked in table order, so when two keys are absent, the one earlier in the
        // table is reported.
        if (firstStopIndex == null) {
            JsonDataException missingProperty = Util.missingProperty("firstStopIndex", "first_stop_index", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"fi…irst_stop_index\", reader)");
            throw missingProperty;
        }
        int intValue = firstStopIndex.intValue();
        if (lastStopIndex == null) {
            JsonDataException missingProperty2 = Util.missingProperty("lastStopIndex", "last_stop_index", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"la…last_stop_index\", reader)");
            throw missingProperty2;
        }
        int intValue2 = lastStopIndex.intValue();
        if (status != null) {
            return new RouteVariantSegmentDetails(intValue, intValue2, status);
        }
        JsonDataException missingProperty3 = Util.missingProperty("status", "status", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty3, "Util.missingProperty(\"status\", \"status\", reader)");
        throw missingProperty3;
    }

    /**
     * Writes the indices as boxed ints and the status through its delegate. A null value is
     * rejected, so callers writing null values wrap this adapter with nullSafe().
     */
    @Override
    public void toJson(JsonWriter writer, RouteVariantSegmentDetails value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(value_, "value was null! Wrap in .nullSafe() to write nullable values.");

        writer.beginObject();
        writer.name("first_stop_index");
        this.intAdapter.toJson(writer, Integer.valueOf(value_.firstStopIndex));

        writer.name("last_stop_index");
        this.intAdapter.toJson(writer, Integer.valueOf(value_.lastStopIndex));

        writer.name("status");
        this.serviceStatusAdapter.toJson(writer, value_.status);

        writer.endObject();
    }
}
