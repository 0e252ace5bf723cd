/*
 * Converts JSON objects to and from TransitTripPlanError, which holds a message string and a list
 * of strings read from the missing key. Both properties are optional. fromJson records in an int
 * bitmask which keys appeared, then calls a cached constructor found by reflection that receives
 * the mask, so an empty object is accepted. toJson writes both keys in a fixed order.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.Types;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * ADAPTER
 */
public final class TransitTripPlanErrorJsonAdapter extends JsonAdapter {
    /**
     * message is index 0 and missing is index 1, matching the branches and mask bits in fromJson.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<String> messageAdapter;
    /**
     * Resolved for List<String> through a parameterized Type, so each element is read as a String.
     */
    public final JsonAdapter<List<String>> missingAdapter;
    /**
     * Filled lazily on the first read; volatile makes it visible across threads, and a race only
     * repeats the lookup.
     */
    public volatile Constructor<TransitTripPlanError> constructorRef;

    /**
     * Both delegates are looked up eagerly, so a Moshi instance lacking either adapter fails at
     * construction.
     */
    public TransitTripPlanErrorJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("message", "missing");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"message\", \"missing\")");
        this.options = options;
        EmptySet emptySet = EmptySet.INSTANCE;
        JsonAdapter<String> messageJsonAdapter = moshi.adapter(String.class, emptySet, "message");
        Intrinsics.checkNotNullExpressionValue(messageJsonAdapter, "moshi.adapter(String::cl\u2026   emptySet(), \"message\")");
        this.messageAdapter = messageJsonAdapter;
        JsonAdapter<List<String>> missingJsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), emptySet, "missing");
        Intrinsics.checkNotNullExpressionValue(missingJsonAdapter, "moshi.adapter(Types.newP\u2026tySet(),\n      \"missing\")");
        this.missingAdapter = missingJsonAdapter;
    }

    /**
     * Reads keys in any order, skips unknown ones, and performs no null or presence checks, so
     * even an empty object produces an instance.
     */
    @Override
    public Object fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // Bit 0 tracks message and bit 1 tracks missing; bits still set at the end mark keys
            // that never appeared.
            int mask = -1;
            String message = null;
            List<String> missing = null;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index == 0) {
                        message = this.messageAdapter.fromJson(reader);
                        // -2 clears bit 0 whatever value was read, so a null message from the
                        // delegate is kept as null rather than treated as absent; a repeated key
                        // overwrites the earlier value.
                        mask &= -2;
                    } else if (index == 1) {
                        missing = this.missingAdapter.fromJson(reader);
                        // -3 clears bit 1. For example, an object with only missing set to ["x"]
                        // ends with mask = -3, leaving bit 0 set for message.
                        mask &= -3;
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<TransitTripPlanError> constructor = this.constructorRef;
            if (constructor == null) {
                // String, List, int and the marker class select the constructor that takes the
                // presence mask.
                constructor = TransitTripPlanError.class.getDeclaredConstructor(String.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitTripPlanError::cl\u2026his.constructorRef = it }");
            }
            // Arguments go in declaration order, with the mask boxed and null in the marker slot.
            Object newInstance = constructor.newInstance(message, missing, Integer.valueOf(mask), null);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
            return (TransitTripPlanError) newInstance;
        } catch (Throwable thrown) {
            // JSON errors leave unchanged, while a failure thrown by the target constructor
            // arrives wrapped in InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes message, then missing, passing null values on to the delegates; only a null root
     * throws.
     */
    @Override
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        TransitTripPlanError transitTripPlanError = (TransitTripPlanError) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (transitTripPlanError != null) {
            writer.beginObject();
            writer.name("message");
            this.messageAdapter.toJson(writer, transitTripPlanError.message);
            writer.name("missing");
            this.missingAdapter.toJson(writer, transitTripPlanError.missing);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    /**
     * Names this adapter in text output as "GeneratedJsonAdapter(TransitTripPlanError)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(41);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitTripPlanError");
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
