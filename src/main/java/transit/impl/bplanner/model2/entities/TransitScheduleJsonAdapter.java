/*
 * Moshi JSON adapter for TransitSchedule, mapping the keys "alertIds" and "schedules". fromJson
 * collects both values while scanning the object, treating schedules as required and alertIds as
 * optional, and records in an int mask whether alertIds appeared. It then builds the entity
 * through a cached reflective constructor that receives the two values, the mask and a marker.
 * toJson writes both keys through the same sub-adapters, which the constructor prepares up front.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitScheduleJsonAdapter extends JsonAdapter<TransitSchedule> {
    public final JsonAdapter<List<String>> alertIdsAdapter;
    public volatile Constructor<TransitSchedule> constructorRef;
    public final JsonAdapter<List<TransitScheduleRoute>> schedulesAdapter;
    public final JsonReader.Options options;

    @Override
    public TransitSchedule fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            List<String> alertIds = null;
            List<TransitScheduleRoute> schedules = null;
            // Bit 0 stands for alertIds and stays set when the key is absent. A schedule without
            // alerts yields mask -1, and one with alerts yields -2.
            int mask = -1;
            while (reader.hasNext()) {
                // selectName gives 0 for alertIds, 1 for schedules and -1 for anything else.
                // Unknown keys are skipped together with their values.
                int index = reader.selectName(options);
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                } else if (index != 0) {
                    // Only schedules is null-checked while reading, so a JSON null for it fails
                    // here. A JSON null alertIds is accepted and passed on as null.
                    if (index == 1 && (schedules = schedulesAdapter.fromJson(reader)) == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("schedules", "schedules", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"sch…es\", \"schedules\", reader)");
                        throw unexpectedNull;
                    }
                } else {
                    alertIds = alertIdsAdapter.fromJson(reader);
                    // Clear bit 0: alertIds was present in the JSON
                    mask = mask & (int)0xFFFFFFFe;
                }
            }
            reader.endObject();
            // The constructor is looked up before the required-field check, so on the first call
            // even an object missing schedules fills the cache.
            Constructor<TransitSchedule> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = TransitSchedule.class.getDeclaredConstructor(List.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitSchedule::class.j…tructorRef =\n        it }");
            }
            // If the schedules key was absent, schedules is still null after the loop, so a
            // missing-property error is thrown instead of building the entity.
            if (schedules == null) {
                JsonDataException missingProperty = Util.missingProperty("schedules", "schedules", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"sc…es\", \"schedules\", reader)");
                throw missingProperty;
            }
            TransitSchedule newInstance = constructor.newInstance(alertIds, schedules, mask, null);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitSchedule transitSchedule) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null schedule is refused with NullPointerException. Callers that need JSON null must
        // wrap the adapter with nullSafe(), as the message says.
        if (transitSchedule != null) {
            writer.beginObject();
            writer.name("alertIds");
            alertIdsAdapter.toJson(writer, transitSchedule.alertIds);
            writer.name("schedules");
            schedulesAdapter.toJson(writer, transitSchedule.schedules);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("alertIds", "schedules");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"alertIds\", \"schedules\")");
        this.options = options;
        // Both list types are parameterized, so Moshi returns adapters for their String and
        // TransitScheduleRoute elements. The empty set means no qualifier annotations.
        JsonAdapter<List<String>> stringListAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "alertIds");
        Intrinsics.checkNotNullExpressionValue(stringListAdapter, "moshi.adapter(Types.newP…ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = stringListAdapter;
        JsonAdapter<List<TransitScheduleRoute>> routeListAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitScheduleRoute.class), EmptySet.INSTANCE, "schedules");
        Intrinsics.checkNotNullExpressionValue(routeListAdapter, "moshi.adapter(Types.newP… emptySet(), \"schedules\")");
        this.schedulesAdapter = routeListAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitSchedule)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
