package transit.impl.bplanner.model2.entities;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

public final class TransitAgencyJsonAdapter extends r_2 {
    public final w_2.a options;
    public final r_2<String> stringAdapter;

    @Override
    public Object a(w_2 reader) {
        g.e((Object) reader, (String) "reader");
        reader.e();
        String id = null;
        while (reader.t()) {
            // The index is the key's position in options; -1 means a key not listed there, and it
            // assigns nothing.
            int index = reader.e0(options);
            if (index == -1) {
                reader.l0();
                reader.n0();
            } else if (index == 0) {
                id = (String) stringAdapter.a(reader);
                // An explicit null for id fails here with its own error, separate from the
                // missing-key error after the loop.
                if (id == null) {
                    throw b.n("id", "id", reader);
                }
            }
        }
        reader.p();
        if (id == null) {
            throw b.g("id", "id", reader);
        }
        return new TransitAgency(id);
    }

    @Override
    public void e(a0_2 writer, Object value) {
        TransitAgency transitAgency = (TransitAgency) value;
        g.e((Object) writer, (String) "writer");
        // Null values are refused; per the message, nullable values need the nullSafe wrapper.
        if (transitAgency != null) {
            writer.e();
            writer.v("id");
            stringAdapter.e(writer, transitAgency.id);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAgency)");
        String str = stringBuilder.toString();
        g.d(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    public TransitAgencyJsonAdapter(d0 moshi) {
        super();
        g.e((Object) moshi, (String) "moshi");
        // Index 0 in the read loop refers to this "id" entry, so adding keys means updating that
        // loop.
        w_2.a option = w_2.a.a(new String[]{"id"});
        g.d(option, "JsonReader.Options.of(\"id\")");
        this.options = option;
        r_2 adapter = moshi.d(String.class, j.e_3, "id");
        g.d(adapter, "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")");
        this.stringAdapter = adapter;
    }
}
