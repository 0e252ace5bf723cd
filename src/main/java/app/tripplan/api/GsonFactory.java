package app.tripplan.api;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.EncodedGeometry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import q.h.e.d;
import q.h.e.k;
import q.h.e.l_2;

/**
 * Builds the Gson instance that GsonHolder shares; it runs only once, on the first read of the
 * lazy value.
 */
public final class GsonFactory extends Lambda<k> implements Function0<k> {
    public static final GsonFactory INSTANCE = new GsonFactory();

    public GsonFactory() {
        super(0);
    }

    @Override
    public k invoke() {
        s.a.b configBuilder = new s.a.b();
        configBuilder.b(EncodedGeometry.class).e = true;
        l_2 gsonBuilder = configBuilder.a();
        // Field names are used as written, so JSON keys must match the Java field names exactly.
        gsonBuilder.c = d.IDENTITY;
        return gsonBuilder.a();
    }
}
