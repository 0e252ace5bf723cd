package app.favorite.stop;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.favorites.BindInfo;
import app.timetable.util.AppExtensionsKt;
import u.v.c.g;

/**
 * The common contract of every favorite kind, plus the type-dispatching parser.
 */
public interface Favorite {

    /**
     * Chooses a deserializer from the entry's "type" field. The keys are the serialized type names
     * and must stay stable for stored files.
     */
    static final class FavoriteParser implements FavoriteDeserializer<Favorite> {
        public static final FavoriteParser INSTANCE = new FavoriteParser();

        public static final Map<String, FavoriteDeserializer<? extends Favorite>> typeDeserializers;

        static {
            u.g[] pairs = {
                    new u.g<>("directions", DirectionsFavorite.PARSER),
                    new u.g<>("folder", FolderFavorite.PARSER),
                    new u.g<>("route", RouteFavorite.PARSER),
                    new u.g<>("route_search", RouteSearchFavorite.PARSER),
                    new u.g<>("separator", SeparatorFavorite.PARSER),
                    new u.g<>("stop", StopFavorite.parser),
                    new u.g<>("stop_search", StopSearchFavorite.parser)
            };
            int capacity = AppExtensionsKt.mapCapacity(pairs.length);
            g.e(pairs, "pairs");
            // The map is insertion-ordered and sized for the seven pairs, so it does not rehash
            // while being filled.
            LinkedHashMap destination = new LinkedHashMap(capacity);
            g.e(pairs, "$this$toMap");
            g.e(destination, "destination");
            g.e(destination, "$this$putAll");
            g.e(pairs, "pairs");
            for (int i = 0; i < pairs.length; i++) {
                destination.put(pairs[i].e, pairs[i].f);
            }
            typeDeserializers = destination;
        }

        @Override
        public Favorite deserialize(JSONObject json, BindInfo bindInfo) throws JSONException {
            g.e(json, "json");
            g.e(bindInfo, "bindInfo");
            // A missing "type" throws JSONException. An unknown type also throws, and the folder
            // loader then skips that entry.
            String type = json.getString("type");
            FavoriteDeserializer<? extends Favorite> favoriteDeserializer = (FavoriteDeserializer) typeDeserializers.get(type);
            if (favoriteDeserializer != null) {
                return (Favorite) favoriteDeserializer.deserialize(json, bindInfo);
            }
            throw new JSONException(q.b.b.a.a.r("Unknown favorite type: ", type));
        }

        private FavoriteParser() {
        }
    }

    static final FavoriteParser PARSER = FavoriteParser.INSTANCE;

    String getType();

    CommonProperties getProperties();

    boolean isValid();

    void writeJson(JSONObject json) throws JSONException;
}
