/*
 * Gives Moshi a custom reader for TransitReferences: create hands out ReferencesJsonAdapter only
 * for that type. The adapter walks one JSON object whose known keys are agencies, routes, stops,
 * trips and alerts. Each value may be null, an array of items, or an object mapping each item's id
 * to the item. Every form is collected into an insertion-ordered map keyed by id, using a per-type
 * item adapter fetched from Moshi in the constructor. The maps start empty on each read, so an
 * absent or null key yields an empty map, and writing is not provided.
 */
package app.references.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Types;

import transit.impl.bplanner.model2.entities.TransitAgency;
import transit.impl.bplanner.model2.entities.TransitAlert;
import transit.impl.bplanner.model2.entities.TransitRoute;
import transit.impl.bplanner.model2.entities.TransitStop;
import transit.impl.bplanner.model2.entities.TransitTrip;
import transit.impl.bplanner.model2.responses.TransitReferences;

import kotlin.collections.MapsKt;

/**
 * Keeps no state of its own; each matching create call builds a fresh ReferencesJsonAdapter from
 * the Moshi instance passed in.
 */
public final class ReferencesAdapterFactory implements JsonAdapter.Factory {
    /**
     * Its fields are fixed at construction and all working maps are locals of fromJson, so one
     * instance can read several documents in turn.
     */
    public static final class ReferencesJsonAdapter extends JsonAdapter<TransitReferences> {

        public final JsonAdapter<TransitAgency> agenciesAdapter;

        /**
         * Pre-encoded name table that selectName matches top-level keys against.
         */
        public final JsonReader.Options options;
        public final JsonAdapter<TransitAlert> alertsAdapter;
        public final JsonAdapter<TransitRoute> routesAdapter;
        public final JsonAdapter<TransitStop> stopsAdapter;
        public final JsonAdapter<TransitTrip> tripsAdapter;

        /**
         * Throws Kotlin's NotImplementedError, which is an Error rather than an IOException, so
         * callers that catch only IOException around serialisation will not catch it.
         */
        @Override
        public void toJson(JsonWriter writer, TransitReferences references) throws IOException {
            // Writing references is not supported
            throw new NotImplementedError();
        }

