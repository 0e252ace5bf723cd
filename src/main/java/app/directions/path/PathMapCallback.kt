/*
 * Handles map events for a trip path screen. When trip items load, it logs an attribution
 * interaction and shows a dialog listing every attribution title; AttributionClickListener handles
 * clicks on those items. When the map content changes, it logs a static-map event and asks the
 * fragment to show the map only if the platform supports maps.
 */
package app.directions.path

import androidx.appcompat.app.AlertDialog
import app.analytics.AnalyticsManager
import app.map.MapContent
import app.map.model.Attribution2
import app.ui.listener.TripListener
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import hu.torsalor.menetrend.ui.main.directions.detail.PathFragment
import map.staticmap.AttributionClickListener

class PathMapCallback(private val fragment: PathFragment) : TripListener {
    override fun onTripItemsLoaded(data: MapContent, attributions: List<Attribution2>) {
        val activity = fragment.requireActivity()
        val am = AnalyticsManager.instance
        am.logUiInteraction("static_map_attribution", null, null)
        // The titles keep the order of attributions, and the same list goes to the click listener.
        val list = attributions.map { it.title }.toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.static_map_attribution_title)
        builder.setItems(list, AttributionClickListener(attributions, activity))
        builder.show()
    }

    override fun onMapContentChanged(data: MapContent) {
        AnalyticsManager.instance.logStaticMap()
        // The static-map event is logged before this check, so it is recorded even when maps are
        // unsupported.
        if (!CompatibilityUtils.isMapsSupportedByPlatform()) return
        fragment.showOnMap()
    }
}
