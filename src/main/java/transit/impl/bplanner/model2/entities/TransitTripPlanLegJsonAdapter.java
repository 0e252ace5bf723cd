/*
 * Reads and writes a TransitTripPlanLeg as a JSON object of thirteen keys. fromJson walks the
 * object once and stores each value in a local. startTime, endTime, from, to and intermediateStops
 * must be present and non-null. departureDelay, arrivalDelay, distance, mode, routeId, tripId,
 * serviceDate and legGeometry may be absent, each one's presence recorded by clearing a bit in
 * mask0. After endObject the required values are checked in parameter order, and everything goes
 * to the reflective default-arguments constructor, looked up once and cached in constructorRef.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import kotlin.collections.SetsKt;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

public final class TransitTripPlanLegJsonAdapter extends JsonAdapter<TransitTripPlanLeg> {
    /**
     * Index order runs from startTime 0 to intermediateStops 12, and each case number in fromJson
     * must match a position here.
     */
    public final Options legOptions;
    /**
     * Shared by all four long keys, as the other adapters are by keys of their type.
     */
    public final JsonAdapter<Long> longAdapter;
    public final JsonAdapter<Double> doubleAdapter;
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<TransitTripPlanStop> stopAdapter;
    public final JsonAdapter<TransitPolyline> polylineAdapter;
    public final JsonAdapter<List<TransitTripPlanStop>> stopsAdapter;
    /**
     * Cached after the first lookup; volatile so the cached value is visible across threads, and
     * concurrent first calls only repeat the same lookup.
     */
    public volatile Constructor<TransitTripPlanLeg> constructorRef;

    @Override
    public TransitTripPlanLeg fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            // Each cleared bit marks a defaulted parameter that was present in the JSON.
            int mask0 = -1;
            long startTime = 0L;
            boolean startTimeSet = false;
            boolean endTimeSet = false;
            long endTime = 0L;
            long departureDelay = 0L;
            long arrivalDelay = 0L;
            double distance = (double) 0.0;
            String mode = null;
            String routeId = null;
            String tripId = null;
            String serviceDay = null;
            TransitTripPlanStop from = null;
            boolean fromSet = false;
            boolean toSet = false;
            TransitTripPlanStop to = null;
            TransitPolyline legGeometry = null;
            boolean intermediateStopsSet = false;
            List<TransitTripPlanStop> intermediateStops = null;

            while(reader.hasNext()) {
                switch(reader.selectName(this.legOptions)) {
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    case 0:
                        Long t0 = this.longAdapter.fromJson(reader);
                        if (t0 == null) {
                            throw Util.unexpectedNull("startTime", "startTime", reader);
                        }

                        startTime = t0.longValue();
                        startTimeSet = true;
                        break;
                    case 1:
                        Long t = this.longAdapter.fromJson(reader);
                        if (t == null) {
                            throw Util.unexpectedNull("endTime", "endTime", reader);
                        }

                        endTime = t.longValue();
                        endTimeSet = true;
                        break;
                    case 2:
                        Long l0 = this.longAdapter.fromJson(reader);
                        if (l0 == null) {
                            throw Util.unexpectedNull("departureDelay", "departureDelay", reader);
                        }

                        departureDelay = l0.longValue();
                        // Each mask constant clears the one bit matching the parameter index:
                        // 0xFFFFFFFB clears bit 2 here, and the following cases clear bits 3 to 8
                        // in turn.
                        mask0 = (int)((long)mask0 & 4294967291L);
                        break;
                    case 3:
                        Long l1 = this.longAdapter.fromJson(reader);
                        if (l1 == null) {
                            throw Util.unexpectedNull("arrivalDelay", "arrivalDelay", reader);
                        }

                        arrivalDelay = l1.longValue();
                        mask0 = (int)((long)mask0 & 4294967287L);
                        break;
                    case 4:
                        Double Moshi = this.doubleAdapter.fromJson(reader);
                        if (Moshi == null) {
                            throw Util.unexpectedNull("distance", "distance", reader);
                        }

                        distance = Moshi.doubleValue();
                        mask0 = (int)((long)mask0 & 4294967279L);
                        break;
                    case 5:
                        String s0 = this.stringAdapter.fromJson(reader);
                        // No null check: a JSON null mode is stored as null and still counts as
                        // supplied, so the constructor keeps null instead of applying the default;
                        // routeId, tripId, serviceDate and legGeometry behave the same way.
                        mode = s0;
                        mask0 = (int)((long)mask0 & 4294967263L);
                        break;
                    case 6:
                        String s1 = this.stringAdapter.fromJson(reader);
                        routeId = s1;
                        mask0 = (int)((long)mask0 & 4294967231L);
                        break;
                    case 7:
                        String s2 = this.stringAdapter.fromJson(reader);
                        tripId = s2;
                        mask0 = (int)((long)mask0 & 4294967167L);
                        break;
                    // The JSON key "serviceDate" is held in serviceDay until the constructor call.
                    case 8:
                        String s3 = this.stringAdapter.fromJson(reader);
                        serviceDay = s3;
                        mask0 = (int)((long)mask0 & 4294967039L);
                        break;
                    case 9:
                        TransitTripPlanStop t1 = this.stopAdapter.fromJson(reader);
                        if (t1 == null) {
                            throw Util.unexpectedNull("from", "from", reader);
                        }

                        from = t1;
                        fromSet = true;
                        break;
                    case 10:
                        TransitTripPlanStop t2 = this.stopAdapter.fromJson(reader);
                        if (t2 == null) {
                            throw Util.unexpectedNull("to", "to", reader);
                        }

                        to = t2;
                        toSet = true;
                        break;
                    case 11:
                        TransitPolyline polyline = this.polylineAdapter.fromJson(reader);
                        // 4294965247 is 0xFFFFF7FF, clearing bit 11; bits 0, 1, 9, 10 and 12
                        // belong to required parameters and are never cleared.
                        mask0 = (int)((long)mask0 & 4294965247L);
                        legGeometry = polyline;
                        break;
                    case 12:
                        List<TransitTripPlanStop> stops = this.stopsAdapter.fromJson(reader);
                        if (stops == null) {
                            throw Util.unexpectedNull("intermediateStops", "intermediateStops", reader);
                        }

                        intermediateStops = stops;
                        intermediateStopsSet = true;
                }
            }

            // The object must be fully consumed before the required checks, so an error for a
            // missing key is raised at the end of the object.
            reader.endObject();
            // Kotlin's synthetic default-arguments constructor: parameters, bit mask, marker.
            Constructor<TransitTripPlanLeg> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // The parameter types must match the declared constructor exactly, in order; if
                // they do not, getDeclaredConstructor throws NoSuchMethodException, which the
                // catch rethrows unchanged.
                localConstructor = this.constructorRef = TransitTripPlanLeg.class.getDeclaredConstructor(Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Double.TYPE, String.class, String.class, String.class, String.class, TransitTripPlanStop.class, TransitTripPlanStop.class, TransitPolyline.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
            }

            // Thirteen property slots, then the mask at 13 and the marker at 14.
            Object[] args = new Object[15];
            // Checks run in parameter order, so a leg missing both endTime and to reports endTime.
            if (startTimeSet) {
                args[0] = startTime;
            } else {
                throw Util.missingProperty("startTime", "startTime", reader);
            }

            if (endTimeSet) {
                args[1] = endTime;
            } else {
                throw Util.missingProperty("endTime", "endTime", reader);
            }

            // Optional values are passed even when absent, as 0, 0.0 or null; wherever their bit
            // is still set, the constructor replaces them with its defaults.
            args[2] = departureDelay;
            args[3] = arrivalDelay;
            args[4] = distance;
            args[5] = mode;
            args[6] = routeId;
            args[7] = tripId;
            args[8] = serviceDay;
            if (fromSet) {
                args[9] = from;
            } else {
                throw Util.missingProperty("from", "from", reader);
            }

            if (toSet) {
                args[10] = to;
            } else {
                throw Util.missingProperty("to", "to", reader);
            }

            args[11] = legGeometry;
            if (intermediateStopsSet) {
                args[12] = intermediateStops;
            } else {
                throw Util.missingProperty("intermediateStops", "intermediateStops", reader);
            }

            // Example: with only departureDelay and legGeometry among the optional keys, bits 2
            // and 11 are cleared, giving 0xFFFFF7FB, which is -2053.
            args[13] = mask0;
            args[14] = null;
            return localConstructor.newInstance(args);
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, so reader errors and reflection exceptions
            // escape a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitTripPlanLeg value) throws IOException {
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("startTime");
            this.longAdapter.toJson(writer, value.getStartTime());
            writer.name("endTime");
            this.longAdapter.toJson(writer, value.getEndTime());
            writer.name("departureDelay");
            this.longAdapter.toJson(writer, value.getDepartureDelay());
            writer.name("arrivalDelay");
            this.longAdapter.toJson(writer, value.getArrivalDelay());
            writer.name("distance");
            this.doubleAdapter.toJson(writer, value.getDistance());
            writer.name("mode");
            this.stringAdapter.toJson(writer, value.getMode());
            writer.name("routeId");
            this.stringAdapter.toJson(writer, value.getRouteId());
            writer.name("tripId");
            this.stringAdapter.toJson(writer, value.getTripId());
            // Written under serviceDate, the same key case 8 reads, so a leg round-trips with that
            // key.
            writer.name("serviceDate");
            this.stringAdapter.toJson(writer, value.getServiceDate());
            writer.name("from");
            this.stopAdapter.toJson(writer, value.getFrom());
            writer.name("to");
            this.stopAdapter.toJson(writer, value.getTo());
            writer.name("legGeometry");
            this.polylineAdapter.toJson(writer, value.getLegGeometry());
            writer.name("intermediateStops");
            this.stopsAdapter.toJson(writer, value.getIntermediateStops());
            // Every key is written, defaulted ones included, so output always has all thirteen.
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TransitTripPlanLeg)";
    }

    public TransitTripPlanLegJsonAdapter(Moshi moshi) {
        super();
        this.legOptions = Options.of("startTime", "endTime", "departureDelay", "arrivalDelay", "distance", "mode", "routeId", "tripId", "serviceDate", "from", "to", "legGeometry", "intermediateStops");
        // Each lookup passes an empty annotation set, so Moshi returns its plain adapter for that
        // type with no qualifier.
        this.longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "startTime");
        this.doubleAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "distance");
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "mode");
        this.stopAdapter = moshi.adapter(TransitTripPlanStop.class, SetsKt.emptySet(), "from");
        this.polylineAdapter = moshi.adapter(TransitPolyline.class, SetsKt.emptySet(), "legGeometry");
        this.stopsAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitTripPlanStop.class), SetsKt.emptySet(), "intermediateStops");
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
