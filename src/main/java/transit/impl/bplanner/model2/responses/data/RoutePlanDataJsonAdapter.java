/*
 * Reads and writes RoutePlanData as a JSON object with the keys "references" and "entry", through
 * Moshi's streaming reader and writer. The constructor sets up the key table and the two nested
 * adapters once; each fromJson call keeps its state in locals, so one instance serves any number
 * of reads. Reading tolerates any key order and extra keys but requires both known keys with
 * non-null values. Writing emits the keys in a fixed order.
 */
package transit.impl.bplanner.model2.responses.data;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitTripPlanContainer;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Raw JsonAdapter, so fromJson returns Object and toJson casts its argument to RoutePlanData.
 */
public final class RoutePlanDataJsonAdapter extends JsonAdapter {

    /**
     * Indices in this table, 0 for "references" and 1 for "entry", are the case labels in
     * fromJson.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<TransitReferences> referencesAdapter;
    public final JsonAdapter<TransitTripPlanContainer> tripPlanContainerAdapter;

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null means "not read yet" and is checked once the object is closed.
        TransitReferences references = (TransitReferences) null;
        TransitTripPlanContainer tripPlanContainer = (TransitTripPlanContainer) null;

        while (reader.hasNext()) {
            // An index of -1 marks a key outside the table.
            switch (reader.selectName(this.options)) {
                case -1: {
                    // The unknown key and its entire value are consumed so the next hasNext()
                    // starts at the following key.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
                case 0: {
                    Object parsed = this.referencesAdapter.fromJson(reader);
                    // An explicit null is an error here rather than counting as absent; a repeated
                    // key overwrites the earlier value.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("references", "references", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"ref\u2026s\", \"references\", reader)");
                        throw exception;
                    }

                    references = (TransitReferences) parsed;
                    break;
                }
                case 1: {
                    Object parsed = this.tripPlanContainerAdapter.fromJson(reader);
                    // Same rule for "entry"; this last case falls out of the switch without a
                    // break.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("entry", "entry", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"entry\", \"entry\", reader)");
                        throw exception;
                    }

                    tripPlanContainer = (TransitTripPlanContainer) parsed;
                }
            }
        }

        reader.endObject();
        // References are checked before the container, so {} reports "references" as missing,
        // while {"references":{...}} reports "entry".
        if (references == null) {
            JsonDataException missingReferences = Util.missingProperty("references", "references", reader);
            Intrinsics.checkNotNullExpressionValue(missingReferences, "Util.missingProperty(\"re\u2026s\", \"references\", reader)");
            throw missingReferences;
        } else if (tripPlanContainer == null) {
            JsonDataException missingEntry = Util.missingProperty("entry", "entry", reader);
            Intrinsics.checkNotNullExpressionValue(missingEntry, "Util.missingProperty(\"entry\", \"entry\", reader)");
            throw missingEntry;
        } else {
            return new RoutePlanData(references, tripPlanContainer);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        RoutePlanData data = (RoutePlanData) value;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Writing null is refused; a nullSafe() wrapper is needed for nullable values.
        if (data == null) {
            NullPointerException exception = new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
            throw exception;
        } else {
            // Output order is always "references" then "entry", regardless of input order.
            writer.beginObject();
            writer.name("references");
            this.referencesAdapter.toJson(writer, data.references);
            writer.name("entry");
            this.tripPlanContainerAdapter.toJson(writer, data.tripPlanContainer);
            writer.endObject();
        }
    }

    public RoutePlanDataJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // This name order sets the indices that fromJson relies on.
        JsonReader.Options jsonOptions = JsonReader.Options.of("references", "entry");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"references\", \"entry\")");
        this.options = jsonOptions;
        Class<TransitReferences> referencesType = TransitReferences.class;
        EmptySet emptySet = EmptySet.INSTANCE;
        // The nested adapters are resolved with no qualifier annotations, each with its field
        // name.
        JsonAdapter adapter = moshi.adapter(referencesType, emptySet, "references");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitRef\u2026emptySet(), \"references\")");
        this.referencesAdapter = adapter;
        adapter = moshi.adapter(TransitTripPlanContainer.class, emptySet, "entry");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitTri\u2026ava, emptySet(), \"entry\")");
        this.tripPlanContainerAdapter = adapter;
    }

    @Override
    public String toString() {
        // Fixed label naming the target class.
        String name = "GeneratedJsonAdapter(RoutePlanData)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).\u2026builderAction).toString()");
        return name;
    }

}