        /**
         * Reads exactly one JSON object and leaves the reader just after its closing brace. A
         * repeated known key adds into the same map, so entries from both occurrences merge and a
         * later item replaces an earlier one with the same id. A wrong shape, a null item or an
         * id/key mismatch aborts with JsonDataException, and nothing read so far is returned.
         */
        @Override
        public TransitReferences fromJson(JsonReader reader) throws IOException
        {
            // LinkedHashMap keeps entries in the order items first appear; a replaced entry keeps
            // its original position but holds the later item.
            LinkedHashMap agenciesMap = new LinkedHashMap();

            LinkedHashMap routesMap = new LinkedHashMap();
            LinkedHashMap stopsMap = new LinkedHashMap();
            LinkedHashMap tripsMap = new LinkedHashMap();
            LinkedHashMap alertsMap = new LinkedHashMap();
            // beginObject throws unless the value is an object, so a null or array in place of the
            // references object is rejected here.
            reader.beginObject();
            // Each pass consumes exactly one name and its whole value; the loop ends at the
            // object's closing brace.
            while (reader.hasNext())
            {
                // selectName returns the index of the matching entry in options, or -1 when the
                // name is not among them. Example: for the key "trips" it returns 3, which selects
                // the trips branch below.
                int nextValue = reader.selectName(this.options);
                // -1 means an unknown name; skipName then skipValue drop the key and its whole
                // value, nested content included, so unrelated fields are ignored.
                if (nextValue == -1)
                {
                    reader.skipName();
                    reader.skipValue();
                }
                else if (nextValue != 0)
                {
                    // Indices 1 to 4 are handled in this chain; index 0, agencies, falls to the
                    // final else branch at the end of the loop body.
                    if (nextValue == 1)
                    {
                        // The value's shape is chosen by the ordinal of Moshi's Token enum: 0 is
                        // BEGIN_ARRAY, 2 is BEGIN_OBJECT and 8 is NULL. Any other token, such as a
                        // string or number, ends in the error below.
                        JsonReader.Token token = reader.peek();
                        int ordinal = token.ordinal();
                        if (ordinal != 0)
                        {
                            if (ordinal != 2)
                            {
                                if (ordinal != 8)
                                {
                                    // Example: "routes": 7 peeks NUMBER, so the message reads
                                    // Expected one of [null, array, object], but got NUMBER, for
                                    // value 'routes' at $.routes.
                                    StringBuilder message = new StringBuilder("Expected one of [null, array, object], but got ");
                                    message.append(token);
                                    message.append(", for value '");
                                    message.append("routes");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // A JSON null consumes the value and adds nothing to routesMap;
                                // the loop then moves on to the next name.
                                reader.nextNull();
                            }
                            else
                            {
                                // Object form: each member name must equal the decoded route's id,
                                // so {"r1": {"id": "r1"}} is accepted, while {"r1": {"id": "r2"}}
                                // fails.
                                reader.beginObject();
                                while (reader.hasNext())
                                {
                                    String key = reader.nextName();
                                    // The item adapter consumes the whole member value, so the
                                    // next pass of this inner loop starts at the following member
                                    // name.
                                    TransitRoute route = this.routesAdapter.fromJson(reader);
                                    // A JSON null member decodes to null and is rejected rather
                                    // than stored.
                                    if (route == null)
                                    {
                                        StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                        message.append("routes");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                    String id = route.id;
                                    // Intrinsics.areEqual tolerates null: a route whose id is null
                                    // never equals the member name from nextName, so it takes the
                                    // mismatch branch.
                                    if (Intrinsics.areEqual(key, id))
                                    {
                                        routesMap.put(key, route);
                                    }
                                    else
                                    {
                                        // For the r1/r2 example the message starts Item id 'r2'
                                        // did not match object key 'r1' while reading 'routes',
                                        // followed by the reader's current path.
                                        StringBuilder message = new StringBuilder("Item id '").append(id).append("' did not match object key '").append(key).append("' while reading '");
                                        message.append("routes");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                }
                                // endObject consumes the closing brace of the keyed object;
                                // continue then returns to the top-level loop, the same as falling
                                // through would.
                                reader.endObject();
                                continue;
                            }
                        }
                        else
                        {
                            // Array form: items carry their own ids and no key is checked, so the
                            // map key is taken from each route's id; two routes with the same id
                            // leave only the later one.
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                TransitRoute route = this.routesAdapter.fromJson(reader);
                                if (route == null)
                                {
                                    StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                    message.append("routes");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // Unlike the keyed form, the id is not compared with anything, so
                                // a null id would be stored under a null key, which LinkedHashMap
                                // accepts.
                                routesMap.put(route.id, route);
                            }
                            reader.endArray();
                            continue;
                        }
                    }
                    else if (nextValue == 2)
                    {
                        // Index 2, stops: the same three shapes as routes, with each item decoded
                        // by stopsAdapter into stopsMap and messages naming 'stops'.
                        JsonReader.Token token = reader.peek();
                        int ordinal = token.ordinal();
                        if (ordinal != 0)
                        {
                            if (ordinal != 2)
                            {
                                if (ordinal != 8)
                                {
                                    StringBuilder message = new StringBuilder("Expected one of [null, array, object], but got ");
                                    message.append(token);
                                    message.append(", for value '");
                                    // The key name in every message is a literal string, separate
                                    // from the options table, so the two must be kept in step by
                                    // hand.
                                    message.append("stops");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // A null stops value leaves stopsMap unchanged; a stops key seen
                                // earlier in the same object keeps what it added.
                                reader.nextNull();
                            }
                            else
                            {
                                reader.beginObject();
                                while (reader.hasNext())
                                {
                                    String key = reader.nextName();
                                    TransitStop stop = this.stopsAdapter.fromJson(reader);
                                    if (stop == null)
                                    {
                                        StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                        message.append("stops");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                    String id = stop.id;
                                    // Example: {"s1": {"id": "s1"}, "s2": {"id": "s1"}} stores s1,
                                    // then fails on the second member because the key s2 differs
                                    // from the id s1.
                                    if (Intrinsics.areEqual(key, id))
                                    {
                                        stopsMap.put(key, stop);
                                    }
                                    else
                                    {
                                        StringBuilder message = new StringBuilder("Item id '").append(id).append("' did not match object key '").append(key).append("' while reading '");
                                        message.append("stops");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                }
                                reader.endObject();
                                continue;
                            }
                        }
                        else
                        {
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                // Each array element must decode to a non-null stop; an element
                                // that is JSON null triggers the error below.
                                TransitStop stop = this.stopsAdapter.fromJson(reader);
                                if (stop == null)
                                {
                                    StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                    message.append("stops");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // Example: [{"id":"s1"},{"id":"s2"},{"id":"s1"}] leaves stopsMap
                                // with s1 then s2, where s1 holds the third element.
                                stopsMap.put(stop.id, stop);
                            }
                            reader.endArray();
                            continue;
                        }
                    }
                    else if (nextValue == 3)
                    {
                        // Index 3, trips: handled like routes and stops, filling tripsMap through
                        // tripsAdapter.
                        JsonReader.Token token = reader.peek();
                        int ordinal = token.ordinal();
                        if (ordinal != 0)
                        {
                            if (ordinal != 2)
                            {
                                if (ordinal != 8)
                                {
                                    StringBuilder message = new StringBuilder("Expected one of [null, array, object], but got ");
                                    message.append(token);
                                    message.append(", for value '");
                                    message.append("trips");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // If this null is the only trips key in the object, the result's
                                // trips map is empty.
                                reader.nextNull();
                            }
                            else
                            {
                                reader.beginObject();
                                while (reader.hasNext())
                                {
                                    String key = reader.nextName();
                                    TransitTrip trip = this.tripsAdapter.fromJson(reader);
                                    if (trip == null)
                                    {
                                        StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                        message.append("trips");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                    String id = trip.id;
                                    // The trip is only stored once its id has matched the member
                                    // name; on a mismatch the exception leaves earlier trips
                                    // unused, as the whole read fails.
                                    if (Intrinsics.areEqual(key, id))
                                    {
                                        tripsMap.put(key, trip);
                                    }
                                    else
                                    {
                                        StringBuilder message = new StringBuilder("Item id '").append(id).append("' did not match object key '").append(key).append("' while reading '");
                                        message.append("trips");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                }
                                reader.endObject();
                                continue;
                            }
                        }
                        else
                        {
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                // The array form accepts any number of elements, including none;
                                // [] simply adds nothing to tripsMap.
                                TransitTrip trip = this.tripsAdapter.fromJson(reader);
                                if (trip == null)
                                {
                                    StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                    message.append("trips");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                tripsMap.put(trip.id, trip);
                            }
                            reader.endArray();
                            continue;
                        }
                    }
                    else if (nextValue == 4)
                    {
                        // Index 4, alerts: the same shapes and rules once more, filling alertsMap
                        // through alertsAdapter.
                        JsonReader.Token token = reader.peek();
                        int ordinal = token.ordinal();
                        if (ordinal != 0)
                        {
                            if (ordinal != 2)
                            {
                                if (ordinal != 8)
                                {
                                    StringBuilder message = new StringBuilder("Expected one of [null, array, object], but got ");
                                    message.append(token);
                                    message.append(", for value '");
                                    message.append("alerts");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                reader.nextNull();
                            }
                            else
                            {
                                reader.beginObject();
                                while (reader.hasNext())
                                {
                                    String key = reader.nextName();
                                    // Any exception thrown by alertsAdapter for a malformed alert
                                    // passes straight out of fromJson.
                                    TransitAlert alert = this.alertsAdapter.fromJson(reader);
                                    if (alert == null)
                                    {
                                        StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                        message.append("alerts");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                    // Alerts are keyed and checked by their id field just like the
                                    // other item types.
                                    String id = alert.id;
                                    if (Intrinsics.areEqual(key, id))
                                    {
                                        alertsMap.put(key, alert);
                                    }
                                    else
                                    {
                                        StringBuilder message = new StringBuilder("Item id '").append(id).append("' did not match object key '").append(key).append("' while reading '");
                                        message.append("alerts");
                                        message.append("' at ");
                                        message.append(reader.getPath());
                                        throw new JsonDataException(message.toString());
                                    }
                                }
                                reader.endObject();
                                continue;
                            }
                        }
                        else
                        {
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                TransitAlert alert = this.alertsAdapter.fromJson(reader);
                                if (alert == null)
                                {
                                    StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                    message.append("alerts");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                // A later alert with an id already in the map replaces the earlier
                                // one but keeps its position.
                                alertsMap.put(alert.id, alert);
                            }
                            reader.endArray();
                            continue;
                        }
                    }
                }
                else
                {
                    // Index 0, agencies: it is reached last only because the chain above first
                    // tests nextValue != 0; the accepted shapes and checks match the other four
                    // keys.
                    JsonReader.Token token = reader.peek();
                    int ordinal = token.ordinal();
                    if (ordinal != 0)
                    {
                        if (ordinal != 2)
                        {
                            if (ordinal != 8)
                            {
                                StringBuilder message = new StringBuilder("Expected one of [null, array, object], but got ");
                                message.append(token);
                                message.append(", for value '");
                                message.append("agencies");
                                message.append("' at ");
                                message.append(reader.getPath());
                                throw new JsonDataException(message.toString());
                            }
                            reader.nextNull();
                        }
                        else
                        {
                            reader.beginObject();
                            while (reader.hasNext())
                            {
                                String key = reader.nextName();
                                TransitAgency agency = this.agenciesAdapter.fromJson(reader);
                                if (agency == null)
                                {
                                    StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                    message.append("agencies");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                                String id = agency.id;
                                if (Intrinsics.areEqual(key, id))
                                {
                                    // As in the other keyed forms, a repeated member name keeps
                                    // its first position but ends up holding the later agency.
                                    agenciesMap.put(key, agency);
                                }
                                else
                                {
                                    StringBuilder message = new StringBuilder("Item id '").append(id).append("' did not match object key '").append(key).append("' while reading '");
                                    message.append("agencies");
                                    message.append("' at ");
                                    message.append(reader.getPath());
                                    throw new JsonDataException(message.toString());
                                }
                            }
                            reader.endObject();
                            continue;
                        }
                    }
                    else
                    {
                        reader.beginArray();
                        while (reader.hasNext())
                        {
                            TransitAgency agency = this.agenciesAdapter.fromJson(reader);
                            if (agency == null)
                            {
                                StringBuilder message = new StringBuilder("Non-null value found while reading '");
                                message.append("agencies");
                                message.append("' at ");
                                message.append(reader.getPath());
                                throw new JsonDataException(message.toString());
                            }
                            // Agencies from the array form are keyed by their own id with no
                            // further check.
                            agenciesMap.put(agency.id, agency);
                        }
                        reader.endArray();
                        continue;
                    }
                }
            }
            // Consumes the closing brace of the references object, so the caller's reader ends up
            // on whatever follows it.
            reader.endObject();
            // Each map goes through MapsKt.toMap before the TransitReferences is built.
            return new TransitReferences(MapsKt.toMap(agenciesMap), MapsKt.toMap(routesMap), MapsKt.toMap(stopsMap), MapsKt.toMap(tripsMap), MapsKt.toMap(alertsMap));
        }

        /**
         * The name table and the five item adapters are built once per instance. moshi.adapter
         * throws if Moshi cannot build an adapter for an item class, so construction, and with it
         * create, fails in that case.
         */
        public ReferencesJsonAdapter(Moshi moshi)
        {
            // The order of these names fixes what selectName returns: agencies 0, routes 1, stops
            // 2, trips 3, alerts 4.
            this.options = JsonReader.Options.of("agencies", "routes", "stops", "trips", "alerts");
            this.agenciesAdapter = moshi.adapter(TransitAgency.class);
            this.routesAdapter = moshi.adapter(TransitRoute.class);
            this.stopsAdapter = moshi.adapter(TransitStop.class);
            this.tripsAdapter = moshi.adapter(TransitTrip.class);
            this.alertsAdapter = moshi.adapter(TransitAlert.class);
        }

    }

    /**
     * Matches on the raw type only and ignores annotations, so a TransitReferences with any
     * qualifier annotation still gets this adapter. Returning null for other types lets Moshi try
     * its next factory.
     */
    @Override
    public JsonAdapter<?> create(Type type,
                       Set<? extends Annotation> annotations, Moshi moshi)
    {
        // The adapter is not wrapped with nullSafe, so a JSON null where a TransitReferences is
        // expected reaches fromJson and fails at beginObject.
        JsonAdapter<?> adapter = Intrinsics.areEqual(Types.getRawType(type), TransitReferences.class) ? new ReferencesJsonAdapter(moshi) : null;
        return adapter;
    }
}
