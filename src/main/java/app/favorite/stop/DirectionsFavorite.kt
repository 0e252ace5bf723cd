/*
 * Stores a saved origin and destination pair as a favorite and round-trips it through JSON. The
 * companion parser rebuilds the shared properties and both places, and writeJson writes them back
 * under the same keys, so a written favorite can be read again unchanged.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.util.getPlace
import app.util.getStringOrNull
import app.util.putPlace
import org.json.JSONObject
import transit.model.Place

data class DirectionsFavorite(val base: CommonProperties, @JvmField val from: Place, @JvmField val to: Place) : Favorite {
	companion object PARSER : FavoriteDeserializer<Favorite> {
		override fun deserialize(json:JSONObject, info: BindInfo): Favorite {
			val id = json.getLong("id")
			// A whitespace-only name is turned into null rather than kept as an empty string.
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)
			val from = json.getPlace("from")
			val to = json.getPlace("to")
			return DirectionsFavorite(base, from, to)
		}
	}

	override fun getProperties():CommonProperties
		= base

	override fun getType() = "directions"
	/**
	 * Reports valid unconditionally; neither place is checked.
	 */
	override fun isValid(): Boolean
		= true

	override fun writeJson(json:JSONObject) {
		base.writeTo(json)
		json.putPlace("from", from)
		json.putPlace("to", to)
	}
}
