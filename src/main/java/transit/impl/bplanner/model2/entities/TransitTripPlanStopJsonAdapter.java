/*
 * Converts between a JSON object and a TransitTripPlanStop using Moshi. The constructor asks the
 * Moshi instance for one adapter per value type, and fromJson and toJson share them: name and
 * stopId use nameAdapter, lon and lat use doubleAdapter, and arrival and departure use
 * longAdapter. fromJson records which of the six keys it saw in an int bit mask. It passes that
 * mask with the values to TransitTripPlanStop's default-argument constructor, which it finds by
 * reflection once and keeps in constructorRef. toJson writes all six keys in one fixed order.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Set;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;

/**
 * ```
 * class TransitTripPlanStopJsonAdapter(
 *   moshi: Moshi
 * ) : JsonAdapter<TransitTripPlanStop>() {
 *   val options: JsonReader.Options = JsonReader.Options.of("name", "stopId", "lon", "lat",
 *       "arrival", "departure")
 *
 *   val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
 *       "name")
 *
 *   val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
 *       "lon")
 *
 *   val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
 *       "arrival")
 * }
 * ```
 */
public final class TransitTripPlanStopJsonAdapter extends JsonAdapter<TransitTripPlanStop> {
    /**
     * The key order fixes the indexes that selectName returns: 0 name, 1 stopId, 2 lon, 3 lat, 4
     * arrival, 5 departure; the branches in fromJson depend on this order.
     */
    public final JsonReader.Options options;

    public final JsonAdapter<String> nameAdapter;

    public final JsonAdapter<Double> doubleAdapter;

    public final JsonAdapter<Long> longAdapter;

    /**
     * Looked up on the first fromJson call and reused afterwards; volatile so a reference stored
     * by one thread is visible to readers on other threads.
     */
    public volatile Constructor<TransitTripPlanStop> constructorRef;

    public TransitTripPlanStopJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options of = JsonReader.Options.of("name", "stopId", "lon", "lat", "arrival",
                "departure");
        this.options = of;
        Class cls = String.class;
        Set emptySet = EmptySet.INSTANCE;
        JsonAdapter<String> adapter = moshi.adapter(cls, emptySet, "name");
        this.nameAdapter = adapter;
        // lon and lat share this one adapter, and arrival and departure share longAdapter below.
        JsonAdapter<Double> adapter2 = moshi.adapter(Double.TYPE, emptySet, "lon");
        this.doubleAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.TYPE, emptySet, "arrival");
        this.longAdapter = adapter3;
    }

    @Override
    public TransitTripPlanStop fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            // A key that never appears leaves its mask bit set, and the constructor then uses the
            // property's default, so the zero or null set here does not become that property's
            // value.
            long arrival = 0L;
            // The mask starts at -1 with all 32 bits set, and each key read clears its own bit.
            // For example, stopId applies (int) 4294967293L, which is 0xFFFFFFFD, clearing bit 1
            // and turning -1 into -3.
            int i = -1;
            String name = null;
            String stopId = null;
            double lat = 0.0d;
            double lon = 0.0d;
            long departure = 0L;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                // For an unknown key, both the name and the value are skipped, so the next hasNext
                // and selectName see the following key.
                if (selectName == -1) {
                    reader.skipName();
                    reader.skipValue();
                } else if (selectName != 0) {
                    if (selectName == 1) {
                        stopId = this.nameAdapter.fromJson(reader);
                        i &= (int) 4294967293L;
                    } else if (selectName == 2) {
                        Double lonJson = this.doubleAdapter.fromJson(reader);
                        if (lonJson == null) {
                            // A JSON null for lon is rejected because the constructor parameter is
                            // a primitive double; lat, arrival and departure follow the same rule
                            // below.
                            JsonDataException unexpectedNull = Util.unexpectedNull("lon", "lon", reader);
                            throw unexpectedNull;
                        }
                        lon = lonJson.doubleValue();
                        i &= (int) 4294967291L;
                    } else if (selectName == 3) {
                        Double latJson = this.doubleAdapter.fromJson(reader);
                        if (latJson == null) {
                            JsonDataException unexpectedNull2 = Util.unexpectedNull("lat", "lat", reader);
                            throw unexpectedNull2;
                        }
                        lat = latJson.doubleValue();
                        i &= (int) 4294967287L;
                    } else if (selectName == 4) {
                        Long arrivalJson = this.longAdapter.fromJson(reader);
                        if (arrivalJson == null) {
                            JsonDataException unexpectedNull3 = Util.unexpectedNull("arrival", "arrival", reader);
                            throw unexpectedNull3;
                        }
                        arrival = arrivalJson.longValue();
                        i &= (int) 4294967279L;
                    } else if (selectName == 5) {
                        Long departureJson = this.longAdapter.fromJson(reader);
                        if (departureJson == null) {
                            JsonDataException unexpectedNull4 = Util.unexpectedNull("departure", "departure", reader);
                            throw unexpectedNull4;
                        }
                        departure = departureJson.longValue();
                        i &= (int) 4294967263L;
                    }
                } else {
                    // name keeps whatever nameAdapter returns and clears bit 0; if a key appears
                    // twice, the later value overwrites the local.
                    name = this.nameAdapter.fromJson(reader);
                    i &= (int) 4294967294L;
                }
            }
            reader.endObject();
            // The cached constructor is read once into a local, so one call uses one reference
            // even if another thread stores a new one.
            Constructor<TransitTripPlanStop> constructor = this.constructorRef;
            if (constructor == null) {
                Class doubleType = Double.TYPE;
                Class longType = Long.TYPE;
                // This is Kotlin's synthetic default-argument constructor: the six property types,
                // then an int mask, then the DEFAULT_CONSTRUCTOR_MARKER type.
                constructor = TransitTripPlanStop.class.getDeclaredConstructor(String.class,
                        String.class, doubleType, doubleType, longType, longType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            int mask0 = i;
            double lonValue = lon;
            // The trailing null fills the marker parameter, and the boxed Long values are unboxed
            // by reflection into the long parameters.
            TransitTripPlanStop newInstance = constructor.newInstance(name, stopId, lonValue, lat, Long.valueOf(arrival),
                    Long.valueOf(departure), Integer.valueOf(mask0), null);
            return newInstance;
        } catch (Throwable thrown) {
            // Checked exceptions from reading or reflection, such as IOException or
            // NoSuchMethodException, leave unchanged even though fromJson declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitTripPlanStop transitTripPlanStop) throws IOException {
        // A null stop throws instead of writing JSON null; callers that need null wrap this
        // adapter with nullSafe().
        if (transitTripPlanStop != null) {
            writer.beginObject();
            writer.name("name");
            this.nameAdapter.toJson(writer, transitTripPlanStop.name);
            writer.name("stopId");
            this.nameAdapter.toJson(writer, transitTripPlanStop.stopId);
            writer.name("lon");
            this.doubleAdapter.toJson(writer, Double.valueOf(transitTripPlanStop.lon));
            writer.name("lat");
            this.doubleAdapter.toJson(writer, Double.valueOf(transitTripPlanStop.lat));
            writer.name("arrival");
            this.longAdapter.toJson(writer, Long.valueOf(transitTripPlanStop.arrival));
            writer.name("departure");
            this.longAdapter.toJson(writer, Long.valueOf(transitTripPlanStop.departure));
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TransitTripPlanStop)";
    }

    // Rethrows reading and reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
