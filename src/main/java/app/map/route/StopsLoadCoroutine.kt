/*
 * Loads stops and then stations from the app database into a marker overlay. After each set it
 * redraws the markers on the main dispatcher, so stops appear before stations finish loading.
 */
package app.map.route

import hu.torsalor.menetrend.App
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StopsLoadCoroutine(private val layer: StopMarkerOverlay, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = loadStops()

    suspend fun loadStops() {
        val database = App.getInstance().database
        layer.totalStopCount = database.getStopsCount()

        // The skip mask is rebuilt and the path infos are cleared together while holding the
        // overlay's lock.
        synchronized(layer.lock) {
            layer.stopSkipMask = layer.buildStopSkipMask()
            layer.pathInfos = null
        }

        // stops
        layer.stops = database.getAllStops()
        withContext(Dispatchers.Main) {
            layer.updateMarkers()
        }

        // stations
        layer.stations = database.getStations()
        withContext(Dispatchers.Main) {
            layer.updateMarkers()
        }
    }
}
