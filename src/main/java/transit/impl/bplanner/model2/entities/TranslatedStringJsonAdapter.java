/*
 * Converts between the JSON object {"translations": {...}} and a TranslatedString using Moshi. The
 * constructor builds a single Map<String, String> adapter that both directions use. fromJson
 * requires the translations key to be present and non-null and skips any other key. toJson writes
 * the one key back.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;

/**
 * ```
 * class TranslatedStringJsonAdapter(
 *   moshi: Moshi
 * ) : JsonAdapter<TranslatedString>() {
 *   val options: JsonReader.Options = JsonReader.Options.of("translations")
 *
 *   val translationsAdapter: JsonAdapter<Map<String, String>> =
 *       moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
 *       String::class.java), emptySet(), "translations")
 * }
 * ```
 */
public final class TranslatedStringJsonAdapter extends JsonAdapter<TranslatedString> {
    /**
     * Only one name is listed, so selectName returns just 0 or -1.
     */
    public final JsonReader.Options options;

    public final JsonAdapter<Map<String, String>> translationsAdapter;

    public TranslatedStringJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options of = JsonReader.Options.of("translations");
        this.options = of;
        Set emptySet = EmptySet.INSTANCE;
        // The parameterized type lets Moshi resolve a map adapter with String keys and String
        // values, not a raw Map.
        JsonAdapter<Map<String, String>> adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, String.class), emptySet, "translations");
        this.translationsAdapter = adapter;
    }

    @Override
    public TranslatedString fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Stays null until the key is read; if the key appears twice, the later map replaces the
        // earlier one.
        Map<String, String> map = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    map = this.translationsAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here, separately from the missing-key
                    // error below.
                    if (map == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("translations", "translations", reader);
                        throw unexpectedNull;
                    }
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // An absent key is reported only after endObject, once the whole object has been consumed.
        if (map != null) {
            // With one required property and no defaults, the public constructor is called
            // directly, with no bit mask or reflection.
            return new TranslatedString(map);
        }
        JsonDataException missingProperty = Util.missingProperty("translations", "translations", reader);
        throw missingProperty;
    }

    @Override
    public void toJson(JsonWriter writer, TranslatedString translatedString) throws IOException {
        // A null value throws instead of writing JSON null; callers wrap the adapter with
        // nullSafe() when null is allowed.
        if (translatedString != null) {
            writer.beginObject();
            writer.name("translations");
            this.translationsAdapter.toJson(writer, translatedString.translations);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TranslatedString)";
    }
}
