package transit.impl.bplanner.model2.entities;

import java.util.List;

import n.i.j.d;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

public final class TransitAlertSearchJsonAdapter extends r_2 {
    public final w_2.a options;
    public final r_2<List<String>> listAdapter;

    @Override
    public Object a(w_2 reader) {
        g.e((Object) reader, (String) "reader");
        reader.e();
        List alertIds = null;
        while (reader.t()) {
            // Only "alertIds" maps to index 0; any other key gives -1 and assigns nothing.
            int index = reader.e0(options);
            if (index == -1) {
                reader.l0();
                reader.n0();
            } else if (index == 0) {
                alertIds = (List) listAdapter.a(reader);
                // An empty array is accepted; only an explicit null fails here, with a different
                // error from a missing key below.
                if (alertIds == null) {
                    throw b.n("alertIds", "alertIds", reader);
                }
            }
        }
        reader.p();
        if (alertIds == null) {
            throw b.g("alertIds", "alertIds", reader);
        }
        return new TransitAlertSearch(alertIds);
    }

    @Override
    public void e(a0_2 writer, Object value) {
        TransitAlertSearch transitAlertSearch = (TransitAlertSearch) value;
        g.e((Object) writer, (String) "writer");
        // Null values are refused; per the message, nullable values need the nullSafe wrapper.
        if (transitAlertSearch != null) {
            writer.e();
            writer.v("alertIds");
            listAdapter.e(writer, transitAlertSearch.alertIds);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeneratedJsonAdapter(TransitAlertSearch)");
        String str = stringBuilder.toString();
        g.d(str, "StringBuilder(capacity).\u2026builderAction).toString()");
        return str;
    }

    public TransitAlertSearchJsonAdapter(d0 moshi) {
        super();
        g.e((Object) moshi, (String) "moshi");
        w_2.a option = w_2.a.a(new String[]{"alertIds"});
        g.d(option, "JsonReader.Options.of(\"alertIds\")");
        this.options = option;
        // The adapter is built for the parameterized type List<String>, not a raw List.
        r_2 adapter = moshi.d(d.u(List.class, String.class), j.e_3, "alertIds");
        g.d(adapter, "moshi.adapter(Types.newP\u2026ySet(),\n      \"alertIds\")");
        this.listAdapter = adapter;
    }
}
