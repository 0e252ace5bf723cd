package app.api;

import app.references.json.ReferencesAdapterFactory;
import q.m.a.d0;
import u.v.c.h_2;

public final class ClientFactory extends h_2 implements u.v.b.a<d0> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        super(0);
    }

    @Override
    public d0 a() {
        // The reference adapter factory must be registered before the builder is turned into a
        // client.
        d0.a builder = new d0.a();
        builder.a(new ReferencesAdapterFactory());
        return new d0(builder);
    }
}
