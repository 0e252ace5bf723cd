/*
 * Reads and writes ArrivalsAndDeparturesData as a JSON object with the keys "references" and
 * "entry", using Moshi's streaming API. The constructor prepares the key table and the two nested
 * adapters once, and every read or write goes through them. fromJson collects values into locals
 * while it loops over keys, then validates that both were seen and constructs the result. toJson
 * writes the two keys in a fixed order.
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

import transit.impl.bplanner.model2.entities.TransitArrivalsAndDepartures;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Raw JsonAdapter type, so results come back as Object and toJson casts its input.
 */
public final class ArrivalsAndDeparturesDataJsonAdapter extends JsonAdapter {

    /**
     * Key table whose indices, 0 for "references" and 1 for "entry", must match the switch cases
     * in fromJson.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<TransitReferences> referencesAdapter;
    public final JsonAdapter<TransitArrivalsAndDepartures> arrivalsAndDeparturesAdapter;

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // The value must be a JSON object; its keys may come in any order, e.g. "entry" before
        // "references" still parses.
        reader.beginObject();
        TransitReferences references = (TransitReferences) null;
        TransitArrivalsAndDepartures arrivalsAndDepartures = (TransitArrivalsAndDepartures) null;

        while (reader.hasNext()) {
            // A result of -1 means the key is not in options.
            switch (reader.selectName(this.options)) {
                case -1: {
                    // Unknown keys and their values are skipped whole, so extra fields in a
                    // payload are ignored.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
                case 0: {
                    Object parsed = this.referencesAdapter.fromJson(reader);
                    // An explicit null fails at once with an unexpected-null error; only an absent
                    // key reaches the missing-property check below. If the key repeats, the last
                    // value wins.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("references", "references", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"ref\u2026s\", \"references\", reader)");
                        throw exception;
                    }

                    references = (TransitReferences) parsed;
                    break;
                }
                case 1: {
                    Object parsed = this.arrivalsAndDeparturesAdapter.fromJson(reader);
                    // Same rule for "entry". This last case ends the switch without a break.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("entry", "entry", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"entry\", \"entry\", reader)");
                        throw exception;
                    }

                    arrivalsAndDepartures = (TransitArrivalsAndDepartures) parsed;
                }
            }
        }

        // Validation runs after the object is closed. Input {"references":{...}} alone passes the
        // first check and fails the second with a missing "entry" error.
        reader.endObject();
        if (references == null) {
            JsonDataException missingReferences = Util.missingProperty("references", "references", reader);
            Intrinsics.checkNotNullExpressionValue(missingReferences, "Util.missingProperty(\"re\u2026s\", \"references\", reader)");
            throw missingReferences;
        } else if (arrivalsAndDepartures == null) {
            JsonDataException missingEntry = Util.missingProperty("entry", "entry", reader);
            Intrinsics.checkNotNullExpressionValue(missingEntry, "Util.missingProperty(\"entry\", \"entry\", reader)");
            throw missingEntry;
        } else {
            return new ArrivalsAndDeparturesData(references, arrivalsAndDepartures);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        ArrivalsAndDeparturesData data = (ArrivalsAndDeparturesData) value;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null is rejected; wrap the adapter with nullSafe() to write JSON null.
        if (data == null) {
            NullPointerException exception = new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
            throw exception;
        } else {
            // The output always has "references" first and "entry" second.
            writer.beginObject();
            writer.name("references");
            this.referencesAdapter.toJson(writer, data.references);
            writer.name("entry");
            this.arrivalsAndDeparturesAdapter.toJson(writer, data.arrivalsAndDepartures);
            writer.endObject();
        }
    }

    public ArrivalsAndDeparturesDataJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The order of these names fixes the indices fromJson switches on.
        JsonReader.Options jsonOptions = JsonReader.Options.of("references", "entry");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"references\", \"entry\")");
        this.options = jsonOptions;
        Class<TransitReferences> referencesType = TransitReferences.class;
        EmptySet emptySet = EmptySet.INSTANCE;
        // Both nested adapters are resolved with an empty qualifier set, together with their field
        // names.
        JsonAdapter adapter = moshi.adapter(referencesType, emptySet, "references");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitRef\u2026emptySet(), \"references\")");
        this.referencesAdapter = adapter;
        adapter = moshi.adapter(TransitArrivalsAndDepartures.class, emptySet, "entry");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitArr\u2026ava, emptySet(), \"entry\")");
        this.arrivalsAndDeparturesAdapter = adapter;
    }

    @Override
    public String toString() {
        // Fixed label naming the target class.
        String name = "GeneratedJsonAdapter(ArrivalsAndDeparturesData)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).\u2026builderAction).toString()");
        return name;
    }

}
