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

public final class TransitScheduleRouteJsonAdapter extends r_2<TransitScheduleRoute> {
    public final r_2<List<String>> alertIdsAdapter;
    public volatile Constructor<TransitScheduleRoute> constructorRef;
    public final r_2<List<TransitRouteScheduleForDirection>> directionsAdapter;
    public final w_2.a options;
    public final r_2<String> routeIdAdapter;

    @Override
    public TransitScheduleRoute a(w_2 reader) {
        try {
            g.e(reader, "reader");
            reader.e();
            String routeId = null;
            List<String> alertIds = null;
            List<TransitRouteScheduleForDirection> directions = null;
            // Bit 1 tracks alertIds, the second constructor parameter; routeId and directions are
            // required, so their bits are never cleared.
            int mask = -1;
            while (reader.t()) {
                int index = reader.e0(options);
                if (index == -1) {
                    reader.l0();
                    reader.n0();
                } else if (index != 0) {
                    if (index == 1) {
                        alertIds = alertIdsAdapter.a(reader);
                        // Clear bit 1: alertIds was present in the JSON
                        mask = mask & (int)0xFFFFFFFd;
                    } else if (index == 2 && (directions = directionsAdapter.a(reader)) == null) {
                        t_2 unexpectedNull = b.n("directions", "directions", reader);
                        g.d(unexpectedNull, "Util.unexpectedNull(\"dir…s\", \"directions\", reader)");
                        throw unexpectedNull;
                    }
                } else if ((routeId = routeIdAdapter.a(reader)) == null) {
                    t_2 unexpectedNull = b.n("routeId", "routeId", reader);
                    g.d(unexpectedNull, "Util.unexpectedNull(\"rou…       \"routeId\", reader)");
                    throw unexpectedNull;
                }
            }
            reader.p();
            Constructor<TransitScheduleRoute> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = TransitScheduleRoute.class.getDeclaredConstructor(String.class, List.class, List.class, Integer.TYPE, b.c);
                this.constructorRef = constructor;
                g.d(constructor, "TransitScheduleRoute::cl…his.constructorRef = it }");
            }
            // Required fields are checked in parameter order, so when both are missing the error
            // names routeId first.
            if (routeId == null) {
                t_2 missingProperty = b.g("routeId", "routeId", reader);
                g.d(missingProperty, "Util.missingProperty(\"routeId\", \"routeId\", reader)");
                throw missingProperty;
            }
            if (directions == null) {
                t_2 missingProperty2 = b.g("directions", "directions", reader);
                g.d(missingProperty2, "Util.missingProperty(\"di…s\", \"directions\", reader)");
                throw missingProperty2;
            }
            // The trailing null fills the constructor's marker parameter and carries no data.
            TransitScheduleRoute newInstance = constructor.newInstance(routeId, alertIds, directions, mask, null);
            g.d(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void e(a0_2 writer, TransitScheduleRoute transitScheduleRoute) {
        g.e(writer, "writer");
        if (transitScheduleRoute != null) {
            writer.e();
            writer.v("routeId");
            routeIdAdapter.e(writer, transitScheduleRoute.routeId);
            writer.v("alertIds");
            alertIdsAdapter.e(writer, transitScheduleRoute.alertIds);
            writer.v("directions");
            directionsAdapter.e(writer, transitScheduleRoute.directions);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleRouteJsonAdapter(d0 moshi) {
        g.e(moshi, "moshi");
        // Indices 0, 1 and 2 in the read loop refer to this key order; reordering the keys means
        // changing the branches too.
        w_2.a options = w_2.a.a("routeId", "alertIds", "directions");
        g.d(options, "JsonReader.Options.of(\"r…Ids\",\n      \"directions\")");
        this.options = options;
        r_2<String> stringAdapter = moshi.d(String.class, j.e_3, "routeId");
        g.d(stringAdapter, "moshi.adapter(String::cl…tySet(),\n      \"routeId\")");
        this.routeIdAdapter = stringAdapter;
        r_2<List<String>> stringListAdapter = moshi.d(d.u(List.class, String.class), j.e_3, "alertIds");
        g.d(stringListAdapter, "moshi.adapter(Types.newP…ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = stringListAdapter;
        r_2<List<TransitRouteScheduleForDirection>> directionListAdapter = moshi.d(d.u(List.class, TransitRouteScheduleForDirection.class), j.e_3, "directions");
        g.d(directionListAdapter, "moshi.adapter(Types.newP…emptySet(), \"directions\")");
        this.directionsAdapter = directionListAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitScheduleRoute)";
        g.d(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
