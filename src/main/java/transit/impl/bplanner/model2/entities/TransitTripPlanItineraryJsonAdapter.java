/*
 * Reads and writes a TransitTripPlanItinerary as a JSON object with the keys startTime, endTime,
 * walkDistance and legs. Each value goes through an adapter that the constructor fetches from
 * Moshi. fromJson gathers values into locals and requires startTime, endTime and legs to be
 * present and non-null, while walkDistance falls back to the Kotlin default when absent. The
 * object is built through the reflective default-arguments constructor, looked up once and cached
 * in constructorRef, with a bit mask telling it which defaulted argument was supplied.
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

public final class TransitTripPlanItineraryJsonAdapter extends JsonAdapter<TransitTripPlanItinerary> {
    /**
     * The name order here fixes the indices selectName returns (startTime 0, endTime 1,
     * walkDistance 2, legs 3), and the switch in fromJson depends on that order.
     */
    public final Options itineraryOptions;
    public final JsonAdapter<Long> longAdapter;
    public final JsonAdapter<Double> doubleAdapter;
    public final JsonAdapter<List<TransitTripPlanLeg>> legsAdapter;
    /**
     * Filled lazily on the first fromJson call; volatile so other threads see the cached
     * constructor, and a race between threads only repeats the same lookup.
     */
    public volatile Constructor<TransitTripPlanItinerary> constructorRef;

    @Override
    public TransitTripPlanItinerary fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            long startTime = 0L;
            boolean startTimeSet = false;
            boolean endTimeSet = false;
            long endTime = 0L;
            double walkDistance = (double) 0.0;
            List<TransitTripPlanLeg> legs = null;
            boolean legsSet = false;
            // Each cleared bit marks a defaulted parameter that was present in the JSON.
            int mask0 = -1;

            while(reader.hasNext()) {
                // A key not listed in itineraryOptions yields -1 and is skipped with its value; a
                // repeated key overwrites the value read earlier.
                switch(reader.selectName(this.itineraryOptions)) {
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
                        Double Moshi = this.doubleAdapter.fromJson(reader);
                        if (Moshi == null) {
                            throw Util.unexpectedNull("walkDistance", "walkDistance", reader);
                        }

                        walkDistance = Moshi.doubleValue();
                        // 4294967291 is 0xFFFFFFFB, which clears bit 2, the position of
                        // walkDistance among the constructor parameters; with walkDistance
                        // present, mask0 goes from -1 to -5.
                        mask0 = (int)((long)mask0 & 4294967291L);
                        break;
                    case 3:
                        List<TransitTripPlanLeg> lst = this.legsAdapter.fromJson(reader);
                        if (lst == null) {
                            throw Util.unexpectedNull("legs", "legs", reader);
                        }

                        legs = lst;
                        legsSet = true;
                }
            }

            reader.endObject();
            // Kotlin's synthetic default-arguments constructor: parameters, bit mask, marker.
            Constructor<TransitTripPlanItinerary> localConstructor = this.constructorRef;
            if (localConstructor == null) {
                localConstructor = this.constructorRef = TransitTripPlanItinerary.class.getDeclaredConstructor(Long.TYPE, Long.TYPE, Double.TYPE, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
            }

            // Four property slots, then the mask, then the marker slot.
            Object[] args = new Object[6];
            // Required values are checked only after the whole object is read, in parameter order,
            // so the first missing one in that order is reported even when several are absent.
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

            // Always passed; when the key was absent this is just 0.0, and the still-set bit 2
            // makes the constructor use the declared default instead.
            args[2] = walkDistance;
            if (legsSet) {
                args[3] = legs;
            } else {
                throw Util.missingProperty("legs", "legs", reader);
            }

            args[4] = mask0;
            args[5] = null;
            // An exception thrown inside the constructor reaches the catch below wrapped by
            // reflection.
            return localConstructor.newInstance(args);
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including read errors and the JsonDataException
            // built by Util, because fromJson declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitTripPlanItinerary value) throws IOException {
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("startTime");
            // Every property is written, walkDistance included even when it equals its default, so
            // output always has all four keys.
            this.longAdapter.toJson(writer, value.startTime);
            writer.name("endTime");
            this.longAdapter.toJson(writer, value.endTime);
            writer.name("walkDistance");
            this.doubleAdapter.toJson(writer, value.walkDistance);
            writer.name("legs");
            this.legsAdapter.toJson(writer, value.legs);
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TransitTripPlanItinerary)";
    }

    public TransitTripPlanItineraryJsonAdapter(Moshi moshi) {
        super();
        this.itineraryOptions = Options.of("startTime", "endTime", "walkDistance", "legs");
        this.longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "startTime");
        this.doubleAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "walkDistance");
        this.legsAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitTripPlanLeg.class), SetsKt.emptySet(), "legs");
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
