/*
 * Keeps a route search filter text as a favorite. The parser reads the common keys and the filter,
 * turning an empty filter into null. writeJson puts the filter back, and a null filter leaves the
 * key absent. The single-argument constructor creates a new favorite with default common
 * properties.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.util.getStringOrNull
import org.json.JSONObject

data class RouteSearchFavorite(val base:CommonProperties, @JvmField val filter:String?) : Favorite {
	companion object PARSER : FavoriteDeserializer<Favorite> {
		override fun deserialize(json:JSONObject, info: BindInfo): Favorite {
			val id = json.getLong("id")
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)
			return RouteSearchFavorite(base, json.getStringOrNull("filter")?.takeIf { it.isNotEmpty() })
		}
	}

	constructor(filter: String?) : this(CommonProperties(), filter)

	override fun getProperties():CommonProperties
		= base

	override fun getType() = "route_search"
	override fun isValid(): Boolean
		= true

	override fun writeJson(json:JSONObject) {
		base.writeTo(json)
		json.put("filter", filter)
	}
}
