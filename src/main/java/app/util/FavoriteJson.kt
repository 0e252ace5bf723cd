/*
 * Converts locations and search-history places to and from org.json objects, and formats stop ids
 * as "feed_entity". putPlace writes name, subName and a nested latitude/longitude object built by
 * toJson, and getPlace and getLocation read that same shape back. Their getJSONObject and
 * getDouble calls throw JSONException when a key is missing, so a place stored as JSON null cannot
 * be read back by getPlace.
 */
@file:JvmName("FavoriteJson")

package app.util

import app.model.SimpleLocation
import app.model.SimplePlace
import app.transit.id.StopId
import org.json.JSONObject
import transit.model.Location
import transit.model.Place

/** "feed_entity", the form parseStopId reads back. */
fun formatStopId(stopId: StopId): String = stopId.feedId + "_" + stopId.entityId

/**
 * Writes the same two keys that getLocation and getPlace read back.
 */
fun Location.toJson(): JSONObject = JSONObject().put("latitude", latitude).put("longitude", longitude)

fun JSONObject.getLocation(name: String): SimpleLocation {
    val location = getJSONObject(name)
    return SimpleLocation(location.getDouble("latitude"), location.getDouble("longitude"))
}

/** A place as the search history stores it: name, subName and location. Null writes JSON null. */
fun JSONObject.putPlace(name: String, place: Place?): JSONObject =
    put(name, place?.let { JSONObject().put("name", it.name).put("subName", it.description).put("location", it.toJson()) } ?: JSONObject.NULL)

fun JSONObject.getPlace(name: String): Place {
    val place = getJSONObject(name)
    // The coordinates come from the nested location object, while the two names are read from the
    // place object itself.
    val location = place.getJSONObject("location")
    return SimplePlace(location.getDouble("latitude"), location.getDouble("longitude"),
        place.getStringOrNull("name"), place.getStringOrNull("subName"))
}
