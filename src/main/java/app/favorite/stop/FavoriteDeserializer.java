/*
 * Builds one favorite of type T from its JSON object and the current BindInfo.
 */
package app.favorite.stop;

import org.json.JSONException;
import org.json.JSONObject;

import app.favorites.BindInfo;

public interface FavoriteDeserializer<T> {
    T deserialize(JSONObject json, BindInfo bindInfo) throws JSONException;
}
