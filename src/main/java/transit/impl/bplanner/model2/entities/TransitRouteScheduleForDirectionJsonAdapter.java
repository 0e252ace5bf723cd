/*
 * Moshi JSON adapter that reads and writes TransitRouteScheduleForDirection as an object with
 * "groups" and "stopTimes" keys. The constructor builds the key options and asks Moshi for the map
 * and list adapters, and fromJson and toJson then hand each field to them. Reading collects both
 * fields in any order and skips unknown keys. It builds the entity only after the closing brace,
 * once both values are known to be non-null.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitRouteScheduleForDirectionJsonAdapter extends JsonAdapter<TransitRouteScheduleForDirection> {
    public final JsonAdapter<Map<String, TransitScheduleGroup>> groupsAdapter;
    public final JsonAdapter<List<TransitScheduleStopTime>> stopTimesAdapter;
    /**
     * Key table in the order groups=0, stopTimes=1. selectName returns these indexes, so
     * reordering the names here changes which branch in fromJson reads which field.
     */
    public final JsonReader.Options options;

    @Override
    public TransitRouteScheduleForDirection fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Map<String, TransitScheduleGroup> groups = null;
        List<TransitScheduleStopTime> stopTimes = null;
        // Keys may arrive in any order. A repeated key is read again, and its later value replaces
        // the earlier one.
        while (reader.hasNext()) {
            int index = reader.selectName(options);
            if (index != -1) {
                if (index != 0) {
                    // A stopTimes key that is present but holds JSON null fails at once with an
                    // unexpected-null error, rather than at the missing-field check after the
                    // loop.
                    if (index == 1 && (stopTimes = stopTimesAdapter.fromJson(reader)) == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("stopTimes", "stopTimes", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"sto…es\", \"stopTimes\", reader)");
                        throw unexpectedNull;
                    }
                } else if ((groups = groupsAdapter.fromJson(reader)) == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("groups", "groups", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"groups\", \"groups\", reader)");
                    throw unexpectedNull;
                }
            } else {
                // selectName returned -1 for a key not in options, so both the name and its whole
                // value, including any nested object or array, are consumed to keep the reader
                // aligned.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Required-field checks run after endObject, so a missing key is reported only once the
        // whole object is consumed. groups is checked before stopTimes, so when both are missing
        // the error names groups.
        if (groups == null) {
            JsonDataException missingProperty = Util.missingProperty("groups", "groups", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"groups\", \"groups\", reader)");
            throw missingProperty;
        } else if (stopTimes != null) {
            return new TransitRouteScheduleForDirection(groups, stopTimes);
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("stopTimes", "stopTimes", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"st…es\", \"stopTimes\", reader)");
            throw missingProperty2;
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitRouteScheduleForDirection transitRouteScheduleForDirection) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Writes both keys in a fixed order, groups then stopTimes, each through its sub-adapter.
        // A null value is rejected with NullPointerException rather than written as JSON null.
        if (transitRouteScheduleForDirection != null) {
            writer.beginObject();
            writer.name("groups");
            groupsAdapter.toJson(writer, transitRouteScheduleForDirection.groups);
            writer.name("stopTimes");
            stopTimesAdapter.toJson(writer, transitRouteScheduleForDirection.stopTimes);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitRouteScheduleForDirectionJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("groups", "stopTimes");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"groups\", \"stopTimes\")");
        this.options = options;
        // The parameterized types carry the element types to Moshi, so it returns adapters for the
        // nested group and stop-time values. The empty set means no qualifier annotations, and the
        // last argument names the field in errors if no adapter can be found.
        JsonAdapter<Map<String, TransitScheduleGroup>> mapAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, TransitScheduleGroup.class), EmptySet.INSTANCE, "groups");
        Intrinsics.checkNotNullExpressionValue(mapAdapter, "moshi.adapter(Types.newP…a), emptySet(), \"groups\")");
        this.groupsAdapter = mapAdapter;
        JsonAdapter<List<TransitScheduleStopTime>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitScheduleStopTime.class), EmptySet.INSTANCE, "stopTimes");
        Intrinsics.checkNotNullExpressionValue(listAdapter, "moshi.adapter(Types.newP… emptySet(), \"stopTimes\")");
        this.stopTimesAdapter = listAdapter;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(54);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitRouteScheduleForDirection");
        sb.append(')');
        String name = sb.toString();
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }
}
