package transit.impl.bplanner.model2.entities;

import java.lang.reflect.Constructor;

import q.m.a.a0_2;
import q.m.a.d0;
import q.m.a.g0.b;
import q.m.a.r_2;
import q.m.a.w_2;

import u.q.j;
import u.v.c.g;

public final class TransitScheduleGroupJsonAdapter extends r_2<TransitScheduleGroup> {
    public volatile Constructor<TransitScheduleGroup> constructorRef;
    public final r_2<String> headsignAdapter;
    public final w_2.a options;

    @Override
    public TransitScheduleGroup a(w_2 reader) {
        try {
            g.e(reader, "reader");
            reader.e();
            String headsign = null;
            // Every bit starts set, meaning "use the default"; a bit is cleared for each optional
            // field found in the JSON.
            int mask = -1;
            while (reader.t()) {
                int index = reader.e0(options);
                if (index == -1) {
                    reader.l0();
                    reader.n0();
                } else if (index == 0) {
                    // Unlike the required fields elsewhere, a null headsign is accepted and passed
                    // through as is.
                    headsign = headsignAdapter.a(reader);
                    // Clear bit 0: headsign was present in the JSON
                    mask &= (int)0xFFFFFFFe;
                }
            }
            reader.p();
            // The reflective constructor lookup is cached in a volatile field; if two threads
            // race, both look it up and store the same constructor, which is harmless.
            Constructor<TransitScheduleGroup> constructor = this.constructorRef;
            if (constructor == null) {
                // This constructor takes the field values, the int mask and one marker argument;
                // set bits in the mask let the class fill in its own defaults.
                constructor = TransitScheduleGroup.class.getDeclaredConstructor(String.class, Integer.TYPE, b.c);
                this.constructorRef = constructor;
                g.d(constructor, "TransitScheduleGroup::cl…tructorRef =\n        it }");
            }
            // With no headsign key the mask stays -1, so the constructor substitutes the class
            // default for headsign.
            TransitScheduleGroup newInstance = constructor.newInstance(headsign, mask, null);
            g.d(newInstance, "localConstructor.newInst…mask0,\n        null\n    )");
            return newInstance;
        } catch (Throwable thrown) {
            // Reflection failures, and exceptions thrown inside the constructor, propagate
            // unchanged without being wrapped or declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void e(a0_2 writer, TransitScheduleGroup transitScheduleGroup) {
        g.e(writer, "writer");
        if (transitScheduleGroup != null) {
            writer.e();
            writer.v("headsign");
            headsignAdapter.e(writer, transitScheduleGroup.headsign);
            writer.s();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public TransitScheduleGroupJsonAdapter(d0 moshi) {
        g.e(moshi, "moshi");
        w_2.a options = w_2.a.a("headsign");
        g.d(options, "JsonReader.Options.of(\"headsign\")");
        this.options = options;
        r_2<String> stringAdapter = moshi.d(String.class, j.e_3, "headsign");
        g.d(stringAdapter, "moshi.adapter(String::cl…  emptySet(), \"headsign\")");
        this.headsignAdapter = stringAdapter;
    }

    public String toString() {
        String name = "GeneratedJsonAdapter(TransitScheduleGroup)";
        g.d(name, "StringBuilder(capacity).…builderAction).toString()");
        return name;
    }

    // Rethrows checked reflection exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
