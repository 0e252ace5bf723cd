/*
 * Reads and writes TransitAlert objects with Moshi. Reading fills nine locals from the JSON object
 * and tracks in an int mask which optional properties were present. It then calls a reflective
 * TransitAlert constructor that takes the nine values, the mask and a marker argument. That
 * constructor is looked up on first use and cached in a volatile field. The id is the only
 * required property. Writing always emits all nine keys in a fixed order, through three value
 * adapters obtained from Moshi in the constructor.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads and writes {@link TransitAlert} objects with the keys
 * id, start, end, timestamp, stopIds, routeIds, url, header and description.
 */
public final class TransitAlertJsonAdapter extends JsonAdapter {
    /**
     * This holds null until the first fromJson call; concurrent first calls at worst repeat the
     * lookup before one of them stores the result.
     */
    public volatile Constructor<TransitAlert> constructorRef;
    /**
     * The order of names here fixes the selectName indexes 0 to 8 used by the switch in fromJson.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;
    /**
     * start, end and timestamp share this adapter. stopIds and routeIds share the list adapter,
     * and url, header and description share the TranslatedString adapter.
     */
    public final JsonAdapter<Long> longAdapter;
    public final JsonAdapter<List<String>> stringListAdapter;
    public final JsonAdapter<TranslatedString> translatedStringAdapter;

