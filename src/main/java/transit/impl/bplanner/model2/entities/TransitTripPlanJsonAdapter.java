/*
 * Reads and writes a TransitTripPlan as a JSON object with from, to and itineraries, all three
 * required and non-null. fromJson fills locals plus a set flag per key and skips unknown keys.
 * Only after endObject does it check the flags in the order from, to, itineraries, throwing for
 * the first missing one. With no defaulted parameters it calls the constructor directly. Both stop
 * keys share one stop adapter, and itineraries go through a list adapter for the element type.
 */
package transit.impl.bplanner.model2.entities;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;

import com.squareup.moshi.Types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

public final class TransitTripPlanJsonAdapter extends JsonAdapter<TransitTripPlan> {
    /**
     * Order defines the selectName indices: from 0, to 1, itineraries 2.
     */
    public final Options planOptions;
    public final JsonAdapter<TransitTripPlanStop> stopAdapter;
    /**
     * Built from the parameterized type List<TransitTripPlanItinerary>, so Moshi supplies a list
     * adapter that handles each element with the adapter it finds for TransitTripPlanItinerary.
     */
    public final JsonAdapter<List<TransitTripPlanItinerary>> itinerariesAdapter;

    @Override
    public TransitTripPlan fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        TransitTripPlanStop from = null;
        boolean fromSet = false;
        boolean toSet = false;
        TransitTripPlanStop to = null;
        List<TransitTripPlanItinerary> itineraries = null;
        boolean itinerariesSet = false;

        while(reader.hasNext()) {
            // -1 means an unknown key; the name and its whole value, however deeply nested, are
            // skipped.
            switch(reader.selectName(this.planOptions)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    TransitTripPlanStop t0 = this.stopAdapter.fromJson(reader);
                    // A JSON null is rejected as soon as it is read rather than at the end, so the
                    // error points at the position of the offending value.
                    if (t0 == null) {
                        throw Util.unexpectedNull("from", "from", reader);
                    }

                    from = t0;
                    fromSet = true;
                    break;
                case 1:
                    TransitTripPlanStop t = this.stopAdapter.fromJson(reader);
                    if (t == null) {
                        throw Util.unexpectedNull("to", "to", reader);
                    }

                    to = t;
                    toSet = true;
                    break;
                case 2:
                    List<TransitTripPlanItinerary> lst = this.itinerariesAdapter.fromJson(reader);
                    if (lst == null) {
                        throw Util.unexpectedNull("itineraries", "itineraries", reader);
                    }

                    itineraries = lst;
                    itinerariesSet = true;
            }
        }

        reader.endObject();
        // Example: an object holding only to and itineraries passes the loop, then fails here on
        // from.
        if (!fromSet) {
            throw Util.missingProperty("from", "from", reader);
        } else {
            if (!toSet) {
                throw Util.missingProperty("to", "to", reader);
            } else {
                if (!itinerariesSet) {
                    throw Util.missingProperty("itineraries", "itineraries", reader);
                } else {
                    return new TransitTripPlan(from, to, itineraries);
                }
            }
        }
    }

    @Override
    public void toJson(JsonWriter writer, TransitTripPlan value) throws IOException {
        // Null input is refused rather than written as JSON null; a caller that needs null output
        // must wrap the adapter with nullSafe.
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("from");
            this.stopAdapter.toJson(writer, value.from);
            writer.name("to");
            this.stopAdapter.toJson(writer, value.to);
            writer.name("itineraries");
            this.itinerariesAdapter.toJson(writer, value.itineraries);
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(TransitTripPlan)";
    }

    public TransitTripPlanJsonAdapter(Moshi moshi) {
        super();
        this.planOptions = Options.of("from", "to", "itineraries");
        // One adapter, requested under the name from, also serves the to key.
        this.stopAdapter = moshi.adapter(TransitTripPlanStop.class, SetsKt.emptySet(), "from");
        this.itinerariesAdapter = moshi.adapter(Types.newParameterizedType(List.class, TransitTripPlanItinerary.class), SetsKt.emptySet(), "itineraries");
    }
}
