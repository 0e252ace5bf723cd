/*
 * Converts between JSON and AlertSearchData by walking the object with Moshi's streaming reader
 * and writer. The constructor builds the key table and asks the given Moshi for the two nested
 * adapters once; fromJson and toJson reuse them on every call and keep all per-call state in
 * locals. Reading accepts the keys in any order, skips unknown keys and requires both known keys
 * with non-null values; writing emits "references" and then "entry".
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

import transit.impl.bplanner.model2.entities.TransitAlertSearch;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Extends the raw JsonAdapter type, so fromJson returns Object and toJson casts its value
 * argument.
 */
public final class AlertSearchDataJsonAdapter extends JsonAdapter {

    /**
     * Index order in this table drives the switch in fromJson: 0 is "references" and 1 is "entry".
     */
    public final JsonReader.Options options;
    public final JsonAdapter<TransitReferences> referencesAdapter;
    public final JsonAdapter<TransitAlertSearch> alertSearchAdapter;

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null here means "not seen yet"; the checks after the loop turn a still-null value into a
        // missing-property error.
        TransitReferences references = null;
        TransitAlertSearch alertSearch = null;

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not in the table.
            switch (reader.selectName(options)) {
                case -1: {
                    // Both the unknown name and its whole value, nested objects included, are
                    // consumed so the loop resumes at the next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
                case 0: {
                    Object parsed = referencesAdapter.fromJson(reader);
                    // An explicit JSON null for "references" fails here with an unexpected-null
                    // error. A repeated key is parsed again and the later value replaces the
                    // earlier one.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("references", "references", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"ref\u2026s\", \"references\", reader)");
                        throw exception;
                    }

                    references = (TransitReferences) parsed;
                    break;
                }
                case 1: {
                    Object parsed = alertSearchAdapter.fromJson(reader);
                    // Same rule for "entry": an explicit null fails instead of counting as absent.
                    if (parsed == null) {
                        JsonDataException exception = Util.unexpectedNull("entry", "entry", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"entry\", \"entry\", reader)");
                        throw exception;
                    }

                    alertSearch = (TransitAlertSearch) parsed;
                }
            }
        }

        // References are checked first, so input with neither key reports "references" as the
        // missing property.
        reader.endObject();
        if (references == null) {
            JsonDataException exception = Util.missingProperty("references", "references", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"re\u2026s\", \"references\", reader)");
            throw exception;
        } else if (alertSearch == null) {
            JsonDataException exception = Util.missingProperty("entry", "entry", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"entry\", \"entry\", reader)");
            throw exception;
        } else {
            return new AlertSearchData(references, alertSearch);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        AlertSearchData data = (AlertSearchData) value;
        Intrinsics.checkNotNullParameter(writer, "writer");

        // A null value is rejected; null output needs this adapter wrapped with nullSafe().
        if (data == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            // Keys are always written in this order, whatever order they were read in.
            writer.beginObject();
            writer.name("references");
            referencesAdapter.toJson(writer, data.references);
            writer.name("entry");
            alertSearchAdapter.toJson(writer, data.alertSearch);
            writer.endObject();
        }
    }

    public AlertSearchDataJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The key order given here fixes the indices that fromJson switches on.
        JsonReader.Options jsonOptions = JsonReader.Options.of("references", "entry");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"references\", \"entry\")");
        this.options = jsonOptions;
        Class<TransitReferences> referencesType = TransitReferences.class;
        EmptySet emptySet = EmptySet.INSTANCE;
        // Nested adapters are requested with no qualifier annotations, and the field name goes
        // with each request.
        JsonAdapter adapter = moshi.adapter(referencesType, emptySet, "references");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitRef\u2026emptySet(), \"references\")");
        this.referencesAdapter = adapter;
        adapter = moshi.adapter(TransitAlertSearch.class, emptySet, "entry");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(TransitAle\u2026ava, emptySet(), \"entry\")");
        this.alertSearchAdapter = adapter;
    }

    @Override
    public String toString() {
        // Returns a fixed label naming the target class.
        String name = "GeneratedJsonAdapter(AlertSearchData)";
        Intrinsics.checkNotNullExpressionValue(name, "StringBuilder(capacity).\u2026builderAction).toString()");
        return name;
    }
}
