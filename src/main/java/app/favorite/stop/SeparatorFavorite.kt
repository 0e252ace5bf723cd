package app.favorite.stop

import app.favorites.BindInfo
import app.util.getStringOrNull
import org.json.JSONObject

/**
 * Favorite with no data beyond the common properties; it is always valid and only writes the
 * shared fields.
 */
data class SeparatorFavorite(val base:CommonProperties) : Favorite {
	companion object : FavoriteDeserializer {
		override fun deserialize(json: JSONObject, info: BindInfo): Any {
			val id = json.getLong("id")
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)
			return SeparatorFavorite(base)
		}
	}

	/**
	 * New separator that uses default common properties.
	 */
	constructor() : this(CommonProperties())

	override val properties:CommonProperties
		get() = base

	override fun getType() = "separator"
	override val isValid: Boolean
		get() = true

	override fun writeJson(json: JSONObject) {
		base.writeTo(json)
	}
}
