package transit.impl.bplanner.model2.entities;

import java.util.List;
import java.util.Map;

import n.i.j.d;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.t_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

/**
 * Reads and writes TransitRouteScheduleForDirection as a JSON object with exactly the keys
 * "groups" and "stopTimes".
 */
public final class TransitRouteScheduleForDirectionJsonAdapter extends r_2<TransitRouteScheduleForDirection> {
    public final r_2<Map<String, TransitScheduleGroup>> groupsAdapter;
    public final r_2<List<TransitScheduleStopTime>> stopTimesAdapter;
    public final w_2.a options;

    @Override
    public TransitRouteScheduleForDirection a(w_2 reader) {
        g.e(reader, "reader");
        reader.e();
        Map<String, TransitScheduleGroup> groups = null;
        List<TransitScheduleStopTime> stopTimes = null;
        while (reader.t()) {
            // The index is the position of the key in options: 0 is groups, 1 is stopTimes, and -1
            // is any other key.
            int index = reader.e0(options);
            if (index != -1) {
                if (index != 0) {
                    // An explicit JSON null for stopTimes fails here, separately from the key
                    // being absent, which is caught after the loop.
                    if (index == 1 && (stopTimes = stopTimesAdapter.a(reader)) == null) {
                        t_2 unexpectedNull = b.n("stopTimes", "stopTimes", reader);
                        g.d(unexpectedNull, "Util.unexpectedNull(\"sto…es\", \"stopTimes\", reader)");
                        throw unexpectedNull;
                    }
                } else if ((groups = groupsAdapter.a(reader)) == null) {
                    t_2 unexpectedNull = b.n("groups", "groups", reader);
                    g.d(unexpectedNull, "Util.unexpectedNull(\"groups\", \"groups\", reader)");
                    throw unexpectedNull;
                }
            } else {
                // Unknown keys are skipped name and value together, so extra fields in the payload
                // never cause a failure.
                reader.l0();
                reader.n0();
            }
        }
        // Only after the closing brace are the required fields checked; a repeated key leaves the
        // last value read.
        reader.p();
        if (groups == null) {
            t_2 missingProperty = b.g("groups", "groups", reader);
            g.d(missingProperty, "Util.missingProperty(\"groups\", \"groups\", reader)");
            throw missingProperty;
        } else if (stopTimes != null) {
            return new TransitRouteScheduleForDirection(groups, stopTimes);
        } else {
            t_2 missingProperty2 = b.g("stopTimes", "stopTimes", reader);
            g.d(missingProperty2, "Util.missingProperty(\"st…es\", \"stopTimes\", reader)");
            throw missingProperty2;
        }
    }

    @Override
    public void e(a0_2 writer, TransitRouteScheduleForDirection transitRouteScheduleForDirection) {
        g.e(writer, "writer");
        // A null value cannot be written directly; callers that need nulls must wrap this adapter
        // to be null-safe.
        if (transitRouteScheduleForDirection != null) {
            writer.e();
            writer.v("groups");
            groupsAdapter.e(writer, transitRouteScheduleForDirection.groups);
            writer.v("stopTimes");
            stopTimesAdapter.e(writer, transitRouteScheduleForDirection.stopTimes);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitRouteScheduleForDirectionJsonAdapter(d0 moshi) {
        g.e(moshi, "moshi");
        // The key order here fixes the indices that the read loop branches on, so it must stay in
        // step with them.
        w_2.a options = w_2.a.a("groups", "stopTimes");
        g.d(options, "JsonReader.Options.of(\"groups\", \"stopTimes\")");
        this.options = options;
        r_2<Map<String, TransitScheduleGroup>> mapAdapter = moshi.d(d.u(Map.class, String.class, TransitScheduleGroup.class), j.e_3, "groups");
        g.d(mapAdapter, "moshi.adapter(Types.newP…a), emptySet(), \"groups\")");
        this.groupsAdapter = mapAdapter;
        r_2<List<TransitScheduleStopTime>> listAdapter = moshi.d(d.u(List.class, TransitScheduleStopTime.class), j.e_3, "stopTimes");
        g.d(listAdapter, "moshi.adapter(Types.newP… emptySet(), \"stopTimes\")");
        this.stopTimesAdapter = listAdapter;
    }

    public String toString() {
        // The capacity 54 only presizes the buffer; the resulting name is the same for any
        // capacity.
        StringBuilder sb = new StringBuilder(54);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitRouteScheduleForDirection");
        sb.append(')');
        String name = sb.toString();
        g.d(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }
}
