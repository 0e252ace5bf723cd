/*
 * Converts between TransitArrivalsAndDepartures and a JSON object with the keys stopId, alertIds
 * and stopTimes. List contents are handed to adapters Moshi builds for List<String> and
 * List<TransitArrivalDepartureStopTime>. fromJson records in an int mask which of the first two
 * keys were present and requires stopTimes. It then builds the object through a cached reflective
 * constructor that takes the mask and a marker. toJson writes the three keys in that order.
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
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class TransitArrivalsAndDeparturesJsonAdapter extends JsonAdapter<TransitArrivalsAndDepartures> {
    public volatile Constructor<TransitArrivalsAndDepartures> constructorRef;
    public final JsonAdapter<List<String>> alertIdsAdapter;
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;
    /**
     * Element decoding is delegated to whatever adapter Moshi returns for
     * TransitArrivalDepartureStopTime, and an exception from any element propagates out of this
     * read.
     */
    public final JsonAdapter<List<TransitArrivalDepartureStopTime>> stopTimesAdapter;

    public TransitArrivalsAndDeparturesJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonOptions = JsonReader.Options.of("stopId", "alertIds", "stopTimes");
        Intrinsics.checkNotNullExpressionValue(jsonOptions, "JsonReader.Options.of(\"s… \"alertIds\", \"stopTimes\")");
        this.options = jsonOptions;
        JsonAdapter stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "stopId");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…    emptySet(), \"stopId\")");
        this.stringAdapter = stringAdapter;
        JsonAdapter alertIdsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), EmptySet.INSTANCE, "alertIds");
        Intrinsics.checkNotNullExpressionValue(alertIdsAdapter, "moshi.adapter(Types.newP…ySet(),\n      \"alertIds\")");
        this.alertIdsAdapter = alertIdsAdapter;
        JsonAdapter stopTimesAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitArrivalDepartureStopTime.class), EmptySet.INSTANCE, "stopTimes");
        Intrinsics.checkNotNullExpressionValue(stopTimesAdapter, "moshi.adapter(Types.newP… emptySet(), \"stopTimes\")");
        this.stopTimesAdapter = stopTimesAdapter;
    }

    @Override
    public TransitArrivalsAndDepartures fromJson(JsonReader reader) {
        try {
            long mask0;
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            String stopId = null;
            List<String> alertIds = null;
            List<TransitArrivalDepartureStopTime> stopTimes = null;
            // One bit per constructor parameter that keeps its default value
            int mask = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                // selectName gives 0, 1 or 2 for the known keys and -1 for any other; unknown keys
                // are skipped name and value together.
                if (index != -1) {
                    if (index == 0) {
                        stopId = this.stringAdapter.fromJson(reader);
                        // (int) 4294967294L is -2, clearing bit 0 for stopId; alertIds below uses
                        // -3 to clear bit 1. A JSON null for either is stored as null and still
                        // clears the bit.
                        mask0 = (long) 4294967294L;
                    } else if (index != 1) {
                        // stopTimes has no mask bit: it is required, so this branch continues past
                        // the mask update, and a JSON null fails at once with unexpectedNull.
                        if (index == 2) {
                            stopTimes = this.stopTimesAdapter.fromJson(reader);
                            if (stopTimes == null) {
                                JsonDataException error = Util.unexpectedNull("stopTimes", "stopTimes", reader);
                                Intrinsics.checkNotNullExpressionValue(error, "Util.unexpectedNull(\"sto…es\", \"stopTimes\", reader)");
                                throw error;
                            }
                        }
                        continue;
                    } else {
                        alertIds = this.alertIdsAdapter.fromJson(reader);
                        mask0 = (long) 4294967293L;
                    }
                    // Reached only from the stopId and alertIds branches, after mask0 has been
                    // set.
                    mask &= (int) mask0;
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            // The volatile cache is read once so the check and the call agree; the lookup runs
            // only while it is still null.
            Constructor localConstructor = this.constructorRef;
            if (localConstructor == null) {
                // Parameters are stopId, alertIds and stopTimes, then the int mask and Moshi's
                // marker type that selects the mask-aware constructor.
                Constructor declaredConstructor = TransitArrivalsAndDepartures.class.getDeclaredConstructor(String.class, List.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = declaredConstructor;
                Intrinsics.checkNotNullExpressionValue(declaredConstructor, "TransitArrivalsAndDepart…his.constructorRef = it }");
                localConstructor = declaredConstructor;
            }
            Object[] args = new Object[5];
            args[0] = stopId;
            args[1] = alertIds;
            // Example: {"stopTimes":[]} leaves mask at -1, so stopId and alertIds take their
            // defaults; {"alertIds":["a"]} alone fails with missingProperty for stopTimes.
            if (stopTimes != null) {
                args[2] = stopTimes;
                args[3] = Integer.valueOf(mask);
                args[4] = null;
                Object newInstance = localConstructor.newInstance(args);
                Intrinsics.checkNotNullExpressionValue(
                        newInstance,
                        "localConstructor.newInst…mask0,\n        null\n    )"
                );
                return (TransitArrivalsAndDepartures) newInstance;
            }
            JsonDataException error = Util.missingProperty("stopTimes", "stopTimes", reader);
            Intrinsics.checkNotNullExpressionValue(error, "Util.missingProperty(\"st…es\", \"stopTimes\", reader)");
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitArrivalsAndDepartures value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value throws instead of writing JSON null; nullSafe() is needed for that.
        if (value != null) {
            writer.beginObject();
            writer.name("stopId");
            this.stringAdapter.toJson(writer, value.stopId);
            writer.name("alertIds");
            this.alertIdsAdapter.toJson(writer, value.alertIds);
            writer.name("stopTimes");
            this.stopTimesAdapter.toJson(writer, value.stopTimes);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter(");
        sb.append("TransitArrivalsAndDepartures");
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
