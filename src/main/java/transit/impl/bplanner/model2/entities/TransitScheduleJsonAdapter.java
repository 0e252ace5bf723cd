package transit.impl.bplanner.model2.entities;

import java.lang.reflect.Constructor;
import java.util.List;

import n.i.j.d;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.t_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

public final class TransitScheduleJsonAdapter extends r_2<TransitSchedule> {
    public final r_2<List<String>> alertIdsAdapter;
    public volatile Constructor<TransitSchedule> constructorRef;
    public final r_2<List<TransitScheduleRoute>> schedulesAdapter;
    public final w_2.a options;

    @Override
    public TransitSchedule a(w_2 reader) {
        try {
            g.e(reader, "reader");
            reader.e();
            List<String> alertIds = null;
            List<TransitScheduleRoute> schedules = null;
            // Bit 0 tracks only alertIds; schedules is required and has no bit in the mask.
            int mask = -1;
            while (reader.t()) {
                int index = reader.e0(options);
                if (index == -1) {
                    reader.l0();
                    reader.n0();
                } else if (index != 0) {
                    // An explicit null for schedules is rejected, while a null alertIds is passed
                    // through.
                    if (index == 1 && (schedules = schedulesAdapter.a(reader)) == null) {
                        t_2 unexpectedNull = b.n("schedules", "schedules", reader);
                        g.d(unexpectedNull, "Util.unexpectedNull(\"sch…es\", \"schedules\", reader)");
                        throw unexpectedNull;
                    }
                } else {
                    alertIds = alertIdsAdapter.a(reader);
                    // Clear bit 0: alertIds was present in the JSON
                    mask = mask & (int)0xFFFFFFFe;
                }
            }
            reader.p();
            // The constructor is resolved before the required-field check, so a missing schedules
            // key still triggers the lookup on first use.
            Constructor<TransitSchedule> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = TransitSchedule.class.getDeclaredConstructor(List.class, List.class, Integer.TYPE, b.c);
                this.constructorRef = constructor;
                g.d(constructor, "TransitSchedule::class.j…tructorRef =\n        it }");
            }
            // When schedules is absent the method fails here, before any instance is built.
            if (schedules == null) {
                t_2 missingProperty = b.g("schedules", "schedules", reader);
                g.d(missingProperty, "Util.missingProperty(\"sc…es\", \"schedules\", reader)");
                throw missingProperty;
            }
            // With alertIds absent, for example, the mask stays -1 (all bits set) and the class
            // supplies the alertIds default.
            TransitSchedule newInstance = constructor.newInstance(alertIds, schedules, mask, null);
            g.d(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void e(a0_2 writer, TransitSchedule transitSchedule) {
        g.e(writer, "writer");
        if (transitSchedule != null) {
            writer.e();
            // Writing always emits alertIds, even if it is null, so a round trip keeps that key
            // present.
            writer.v("alertIds");
            alertIdsAdapter.e(writer, transitSchedule.alertIds);
            writer.v("schedules");
            schedulesAdapter.e(writer, transitSchedule.schedules);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleJsonAdapter(d0 moshi) {
        g.e(moshi, "moshi");
        w_2.a options = w_2.a.a("alertIds", "schedules");
        g.d(options, "JsonReader.Options.of(\"alertIds\", \"schedules\")");
        this.options = options;
        r_2<List<String>> stringListAdapter = moshi.d(d.u(List.class, String.class), j.e_3, "alertIds");
        g.d(stringListAdapter, "moshi.adapter(Types.newP…ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = stringListAdapter;
        r_2<List<TransitScheduleRoute>> routeListAdapter = moshi.d(d.u(List.class, TransitScheduleRoute.class), j.e_3, "schedules");
        g.d(routeListAdapter, "moshi.adapter(Types.newP… emptySet(), \"schedules\")");
        this.schedulesAdapter = routeListAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitSchedule)";
        g.d(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
