package transit.impl.bplanner.model2.entities;

import java.lang.reflect.Constructor;
import java.util.List;

import n.i.j.d;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

/**
 * Reads and writes {@link TransitAlert} objects with the keys
 * id, start, end, timestamp, stopIds, routeIds, url, header and description.
 */
public final class TransitAlertJsonAdapter extends r_2 {
    /**
     * Looked up once on the first read and cached; volatile so other threads see the stored
     * constructor. Two threads racing may both look it up, which only repeats work.
     */
    public volatile Constructor<TransitAlert> constructorRef;
    public final w_2.a options;
    public final r_2<String> stringAdapter;
    public final r_2<Long> longAdapter;
    public final r_2<List<String>> stringListAdapter;
    public final r_2<TranslatedString> translatedStringAdapter;

    public TransitAlertJsonAdapter(d0 moshi) {
        super();
        g.e((Object) moshi, (String) "moshi");
        // This order fixes the switch cases in the read loop: "id" is 0 and "description" is 8.
        // Reordering it silently swaps properties.
        w_2.a option = w_2.a.a(new String[]{"id", "start", "end", "timestamp", "stopIds", "routeIds", "url", "header", "description"});
        g.d(option, "JsonReader.Options.of(\"i\u2026 \"header\", \"description\")");
        this.options = option;
        r_2 adapter = moshi.d(String.class, j.e_3, "id");
        g.d(adapter, "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")");
        this.stringAdapter = adapter;
        // One adapter per value type is shared: this one serves start, end and timestamp, and the
        // next two cover both list fields and all three TranslatedString fields.
        adapter = moshi.d(Long.class, j.e_3, "start");
        g.d(adapter, "moshi.adapter(Long::clas\u2026     emptySet(), \"start\")");
        this.longAdapter = adapter;
        adapter = moshi.d(d.u(List.class, String.class), j.e_3, "stopIds");
        g.d(adapter, "moshi.adapter(Types.newP\u2026tySet(),\n      \"stopIds\")");
        this.stringListAdapter = adapter;
        adapter = moshi.d(TranslatedString.class, j.e_3, "url");
        g.d(adapter, "moshi.adapter(Translated\u2026.java, emptySet(), \"url\")");
        this.translatedStringAdapter = adapter;
    }

    @Override
    public Object a(w_2 reader) {
        try {
            g.e((Object) reader, (String) "reader");
            reader.e();
            // All bits start set; id has no bit because it is required.
            int mask = -1;
            List<String> stopIds = null;
            List<String> routeIds = null;
            String id = null;
            Long start = null;
            Long end = null;
            Long timestamp = null;
            TranslatedString header = null;
            TranslatedString description = null;
            TranslatedString url = null;
            while (reader.t()) {
                long mask2;
                // every optional property that is present clears its bit in the defaults mask
                switch (reader.e0(options)) {
                    case -1:
                        reader.l0();
                        reader.n0();
                        break;
                    case 0:
                        id = (String) stringAdapter.a(reader);
                        if (id == null) {
                            throw b.n("id", "id", reader);
                        }
                        break;
                    case 1:
                        // The bit is cleared even when the value read is null, so an explicit null
                        // stays distinct from an absent key.
                        start = (Long) longAdapter.a(reader);
                        // 4294967293L is 0xFFFFFFFD; cast to int it is -3, which clears bit 1. The
                        // later constants clear bits 2 to 8 in the same way, one per case.
                        mask2 = 4294967293L;
                        mask &= (int) mask2;
                        break;
                    case 2:
                        end = (Long) longAdapter.a(reader);
                        mask2 = 4294967291L;
                        mask &= (int) mask2;
                        break;
                    case 3:
                        timestamp = (Long) longAdapter.a(reader);
                        mask2 = 4294967287L;
                        mask &= (int) mask2;
                        break;
                    case 4:
                        stopIds = (List) stringListAdapter.a(reader);
                        mask2 = 4294967279L;
                        mask &= (int) mask2;
                        break;
                    case 5:
                        routeIds = (List) stringListAdapter.a(reader);
                        mask2 = 4294967263L;
                        mask &= (int) mask2;
                        break;
                    case 6:
                        url = (TranslatedString) translatedStringAdapter.a(reader);
                        mask2 = 4294967231L;
                        mask &= (int) mask2;
                        break;
                    case 7:
                        header = (TranslatedString) translatedStringAdapter.a(reader);
                        mask2 = 4294967167L;
                        mask &= (int) mask2;
                        break;
                    case 8:
                        description = (TranslatedString) translatedStringAdapter.a(reader);
                        mask2 = 4294967039L;
                        mask &= (int) mask2;
                        break;
                }
            }
            reader.p();
            Constructor<TransitAlert> constructor = this.constructorRef;
            if (constructor == null) {
                // The trailing int and b.c parameters receive the mask and the null placed in
                // slots 9 and 10.
                constructor = TransitAlert.class.getDeclaredConstructor(new Class[]{String.class, Long.class, Long.class, Long.class, List.class, List.class, TranslatedString.class, TranslatedString.class, TranslatedString.class, Integer.TYPE, b.c});
                this.constructorRef = constructor;
                g.d(constructor, "TransitAlert::class.java\u2026his.constructorRef = it }");
            }
            Object[] instance = new Object[11];
            // A missing id fails here; an explicit null already failed inside the loop.
            if (id == null) {
                throw b.g("id", "id", reader);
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
            // Set bits mark optional properties absent from the JSON; with only id and start read,
            // the mask is -3.
            instance[9] = mask;
            instance[10] = null;
            Object newInstance = constructor.newInstance(instance);
            g.d(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
            return (TransitAlert) newInstance;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void e(a0_2 writer, Object value) {
        TransitAlert alert = (TransitAlert) value;
        g.e((Object) writer, (String) "writer");
        if (alert != null) {
            // All nine keys are written whatever their values, unlike reading, where an absent key
            // matters.
            writer.e();
            writer.v("id");
            stringAdapter.e(writer, alert.id);
            writer.v("start");
            longAdapter.e(writer, alert.start);
            writer.v("end");
            longAdapter.e(writer, alert.end);
            writer.v("timestamp");
            longAdapter.e(writer, alert.timestamp);
            writer.v("stopIds");
            stringListAdapter.e(writer, alert.stopIds);
            writer.v("routeIds");
            stringListAdapter.e(writer, alert.routeIds);
            writer.v("url");
            translatedStringAdapter.e(writer, alert.url);
            writer.v("header");
            translatedStringAdapter.e(writer, alert.header);
            writer.v("description");
            translatedStringAdapter.e(writer, alert.description);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAlert)");
        String str = stringBuilder.toString();
        g.d(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
