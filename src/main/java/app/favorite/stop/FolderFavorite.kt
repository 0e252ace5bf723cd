/*
 * Persists a favorite that points at a group by its numeric id, next to the shared properties. The
 * parser reads the same common keys as the other favorite types plus group_id, and writeJson
 * writes group_id back, keeping read and write symmetric.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.util.getStringOrNull
import org.json.JSONObject

data class FolderFavorite(val base:CommonProperties, @JvmField val groupId:Long) : Favorite {
	companion object PARSER : FavoriteDeserializer<Favorite> {
		override fun deserialize(json: JSONObject, info: BindInfo): Favorite {
			val id = json.getLong("id")
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)
			// org.json's getLong throws if group_id is missing or not numeric, so loading fails
			// rather than defaulting.
			val groupId = json.getLong("group_id")
			return FolderFavorite(base, groupId)
		}
	}

	override fun getProperties():CommonProperties
		= base

	override fun getType() = "folder"
	override fun isValid(): Boolean
		= true

	override fun writeJson(json: JSONObject) {
		base.writeTo(json)
		json.put("group_id", groupId)
	}
}
