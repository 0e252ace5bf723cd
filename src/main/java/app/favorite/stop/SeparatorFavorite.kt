/*
 * Represents a favorite that holds nothing beyond the shared properties. The parser reads only id,
 * name, creation date and color, and writeJson writes only those back.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.util.getStringOrNull
import org.json.JSONObject

data class SeparatorFavorite(val base:CommonProperties) : Favorite {
	companion object PARSER : FavoriteDeserializer<Favorite> {
		override fun deserialize(json: JSONObject, info: BindInfo): Favorite {
			val id = json.getLong("id")
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)
			return SeparatorFavorite(base)
		}
	}

	/**
	 * Builds a new separator with default common properties, for entries not read from JSON.
	 */
	constructor() : this(CommonProperties())

	override fun getProperties():CommonProperties
		= base

	override fun getType() = "separator"
	override fun isValid(): Boolean
		= true

	override fun writeJson(json: JSONObject) {
		base.writeTo(json)
	}
}
