/*
 * Converts between JSON objects and TransitTripDetails values using Moshi. The constructor
 * resolves one delegate adapter per property and a name table. fromJson walks the object's keys
 * and hands each recognised value to its delegate. It records in an int bitmask which optional
 * properties appeared, then builds the instance through a constructor found by reflection that
 * takes that mask. tripId and stopTimes are required and may not be null, while the other four may
 * be absent or null. toJson writes all six properties in a fixed order, and the constructor lookup
 * is cached in a volatile field that later calls share.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.Types;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * ADAPTER
 */
public final class TransitTripDetailsJsonAdapter extends JsonAdapter {
    /**
     * The switch in fromJson matches on this name order (tripId is 0, stopTimes is 5), so
     * reordering the names means renumbering the cases and the mask bits.
     */
    public final JsonReader.Options options;
    /**
     * Each property has its own delegate field, used both for reading and for writing.
     */
    public final JsonAdapter<String> tripIdAdapter;
    public final JsonAdapter<String> serviceDateAdapter;
    public final JsonAdapter<TransitVehicle> vehicleAdapter;
    public final JsonAdapter<TransitPolyline> polylineAdapter;
    public final JsonAdapter<List<String>> alertIdsAdapter;
    public final JsonAdapter<List<TransitStopTime>> stopTimesAdapter;
    /**
     * Filled on the first read that gets past the key loop and reused afterwards; being volatile,
     * a value stored by one thread is visible to others, and a race only means the lookup runs
     * more than once.
     */
    public volatile Constructor<TransitTripDetails> constructorRef;

