/*
 * Defines what every kind of favorite provides (a type tag, shared CommonProperties, a validity
 * check and JSON writing) and the parser that turns a stored JSON entry back into the right kind.
 * FavoriteParser reads the entry's "type" string and looks up the deserializer registered for it
 * in a fixed table of seven kinds. It then passes the whole object and the BindInfo to that
 * deserializer. Reading only works if the writer put getType() under "type" next to the fields
 * from writeJson, as FavoriteFolder.toJson does, so the same tag leads back to the same
 * deserializer.
 */
package app.favorite.stop;

import com.android.tools.r8.GeneratedOutlineSupport;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.favorites.BindInfo;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public interface Favorite {

    static final class FavoriteParser implements FavoriteDeserializer<Favorite> {
        public static final FavoriteParser INSTANCE = new FavoriteParser();

        /**
         * Maps each stored type tag to the deserializer for that kind. It is filled once by the
         * static block and keeps insertion order.
         */
        public static final Map<String, FavoriteDeserializer<? extends Favorite>> typeDeserializers;

        static {
            Pair[] pairs = {
                    new Pair<>("directions", DirectionsFavorite.PARSER),
                    new Pair<>("folder", FolderFavorite.PARSER),
                    new Pair<>("route", RouteFavorite.PARSER),
                    new Pair<>("route_search", RouteSearchFavorite.PARSER),
                    new Pair<>("separator", SeparatorFavorite.PARSER),
                    new Pair<>("stop", StopFavorite.parser),
                    new Pair<>("stop_search", StopSearchFavorite.parser)
            };
            // The map is sized from the number of pairs and each pair is copied in array order. If
            // a tag appeared twice, the later deserializer would replace the earlier one.
            int capacity = MapsKt.mapCapacity(pairs.length);
            Intrinsics.checkNotNullParameter(pairs, "pairs");
            LinkedHashMap destination = new LinkedHashMap(capacity);
            Intrinsics.checkNotNullParameter(pairs, "$this$toMap");
            Intrinsics.checkNotNullParameter(destination, "destination");
            Intrinsics.checkNotNullParameter(destination, "$this$putAll");
            Intrinsics.checkNotNullParameter(pairs, "pairs");
            for (int i = 0; i < pairs.length; i++) {
                destination.put(pairs[i].getFirst(), pairs[i].getSecond());
            }
            typeDeserializers = destination;
        }

        @Override
        public Favorite deserialize(JSONObject json, BindInfo bindInfo) throws JSONException {
            Intrinsics.checkNotNullParameter(json, "json");
            Intrinsics.checkNotNullParameter(bindInfo, "bindInfo");
            // getString throws JSONException when "type" is absent. A tag with no entry in the
            // table, such as "bookmark", also ends in a JSONException that names the tag, and
            // FavoriteFolder.fromJson catches it for that one entry.
            String type = json.getString("type");
            FavoriteDeserializer<? extends Favorite> favoriteDeserializer = (FavoriteDeserializer) typeDeserializers.get(type);
            if (favoriteDeserializer != null) {
                return (Favorite) favoriteDeserializer.deserialize(json, bindInfo);
            }
            throw new JSONException(GeneratedOutlineSupport.r("Unknown favorite type: ", type));
        }

        private FavoriteParser() {
        }
    }

    /**
     * Single shared parser used for reading favorite entries; FavoriteFolder.toJson also fetches
     * it.
     */
    static final FavoriteParser PARSER = FavoriteParser.INSTANCE;

    String getType();

    CommonProperties getProperties();

    boolean isValid();

    void writeJson(JSONObject json) throws JSONException;
}
