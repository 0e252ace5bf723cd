/*
 * Stores a saved stop search by its optional mode, text filter and place. These are written to and
 * read from JSON as plain fields next to the common properties, and each may be null.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.util.getPlace
import app.util.putPlace
import org.json.JSONObject
import transit.model.Place

data class StopSearchFavorite(
    val base: CommonProperties,
    @JvmField val mode: String?,
    @JvmField val filter: String?,
    @JvmField val location: Place?,
) : Favorite {
    override fun getProperties(): CommonProperties = base
    override fun getType(): String = "stop_search"
    /**
     * No field is required, so any saved search counts as valid.
     */
    override fun isValid() = true

    override fun writeJson(json: JSONObject): Unit = json.run {
        base.writeTo(this)
        put("mode", mode)
        put("filter", filter)
        putPlace("location", location)
    }

    companion object parser : FavoriteDeserializer<Favorite> {
        override fun deserialize(json: JSONObject, bindInfo: BindInfo): Favorite {
            val common = json.getCommonProperties()
            val mode = json.optStringOrNull("mode")
            val filter = json.optStringOrNull("filter")
            // A JSON null location is read back as null instead of being passed to getPlace.
            val location = if(json.isNull("location")) null else json.getPlace("location")
            return StopSearchFavorite(common, mode, filter, location)
        }
    }
}
