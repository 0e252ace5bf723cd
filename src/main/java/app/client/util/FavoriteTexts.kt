package app.client.util

import android.content.res.Resources
import app.location.progress.ListenerHolder
import app.location.progress.ProviderSettings
import hu.torsalor.menetrend.debrecen.R
import transit.impl.vegas.model.NativeRouteLine
import transit.impl.vegas.model.NativeStop

/**
 * The headsigns of the lines at a stop, each with the routes that carry it; a headsign naming the
 * stop itself ends there (enabled). When any headsign goes on, the ending ones are to be skipped
 * (stale).
 */
fun buildHeadsigns(lines: Array<NativeRouteLine>, stop: NativeStop?): ProviderSettings {
    val settings = ProviderSettings()
    settings.providers = LinkedHashMap()
    for (line in lines) {
        // Lines with the same name share one holder, kept in order of first appearance.
        val holder = settings.providers.getOrPut(line.name) { ListenerHolder() }
        // Each route is listed once per headsign.
        if (!holder.listeners.contains(line.route)) holder.listeners.add(line.route)
        // enabled depends only on the name, so every line of one headsign gives the same value; a
        // null stop disables all.
        holder.enabled = stop != null && line.name == stop.name
        // stale is never cleared once set; with no lines it keeps its initial value.
        if (!holder.enabled) settings.stale = true
    }
    return settings
}

/**
 * The line shown when a favourite has no departures to list: none in the near future, or (when
 * nearFuture is false) none at all.
 */
@Suppress("UNUSED_PARAMETER")
fun noDeparturesText(resources: Resources, total: Int, routeCount: Int, withCount: Boolean, nearFuture: Boolean): String =
    resources.getString(if (nearFuture) R.string.no_departures_near_future else R.string.no_departures)
