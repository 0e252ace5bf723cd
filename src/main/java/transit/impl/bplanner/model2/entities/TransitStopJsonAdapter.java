/*
 * Converts TransitStop objects to and from JSON objects with the keys id, lat, lon and name, using
 * Moshi. toJson writes all four keys. fromJson reads them in any order, requires id, rejects null
 * coordinates, and passes a bitmask of the keys it saw to a constructor found by reflection, so
 * that absent lat, lon and name keep that constructor's defaults.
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

// Moshi JSON adapter for TransitStop.
public final class TransitStopJsonAdapter extends JsonAdapter<TransitStop> {
    public final JsonAdapter<String> idAdapter;

    /**
     * One adapter serves both lat and lon.
     */
    public final JsonAdapter<Double> doubleAdapter;

    public final JsonAdapter<String> nameAdapter;

    /**
     * Each name's position is its case number in fromJson's switch, and it matches the constructor
     * argument positions.
     */
    public final JsonReader.Options options;

    /**
     * Cached after the first fromJson call. The field is volatile so other threads see it, and
     * concurrent first calls only look the constructor up twice.
     */
    public volatile Constructor<TransitStop> constructorRef;

    public TransitStopJsonAdapter(Moshi moshi) {
        JsonReader.Options jsonOptions = JsonReader.Options.of("id", "lat", "lon", "name");
        this.options = jsonOptions;
        JsonAdapter idStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "id");
        this.idAdapter = idStringAdapter;
        JsonAdapter latAdapter = moshi.adapter(Double.TYPE, EmptySet.INSTANCE, "lat");
        this.doubleAdapter = latAdapter;
        JsonAdapter nameStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "name");
        this.nameAdapter = nameStringAdapter;
    }

    @Override
    public void toJson(JsonWriter writer, TransitStop value_) throws IOException {
        if (value_ == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
        // All four keys are written on each call, in options order, under the same names fromJson
        // selects.
        writer.beginObject();
        writer.name("id");
        this.idAdapter.toJson(writer, value_.id);
        writer.name("lat");
        this.doubleAdapter.toJson(writer, (value_.lat));
        writer.name("lon");
        this.doubleAdapter.toJson(writer, (value_.lon));
        writer.name("name");
        this.nameAdapter.toJson(writer, value_.name);
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 36 covers the 33-character result "GeneratedJsonAdapter(TransitStop)".
        StringBuilder builder = new StringBuilder(36);
        builder.append("GeneratedJsonAdapter(");
        builder.append("TransitStop");
        builder.append(')');
        String string = builder.toString();
        return string;
    }

    @Override
    public TransitStop fromJson(JsonReader reader) {
        try {
            // The zero coordinates are placeholders; when lat or lon is absent, its mask bit stays
            // set.
            double lat_ = 0.0;
            double lon_ = 0.0;
            String id_ = null;
            String name_ = null;
            reader.beginObject();
            // Each bit still set tells the synthetic constructor to use that parameter's default value.
            int mask0 = -1;
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    case 0:
                        // A present but null id fails here, while an absent id fails after the
                        // loop with a missing-property error.
                        id_ = this.idAdapter.fromJson(reader);
                        if (id_ == null) {
                            JsonDataException exception = Util.unexpectedNull("id", "id", reader);
                            throw exception;
                        }
                        break;
                    case 1:
                        Double double1 = this.doubleAdapter.fromJson(reader);
                        if (double1 == null) {
                            JsonDataException exception = Util.unexpectedNull("lat", "lat", reader);
                            throw exception;
                        }
                        lat_ = double1.doubleValue();
                        // 0xFFFFFFFD clears bit 1. id is bit 0 and is never cleared, so reading
                        // both lat and lon gives 0xFFFFFFF9.
                        mask0 &= 0xFFFFFFFD;
                        break;
                    case 2:
                        Double double2 = this.doubleAdapter.fromJson(reader);
                        if (double2 == null) {
                            JsonDataException exception = Util.unexpectedNull("lon", "lon", reader);
                            throw exception;
                        }
                        lon_ = double2.doubleValue();
                        mask0 &= 0xFFFFFFFB;
                        break;
                    case 3:
                        // A JSON null name is kept as null and still clears bit 3, so the
                        // constructor's default is not used.
                        name_ = this.nameAdapter.fromJson(reader);
                        mask0 &= 0xFFFFFFF7;
                        break;
                    default:
                        break;
                    // Keys outside the table are skipped together with their values.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            Constructor<TransitStop> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // The signature is id, lat, lon and name, then the int mask, then the marker type.
                // It must follow TransitStop's constructor, or the lookup throws
                // NoSuchMethodException.
                localConstructor = TransitStop.class.getDeclaredConstructor(new Class<?>[]{String.class, double.class, double.class, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER});
                this.constructorRef = (localConstructor);
            }
            Object[] args = new Object[6];
            // id is checked before any argument is stored.
            if (id_ == null) {
                JsonDataException exception = Util.missingProperty("id", "id", reader);
                throw exception;
            }
            args[0] = id_;
            args[1] = lat_;
            args[2] = lon_;
            args[3] = name_;
            // Slot 4 holds the mask, and slot 5 always holds null for the marker parameter.
            args[4] = mask0;
            args[5] = null;
            // Exceptions from the constructor arrive wrapped in InvocationTargetException and are
            // rethrown in that form by the catch.
            TransitStop result = localConstructor.newInstance(args);
            return result;
        } catch (Throwable thrown) {
            // fromJson declares no checked exceptions, so IOException and reflection errors leave
            // through sneakyThrow unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast never fails; the declared RuntimeException return exists only so call
        // sites can use throw.
        throw (T) thrown;
    }
}
