/*
 * Saves a set of routes, one direction and one stop as a favorite, keeping both the integer ids
 * tied to the local database and the names, helper text and location needed to find them again. On
 * load, when the bound info reports a version change, the parser re-matches each route by its
 * names, picks the direction closest to the stored helper text, and finds the stop by GTFS id or
 * as the nearest stop on the line. The public route and stop ids are then looked up from whichever
 * native ids result. writeJson stores the native ids together with this matching data so the next
 * load can repeat the process.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.favorites.FavoriteLoadingException
import app.model.SimpleLocation
import app.transit.id.RouteId
import app.transit.id.StopId
import app.util.formatStopId
import app.util.getIntArray
import app.util.getLocation
import app.util.getStringArray
import app.util.getStringOrNull
import app.util.parseStopId
import app.util.putIntArray
import app.util.putStringArray
import app.util.stringDistance
import app.util.toJson
import org.json.JSONObject
import transit.model.Location
import transit.model.views.RouteDirection

data class RouteFavorite(val base:CommonProperties, @JvmField val stopId: StopId?, @JvmField val routeIds:List<RouteId>,
                         @JvmField val nativeRouteIds:IntArray, @JvmField val nativeStopId:Int, @JvmField val nativeDirectionId:Int,
                         @JvmField val routeNames:Array<out String>, @JvmField val routeLongNames:Array<out String>,
                         @JvmField val routeDescriptions:Array<out String>, @JvmField val directionHelper:String?,
                         @JvmField val stopLocation:Location, @JvmField val stopGtfsId:String?) : Favorite {
	companion object PARSER : FavoriteDeserializer<Favorite> {
		override fun deserialize(json: JSONObject, info: BindInfo): Favorite {
			// Declared var because the re-resolution below replaces these three ids.
			var nativeRouteIds = json.getIntArray("route_ids")
			var nativeDirectionId = json.getInt("direction_id")
			var nativeStopId = json.getInt("stop_id")
			val routeNames = json.getStringArray("route_names")
			val routeLongNames = json.getStringArray("route_long_names")
			val routeDescriptions = json.getStringArray("route_descriptions")
			// An empty helper counts as absent, so it is filled from the chosen direction below.
			var directionHelper = json.getStringOrNull("direction_helper")?.takeIf { it.isNotEmpty() }
			val stopLocation:SimpleLocation = json.getLocation("stop_location")
			var stopGtfsId = json.getStringOrNull("stop_gtfs_id")?.takeIf { it.isNotEmpty() }

			// Native ids are re-resolved from the stored names, helper and location
			if (info.isVersionChanged()) {
				// The three arrays are read in parallel by index, so differing lengths stop
				// loading instead of pairing the wrong names.
				if (routeNames.size != routeLongNames.size || routeLongNames.size != routeDescriptions.size) {
					throw FavoriteLoadingException("Route info size mismatch: ${routeNames.size} ${routeLongNames.size} ${routeDescriptions.size}")
				}

				val database = info.database

				run {
					val tempRouteIds = ArrayList<Int>()
					routeNames.indices.forEach { i ->
						val routeId = database.getBestMatchingRouteImpl(database.handle, routeNames[i] ?: "", routeLongNames[i]?.trim() ?: "", routeDescriptions[i]?.trim() ?: "")?.nativeId
						if (routeId != null) {
							tempRouteIds.add(routeId)
						}
					}
					// distinct removes repeats when several stored names match the same route.
					nativeRouteIds = tempRouteIds.distinct().toIntArray()
				}

				val directions = database.getDirectionsForRoutesImpl(database.handle, nativeRouteIds)
				// Prefer the direction whose label is closest to the stored helper
				var direction:RouteDirection? = null
				if (directionHelper != null && directions.isNotEmpty()) {
					direction = directions.first()
					// Lower scores win. Only a strictly smaller score replaces the current pick,
					// so for scores 3, 1, 1 the second direction is chosen.
					var bestScore = stringDistance(directionHelper, direction.name + "#####" + direction.description)
					for (i in 1 .. directions.lastIndex) {
						val direction2 = directions[i]
						val score = stringDistance(directionHelper, direction2.name + "#####" + direction2.description)
						if(bestScore > score) {
							bestScore = score
							direction = direction2
						}
					}
				}

				if (direction == null) {
					// Used when there is no helper or no direction: keep the stored direction id
					// if it is still offered, else take the first. With no directions at all the
					// result stays null and the id becomes -1.
					direction = directions.firstOrNull { it.directionId == nativeDirectionId } ?: directions.firstOrNull()
				}

				nativeDirectionId = direction?.directionId ?: -1

				if (directionHelper == null) {
					// The helper is built with the same "#####" join used for scoring above.
					directionHelper = direction?.let { it.name + "#####" + it.description }
				}

				// A stored GTFS id is tried first. If it is absent or finds no stop, the nearest
				// stop on the matched routes and direction is used instead.
				val stop = stopGtfsId?.let { database.getStopForGtfsId(parseStopId(it)) } ?: database.getNearestStopOnLineImpl(database.handle, stopLocation.latitude, stopLocation.longitude, nativeRouteIds, nativeDirectionId)
				if (stopGtfsId == null && stop != null) {
					// Filled only when none was stored, so later loads look the stop up by this
					// id.
					stopGtfsId = stop.stopId?.let { formatStopId(it) }
				}
				// 0 marks that no stop was found.
				nativeStopId = stop?.nativeId ?: 0
			}

			// Runs on every load, version change or not; routes that no longer resolve are
			// dropped.
			val routeIds = info.database.getRoutesByIds(nativeRouteIds).mapNotNull { route -> route?.let { it.routeId } }

			val stopId = info.database.getStop(nativeStopId)?.let { it.stopId }

			val id = json.getLong("id")
			val name = json.getStringOrNull("name")?.trim()?.takeIf { it.isNotEmpty() }
			val createdDate = json.getLong("createdDate")
			val color = json.getInt("color")
			val base = CommonProperties(id, createdDate, name, color)

			return RouteFavorite(base, stopId, routeIds, nativeRouteIds, nativeStopId, nativeDirectionId, routeNames, routeLongNames, routeDescriptions, directionHelper, stopLocation, stopGtfsId)
		}
	}

	override fun getProperties():CommonProperties
		= base

	override fun getType() = "route"
	/**
	 * Valid only when at least one route and the stop resolved.
	 */
	override fun isValid(): Boolean
		= routeIds.isNotEmpty() && stopId != null

	override fun writeJson(json: JSONObject) {
		base.writeTo(json)
		json.putIntArray("route_ids", nativeRouteIds)
		json.put("direction_id", nativeDirectionId)
		json.put("stop_id", nativeStopId)
		json.putStringArray("route_names", routeNames)
		json.putStringArray("route_long_names", routeLongNames)
		json.putStringArray("route_descriptions", routeDescriptions)
		// org.json's put removes the key when given null, so a missing helper or GTFS id leaves
		// its key out.
		json.put("direction_helper", directionHelper)
		json.put("stop_location", stopLocation.toJson())
		json.put("stop_gtfs_id", stopGtfsId)
	}
}
