/*
 * Builds the single Gson instance used to parse trip-plan responses, through GsonFire so that hook
 * methods on EncodedGeometry run during conversion.
 */
package app.tripplan.api;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.EncodedGeometry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.gsonfire.GsonFireBuilder;

public final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonFactory INSTANCE = new GsonFactory();

    public GsonFactory() {
        super(0);
    }

    @Override
    public Gson invoke() {
        GsonFireBuilder configBuilder = new GsonFireBuilder();
        // Hooks are switched on only for EncodedGeometry; other model classes are converted by
        // plain Gson.
        configBuilder.enableHooks(EncodedGeometry.class);
        GsonBuilder gsonBuilder = configBuilder.createGsonBuilder();
        // IDENTITY keeps Java field names as the JSON keys, with no case conversion.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return gsonBuilder.create();
    }
}
