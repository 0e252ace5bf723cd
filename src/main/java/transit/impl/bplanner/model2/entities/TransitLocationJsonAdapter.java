/*
 * Converts between TransitLocation and a JSON object with numeric lat and lon keys. fromJson reads
 * both doubles, clears a mask bit for each key it sees and skips any other key. It then calls a
 * cached reflective constructor that receives the mask, so absent coordinates take the class's
 * defaults. toJson always writes both keys.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitLocationJsonAdapter extends JsonAdapter<TransitLocation> {
    public volatile Constructor<TransitLocation> constructorRef;
    /**
     * One adapter for the primitive double type serves both coordinates.
     */
    public final JsonAdapter<Double> doubleAdapter;
    public final JsonReader.Options options;

    public TransitLocationJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonOptions = JsonReader.Options.of("lat", "lon");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"lat\", \"lon\")");
        this.options = jsonOptions;
        JsonAdapter doubleAdapter = moshi.adapter(Double.TYPE, EmptySet.INSTANCE, "lat");
        Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl… emptySet(),\n      \"lat\")");
        this.doubleAdapter = doubleAdapter;
    }

    @Override
    public TransitLocation fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // 0.0 only fills the argument slots; lon starts as the same boxed object, which has no
            // effect because each variable is reassigned on its own.
            Double lat = Double.valueOf((double) 0.0f);
            Double lon = lat;
            // One bit per constructor parameter that keeps its default value
            int mask = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index != 0) {
                        if (index == 1) {
                            Double value = this.doubleAdapter.fromJson(reader);
                            // A present lon holding JSON null is an error, while an absent lon
                            // keeps bit 1 set and falls back to the default.
                            if (value != null) {
                                lon = Double.valueOf(value.doubleValue());
                                // (int) 4294967293L is -3, clearing bit 1 for lon; lat below uses
                                // -2 to clear bit 0. Example: {"lat":47.5} ends with mask -2, so
                                // only lon takes its default.
                                mask &= (int) 4294967293L;
                            } else {
                                JsonDataException error = Util.unexpectedNull("lon", "lon", reader);
                                Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"lon\", \"lon\", reader)");
                                throw error;
                            }
                        }
                    } else {
                        Double value = this.doubleAdapter.fromJson(reader);
                        if (value != null) {
                            lat = Double.valueOf(value.doubleValue());
                            mask &= (int) 4294967294L;
                        } else {
                            JsonDataException error = Util.unexpectedNull("lat", "lat", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"lat\", \"lat\", reader)");
                            throw error;
                        }
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // Looked up once and then cached; the parameters are lat, lon, the int mask and
                // Moshi's marker type.
                Constructor declaredConstructor = TransitLocation.class.getDeclaredConstructor(Double.TYPE, Double.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = declaredConstructor;
                Intrinsics.checkNotNullExpressionValue(declaredConstructor, "TransitLocation::class.j…his.constructorRef = it }");
                localConstructor = declaredConstructor;
            }
            // The boxed Doubles are unboxed by reflection to match the primitive double
            // parameters.
            Object newInstance = localConstructor.newInstance(lat, lon, Integer.valueOf(mask), null);
            Intrinsics.checkNotNullExpressionValue(
                    newInstance,
                    "localConstructor.newInst…mask0,\n        null\n    )"
            );
            return (TransitLocation) newInstance;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitLocation value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value throws instead of writing JSON null; nullSafe() is needed for that.
        if (value != null) {
            writer.beginObject();
            writer.name("lat");
            this.doubleAdapter.toJson(writer, Double.valueOf(value.lat));
            writer.name("lon");
            this.doubleAdapter.toJson(writer, Double.valueOf(value.lon));
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(39);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitLocation");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    // Throws the given throwable without declaring it, so checked reflection errors pass through unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
