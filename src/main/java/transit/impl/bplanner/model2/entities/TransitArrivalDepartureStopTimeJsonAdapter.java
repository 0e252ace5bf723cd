/*
 * Reads and writes one stop-time JSON object through Moshi, mapping its eight keys onto the
 * constructor of TransitArrivalDepartureStopTime. fromJson walks the object key by key and fills
 * local variables. For each of the first six parameters whose key was present, it clears one bit
 * in an int mask. It then calls a cached reflective constructor with the values, the mask and a
 * trailing null marker. tripId and serviceDate are required and must not be null. stopId and
 * stopHeadsign accept null, and the four times reject null but may be absent. toJson writes all
 * eight keys in a fixed order, and fromJson skips keys it does not know.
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

public final class TransitArrivalDepartureStopTimeJsonAdapter extends JsonAdapter<TransitArrivalDepartureStopTime> {
    /**
     * Filled the first time fromJson reaches construction and reused afterwards; volatile so a
     * constructor cached by one thread is visible to others.
     */
    public volatile Constructor<TransitArrivalDepartureStopTime> constructorRef;
    public final JsonAdapter<Long> longAdapter;
    /**
     * Key order matters: selectName returns a key's position in this list, and the switch in
     * fromJson maps positions 0 to 7 to the matching constructor parameters.
     */
    public final JsonReader.Options options;
    /**
     * Used for stopId and stopHeadsign, whose null values are accepted and passed on; textAdapter
     * serves tripId and serviceDate, for which fromJson rejects null itself.
     */
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<String> textAdapter;

    public TransitArrivalDepartureStopTimeJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonOptions = JsonReader.Options.of("stopId", "stopHeadsign", "arrivalTime", "departureTime", "predictedArrivalTime", "predictedDepartureTime", "tripId", "serviceDate");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"s…Id\",\n      \"serviceDate\")");
        this.options = jsonOptions;
        JsonAdapter stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "stopId");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…    emptySet(), \"stopId\")");
        this.stringAdapter = stringAdapter;
        // One adapter for the primitive long type serves all four time keys.
        JsonAdapter longAdapter = moshi.adapter(Long.TYPE, EmptySet.INSTANCE, "scheduledArrivalTime");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…  \"scheduledArrivalTime\")");
        this.longAdapter = longAdapter;
        JsonAdapter textAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "tripId");
        Intrinsics.checkNotNullExpressionValue(textAdapter, "moshi.adapter(String::cl…ptySet(),\n      \"tripId\")");
        this.textAdapter = textAdapter;
    }

    @Override
    public TransitArrivalDepartureStopTime fromJson(JsonReader reader) {
        try {
            long mask0;
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // The 0L placeholders only fill argument slots; when a time key is absent its mask bit
            // stays set and the constructor uses its own default instead.
            Long arrivalTime = 0L;
            String stopId = null;
            String stopHeadsign = null;
            String tripId = null;
            String serviceDate = null;
            Long departureTime = 0L;
            Long predictedArrivalTime = 0L;
            Long predictedDepartureTime = 0L;
            // One bit per constructor parameter that keeps its default value
            int mask = -1;
            while (reader.hasNext()) {
                // A key that appears twice overwrites the earlier value; its mask bit is already
                // cleared, so the second read changes nothing else.
                switch (reader.selectName(this.options)) {
                    // -1 means the name is not in options; name and value are both skipped so the
                    // reader stays positioned at the next key.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        stopId = this.stringAdapter.fromJson(reader);
                        // Cast to int, 4294967294L is -2, every bit except bit 0, so the AND below
                        // clears bit 0 for stopId; the next cases clear bits 1 to 5 the same way
                        // with -3, -5, -9, -17 and -33.
                        mask0 = (long) 4294967294L;
                        break;
                    case 1:
                        // A JSON null is kept as an explicit value and the bit is still cleared,
                        // so the constructor receives null rather than its default (stopId behaves
                        // the same).
                        stopHeadsign = this.stringAdapter.fromJson(reader);
                        mask0 = (long) 4294967293L;
                        break;
                    case 2:
                        Long arrival = this.longAdapter.fromJson(reader);
                        // A present key holding JSON null fails here with an error naming property
                        // scheduledArrivalTime and key arrivalTime, whereas an absent key falls
                        // back to the default.
                        if (arrival != null) {
                            arrivalTime = Long.valueOf(arrival.longValue());
                            mask0 = (long) 4294967291L;
                            break;
                        } else {
                            JsonDataException error = Util.unexpectedNull("scheduledArrivalTime", "arrivalTime", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"sch…\", \"arrivalTime\", reader)");
                            throw error;
                        }
                    case 3:
                        Long departure = this.longAdapter.fromJson(reader);
                        if (departure != null) {
                            departureTime = Long.valueOf(departure.longValue());
                            mask0 = (long) 4294967287L;
                            break;
                        } else {
                            JsonDataException error = Util.unexpectedNull("scheduledDepartureTime", "departureTime", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"sch… \"departureTime\", reader)");
                            throw error;
                        }
                    case 4:
                        Long predictedArrival = this.longAdapter.fromJson(reader);
                        if (predictedArrival != null) {
                            predictedArrivalTime = Long.valueOf(predictedArrival.longValue());
                            mask0 = (long) 4294967279L;
                            break;
                        } else {
                            JsonDataException error = Util.unexpectedNull("predictedArrivalTime", "predictedArrivalTime", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"pre…ctedArrivalTime\", reader)");
                            throw error;
                        }
                    case 5:
                        Long predictedDeparture = this.longAdapter.fromJson(reader);
                        if (predictedDeparture != null) {
                            predictedDepartureTime = Long.valueOf(predictedDeparture.longValue());
                            mask0 = (long) 4294967263L;
                            break;
                        } else {
                            JsonDataException error = Util.unexpectedNull("predictedDepartureTime", "predictedDepartureTime", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"pre…edDepartureTime\", reader)");
                            throw error;
                        }
                    case 6:
                        // tripId and serviceDate have no mask bit: they are required, so these
                        // cases bypass the mask update with continue and are checked for presence
                        // after the loop.
                        tripId = this.textAdapter.fromJson(reader);
                        if (tripId == null) {
                            JsonDataException error = Util.unexpectedNull("tripId", "tripId", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"tri…        \"tripId\", reader)");
                            throw error;
                        }
                        continue;
                    case 7:
                        serviceDate = this.textAdapter.fromJson(reader);
                        if (serviceDate == null) {
                            JsonDataException error = Util.unexpectedNull("serviceDate", "serviceDate", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"ser…\", \"serviceDate\", reader)");
                            throw error;
                        }
                        continue;
                    default:
                        continue;
                }
                // Reached only from cases 0 to 5, which break out of the switch after setting
                // mask0; every other path uses continue.
                mask &= (int) mask0;
            }
            reader.endObject();
            // The volatile field is read once into a local so the null check and the call use the
            // same reference; two threads racing here each look up and store the same constructor.
            Constructor localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // The ten parameter types are the eight properties in key order, then the int mask
                // and Moshi's marker type, which selects the constructor that honours the mask.
                Class<?>[] parameterTypes = new Class[10];
                parameterTypes[0] = String.class;
                parameterTypes[1] = String.class;
                parameterTypes[2] = Long.TYPE;
                parameterTypes[3] = Long.TYPE;
                parameterTypes[4] = Long.TYPE;
                parameterTypes[5] = Long.TYPE;
                parameterTypes[6] = String.class;
                parameterTypes[7] = String.class;
                parameterTypes[8] = Integer.TYPE;
                parameterTypes[9] = Util.DEFAULT_CONSTRUCTOR_MARKER;
                Constructor declaredConstructor = TransitArrivalDepartureStopTime.class.getDeclaredConstructor(parameterTypes);
                this.constructorRef = declaredConstructor;
                Intrinsics.checkNotNullExpressionValue(declaredConstructor, "TransitArrivalDepartureS…his.constructorRef = it }");
                localConstructor = declaredConstructor;
            }
            Object[] args = new Object[10];
            args[0] = stopId;
            args[1] = stopHeadsign;
            args[2] = arrivalTime;
            args[3] = departureTime;
            args[4] = predictedArrivalTime;
            args[5] = predictedDepartureTime;
            // Both required keys must have been seen; tripId is checked first, so when both are
            // absent the error names tripId.
            if (tripId != null) {
                args[6] = tripId;
                if (serviceDate != null) {
                    args[7] = serviceDate;
                    // Example: JSON with only tripId and serviceDate leaves mask at -1, so all six
                    // other parameters take defaults; adding stopId makes it -2.
                    args[8] = Integer.valueOf(mask);
                    args[9] = null;
                    Object newInstance = localConstructor.newInstance(args);
                    Intrinsics.checkNotNullExpressionValue(
                            newInstance,
                            "localConstructor.newInst…mask0,\n        null\n    )"
                    );
                    return (TransitArrivalDepartureStopTime) newInstance;
                }
                JsonDataException error = Util.missingProperty("serviceDate", "serviceDate", reader);
                Intrinsics.checkNotNullExpressionValue(error, "Util.missingProperty(\"se…\", \"serviceDate\", reader)");
                throw error;
            }
            JsonDataException error = Util.missingProperty("tripId", "tripId", reader);
            Intrinsics.checkNotNullExpressionValue(error, "Util.missingProperty(\"tripId\", \"tripId\", reader)");
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitArrivalDepartureStopTime value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value cannot be written as JSON null here; callers who need that must wrap the
        // adapter with nullSafe(), as the exception message says.
        if (value != null) {
            writer.beginObject();
            writer.name("stopId");
            this.stringAdapter.toJson(writer, value.stopId);
            writer.name("stopHeadsign");
            this.stringAdapter.toJson(writer, value.stopHeadsign);
            writer.name("arrivalTime");
            // Times are boxed only to pass through the Long adapter; all eight keys are written
            // even when a value equals its default.
            this.longAdapter.toJson(writer, Long.valueOf(value.arrivalTime));
            writer.name("departureTime");
            this.longAdapter.toJson(writer, Long.valueOf(value.departureTime));
            writer.name("predictedArrivalTime");
            this.longAdapter.toJson(writer, Long.valueOf(value.predictedArrivalTime));
            writer.name("predictedDepartureTime");
            this.longAdapter.toJson(writer, Long.valueOf(value.predictedDepartureTime));
            writer.name("tripId");
            this.textAdapter.toJson(writer, value.tripId);
            writer.name("serviceDate");
            this.textAdapter.toJson(writer, value.serviceDate);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 53 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 31 for
        // the class name and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(53);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitArrivalDepartureStopTime");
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
