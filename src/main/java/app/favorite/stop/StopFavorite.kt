/*
 * Stores a favorite as a list of stops, persisted as native stop ids, optional GTFS ids and
 * per-stop coordinates. writeJson saves those three arrays with the common properties. The
 * companion deserializer reads them back and rebuilds the native ids against the bound database
 * when its version changed. It then resolves them into the stop ids held in memory.
 */
package app.favorite.stop

import app.favorites.BindInfo
import app.model.SimpleLocation
import app.transit.id.StopId
import app.util.getStringArray
import app.util.parseStopId
import app.util.putIntArray
import app.util.putStringArray
import org.json.JSONArray
import org.json.JSONObject
import transit.model.Location

data class StopFavorite(
    val base: CommonProperties,
    @JvmField var stopIds: ArrayList<StopId>,
    @JvmField val nativeStopIds: IntArray,
    @JvmField val gtfsStopIds: Array<String>?,
    @JvmField val stopLocations: Array<Location>,
) : Favorite {
    override fun getProperties(): CommonProperties = base
    override fun getType(): String = "stop"
    /**
     * True only if at least one saved native id still matched a stop during deserialization.
     */
    override fun isValid() = stopIds.isNotEmpty()

    override fun writeJson(json: JSONObject): Unit = json.run {
        base.writeTo(this)
        // Only the native ids are saved and stopIds is rebuilt from them on load, so changes made
        // only to stopIds are not written.
        putIntArray("stop_ids", nativeStopIds)
        if(gtfsStopIds == null) {
            put("stop_gtfs_ids", JSONObject.NULL)
        } else {
            putStringArray("stop_gtfs_ids", gtfsStopIds)
        }
        put("stop_locations", JSONArray().apply {
            stopLocations.forEach { location ->
                put(locationToJson(location))
            }
        })
    }

    companion object parser : FavoriteDeserializer<Favorite> {
        override fun deserialize(json: JSONObject, bindInfo: BindInfo): Favorite {
            var nativeStopIds = json.optIntArray("stop_ids")
            // An explicit JSON null becomes a Kotlin null, matching writeJson, which emits
            // JSONObject.NULL for the same case.
            val gtfsStopIds = if(json.isNull("stop_gtfs_ids")) null else json.getStringArray("stop_gtfs_ids")
            val stopLocationsArray = json.getJSONArray("stop_locations")
            val stopLocations = Array<Location>(stopLocationsArray.length()) { index ->
                val location = stopLocationsArray.getJSONObject(index)
                SimpleLocation(location.getDouble("latitude"),
                    location.getDouble("longitude"))
            }
            // Native ids depend on the database version, so after a change they are recomputed
            // from the saved GTFS ids and coordinates.
            if(bindInfo.isVersionChanged) {
                // recalculate native stop ids when loading an old database
                val ids = ArrayList<Int>()
                // GTFS ids are used only when there is exactly one per location; for example, 3
                // locations with 2 GTFS ids take the coordinate-only branch below.
                if(gtfsStopIds != null && gtfsStopIds.size == stopLocations.size) {
                    gtfsStopIds.forEachIndexed { i, gtfsId ->
                        val stopId = gtfsId?.let(::parseStopId)
                        // An unparsable or unknown GTFS id falls back to the stop nearest the
                        // location at the same index.
                        val nativeStop = stopId?.let { bindInfo.database.getStopForGtfsId(it) }
                            ?: bindInfo.database.findNearestStop(stopLocations[i].latitude, stopLocations[i].longitude)
                        // Stops that cannot be found are skipped, so the rebuilt array can be
                        // shorter than stopLocations.
                        nativeStop?.nativeId?.let { ids.add(it) }
                    }
                } else {
                    for(location in stopLocations) {
                        val nativeStop = bindInfo.database.findNearestStop(location.latitude, location.longitude)
                        nativeStop?.nativeId?.let { ids.add(it) }
                    }
                }
                nativeStopIds = ids.toIntArray()
            }
            // Native ids with no current stop are dropped, so stopIds is empty when none resolve,
            // which makes isValid false.
            val stop_ids = bindInfo.database.findStopsByNativeIds(nativeStopIds).mapNotNull { it?.stopId }
            val common = json.getCommonProperties()
            val stop_favorite = StopFavorite(common, ArrayList(stop_ids), nativeStopIds, gtfsStopIds, stopLocations)
            return stop_favorite
        }
    }
}
