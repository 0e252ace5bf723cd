/*
 * Converts VehiclePositionsData to and from a JSON object holding a "references" object and a
 * "list" array of vehicles. The constructor asks Moshi for one adapter per property. fromJson
 * scans the keys in any order, skips unknown ones, and returns a new instance only after the
 * object is closed and both values have been seen non-null. toJson writes "references" and then
 * "list".
 */
package transit.impl.bplanner.model2.responses.data;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;

import com.squareup.moshi.Types;

import transit.impl.bplanner.model2.entities.TransitVehicle;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Moshi adapter for {@link VehiclePositionsData}.
 */
public final class VehiclePositionsDataJsonAdapter extends JsonAdapter<VehiclePositionsData> {
    public final JsonAdapter<TransitReferences> referencesAdapter;
    /**
     * Reads and writes the whole JSON array, with each element handled by Moshi's adapter for
     * TransitVehicle.
     */
    public final JsonAdapter<List<TransitVehicle>> listAdapter;
    /**
     * Indexes used by selectName: "references" is 0 and "list" is 1. The switch in fromJson
     * depends on this order.
     */
    public final JsonReader.Options options;

    public String toString() {
        return "GeneratedJsonAdapter(VehiclePositionsData)";
    }

    @Override
    public VehiclePositionsData fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        TransitReferences referencesValue = null;
        List<TransitVehicle> listValue = null;

        while(reader.hasNext()) {
            // A key missing from the options gives -1 and stays unread, so both its name and its
            // value are skipped. A duplicated key replaces the earlier value.
            switch (reader.selectName(this.options)) {
                case -1:
                    // unknown key: skip it and its value
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    referencesValue = this.referencesAdapter.fromJson(reader);
                    if (referencesValue == null) {
                        throw Util.unexpectedNull("references", "references", reader);
                    }
                    break;
                case 1:
                    listValue = this.listAdapter.fromJson(reader);
                    // A "list" key holding JSON null fails here. An empty array is accepted and
                    // yields an empty list.
                    if (listValue == null) {
                        throw Util.unexpectedNull("list", "list", reader);
                    }
                    break;
                default:
                    break;
            }
        }
        reader.endObject();
        // This runs after endObject, so the object is fully consumed before a missing key is
        // reported. "references" is checked before "list".
        if (referencesValue == null) {
            throw Util.missingProperty("references", "references", reader);
        } else if (listValue == null) {
            throw Util.missingProperty("list", "list", reader);
        } else {
            return new VehiclePositionsData(referencesValue, listValue);
        }
    }

    @Override
    public void toJson(JsonWriter writer, VehiclePositionsData value) throws IOException {
        // Nulls are rejected here; wrapping with nullSafe() is what makes a null value writable.
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("references");

            this.referencesAdapter.toJson(writer, value.references);
            writer.name("list");
            this.listAdapter.toJson(writer, value.list);
            writer.endObject();
        }
    }

    public VehiclePositionsDataJsonAdapter(Moshi moshi) {
        super();
        // The key strings are the same names that toJson writes, so an object written by this
        // adapter can be read back by it.
        this.options = JsonReader.Options.of("references", "list");
        // The third argument passes Moshi the property name along with the type and the empty
        // annotation set.
        this.referencesAdapter = moshi.adapter(TransitReferences.class, SetsKt.emptySet(), "references");
        // parameterized List<TransitVehicle> type
        this.listAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitVehicle.class), SetsKt.emptySet(), "list");
    }
}
