/*
 * Wraps a FavoriteFolder as a list of FavoriteItem and keeps row details fresh while active. A
 * JourneyRequestManager shares that same items list and reports changed rows through
 * onItemChanged. refreshExpired notifies listeners of rows whose subtitle time has passed and
 * schedules one coroutine for the earliest future time. scheduleNextUpdate does nothing while
 * inactive, so start must run first. stop cancels the pending job and the scheduler.
 */
package app.favorites.data

import app.favorite.stop.FavoriteFolder
import app.departures.view.JourneyRequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.recycler.core.observable.ObserverList as ListenerSet

data class WrappedFavorites(private val scope: CoroutineScope, @JvmField val favoriteFolder: FavoriteFolder) : JourneyRequestManager.JourneyRequestManagerListener {

    @JvmField val items = mutableListOf<FavoriteItem>()
    @JvmField val scheduler: JourneyRequestManager = JourneyRequestManager(this)
    @JvmField val listeners = ListenerSet<Listener>()

    private var scheduledUpdate: Job? = null
    /**
     * Long.MAX_VALUE means no update is pending; only an earlier time replaces the pending job.
     */
    private var nextUpdateTime = Long.MAX_VALUE
    @JvmField var active = false

    init {
        favoriteFolder.favorites.mapTo(items) { FavoriteItem(it) }

        scheduler.items = items
    }

    fun start() {
        active = true
        refreshExpired()
        scheduler.start()
    }

    fun stop() {
        active = false
        scheduledUpdate?.cancel()
        scheduledUpdate = null
        scheduler.stop()
    }

    override fun onItemChanged(item: FavoriteItem) {
        val index = items.indexOf(item)
        if (index == -1) return
        listeners.forEach { it.onItemPayloadChanged(index, "PAYLOAD_UPDATE_DETAILS") }
    }

    fun scheduleNextUpdate(time: Long) {
        // Example: with an update pending at 1000, a call with 1200 is ignored and one with 900
        // replaces the job. The delay adds 10 ms so the item's time has already passed when
        // refreshExpired runs.
        if (time > nextUpdateTime || time == Long.MAX_VALUE || !active)
            return

        nextUpdateTime = time
        scheduledUpdate?.cancel()
        scheduledUpdate = scope.launch(Dispatchers.Main) {
            delay(time - System.currentTimeMillis() + 10)
            refreshExpired()
        }
    }

    fun refreshExpired() {
        var minTime = Long.MAX_VALUE

        // Resetting here lets the scheduleNextUpdate call at the end accept a time later than the
        // one that just fired.
        nextUpdateTime = Long.MAX_VALUE
        val now = System.currentTimeMillis()
        for ((position, item) in items.withIndex()) {
            // A null subtitle counts as -1, so such rows are reported as expired along with those
            // whose time has passed.
            if (item.subtitle?.time ?: -1 >= now) {
                minTime = minOf(minTime, item.subtitle!!.time)
            } else {
                listeners.forEach { it.onItemPayloadChanged(position, "PAYLOAD_UPDATE_DETAILS") }
            }
        }
        scheduleNextUpdate(minTime)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun removeItems(itemsToRemove: List<FavoriteItem>) {
        favoriteFolder.remove(itemsToRemove.map { it.favorite })
        for (item in itemsToRemove) {
            items.remove(item)
        }
        // The favorites leave the folder and the local list before the scheduler checks them, and
        // listeners get a full data change last.
        scheduler.checkItems(itemsToRemove)

        listeners.forEach { it.onDataChanged() }
    }

    fun clearItemDetails() {
        items.forEach { it.subtitle = null }
    }

    interface Listener {
        fun onDataChanged()
        fun onItemPayloadChanged(position: Int, payload: Any)
    }
}
