/*
 * Moshi factory that supplies a hand-written adapter for RouteVariantId, read from and written to
 * one flat JSON object with feed_id, route_id and variant_id strings. Reading builds a RouteId
 * from feed_id and route_id and pairs it with variant_id. All three keys are required and
 * non-null, and unknown keys are skipped. Writing emits the same three keys, and any other type
 * gets null so Moshi moves on to the next factory.
 */
package app.alerts.moshi.adapters;

import app.alerts.model.RouteVariantId;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import kotlin.collections.EmptySet;

import com.squareup.moshi.Types;

import app.transit.id.RouteId;

public final class ColorAdapterFactory implements JsonAdapter.Factory {

    public static final class VariantDetailsAdapter extends JsonAdapter<RouteVariantId> {
        public final JsonAdapter<String> feedIdAdapter;
        /**
         * selectName returns 0, 1 or 2 in this order of names, and -1 for any other key.
         */
        public final JsonReader.Options options = JsonReader.Options.of("feed_id", "route_id", "variant_id");
        public final JsonAdapter<String> routeIdAdapter;
        public final JsonAdapter<String> variantIdAdapter;

        public VariantDetailsAdapter(Moshi moshi) {
            Set emptySet = EmptySet.INSTANCE;
            // The third argument is only a name used in Moshi's error messages; the empty set
            // means no qualifier annotations.
            JsonAdapter<String> feedAdapter = moshi.adapter(String.class, emptySet, "feed_id");
            this.feedIdAdapter = feedAdapter;
            JsonAdapter<String> routeAdapter = moshi.adapter(String.class, emptySet, "route_id");
            this.routeIdAdapter = routeAdapter;
            JsonAdapter<String> variantAdapter = moshi.adapter(String.class, emptySet, "variant_id");
            this.variantIdAdapter = variantAdapter;
        }

        @Override
        public RouteVariantId fromJson(JsonReader reader) throws IOException {
            String variantId = null;
            reader.beginObject();
            String routeEntityId = null;
            String feedId = null;
            while (reader.hasNext()) {
                // For {"route_id":"r","feed_id":"f","variant_id":"v","x":1}, the indices come out
                // 1, 0, 2, -1 in turn, giving RouteVariantId(RouteId("f","r"),"v").
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            // An explicit JSON null fails at once, while an absent key fails only
                            // after endObject. With a duplicate key, the last value wins.
                            if (index == 2 && (variantId = (String) this.variantIdAdapter.fromJson(reader)) == null) {
                                throw new JsonDataException("Non-null value 'variant_id' was null at " + reader.getPath());
                            }
                        } else if ((routeEntityId = (String) this.routeIdAdapter.fromJson(reader)) == null) {
                            throw new JsonDataException("Non-null value 'route_id' was null at " + reader.getPath());
                        }
                    } else if ((feedId = (String) this.feedIdAdapter.fromJson(reader)) == null) {
                        throw new JsonDataException("Non-null value 'feed_id' was null at " + reader.getPath());
                    }
                } else {
                    // On -1 the name is not consumed, so both the name and its value must be
                    // skipped before the loop can move on.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            // Checked in the order feed_id, route_id, variant_id, so an empty object reports
            // feed_id as missing.
            if (feedId == null) {
                throw new JsonDataException("Required property 'feed_id' missing at " + reader.getPath());
            } else if (routeEntityId != null) {
                RouteId routeId = new RouteId(feedId, routeEntityId);
                if (variantId != null) {
                    return new RouteVariantId(routeId, variantId);
                }
                throw new JsonDataException("Required property 'variant_id' missing at " + reader.getPath());
            } else {
                throw new JsonDataException("Required property 'route_id' missing at " + reader.getPath());
            }
        }

        @Override
        public void toJson(JsonWriter writer, RouteVariantId routeVariantId) throws IOException {
            // A null value throws; callers that need to write nulls wrap this adapter with
            // nullSafe().
            if (routeVariantId != null) {
                writer.beginObject();
                writer.name("feed_id");
                writer.value(routeVariantId.getRouteId().getFeedId());
                writer.name("route_id");
                writer.value(routeVariantId.getRouteId().getEntityId());
                writer.name("variant_id");
                writer.value(routeVariantId.getVariantId());
                writer.endObject();
                return;
            }
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Compares the exact raw class and ignores annotations, so subclasses get nothing from
        // here and annotated uses still get this adapter.
        if (RouteVariantId.class.equals(Types.getRawType(type))) {
            return new VariantDetailsAdapter(moshi);
        }
        return null;
    }
}
