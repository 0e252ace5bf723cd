/*
 * Moshi factory with a hand-written adapter that maps a JSON object with feed_id and stop_id
 * strings to StopId and back. Both keys are required and non-null, and unknown keys are skipped.
 * Any other type gets null, so Moshi tries the next factory.
 */
package app.alerts.moshi.adapters;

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

import app.transit.id.StopId;

public final class StopIdAdapterFactory implements JsonAdapter.Factory {

    public static final class StopIdAdapter extends JsonAdapter<StopId> {
        public final JsonAdapter<String> feedIdAdapter;
        /**
         * Index 0 is feed_id and index 1 is stop_id; any other key gives -1.
         */
        public final JsonReader.Options options = JsonReader.Options.of("feed_id", "stop_id");
        public final JsonAdapter<String> stopIdAdapter;

        public StopIdAdapter(Moshi moshi) {
            Set emptySet = EmptySet.INSTANCE;
            JsonAdapter<String> feedAdapter = moshi.adapter(String.class, emptySet, "feed_id");
            this.feedIdAdapter = feedAdapter;
            JsonAdapter<String> stopAdapter = moshi.adapter(String.class, emptySet, "stop_id");
            this.stopIdAdapter = stopAdapter;
        }

        @Override
        public StopId fromJson(JsonReader reader) throws IOException {
            reader.beginObject();
            String stopId = null;
            String feedId = null;
            while (reader.hasNext()) {
                // For {"stop_id":"s","feed_id":"f","name":"x"}, the indices come out 1, 0, -1,
                // giving StopId("f","s").
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index != 0) {
                        // An explicit null fails at once with the reader path. With a duplicate
                        // key, the last value wins.
                        if (index == 1 && (stopId = (String) this.stopIdAdapter.fromJson(reader)) == null) {
                            throw new JsonDataException("Non-null value 'stop_id' was null at " + reader.getPath());
                        }
                    } else if ((feedId = (String) this.feedIdAdapter.fromJson(reader)) == null) {
                        throw new JsonDataException("Non-null value 'feed_id' was null at " + reader.getPath());
                    }
                } else {
                    // On -1 the name is not consumed, so both the name and its value are skipped.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            // feed_id is checked first, so an object missing both keys reports feed_id.
            if (feedId == null) {
                throw new JsonDataException("Required property 'feed_id' missing at " + reader.getPath());
            } else if (stopId != null) {
                return new StopId(feedId, stopId);
            } else {
                throw new JsonDataException("Required property 'stop_id' missing at " + reader.getPath());
            }
        }

        @Override
        public void toJson(JsonWriter writer, StopId stopId) throws IOException {
            // A null value throws; wrap this adapter with nullSafe() to write nulls.
            if (stopId != null) {
                writer.beginObject();
                writer.name("feed_id");
                writer.value(stopId.getFeedId());
                writer.name("stop_id");
                writer.value(stopId.getEntityId());
                writer.endObject();
                return;
            }
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Exact raw-class match only; subclasses are not covered.
        if (StopId.class.equals(Types.getRawType(type))) {
            return new StopIdAdapter(moshi);
        }
        return null;
    }
}
