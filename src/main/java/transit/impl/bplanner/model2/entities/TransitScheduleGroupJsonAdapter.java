/*
 * Moshi JSON adapter for TransitScheduleGroup, whose only mapped key is "headsign". fromJson reads
 * that key into a local and tracks in an int bitmask whether it was seen. It then builds the
 * entity through a reflectively found constructor that takes the value, the mask and a marker
 * argument. The constructor is looked up once and cached in constructorRef, and toJson writes the
 * single key back.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitScheduleGroupJsonAdapter extends JsonAdapter<TransitScheduleGroup> {
    /**
     * Filled lazily by fromJson and volatile, so a Constructor stored by one thread is seen by
     * others. Two threads may both look it up before either stores it, which only repeats the
     * lookup.
     */
    public volatile Constructor<TransitScheduleGroup> constructorRef;
    public final JsonAdapter<String> headsignAdapter;
    public final JsonReader.Options options;

    @Override
    public TransitScheduleGroup fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            String headsign = null;
            // All bits start set, meaning the optional field is absent. Reading headsign leaves -1
            // & 0xFFFFFFFE = -2, so the constructor is told to use its own value for headsign only
            // when the key never appeared.
            int mask = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(options);
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                } else if (index == 0) {
                    // There is no null check here: a JSON null headsign is passed to the
                    // constructor as null, with bit 0 cleared.
                    headsign = headsignAdapter.fromJson(reader);
                    // Clear bit 0: headsign was present in the JSON
                    mask &= (int)0xFFFFFFFe;
                }
            }
            reader.endObject();
            Constructor<TransitScheduleGroup> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = TransitScheduleGroup.class.getDeclaredConstructor(String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitScheduleGroup::cl…tructorRef =\n        it }");
            }
            // null is passed for the marker parameter; only its type is needed to select this
            // constructor.
            TransitScheduleGroup newInstance = constructor.newInstance(headsign, mask, null);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitScheduleGroup transitScheduleGroup) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (transitScheduleGroup != null) {
            writer.beginObject();
            writer.name("headsign");
            headsignAdapter.toJson(writer, transitScheduleGroup.headsign);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleGroupJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("headsign");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"headsign\")");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "headsign");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…  emptySet(), \"headsign\")");
        this.headsignAdapter = stringAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitScheduleGroup)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
