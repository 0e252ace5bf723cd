/*
 * Moshi JSON adapter for TransitScheduleRoute, mapping "routeId", "alertIds" and "directions".
 * fromJson scans the object once, accepting keys in any order and skipping unknown ones. It
 * requires routeId and directions, treats alertIds as optional, and records in an int mask whether
 * alertIds appeared. The entity is built through a reflectively found constructor cached in
 * constructorRef. toJson writes all three keys through the sub-adapters the constructor prepares.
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

public final class TransitScheduleRouteJsonAdapter extends JsonAdapter<TransitScheduleRoute> {
    public final JsonAdapter<List<String>> alertIdsAdapter;
    public volatile Constructor<TransitScheduleRoute> constructorRef;
    public final JsonAdapter<List<TransitRouteScheduleForDirection>> directionsAdapter;
    /**
     * Index order is routeId=0, alertIds=1, directions=2, and the branches in fromJson depend on
     * it.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<String> routeIdAdapter;

    @Override
    public TransitScheduleRoute fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            String routeId = null;
            List<String> alertIds = null;
            List<TransitRouteScheduleForDirection> directions = null;
            // Only bit 1 is ever cleared, because alertIds is the only key read without a required
            // check; routeId and directions leave their bits set. With alertIds present the mask
            // becomes -1 & 0xFFFFFFFD = -3, otherwise it stays -1.
            int mask = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(options);
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                } else if (index != 0) {
                    if (index == 1) {
                        alertIds = alertIdsAdapter.fromJson(reader);
                        // Clear bit 1: alertIds was present in the JSON
                        mask = mask & (int)0xFFFFFFFd;
                    } else if (index == 2 && (directions = directionsAdapter.fromJson(reader)) == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("directions", "directions", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"dir…s\", \"directions\", reader)");
                        throw unexpectedNull;
                    }
                } else if ((routeId = routeIdAdapter.fromJson(reader)) == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("routeId", "routeId", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"rou…       \"routeId\", reader)");
                    throw unexpectedNull;
                }
            }
            reader.endObject();
            Constructor<TransitScheduleRoute> constructor = this.constructorRef;
            if (constructor == null) {
                // The parameter list is String, List, List, int and the marker type, matching the
                // argument order passed to newInstance below.
                constructor = TransitScheduleRoute.class.getDeclaredConstructor(String.class, List.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitScheduleRoute::cl…his.constructorRef = it }");
            }
            // Missing-key checks come after endObject and the constructor lookup. routeId is
            // checked before directions, so an object lacking both reports routeId.
            if (routeId == null) {
                JsonDataException missingProperty = Util.missingProperty("routeId", "routeId", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"routeId\", \"routeId\", reader)");
                throw missingProperty;
            }
            if (directions == null) {
                JsonDataException missingProperty2 = Util.missingProperty("directions", "directions", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"di…s\", \"directions\", reader)");
                throw missingProperty2;
            }
            // alertIds may be null here either because the key was absent (bit 1 still set) or
            // because it held JSON null (bit 1 cleared).
            TransitScheduleRoute newInstance = constructor.newInstance(routeId, alertIds, directions, mask, null);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            // Rethrows the caught object unchanged, so JsonDataException and reflection exceptions
            // reach the caller as they are.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitScheduleRoute transitScheduleRoute) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Keys are written in the fixed order routeId, alertIds, directions, whatever order they
        // were read in. A null route throws instead of writing JSON null.
        if (transitScheduleRoute != null) {
            writer.beginObject();
            writer.name("routeId");
            routeIdAdapter.toJson(writer, transitScheduleRoute.routeId);
            writer.name("alertIds");
            alertIdsAdapter.toJson(writer, transitScheduleRoute.alertIds);
            writer.name("directions");
            directionsAdapter.toJson(writer, transitScheduleRoute.directions);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleRouteJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("routeId", "alertIds", "directions");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"r…Ids\",\n      \"directions\")");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "routeId");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…tySet(),\n      \"routeId\")");
        this.routeIdAdapter = stringAdapter;
        JsonAdapter<List<String>> stringListAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "alertIds");
        Intrinsics.checkNotNullExpressionValue(stringListAdapter, "moshi.adapter(Types.newP…ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = stringListAdapter;
        // Each sub-adapter is fetched once here and reused for every read and write. The last
        // argument to moshi.adapter names the field in errors if no adapter can be found.
        JsonAdapter<List<TransitRouteScheduleForDirection>> directionListAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitRouteScheduleForDirection.class), EmptySet.INSTANCE, "directions");
        Intrinsics.checkNotNullExpressionValue(directionListAdapter, "moshi.adapter(Types.newP…emptySet(), \"directions\")");
        this.directionsAdapter = directionListAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitScheduleRoute)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
