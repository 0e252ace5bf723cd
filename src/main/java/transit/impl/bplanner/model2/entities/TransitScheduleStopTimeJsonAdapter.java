/*
 * Converts TransitScheduleStopTime objects to and from JSON objects with Moshi. The constructor
 * resolves one delegate adapter per value type and a fixed table of key names. toJson writes all
 * ten keys in that table's order. fromJson reads keys in any order, records the ones it saw in a
 * bitmask, rejects nulls and missing required keys, and builds the result through a constructor it
 * looks up by reflection and passes the mask to. The keys arrivalTime and departureTime carry the
 * scheduledArrivalTime and scheduledDepartureTime properties.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;

// Moshi JSON adapter for TransitScheduleStopTime.
public final class TransitScheduleStopTimeJsonAdapter extends JsonAdapter<TransitScheduleStopTime> {
    /**
     * Used for both stopId and stopHeadsign, in reading and in writing.
     */
    public final JsonAdapter<String> stopStringAdapter;

    /**
     * One adapter serves all four time fields, the scheduled ones and the predicted ones.
     */
    public final JsonAdapter<Long> longAdapter;

    /**
     * Used for both tripId and serviceDate.
     */
    public final JsonAdapter<String> tripStringAdapter;

    public final JsonAdapter<Boolean> booleanAdapter;

    /**
     * Resolved for the parameterized type List<String>, so each list element is converted as a
     * string.
     */
    public final JsonAdapter<List<String>> stringListAdapter;

    /**
     * Each name's position in this table is its case number in fromJson's switch, and those cases
     * are tied to constructor argument positions and mask bits. Reordering or inserting names
     * means renumbering all three together.
     */
    public final JsonReader.Options options;

    /**
     * Looked up on the first fromJson call and then reused. The field is volatile so other threads
     * see the cached reference, and a race only repeats the lookup.
     */
    public volatile Constructor<TransitScheduleStopTime> constructorRef;

    public TransitScheduleStopTimeJsonAdapter(Moshi moshi) {
        JsonReader.Options jsonOptions = JsonReader.Options.of("stopId", "stopHeadsign", "arrivalTime", "departureTime", "predictedArrivalTime", "predictedDepartureTime", "tripId", "serviceDate", "wheelchairAccessible", "groupIds");
        this.options = jsonOptions;
        JsonAdapter stopIdAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "stopId");
        this.stopStringAdapter = stopIdAdapter;
        // Long.TYPE requests the adapter for primitive long. Its results still come back as boxed
        // Long, which is why fromJson checks each one for null.
        JsonAdapter scheduledArrivalTimeAdapter = moshi.adapter(Long.TYPE, EmptySet.INSTANCE, "scheduledArrivalTime");
        this.longAdapter = scheduledArrivalTimeAdapter;
        JsonAdapter tripIdAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "tripId");
        this.tripStringAdapter = tripIdAdapter;
        JsonAdapter wheelchairAccessibleAdapter = moshi.adapter(Boolean.TYPE, EmptySet.INSTANCE, "wheelchairAccessible");
        this.booleanAdapter = wheelchairAccessibleAdapter;
        // Types.newParameterizedType builds the List<String> type at runtime, because a class
        // literal cannot carry the element type.
        JsonAdapter groupIdsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "groupIds");
        this.stringListAdapter = groupIdsAdapter;
    }

    @Override
    public void toJson(JsonWriter writer, TransitScheduleStopTime value_) throws IOException {
        // A null top-level value is refused; writing JSON null needs the nullSafe wrapper that the
        // message names.
        if (value_ == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
        // Every key is written on each call, in the order of the options table, and the JSON names
        // match what fromJson selects, so the output reads back.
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
        writer.name("tripId");
        this.tripStringAdapter.toJson(writer, value_.tripId);
        writer.name("serviceDate");
        this.tripStringAdapter.toJson(writer, value_.serviceDate);
        writer.name("wheelchairAccessible");
        this.booleanAdapter.toJson(writer, (value_.wheelchairAccessible));
        writer.name("groupIds");
        this.stringListAdapter.toJson(writer, value_.groupIds);
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 45 is exactly the length of "GeneratedJsonAdapter(TransitScheduleStopTime)", so
        // the builder never grows.
        StringBuilder builder = new StringBuilder(45);
        builder.append("GeneratedJsonAdapter(");
        builder.append("TransitScheduleStopTime");
        builder.append(')');
        String string = builder.toString();
        return string;
    }

    @Override
    public TransitScheduleStopTime fromJson(JsonReader reader) {
        try {
            String stopId_ = null;
            String stopHeadsign_ = null;
            // These zero and false values are placeholders that reach the constructor even when
            // the key is absent; in that case the mask bit for the key stays set.
            long scheduledArrivalTime_ = 0L;
            long scheduledDepartureTime_ = 0L;
            long predictedArrivalTime_ = 0L;
            long predictedDepartureTime_ = 0L;
            String tripId_ = null;
            String serviceDate_ = null;
            boolean wheelchairAccessible_ = false;
            List<String> groupIds_ = null;
            reader.beginObject();
            // Each bit still set tells the synthetic constructor to use that parameter's default value.
            int mask0 = -1;
            // Keys may arrive in any order, and a repeated key overwrites the earlier value.
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    default:
                        break;
                    // -1 means the name is not in the options table. Both the name and its whole
                    // value, nested content included, are skipped, so unknown keys are tolerated.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    case 0:
                        // A JSON null is accepted here and still clears bit 0, so the constructor
                        // receives null rather than its default for stopId.
                        stopId_ = this.stopStringAdapter.fromJson(reader);
                        // 0xFFFFFFFE clears bit 0. For example, an object holding only stopId and
                        // arrivalTime ends with mask 0xFFFFFFFA.
                        mask0 &= 0xFFFFFFFE;
                        break;
                    case 1:
                        stopHeadsign_ = this.stopStringAdapter.fromJson(reader);
                        mask0 &= 0xFFFFFFFD;
                        break;
                    case 2: {
                        Long l = this.longAdapter.fromJson(reader);
                        if (l == null) {
                            // The error names both the property and its different JSON key, plus
                            // the reader's path.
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
                    case 6:
                        // tripId, serviceDate and groupIds clear no mask bit. If any of them is
                        // absent, that is reported after the loop by missingProperty.
                        tripId_ = this.tripStringAdapter.fromJson(reader);
                        if (tripId_ == null) {
                            JsonDataException exception = Util.unexpectedNull("tripId", "tripId", reader);
                            throw exception;
                        }
                        break;
                    case 7:
                        serviceDate_ = this.tripStringAdapter.fromJson(reader);
                        if (serviceDate_ == null) {
                            JsonDataException exception = Util.unexpectedNull("serviceDate", "serviceDate", reader);
                            throw exception;
                        }
                        break;
                    case 8: {
                        Boolean bool = this.booleanAdapter.fromJson(reader);
                        if (bool == null) {
                            JsonDataException exception = Util.unexpectedNull("wheelchairAccessible", "wheelchairAccessible", reader);
                            throw exception;
                        }
                        wheelchairAccessible_ = bool.booleanValue();
                        // 0xFFFFFEFF clears bit 8, the constructor position of
                        // wheelchairAccessible. Bits 6 and 7, which belong to tripId and
                        // serviceDate, stay set.
                        mask0 &= 0xFFFFFEFF;
                        break;
                    }
                    case 9:
                        groupIds_ = this.stringListAdapter.fromJson(reader);
                        if (groupIds_ == null) {
                            JsonDataException exception = Util.unexpectedNull("groupIds", "groupIds", reader);
                            throw exception;
                        }
                        break;
                }
            }
            // Consumes the closing brace, so construction starts only after the whole object has
            // been read.
            reader.endObject();
            Constructor<TransitScheduleStopTime> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // The signature is the ten property types, then an int mask, then the marker type.
                // It must match TransitScheduleStopTime's constructor, or this lookup throws
                // NoSuchMethodException.
                localConstructor = TransitScheduleStopTime.class.getDeclaredConstructor(new Class<?>[]{String.class, String.class, long.class, long.class, long.class, long.class, String.class, String.class, Boolean.TYPE, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER});
                this.constructorRef = (localConstructor);
            }
            Object[] args = new Object[12];
            args[0] = stopId_;
            args[1] = stopHeadsign_;
            // The primitives are autoboxed into the argument array, and newInstance unboxes them
            // to fit the long and boolean parameters.
            args[2] = scheduledArrivalTime_;
            args[3] = scheduledDepartureTime_;
            args[4] = predictedArrivalTime_;
            args[5] = predictedDepartureTime_;
            // These checks run in argument order, so when several required keys are absent, tripId
            // is reported before serviceDate, and serviceDate before groupIds.
            if (tripId_ == null) {
                JsonDataException exception = Util.missingProperty("tripId", "tripId", reader);
                throw exception;
            }
            args[6] = tripId_;
            if (serviceDate_ == null) {
                JsonDataException exception = Util.missingProperty("serviceDate", "serviceDate", reader);
                throw exception;
            }
            args[7] = serviceDate_;
            args[8] = wheelchairAccessible_;
            if (groupIds_ == null) {
                JsonDataException exception = Util.missingProperty("groupIds", "groupIds", reader);
                throw exception;
            }
            args[9] = groupIds_;
            // The int slot takes the mask, and the marker slot is always null.
            args[10] = mask0;
            args[11] = null;
            // Any exception thrown by the constructor arrives wrapped in InvocationTargetException
            // and reaches the caller as that wrapper.
            TransitScheduleStopTime result = localConstructor.newInstance(args);
            return result;
        } catch (Throwable thrown) {
            // Every failure, including IOException from the reader and reflection exceptions,
            // leaves through here unchanged, even though fromJson declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable
        // propagates. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
