/*
 * Reads and writes a TransitRoute as a JSON object with one string key, id, and skips any other
 * key on read. fromJson requires id and tells a present null (unexpectedNull) apart from an absent
 * key (missingProperty). It builds the route with the public constructor, and toJson emits the
 * single key.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitRouteJsonAdapter extends JsonAdapter<TransitRoute> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    public TransitRouteJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonOptions = JsonReader.Options.of("id");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"id\")");
        this.options = jsonOptions;
        JsonAdapter stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…, emptySet(),\n      \"id\")");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public TransitRoute fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String id = null;
        while (reader.hasNext()) {
            // Only "id" is in options, so index is either 0 or -1.
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index == 0) {
                    // If id appears twice, the later value replaces the earlier one.
                    id = this.stringAdapter.fromJson(reader);
                    if (id == null) {
                        JsonDataException error = Util.unexpectedNull("id", "id", reader);
                        Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"id\", \"id\", reader)");
                        throw error;
                    }
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Example: {"name":"x"} skips name, leaves id null and throws missingProperty; {"id":"7"}
        // returns TransitRoute(id=7).
        if (id != null) {
            return new TransitRoute(id);
        }
        JsonDataException error = Util.missingProperty("id", "id", reader);
        Intrinsics.checkNotNullExpressionValue(error, "Util.missingProperty(\"id\", \"id\", reader)");
        throw error;
    }

    @Override
    public void toJson(JsonWriter writer, TransitRoute value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value throws instead of writing JSON null; nullSafe() is needed for that.
        if (value != null) {
            writer.beginObject();
            writer.name("id");
            this.stringAdapter.toJson(writer, value.id);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitRoute");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
