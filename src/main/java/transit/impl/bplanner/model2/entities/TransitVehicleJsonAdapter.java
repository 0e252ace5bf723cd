/*
 * Converts between a JSON object and a TransitVehicle using Moshi. It follows the same scheme as
 * the trip-stop adapter, with sixteen keys and one adapter per value type shared by reading and
 * writing. vehicleId is the only key that must be present, and neither it nor deviated may be JSON
 * null; the other keys may be absent or null. fromJson collects the values and a bit mask of the
 * keys it saw into an 18-slot array for the cached reflective constructor. toJson writes every key
 * in a fixed order.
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
 * class TransitVehicleJsonAdapter(
 *   moshi: Moshi
 * ) : JsonAdapter<TransitVehicle>() {
 *   val options: JsonReader.Options = JsonReader.Options.of("vehicleId", "stopId", "routeId",
 *       "bearing", "location", "tripId", "serviceDate", "licensePlate", "label", "model", "deviated",
 *       "lastUpdateTime", "status", "congestionLevel", "vehicleRouteType", "stopDistancePercent")
 *
 *   val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
 *       "vehicleId")
 *
 *   val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
 *       emptySet(), "stopId")
 *
 *   val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java,
 *       emptySet(), "bearing")
 *
 *   val transitLocationAdapter: JsonAdapter<TransitLocation> =
 *       moshi.adapter(TransitLocation::class.java, emptySet(), "location")
 *
 *   val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
 *       "deviated")
 *
 *   val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
 *       "lastUpdateTime")
 * }
 * ```
 */
public final class TransitVehicleJsonAdapter extends JsonAdapter<TransitVehicle> {
    /**
     * selectName returns the position in this list, 0 for vehicleId through 15 for
     * stopDistancePercent, and these are the case labels in fromJson.
     */
    public final JsonReader.Options options;

    /**
     * Used only for vehicleId, whose null is rejected in fromJson; nullableStringAdapter comes
     * from the same String.class lookup but serves the eleven string keys that accept null.
     */
    public final JsonAdapter<String> stringAdapter;

    public final JsonAdapter<String> nullableStringAdapter;

    public final JsonAdapter<Double> nullableDoubleAdapter;

    public final JsonAdapter<TransitLocation> transitLocationAdapter;

    /**
     * Boolean.TYPE requests the adapter for the primitive type; deviated is the only boolean key.
     */
    public final JsonAdapter<Boolean> booleanAdapter;

    /**
     * Shared by lastUpdateTime and stopDistancePercent.
     */
    public final JsonAdapter<Integer> nullableIntAdapter;

    /**
     * Filled on the first successful fromJson and reused; volatile so the stored reference is
     * visible across threads.
     */
    public volatile Constructor<TransitVehicle> constructorRef;

