@file:JvmName("FavoriteProperties")

package app.favorite.stop

import app.util.getIntArray
import app.util.getStringOrNull
import app.util.toJson
import org.json.JSONObject
import transit.model.Location

/** The fields CommonProperties.writeTo writes; a blank name reads back as null. */
fun JSONObject.getCommonProperties(): CommonProperties =
    CommonProperties(getLong("id"), getLong("createdDate"), optStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }, getInt("color"))

/** Null for a missing key or JSON null. */
fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

/** Empty for a missing key or JSON null. */
fun JSONObject.optIntArray(name: String): IntArray = if (isNull(name)) IntArray(0) else getIntArray(name)

/**
 * A plain top-level function, so Java calls it as FavoriteProperties.locationToJson because of the
 * file's JvmName. It adds nothing to toJson.
 */
fun locationToJson(location: Location): JSONObject = location.toJson()
