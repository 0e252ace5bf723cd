/*
 * Converts ScheduleData to and from a JSON object keyed "references" and "entry", handing each
 * value to a nested Moshi adapter fetched once in the constructor. Reading accepts the keys in any
 * order, skips unknown keys, and builds the result only after the closing brace, once both values
 * are present and non-null. Writing emits "references" first, then "entry".
 */
package transit.impl.bplanner.model2.responses.data;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;

import transit.impl.bplanner.model2.entities.TransitSchedule;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Moshi adapter for {@link ScheduleData}.
 */
public final class ScheduleDataJsonAdapter extends JsonAdapter<ScheduleData> {
    public final JsonAdapter<TransitSchedule> entryAdapter;
    public final JsonAdapter<TransitReferences> referencesAdapter;
    /**
     * Key table for selectName. Its order fixes the case labels in fromJson ("references" is 0,
     * "entry" is 1), so the names and the cases must be reordered together.
     */
    public final JsonReader.Options options;

    public String toString() {
        return "GeneratedJsonAdapter(ScheduleData)";
    }

    @Override
    public ScheduleData fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        TransitSchedule entryValue = null;

        TransitReferences referencesValue = null;
        while(reader.hasNext()) {
            // For a key not in the table, selectName returns -1 without consuming it, so that
            // branch skips the name and then the value. A repeated key is read again, and the
            // later value wins.
            switch (reader.selectName(this.options)) {
                case -1:
                    // unknown key: skip it and its value
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    referencesValue = this.referencesAdapter.fromJson(reader);
                    // An explicit JSON null fails here; a key that is absent altogether fails
                    // after the loop instead.
                    if (referencesValue == null) {
                        throw Util.unexpectedNull("references", "references", reader);
                    }
                    break;
                case 1:
                    entryValue = this.entryAdapter.fromJson(reader);
                    if (entryValue == null) {
                        throw Util.unexpectedNull("entry", "entry", reader);
                    }
                    break;
                default:
                    break;
            }
        }
        reader.endObject();
        // This check runs after endObject, once the whole object is consumed. If both keys are
        // absent, the error names "references" because it is tested first.
        if (referencesValue == null) {
            throw Util.missingProperty("references", "references", reader);
        } else if (entryValue == null) {
            throw Util.missingProperty("entry", "entry", reader);
        } else {
            return new ScheduleData(referencesValue, entryValue);
        }
    }

    @Override
    public void toJson(JsonWriter writer, ScheduleData value) throws IOException {
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("references");
            this.referencesAdapter.toJson(writer, value.references);
            writer.name("entry");
            // The schedule field is written under "entry", matching fromJson, which passes the
            // entry value as the second constructor argument.
            this.entryAdapter.toJson(writer, value.schedule);
            writer.endObject();
        }
    }

    public ScheduleDataJsonAdapter(Moshi moshi) {
        super();
        this.options = JsonReader.Options.of("references", "entry");
        this.referencesAdapter = moshi.adapter(TransitReferences.class, SetsKt.emptySet(), "references");
        this.entryAdapter = moshi.adapter(TransitSchedule.class, SetsKt.emptySet(), "entry");
    }
}
