/*
 * Converts JSON objects to and from TransitTripPlanContainer, which carries a plan, an error, or
 * both. Neither property is required. fromJson records in an int bitmask which of the two keys
 * appeared, then builds the instance through a reflective constructor cached in a volatile field.
 * An empty object therefore still yields a container, and toJson always writes both keys.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * ADAPTER
 */
public final class TransitTripPlanContainerJsonAdapter extends JsonAdapter {
    /**
     * plan is index 0 and error is index 1; the branches and mask bits in fromJson follow this
     * order.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<TransitTripPlan> planAdapter;
    public final JsonAdapter<TransitTripPlanError> errorAdapter;
    /**
     * Filled on the first read; volatile so other threads see the stored value, and concurrent
     * first reads may each perform the lookup.
     */
    public volatile Constructor<TransitTripPlanContainer> constructorRef;

    /**
     * Both delegates are resolved here, so a missing adapter for either type fails when this
     * adapter is built.
     */
    public TransitTripPlanContainerJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("plan", "error");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"plan\", \"error\")");
        this.options = options;
        EmptySet emptySet = EmptySet.INSTANCE;
        JsonAdapter<TransitTripPlan> planJsonAdapter = moshi.adapter(TransitTripPlan.class, emptySet, "plan");
        Intrinsics.checkNotNullExpressionValue(planJsonAdapter, "moshi.adapter(TransitTri\u2026java, emptySet(), \"plan\")");
        this.planAdapter = planJsonAdapter;
        JsonAdapter<TransitTripPlanError> errorJsonAdapter = moshi.adapter(TransitTripPlanError.class, emptySet, "error");
        Intrinsics.checkNotNullExpressionValue(errorJsonAdapter, "moshi.adapter(TransitTri\u2026ava, emptySet(), \"error\")");
        this.errorAdapter = errorJsonAdapter;
    }

    /**
     * Accepts keys in any order and skips unknown ones; no value is checked for null or presence,
     * so whatever the delegates return is passed on.
     */
    @Override
    public Object fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // Bit 0 tracks plan and bit 1 tracks error; a bit left set marks that property as
            // absent from the JSON.
            int mask = -1;
            TransitTripPlanError transitTripPlanError = null;
            TransitTripPlan transitTripPlan = null;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index == 0) {
                        transitTripPlan = this.planAdapter.fromJson(reader);
                        // -2 clears bit 0; if the delegate returns null the bit is still cleared,
                        // so null is passed as a read value rather than flagged as absent. A
                        // repeated key overwrites the earlier value.
                        mask &= -2;
                    } else if (index == 1) {
                        transitTripPlanError = this.errorAdapter.fromJson(reader);
                        mask &= -3;
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            // Example: an object with only an error key leaves mask = -1 & -3 = -3, with bit 0
            // still set for the absent plan, and null is passed as the plan argument.
            reader.endObject();
            Constructor<TransitTripPlanContainer> constructor = this.constructorRef;
            if (constructor == null) {
                // Plan, error, int and the marker class select the constructor that accepts the
                // presence mask.
                constructor = TransitTripPlanContainer.class.getDeclaredConstructor(TransitTripPlan.class, TransitTripPlanError.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitTripPlanContainer\u2026his.constructorRef = it }");
            }
            // The arguments go straight in as varargs in declaration order, with null in the
            // marker slot.
            Object newInstance = constructor.newInstance(transitTripPlan, transitTripPlanError, Integer.valueOf(mask), null);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
            return (TransitTripPlanContainer) newInstance;
        } catch (Throwable thrown) {
            // JSON errors leave unchanged, and a failure inside the target constructor arrives
            // wrapped in InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes plan, then error, handing null values to the delegates; only a null container throws.
     */
    @Override
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        TransitTripPlanContainer transitTripPlanContainer = (TransitTripPlanContainer) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (transitTripPlanContainer != null) {
            writer.beginObject();
            writer.name("plan");
            this.planAdapter.toJson(writer, transitTripPlanContainer.plan);
            writer.name("error");
            this.errorAdapter.toJson(writer, transitTripPlanContainer.error);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    /**
     * Names this adapter in text output as "GeneratedJsonAdapter(TransitTripPlanContainer)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitTripPlanContainer");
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