    public TransitAlertJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter((Object) moshi, (String) "moshi");
        JsonReader.Options option = JsonReader.Options.of(new String[]{"id", "start", "end", "timestamp", "stopIds", "routeIds", "url", "header", "description"});
        Intrinsics.checkNotNullExpressionValue(option, "JsonReader.Options.of(\"i\u2026 \"header\", \"description\")");
        this.options = option;
        JsonAdapter adapter = moshi.adapter(String.class, EmptySet.INSTANCE, "id");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")");
        this.stringAdapter = adapter;
        adapter = moshi.adapter(Long.class, EmptySet.INSTANCE, "start");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Long::clas\u2026     emptySet(), \"start\")");
        this.longAdapter = adapter;
        adapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "stopIds");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026tySet(),\n      \"stopIds\")");
        this.stringListAdapter = adapter;
        adapter = moshi.adapter(TranslatedString.class, EmptySet.INSTANCE, "url");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Translated\u2026.java, emptySet(), \"url\")");
        this.translatedStringAdapter = adapter;
    }

    @Override
    public Object fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter((Object) reader, (String) "reader");
            reader.beginObject();
            // All bits start set (-1). Only the cases for indexes 1 to 8 clear bits, so bit 0 (id)
            // always stays set.
            int mask = -1;
            // Properties absent from the input stay null here and reach the constructor as null.
            List<String> stopIds = null;
            List<String> routeIds = null;
            String id = null;
            Long start = null;
            Long end = null;
            Long timestamp = null;
            TranslatedString header = null;
            TranslatedString description = null;
            TranslatedString url = null;
            while (reader.hasNext()) {
                long mask2;
                // every optional property that is present clears its bit in the defaults mask
                switch (reader.selectName(options)) {
                    // Keys outside the nine known names are skipped with their values.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    // Only id has a null check; the optional properties accept whatever their
                    // adapter returns, including null.
                    case 0:
                        id = (String) stringAdapter.fromJson(reader);
                        if (id == null) {
                            throw Util.unexpectedNull("id", "id", reader);
                        }
                        break;
                    // (int)4294967293L is -3, that is, every bit except bit 1. Cases 2 to 8 clear
                    // bits 2 to 8 in the same way. For example, {"id":"a","start":5,"url":null}
                    // yields -1 & -3 & -65 = -67, so a key given as null is still marked present.
                    case 1:
                        start = (Long) longAdapter.fromJson(reader);
                        mask2 = 4294967293L;
                        mask &= (int) mask2;
                        break;
                    case 2:
                        end = (Long) longAdapter.fromJson(reader);
                        mask2 = 4294967291L;
                        mask &= (int) mask2;
                        break;
                    case 3:
                        timestamp = (Long) longAdapter.fromJson(reader);
                        mask2 = 4294967287L;
                        mask &= (int) mask2;
                        break;
                    case 4:
                        stopIds = (List) stringListAdapter.fromJson(reader);
                        mask2 = 4294967279L;
                        mask &= (int) mask2;
                        break;
                    case 5:
                        routeIds = (List) stringListAdapter.fromJson(reader);
                        mask2 = 4294967263L;
                        mask &= (int) mask2;
                        break;
                    case 6:
                        url = (TranslatedString) translatedStringAdapter.fromJson(reader);
                        mask2 = 4294967231L;
                        mask &= (int) mask2;
                        break;
                    case 7:
                        header = (TranslatedString) translatedStringAdapter.fromJson(reader);
                        mask2 = 4294967167L;
                        mask &= (int) mask2;
                        break;
                    case 8:
                        description = (TranslatedString) translatedStringAdapter.fromJson(reader);
                        mask2 = 4294967039L;
                        mask &= (int) mask2;
                        break;
                }
            }
            reader.endObject();
            // The constructor is looked up at most once per adapter instance in the usual case;
            // later calls reuse the cached reference.
            Constructor<TransitAlert> constructor = this.constructorRef;
            if (constructor == null) {
                // The trailing int and Util.DEFAULT_CONSTRUCTOR_MARKER parameters receive the mask and the null placed in
                // slots 9 and 10.
                constructor = TransitAlert.class.getDeclaredConstructor(new Class[]{String.class, Long.class, Long.class, Long.class, List.class, List.class, TranslatedString.class, TranslatedString.class, TranslatedString.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER});
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitAlert::class.java\u2026his.constructorRef = it }");
            }
            // The array holds eleven slots: nine property values, then the mask, then the marker
            // argument.
            Object[] instance = new Object[11];
            // A missing id is reported only after the object is fully read and the constructor is
            // resolved; it raises missingProperty.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader);
            }
            instance[0] = id;
            instance[1] = start;
            instance[2] = end;
            instance[3] = timestamp;
            instance[4] = stopIds;
            instance[5] = routeIds;
            instance[6] = url;
            instance[7] = header;
            instance[8] = description;
            // The mask is autoboxed to Integer to fill the constructor's int parameter.
            instance[9] = mask;
            instance[10] = null;
            // The constructor's own handling of the mask decides what absent properties become in
            // the built object.
            Object newInstance = constructor.newInstance(instance);
            Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
            return (TransitAlert) newInstance;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        TransitAlert alert = (TransitAlert) value;
        Intrinsics.checkNotNullParameter((Object) writer, (String) "writer");
        // Each value is handed to its adapter even when null. The output therefore always lists
        // id, start, end, timestamp, stopIds, routeIds, url, header and description in that order,
        // whatever order the input had.
        if (alert != null) {
            writer.beginObject();
            writer.name("id");
            stringAdapter.toJson(writer, alert.id);
            writer.name("start");
            longAdapter.toJson(writer, alert.start);
            writer.name("end");
            longAdapter.toJson(writer, alert.end);
            writer.name("timestamp");
            longAdapter.toJson(writer, alert.timestamp);
            writer.name("stopIds");
            stringListAdapter.toJson(writer, alert.stopIds);
            writer.name("routeIds");
            stringListAdapter.toJson(writer, alert.routeIds);
            writer.name("url");
            translatedStringAdapter.toJson(writer, alert.url);
            writer.name("header");
            translatedStringAdapter.toJson(writer, alert.header);
            writer.name("description");
            translatedStringAdapter.toJson(writer, alert.description);
            writer.endObject();
            return;
        }
        // A null alert is refused rather than written as JSON null.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAlert)");
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the original throwable propagates as thrown, whether checked or not. The
        // declared RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
