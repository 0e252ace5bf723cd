/*
 * Converts JSON objects to and from TransitTrip using Moshi. Three delegate adapters serve five
 * properties. The String adapter stored for routeId also reads and writes tripHeadsign, and the
 * Boolean adapter serves both bikesAllowed and wheelchairAccessible. fromJson tracks the optional
 * properties in an int bitmask and builds the result through a cached reflective constructor that
 * receives the mask. id is the only required property, and toJson writes all five properties in a
 * fixed order.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * ADAPTER
 */
public final class TransitTripJsonAdapter extends JsonAdapter {
    /**
     * Keys map to indices 0 to 4 in this order, and the if-chain and mask values in fromJson
     * depend on it.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<String> idAdapter;
    public final JsonAdapter<String> routeIdAdapter;
    /**
     * Resolved for primitive boolean and reused for wheelchairAccessible as well.
     */
    public final JsonAdapter<Boolean> bikesAllowedAdapter;
    /**
     * Filled lazily on first use; volatile makes the stored value visible across threads, and
     * concurrent first reads may each perform the lookup.
     */
    public volatile Constructor<TransitTrip> constructorRef;

    /**
     * Both delegates are looked up here, so a Moshi instance that cannot supply either type fails
     * at construction.
     */
    public TransitTripJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("id", "routeId", "bikesAllowed", "wheelchairAccessible", "tripHeadsign");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"i\u2026essible\", \"tripHeadsign\")");
        this.options = options;
        EmptySet emptySet = EmptySet.INSTANCE;
        JsonAdapter<String> idJsonAdapter = moshi.adapter(String.class, emptySet, "id");
        Intrinsics.checkNotNullExpressionValue(idJsonAdapter, "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")");
        this.idAdapter = idJsonAdapter;
        JsonAdapter<String> routeIdJsonAdapter = moshi.adapter(String.class, emptySet, "routeId");
        Intrinsics.checkNotNullExpressionValue(routeIdJsonAdapter, "moshi.adapter(String::cl\u2026   emptySet(), \"routeId\")");
        this.routeIdAdapter = routeIdJsonAdapter;
        JsonAdapter<Boolean> booleanJsonAdapter = moshi.adapter(Boolean.TYPE, emptySet, "bikesAllowed");
        Intrinsics.checkNotNullExpressionValue(booleanJsonAdapter, "moshi.adapter(Boolean::c\u2026(),\n      \"bikesAllowed\")");
        this.bikesAllowedAdapter = booleanJsonAdapter;
    }


    /**
     * Reads one object with keys in any order, skipping unknown keys. id must appear and be
     * non-null. routeId and tripHeadsign may be null, and the two booleans may be absent but not
     * null.
     */
    @Override
    public Object fromJson(JsonReader reader) {
        try {
            int maskBits;
            JsonDataException missingProperty;
            Intrinsics.checkNotNullParameter(reader, "reader");
            String id = null;
            reader.beginObject();
            int mask = -1;
            String routeId = null;
            String tripHeadsign = null;
            // Placeholders: when a boolean key is absent, FALSE is still placed in the argument
            // array while its mask bit stays set and marks that argument as absent.
            Boolean bikesAllowed = Boolean.FALSE;
            Boolean wheelchairAccessible = bikesAllowed;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index == 0) {
                        // A JSON null for the required id throws immediately, and continue skips
                        // the mask because id has no bit to clear.
                        id = this.idAdapter.fromJson(reader);
                        if (id == null) {
                            throw Util.unexpectedNull("id", "id", reader);
                        }
                        continue;
                    } else if (index == 1) {
                        routeId = this.routeIdAdapter.fromJson(reader);
                        // Bits cleared are routeId 1 (-3), bikesAllowed 2 (-5),
                        // wheelchairAccessible 3 (-9) and tripHeadsign 4 (-17); bit 0 stays set
                        // for the required id.
                        maskBits = -3;
                    } else if (index == 2) {
                        bikesAllowed = this.bikesAllowedAdapter.fromJson(reader);
                        if (bikesAllowed == null) {
                            throw Util.unexpectedNull("bikesAllowed", "bikesAllowed", reader);
                        }
                        maskBits = -5;
                    } else if (index == 3) {
                        wheelchairAccessible = this.bikesAllowedAdapter.fromJson(reader);
                        if (wheelchairAccessible == null) {
                            throw Util.unexpectedNull("wheelchairAccessible", "wheelchairAccessible", reader);
                        }
                        maskBits = -9;
                    } else if (index == 4) {
                        tripHeadsign = this.routeIdAdapter.fromJson(reader);
                        maskBits = -17;
                    } else {
                        // Unreachable with five names, since selectName returns only -1 to 4.
                        continue;
                    }
                    // Example: keys id and bikesAllowed only give mask = -1 & -5 = -5, leaving
                    // bits 1, 3 and 4 set for routeId, wheelchairAccessible and tripHeadsign.
                    mask &= maskBits;
                } else {
                    // An unmatched key has not been consumed by selectName, so both the name and
                    // its value are skipped before the next hasNext.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<TransitTrip> constructor = this.constructorRef;
            if (constructor == null) {
                // Two primitive booleans, then int and the marker class, select the constructor
                // that takes the mask. newInstance unboxes the booleans from the array, which is
                // why the placeholders above must not be null.
                constructor = TransitTrip.class.getDeclaredConstructor(String.class, String.class, Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitTrip::class.java.\u2026tructorRef =\n        it }");
            }
            Object[] args = new Object[7];

            // id is the only value checked; everything else is passed as read or as its
            // placeholder.
            if (id != null) {
                args[0] = id;
                args[1] = routeId;
                args[2] = bikesAllowed;
                args[3] = wheelchairAccessible;
                args[4] = tripHeadsign;
                args[5] = Integer.valueOf(mask);
                args[6] = null;
                Object newInstance = constructor.newInstance(args);
                Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
                return (TransitTrip) newInstance;
            }
            missingProperty = Util.missingProperty("id", "id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"id\", \"id\", reader)");
            throw missingProperty;
        } catch (Throwable thrown) {
            // JsonDataExceptions from the loop pass through unchanged, and a failure inside the
            // target constructor arrives wrapped in InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes id, routeId, bikesAllowed, wheelchairAccessible and tripHeadsign in that order
     * through the shared delegates; a null root throws.
     */
    @Override
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        TransitTrip transitTrip = (TransitTrip) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (transitTrip != null) {
            writer.beginObject();
            writer.name("id");
            this.idAdapter.toJson(writer, transitTrip.id);
            writer.name("routeId");
            this.routeIdAdapter.toJson(writer, transitTrip.routeId);
            writer.name("bikesAllowed");
            this.bikesAllowedAdapter.toJson(writer, transitTrip.bikesAllowed);
            writer.name("wheelchairAccessible");
            this.bikesAllowedAdapter.toJson(writer, transitTrip.wheelchairAccessible);
            writer.name("tripHeadsign");
            this.routeIdAdapter.toJson(writer, transitTrip.tripHeadsign);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    /**
     * Yields "GeneratedJsonAdapter(TransitTrip)", 33 characters, within the 35 reserved.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(35);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitTrip");
        sb.append(')');
        String adapterName = sb.toString();
        Intrinsics.checkNotNullExpressionValue(adapterName, "StringBuilder(capacity).\u2026builderAction).toString()");
        return adapterName;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
