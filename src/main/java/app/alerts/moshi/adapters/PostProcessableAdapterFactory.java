/*
 * Moshi factory that wraps whichever adapter would otherwise handle a PostProcessable type, so
 * each decoded instance has postProcess called after its fields are read. Writing passes straight
 * through to the wrapped adapter.
 */
package app.alerts.moshi.adapters;

import app.alerts.moshi.PostProcessable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import com.squareup.moshi.Types;

public final class PostProcessableAdapterFactory implements JsonAdapter.Factory {

    public static final class PostProcessableAdapter<T extends PostProcessable> extends JsonAdapter<T> {
        public final JsonAdapter<T> delegate;

        public PostProcessableAdapter(JsonAdapter<T> originalAdapter) {
            this.delegate = originalAdapter;
        }

        @Override
        public T fromJson(JsonReader reader) throws IOException {
            // A JSON null yields null, and postProcess is then skipped.
            T fromJson = this.delegate.fromJson(reader);
            if (fromJson != null) {
                fromJson.postProcess();
            }
            return fromJson;
        }

        @Override
        public void toJson(JsonWriter writer, T t) throws IOException {
            this.delegate.toJson(writer, t);
        }
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        PostProcessableAdapter adapter;
        // isAssignableFrom matches the interface itself and every type that implements it.
        if (PostProcessable.class.isAssignableFrom(Types.getRawType(type))) {
            // nextAdapter skips this factory, so the wrapper does not recurse into itself. It
            // returns the adapter that later factories or the built-ins would have supplied.
            JsonAdapter nextAdapter = moshi.nextAdapter(this, type, annotations);
            adapter = new PostProcessableAdapter(nextAdapter);
        } else {
            adapter = null;
        }
        return adapter;
    }
}
