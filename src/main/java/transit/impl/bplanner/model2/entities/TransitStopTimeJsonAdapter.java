/*
 * Converts TransitStopTime objects to and from JSON objects with Moshi, using six keys: a stop id,
 * a headsign and four times. toJson writes all six keys. fromJson accepts them in any order,
 * rejects null only for the four times and requires none of them. It passes a bitmask of the keys
 * it saw to a constructor found by reflection, so every absent key takes that constructor's
 * default.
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

// Moshi JSON adapter for TransitStopTime.
public final class TransitStopTimeJsonAdapter extends JsonAdapter<TransitStopTime> {
    /**
     * Shared by stopId and stopHeadsign.
     */
    public final JsonAdapter<String> stopStringAdapter;

    /**
     * Shared by the two scheduled times and the two predicted times.
     */
    public final JsonAdapter<Long> longAdapter;

    /**
     * Each name's position is its case number in fromJson's switch and its bit in the mask.
     */
    public final JsonReader.Options options;

    /**
     * Looked up on first use and then cached. The field is volatile so other threads see it, and a
     * race only repeats the lookup.
     */
    public volatile Constructor<TransitStopTime> constructorRef;

    public TransitStopTimeJsonAdapter(Moshi moshi) {
        JsonReader.Options jsonOptions = JsonReader.Options.of("stopId", "stopHeadsign", "arrivalTime", "departureTime", "predictedArrivalTime", "predictedDepartureTime");
        this.options = jsonOptions;
        JsonAdapter stopIdAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "stopId");
        this.stopStringAdapter = stopIdAdapter;
        // Long.TYPE requests the adapter for primitive long. Its results still come back as boxed
        // Long, which is why fromJson checks them for null.
        JsonAdapter scheduledArrivalTimeAdapter = moshi.adapter(Long.TYPE, EmptySet.INSTANCE, "scheduledArrivalTime");
        this.longAdapter = scheduledArrivalTimeAdapter;
    }

    @Override
    public void toJson(JsonWriter writer, TransitStopTime value_) throws IOException {
        // A null top-level value is refused; writing JSON null needs the nullSafe wrapper.
        if (value_ == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
        // scheduledArrivalTime and scheduledDepartureTime are written under arrivalTime and
        // departureTime, the same names fromJson selects.
        writer.beginObject();
        writer.name("stopId");
        this.stopStringAdapter.toJson(writer, value_.stopId);
        writer.name("stopHeadsign");
        this.stopStringAdapter.toJson(writer, value_.stopHeadsign);
        writer.name("arrivalTime");
        this.longAdapter.toJson(writer, (value_.scheduledArrivalTime));
        writer.name("departureTime");
        this.longAdapter.toJson(writer, (value_.scheduledDepartureTime));
        writer.name("predictedArrivalTime");
        this.longAdapter.toJson(writer, (value_.predictedArrivalTime));
        writer.name("predictedDepartureTime");
        this.longAdapter.toJson(writer, (value_.predictedDepartureTime));
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 38 covers the 37-character string "GeneratedJsonAdapter(TransitStopTime)".
        StringBuilder builder = new StringBuilder(38);
        builder.append("GeneratedJsonAdapter(");
        builder.append("TransitStopTime");
        builder.append(')');
        String string = builder.toString();
        return string;
    }

    @Override
    public TransitStopTime fromJson(JsonReader reader) {
        try {
            String stopId_ = null;
            String stopHeadsign_ = null;
            // The zeros are placeholders; an absent time keeps its mask bit set.
            long scheduledArrivalTime_ = 0L;
            long scheduledDepartureTime_ = 0L;
            long predictedArrivalTime_ = 0L;
            long predictedDepartureTime_ = 0L;
            reader.beginObject();
            // Each bit still set tells the synthetic constructor to use that parameter's default value.
            int mask0 = -1;
            // Keys may arrive in any order, and a repeated key overwrites the earlier value.
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    case 0:
                        // A JSON null stopId or stopHeadsign is accepted and still clears its bit,
                        // so the constructor receives null, not its default.
                        stopId_ = this.stopStringAdapter.fromJson(reader);
                        mask0 &= 0xFFFFFFFE;
                        break;
                    case 1:
                        stopHeadsign_ = this.stopStringAdapter.fromJson(reader);
                        mask0 &= 0xFFFFFFFD;
                        break;
                    case 2: {
                        Long l = this.longAdapter.fromJson(reader);
                        if (l == null) {
                            // The error names the property and its different JSON key, plus the
                            // reader's path.
                            JsonDataException exception = Util.unexpectedNull("scheduledArrivalTime", "arrivalTime", reader);
                            throw exception;
                        }
                        scheduledArrivalTime_ = l.longValue();
                        mask0 &= 0xFFFFFFFB;
                        break;
                    }
                    case 3: {
                        Long l = this.longAdapter.fromJson(reader);
                        if (l == null) {
                            JsonDataException exception = Util.unexpectedNull("scheduledDepartureTime", "departureTime", reader);
                            throw exception;
                        }
                        scheduledDepartureTime_ = l.longValue();
                        // 0xFFFFFFF7 clears bit 3. For example, an object holding only
                        // departureTime leaves mask 0xFFFFFFF7, and the other five arguments take
                        // their defaults.
                        mask0 &= 0xFFFFFFF7;
                        break;
                    }
                    case 4: {
                        Long l = this.longAdapter.fromJson(reader);
                        if (l == null) {
                            JsonDataException exception = Util.unexpectedNull("predictedArrivalTime", "predictedArrivalTime", reader);
                            throw exception;
                        }
                        predictedArrivalTime_ = l.longValue();
                        mask0 &= 0xFFFFFFEF;
                        break;
                    }
                    case 5: {
                        Long l = this.longAdapter.fromJson(reader);
                        if (l == null) {
                            JsonDataException exception = Util.unexpectedNull("predictedDepartureTime", "predictedDepartureTime", reader);
                            throw exception;
                        }
                        predictedDepartureTime_ = l.longValue();
                        mask0 &= 0xFFFFFFDF;
                        break;
                    }
                    default:
                        break;
                    // Keys outside the options table are skipped together with their whole value.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                }
            }
            // An empty object {} reaches this point with mask -1 and is still accepted, because no
            // key is required.
            reader.endObject();
            Constructor<TransitStopTime> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // The signature is the six property types, the int mask, then the marker type. It
                // must match TransitStopTime's constructor, or the lookup throws
                // NoSuchMethodException.
                localConstructor = TransitStopTime.class.getDeclaredConstructor(new Class<?>[]{String.class, String.class, long.class, long.class, long.class, long.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER});
                this.constructorRef = (localConstructor);
            }
            // The last two arguments are the mask and the always-null marker. The primitives are
            // autoboxed here and unboxed by newInstance, and any constructor exception arrives
            // wrapped in InvocationTargetException.
            TransitStopTime result = localConstructor.newInstance(new Object[]{stopId_, stopHeadsign_, scheduledArrivalTime_, scheduledDepartureTime_, predictedArrivalTime_, predictedDepartureTime_, mask0, null});
            return result;
        } catch (Throwable thrown) {
            // IOException and reflection errors pass through unchanged, even though fromJson
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast never fails at runtime; returning RuntimeException only lets call sites
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