    /**
     * Every delegate is looked up eagerly, so a Moshi instance that cannot supply an adapter for
     * one of the property types fails here rather than on the first read.
     */
    public TransitTripDetailsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("tripId", "serviceDate", "vehicle", "polyline", "alertIds", "stopTimes");
        Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"t\u2026 \"alertIds\", \"stopTimes\")");
        this.options = options;
        Class stringClass = String.class;
        EmptySet emptySet = EmptySet.INSTANCE;
        // The empty set means no qualifier annotations; the trailing name is the property Moshi
        // names in errors raised while resolving this adapter.
        JsonAdapter<String> tripIdJsonAdapter = moshi.adapter(stringClass, emptySet, "tripId");
        Intrinsics.checkNotNullExpressionValue(tripIdJsonAdapter, "moshi.adapter(String::cl\u2026ptySet(),\n      \"tripId\")");
        this.tripIdAdapter = tripIdJsonAdapter;
        JsonAdapter<String> serviceDateJsonAdapter = moshi.adapter(stringClass, emptySet, "serviceDate");
        Intrinsics.checkNotNullExpressionValue(serviceDateJsonAdapter, "moshi.adapter(String::cl\u2026mptySet(), \"serviceDate\")");
        this.serviceDateAdapter = serviceDateJsonAdapter;
        JsonAdapter<TransitVehicle> vehicleJsonAdapter = moshi.adapter(TransitVehicle.class, emptySet, "vehicle");
        Intrinsics.checkNotNullExpressionValue(vehicleJsonAdapter, "moshi.adapter(TransitVeh\u2026a, emptySet(), \"vehicle\")");
        this.vehicleAdapter = vehicleJsonAdapter;
        JsonAdapter<TransitPolyline> polylineJsonAdapter = moshi.adapter(TransitPolyline.class, emptySet, "polyline");
        Intrinsics.checkNotNullExpressionValue(polylineJsonAdapter, "moshi.adapter(TransitPol\u2026, emptySet(), \"polyline\")");
        this.polylineAdapter = polylineJsonAdapter;
        // List properties need a parameterized Type so that the element adapter (String here,
        // TransitStopTime below) is used instead of a raw List adapter.
        JsonAdapter<List<String>> alertIdsJsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), emptySet, "alertIds");
        Intrinsics.checkNotNullExpressionValue(alertIdsJsonAdapter, "moshi.adapter(Types.newP\u2026ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = alertIdsJsonAdapter;
        JsonAdapter<List<TransitStopTime>> stopTimesJsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitStopTime.class), emptySet, "stopTimes");
        Intrinsics.checkNotNullExpressionValue(stopTimesJsonAdapter, "moshi.adapter(Types.newP\u2026 emptySet(), \"stopTimes\")");
        this.stopTimesAdapter = stopTimesJsonAdapter;
    }


    /**
     * Reads one JSON object. Keys may come in any order, unknown keys are skipped, and a repeated
     * key overwrites the earlier value. Throws JsonDataException when tripId or stopTimes is
     * absent or explicitly null; the other properties keep whatever their delegates return, null
     * included.
     */
    @Override
    public Object fromJson(JsonReader reader) {
        try {
            JsonDataException missingProperty;
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // All 32 bits start set, and a bit still set at the end means its property never
            // appeared. Bits 1 to 4 are cleared for serviceDate, vehicle, polyline and alertIds.
            // Bits 0 and 5 are never cleared, because tripId and stopTimes must be present anyway.
            int mask = -1;
            String tripId = null;
            String serviceDate = null;
            TransitVehicle transitVehicle = null;

            TransitPolyline transitPolyline = null;
            List<String> alertIds = null;
            List<TransitStopTime> stopTimes = null;
            while (true) {
                long maskBits;
                if (!reader.hasNext()) {
                    break;
                }
                // selectName returns the key's index in options, or -1 when the key matches none
                // of them.
                switch (reader.selectName(this.options)) {
                    // When selectName returns -1 the name has not been consumed, so the name and
                    // its whole value, nested objects or arrays included, must both be skipped to
                    // leave the reader at the next key.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        // A JSON null here throws at once with the reader's path instead of
                        // waiting for the final presence check; continue skips the mask update
                        // because this property has no bit to clear.
                        tripId = this.tripIdAdapter.fromJson(reader);
                        if (tripId == null) {
                            JsonDataException unexpectedTripId = Util.unexpectedNull("tripId", "tripId", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedTripId, "Util.unexpectedNull(\"tri\u2026        \"tripId\", reader)");
                            throw unexpectedTripId;
                        }
                        continue;
                    case 1:
                        // Whatever the delegate returns is kept, null included, and clearing the
                        // bit passes that value as read instead of marking the property absent.
                        serviceDate = this.serviceDateAdapter.fromJson(reader);
                        // The mask step casts this to int, which keeps the low 32 bits 0xFFFFFFFD,
                        // that is -3, clearing only bit 1; the next cases clear bits 2, 3 and 4
                        // the same way (-5, -9, -17).
                        maskBits = 4294967293L;
                        break;
                    case 2:
                        transitVehicle = this.vehicleAdapter.fromJson(reader);
                        maskBits = 4294967291L;
                        break;
                    case 3:
                        transitPolyline = this.polylineAdapter.fromJson(reader);
                        maskBits = 4294967287L;
                        break;
                    case 4:
                        alertIds = this.alertIdsAdapter.fromJson(reader);
                        maskBits = 4294967279L;
                        break;
                    case 5:
                        // Same rule as tripId: an explicit null fails immediately, and no mask bit
                        // is touched.
                        stopTimes = this.stopTimesAdapter.fromJson(reader);
                        if (stopTimes == null) {
                            JsonDataException unexpectedStopTimes = Util.unexpectedNull("stopTimes", "stopTimes", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedStopTimes, "Util.unexpectedNull(\"sto\u2026es\", \"stopTimes\", reader)");
                            throw unexpectedStopTimes;
                        }
                        continue;
                    // Unreachable with six names, since selectName yields only -1 to 5.
                    default:
                        continue;
                }
                // Example: an object with only tripId, serviceDate and stopTimes ends with mask =
                // -1 & -3 = -3, so bits 2, 3 and 4 still mark vehicle, polyline and alertIds as
                // absent.
                mask &= (int) maskBits;
            }
            reader.endObject();
            Constructor<TransitTripDetails> constructor = this.constructorRef;
            if (constructor == null) {
                // The six property types followed by int and the marker class select the
                // constructor that accepts the presence mask as an extra argument.
                constructor = TransitTripDetails.class.getDeclaredConstructor(String.class, String.class, TransitVehicle.class, TransitPolyline.class, List.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "TransitTripDetails::clas\u2026his.constructorRef = it }");
            }
            // Arguments are packed in declaration order, but the array is only handed over once
            // both required values are confirmed non-null below.
            Object[] args = new Object[8];

            // tripId is tested first, so when both tripId and stopTimes are missing the error
            // names tripId.
            if (tripId != null) {
                args[0] = tripId;
                args[1] = serviceDate;
                args[2] = transitVehicle;
                args[3] = transitPolyline;
                args[4] = alertIds;
                if (stopTimes != null) {
                    args[5] = stopTimes;
                    args[6] = Integer.valueOf(mask);
                    args[7] = null;

                    // Constructor.newInstance wraps anything the target constructor throws in
                    // InvocationTargetException, and the catch below passes that wrapper on as it
                    // is.
                    Object newInstance = constructor.newInstance(args);
                    Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst\u2026mask0,\n        null\n    )");
                    return (TransitTripDetails) newInstance;
                }
                missingProperty = Util.missingProperty("stopTimes", "stopTimes", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"st\u2026es\", \"stopTimes\", reader)");
            } else {
                missingProperty = Util.missingProperty("tripId", "tripId", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"tripId\", \"tripId\", reader)");
            }
            // Reached only when a required property was missing; the exception carries the
            // property name and the reader's path.
            throw missingProperty;
        } catch (Throwable thrown) {
            // The catch also covers the JsonDataExceptions thrown above, which leave unchanged, so
            // callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes all six properties in options order and leaves null handling of each value to its
     * delegate; only the root value itself must not be null.
     */
    @Override
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        TransitTripDetails transitTripDetails = (TransitTripDetails) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (transitTripDetails != null) {
            writer.beginObject();
            writer.name("tripId");
            this.tripIdAdapter.toJson(writer, transitTripDetails.tripId);
            writer.name("serviceDate");
            this.serviceDateAdapter.toJson(writer, transitTripDetails.serviceDate);
            writer.name("vehicle");
            this.vehicleAdapter.toJson(writer, transitTripDetails.vehicle);
            writer.name("polyline");
            this.polylineAdapter.toJson(writer, transitTripDetails.polyline);
            writer.name("alertIds");
            this.alertIdsAdapter.toJson(writer, transitTripDetails.alertIds);
            writer.name("stopTimes");
            this.stopTimesAdapter.toJson(writer, transitTripDetails.stopTimes);
            writer.endObject();
            return;
        }
        // Wrapping this adapter with nullSafe() makes a null root write JSON null instead of
        // reaching this throw.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    /**
     * Produces "GeneratedJsonAdapter(TransitTripDetails)", 40 characters, which exactly fills the
     * builder's initial capacity.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(40);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitTripDetails");
        sb.append(')');
        String adapterName = sb.toString();
        Intrinsics.checkNotNullExpressionValue(adapterName, "StringBuilder(capacity).\u2026builderAction).toString()");
        return adapterName;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
