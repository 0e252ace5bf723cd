/*
 * Converts TransitAgency to and from a JSON object whose single key is "id". Reading walks the
 * object's names against a prebuilt Options table and skips unknown keys. It then requires a
 * non-null id before building the agency. Writing emits {"id": ...} through a String adapter
 * obtained from Moshi once in the constructor and reused on every call.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitAgencyJsonAdapter extends JsonAdapter {
    /**
     * The names table has one entry, so selectName returns 0 for "id" and -1 for anything else.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter((Object) reader, (String) "reader");
        reader.beginObject();
        String id = null;
        while (reader.hasNext()) {
            // Matching against a prebuilt Options table avoids string comparison for each name in
            // the input.
            int index = reader.selectName(options);
            if (index == -1) {
                // An unknown key is skipped together with its value, so {"id":"7","x":{"y":1}}
                // still reads as TransitAgency(id=7).
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                id = (String) stringAdapter.fromJson(reader);
                // An explicit "id":null fails at once with unexpectedNull. If "id" appears twice,
                // the later value wins.
                if (id == null) {
                    throw Util.unexpectedNull("id", "id", reader);
                }
            }
        }
        reader.endObject();
        // The check runs after the whole object is consumed; an object without "id" fails with
        // missingProperty.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        }
        return new TransitAgency(id);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        TransitAgency transitAgency = (TransitAgency) value;
        Intrinsics.checkNotNullParameter((Object) writer, (String) "writer");
        // A null value is refused with NullPointerException rather than written as JSON null. The
        // message points to nullSafe() for callers that need null support.
        if (transitAgency != null) {
            writer.beginObject();
            writer.name("id");
            stringAdapter.toJson(writer, transitAgency.id);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAgency)");
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    /**
     * The Options table and the String adapter are built here once, so reads and writes do no
     * adapter lookup.
     */
    public TransitAgencyJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter((Object) moshi, (String) "moshi");
        JsonReader.Options option = JsonReader.Options.of(new String[]{"id"});
        Intrinsics.checkNotNullExpressionValue(option, "JsonReader.Options.of(\"id\")");
        this.options = option;
        JsonAdapter adapter = moshi.adapter(String.class, EmptySet.INSTANCE, "id");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")");
        this.stringAdapter = adapter;
    }
}
