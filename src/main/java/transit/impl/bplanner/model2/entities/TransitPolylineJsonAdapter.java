/*
 * Reads and writes a TransitPolyline as a JSON object with a single string key, points. fromJson
 * scans every key, keeps the last points value and skips the rest. It calls the public constructor
 * directly, so no mask or reflective constructor is involved. A missing key and an explicit null
 * are reported with different errors. toJson writes the one key.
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

public final class TransitPolylineJsonAdapter extends JsonAdapter<TransitPolyline> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    public TransitPolylineJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonOptions = JsonReader.Options.of("points");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"points\")");
        this.options = jsonOptions;
        JsonAdapter stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "points");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…ptySet(),\n      \"points\")");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public TransitPolyline fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String points = null;
        while (reader.hasNext()) {
            // options holds one name, so index is 0 for points and -1 for anything else.
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index == 0) {
                    points = this.stringAdapter.fromJson(reader);
                    // {"points":null} fails here with unexpectedNull, while {} gets past the loop
                    // and fails with missingProperty.
                    if (points == null) {
                        JsonDataException error = Util.unexpectedNull("points", "points", reader);
                        Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"poi…        \"points\", reader)");
                        throw error;
                    }
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // points is still null only if the key never appeared, because a present null has already
        // thrown.
        if (points != null) {
            return new TransitPolyline(points);
        }
        JsonDataException error = Util.missingProperty("points", "points", reader);
        Intrinsics.checkNotNullExpressionValue(error, "Util.missingProperty(\"points\", \"points\", reader)");
        throw error;
    }

    @Override
    public void toJson(JsonWriter writer, TransitPolyline value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value throws instead of writing JSON null; nullSafe() is needed for that.
        if (value != null) {
            writer.beginObject();
            writer.name("points");
            this.stringAdapter.toJson(writer, value.points);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(36);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitPolyline");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