    public TransitVehicleJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options of = JsonReader.Options.of("vehicleId", "stopId", "routeId", "bearing",
                "location", "tripId", "serviceDate", "licensePlate", "label", "model",
                "deviated", "lastUpdateTime", "status", "congestionLevel", "vehicleRouteType",
                "stopDistancePercent");
        this.options = of;
        Class cls = String.class;
        Set emptySet = EmptySet.INSTANCE;
        JsonAdapter<String> adapter = moshi.adapter(cls, emptySet, "vehicleId");
        this.stringAdapter = adapter;
        JsonAdapter<String> adapter2 = moshi.adapter(String.class, emptySet, "stopId");
        this.nullableStringAdapter = adapter2;
        JsonAdapter<Double> adapter3 = moshi.adapter(Double.class, emptySet, "bearing");
        this.nullableDoubleAdapter = adapter3;
        JsonAdapter<TransitLocation> adapter4 = moshi.adapter(TransitLocation.class, emptySet, "location");
        this.transitLocationAdapter = adapter4;
        JsonAdapter<Boolean> adapter5 = moshi.adapter(Boolean.TYPE, emptySet, "deviated");
        this.booleanAdapter = adapter5;
        JsonAdapter<Integer> adapter6 = moshi.adapter(Integer.class, emptySet, "lastUpdateTime");
        this.nullableIntAdapter = adapter6;
    }

    @Override
    public TransitVehicle fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            // For keys 1 to 15, bit n of the mask matches option index n. Bit 0 is never cleared,
            // because a missing vehicleId throws before the constructor is reached.
            int i = -1;
            Double bearing = null;
            TransitLocation transitLocation = null;
            String vehicleId = null;
            String routeId = null;
            String tripId = null;
            Integer lastUpdateTime = null;
            Integer stopDistancePercent = null;
            String stopId = null;
            String serviceDate = null;
            String licensePlate = null;
            String label = null;
            String model = null;
            String status = null;
            String congestionLevel = null;
            String vehicleRouteType = null;
            // deviated starts as FALSE. If the key is absent, bit 10 stays set and the constructor
            // takes the property default instead of this value.
            Boolean deviated = Boolean.FALSE;
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    case 0:
                        vehicleId = this.stringAdapter.fromJson(reader);
                        // An explicit null vehicleId fails here; an absent one is caught after the
                        // loop.
                        if (vehicleId == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("vehicleId", "vehicleId", reader);
                            throw unexpectedNull;
                        }
                        break;
                    case 1:
                        stopId = this.nullableStringAdapter.fromJson(reader);
                        // (int) 4294967293L is 0xFFFFFFFD, clearing bit 1, so a mask of -1 becomes
                        // -3.
                        i &= (int) 4294967293L;
                        break;
                    case 2:
                        routeId = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294967291L;
                        break;
                    case 3:
                        bearing = this.nullableDoubleAdapter.fromJson(reader);
                        i &= (int) 4294967287L;
                        break;
                    case 4:
                        // location is not null-checked, so a JSON null is passed to the
                        // constructor as is.
                        transitLocation = this.transitLocationAdapter.fromJson(reader);
                        i &= (int) 4294967279L;
                        break;
                    case 5:
                        tripId = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294967263L;
                        break;
                    case 6:
                        serviceDate = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294967231L;
                        break;
                    case 7:
                        licensePlate = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294967167L;
                        break;
                    case 8:
                        label = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294967039L;
                        break;
                    case 9:
                        model = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294966783L;
                        break;
                    case 10:
                        deviated = this.booleanAdapter.fromJson(reader);
                        // null is refused because the constructor parameter for deviated is the
                        // primitive boolean.
                        if (deviated == null) {
                            JsonDataException unexpectedNull2 = Util.unexpectedNull("deviated", "deviated", reader);
                            throw unexpectedNull2;
                        }
                        // (int) 4294966271L is 0xFFFFFBFF, which clears bit 10 for deviated.
                        i &= (int) 4294966271L;
                        break;
                    case 11:
                        lastUpdateTime = this.nullableIntAdapter.fromJson(reader);
                        i &= (int) 4294965247L;
                        break;
                    case 12:
                        status = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294963199L;
                        break;
                    case 13:
                        congestionLevel = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294959103L;
                        break;
                    case 14:
                        vehicleRouteType = this.nullableStringAdapter.fromJson(reader);
                        i &= (int) 4294950911L;
                        break;
                    case 15:
                        stopDistancePercent = this.nullableIntAdapter.fromJson(reader);
                        // (int) 4294934527L is 0xFFFF7FFF, which clears bit 15. If only vehicleId
                        // and stopDistancePercent are present, the mask ends at 0xFFFF7FFF, and
                        // keys 1 to 14 take their defaults.
                        i &= (int) 4294934527L;
                        break;
                }
            }
            reader.endObject();
            Constructor<TransitVehicle> constructor = this.constructorRef;
            if (constructor == null) {
                Class doubleClass = Double.class;
                Class intType = Integer.TYPE;
                // The parameter list mirrors the sixteen properties in option order, with bearing
                // as a boxed Double and deviated as a primitive boolean, followed by the int mask
                // and the marker type.
                Constructor<TransitVehicle> declaredConstructor = TransitVehicle.class.getDeclaredConstructor(String.class,
                        String.class, String.class, doubleClass, TransitLocation.class, String.class,
                        String.class, String.class, String.class, String.class, Boolean.TYPE, Integer.class,
                        String.class, String.class, String.class, Integer.class, intType, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = declaredConstructor;
                constructor = declaredConstructor;
            }
            // 18 slots: sixteen property values, the mask, and the marker.
            Object[] objArr = new Object[18];
            // vehicleId is checked only after the whole object is read, so its absence is reported
            // even when it would have been the last key.
            if (vehicleId != null) {
                objArr[0] = vehicleId;
                objArr[1] = stopId;
                objArr[2] = routeId;
                objArr[3] = bearing;
                objArr[4] = transitLocation;
                objArr[5] = tripId;
                objArr[6] = serviceDate;
                objArr[7] = licensePlate;
                objArr[8] = label;
                objArr[9] = model;
                // The Boolean object is unboxed by reflection into the primitive boolean
                // parameter.
                objArr[10] = deviated;
                objArr[11] = lastUpdateTime;
                objArr[12] = status;
                objArr[13] = congestionLevel;
                objArr[14] = vehicleRouteType;
                objArr[15] = stopDistancePercent;
                objArr[16] = Integer.valueOf(i);
                // The marker parameter is always passed as null.
                objArr[17] = null;
                TransitVehicle newInstance = constructor.newInstance(objArr);
                return newInstance;
            }
            // This is reached only when no vehicleId key appeared at all.
            JsonDataException missingProperty = Util.missingProperty("vehicleId", "vehicleId", reader);
            throw missingProperty;
        } catch (Throwable thrown) {
            // Checked exceptions from reading or reflection are rethrown without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitVehicle transitVehicle) throws IOException {
        // A null vehicle throws instead of writing JSON null; wrap the adapter with nullSafe() to
        // allow it.
        if (transitVehicle != null) {
            writer.beginObject();
            writer.name("vehicleId");
            this.stringAdapter.toJson(writer, transitVehicle.vehicleId);
            writer.name("stopId");
            this.nullableStringAdapter.toJson(writer, transitVehicle.stopId);
            writer.name("routeId");
            this.nullableStringAdapter.toJson(writer, transitVehicle.routeId);
            writer.name("bearing");
            this.nullableDoubleAdapter.toJson(writer, transitVehicle.bearing);
            writer.name("location");
            this.transitLocationAdapter.toJson(writer, transitVehicle.location);
            writer.name("tripId");
            this.nullableStringAdapter.toJson(writer, transitVehicle.tripId);
            writer.name("serviceDate");
            this.nullableStringAdapter.toJson(writer, transitVehicle.serviceDate);
            writer.name("licensePlate");
            this.nullableStringAdapter.toJson(writer, transitVehicle.licensePlate);
            writer.name("label");
            this.nullableStringAdapter.toJson(writer, transitVehicle.label);
            writer.name("model");
            this.nullableStringAdapter.toJson(writer, transitVehicle.model);
            writer.name("deviated");
            // deviated is a primitive field, so it is boxed before it goes to booleanAdapter.
            this.booleanAdapter.toJson(writer, Boolean.valueOf(transitVehicle.deviated));
            writer.name("lastUpdateTime");
            this.nullableIntAdapter.toJson(writer, transitVehicle.lastUpdateTime);
            writer.name("status");
            this.nullableStringAdapter.toJson(writer, transitVehicle.status);
            writer.name("congestionLevel");
            this.nullableStringAdapter.toJson(writer, transitVehicle.congestionLevel);
            writer.name("vehicleRouteType");
            this.nullableStringAdapter.toJson(writer, transitVehicle.vehicleRouteType);
            writer.name("stopDistancePercent");
            this.nullableIntAdapter.toJson(writer, transitVehicle.stopDistancePercent);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TransitVehicle)";
    }

    // Rethrows reading and reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
