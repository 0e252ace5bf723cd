/*
 * Converts TransitAlertSearch to and from a JSON object with a single "alertIds" array of strings.
 * Reading skips unknown keys and then demands a non-null list before building the search. Writing
 * emits {"alertIds": [...]}. Both directions use one List<String> adapter, which the constructor
 * obtains from Moshi.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitAlertSearchJsonAdapter extends JsonAdapter {
    /**
     * The names table holds only "alertIds", so selectName returns 0 for it and -1 for every other
     * key.
     */
    public final JsonReader.Options options;
    /**
     * The element type comes from Types.newParameterizedType, so the adapter reads and writes JSON
     * arrays of strings.
     */
    public final JsonAdapter<List<String>> listAdapter;

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter((Object) reader, (String) "reader");
        reader.beginObject();
        List alertIds = null;
        while (reader.hasNext()) {
            int index = reader.selectName(options);
            // Unknown keys and their values are skipped, so extra fields in the input do not fail
            // the read.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                alertIds = (List) listAdapter.fromJson(reader);
                // An explicit "alertIds":null fails immediately with unexpectedNull. An empty
                // array yields an empty list and passes this check.
                if (alertIds == null) {
                    throw Util.unexpectedNull("alertIds", "alertIds", reader);
                }
            }
        }
        reader.endObject();
        // An object that never names "alertIds" fails with missingProperty once the object has
        // been fully consumed.
        if (alertIds == null) {
            throw Util.missingProperty("alertIds", "alertIds", reader);
        }
        return new TransitAlertSearch(alertIds);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        TransitAlertSearch transitAlertSearch = (TransitAlertSearch) value;
        Intrinsics.checkNotNullParameter((Object) writer, (String) "writer");
        // A null value is refused with NullPointerException instead of being written as JSON null.
        if (transitAlertSearch != null) {
            writer.beginObject();
            writer.name("alertIds");
            listAdapter.toJson(writer, transitAlertSearch.alertIds);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAlertSearch)");
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    /**
     * The Options table and list adapter are resolved once here and shared by every later read and
     * write.
     */
    public TransitAlertSearchJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter((Object) moshi, (String) "moshi");
        JsonReader.Options option = JsonReader.Options.of(new String[]{"alertIds"});
        Intrinsics.checkNotNullExpressionValue(option, "JsonReader.Options.of(\"alertIds\")");
        this.options = option;
        JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "alertIds");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026ySet(),\n      \"alertIds\")");
        this.listAdapter = adapter;
    }
}
