/*
 * Turns a JSON value into a LocalizedString for Gson. A bare string becomes the "en" entry, and an
 * object becomes one translation per key. JSON null or an empty object yields null. Because the
 * raw JsonDeserializer interface is used, deserialize returns Object and callers cast the result.
 */
package hu.torsalor.menetrend.config.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hu.torsalor.menetrend.config.entities.LocalizedString;

import java.lang.reflect.Type;
import java.util.Map;

public class LocalizedStringAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return readLocalizedString(json, context);
    }

    /**
     * Object values go through context.deserialize with String.class, one entry per key. For
     * example, {"en":"Stop","de":"Halt"} fills two entries, while {} leaves the map empty and so
     * returns null rather than an empty LocalizedString.
     */
    public LocalizedString readLocalizedString(JsonElement json, JsonDeserializationContext context)
    {
        if (json.isJsonNull()) return null;
        LocalizedString obj = new LocalizedString();

        // A plain string value is taken as the English translation
        if (json.isJsonPrimitive())
        {
            obj.translations.put("en", json.getAsString());
            return obj;
        }
        JsonObject jsonObject = json.getAsJsonObject();

        for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
            obj.translations.put(e.getKey(), (String) context.deserialize(e.getValue(), String.class));
        }
        return obj.translations.isEmpty() ? null : obj;
    }
}
