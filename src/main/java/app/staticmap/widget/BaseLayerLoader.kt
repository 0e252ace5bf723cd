package app.staticmap.widget

import app.map.StaticMapManager
import eu.oblalix.codelib.staticmap.widget.StaticMapView

/**
 * Loads the base map image for [mapKey] and stores it in [StaticMapView.mapBitmap].
 * Redraws the view when an image was loaded; otherwise clears [StaticMapView.requestPending].
 */
internal suspend fun loadBaseLayer(view: StaticMapView, mapKey: String) {
    // Suspends until the load ends; a null result means it was disabled, failed or could not be
    // decoded.
    view.mapBitmap = StaticMapManager.getOrLoadMapAsync(mapKey)
    // With no image, clearing requestPending lets a later request for this view go ahead.
    if (view.mapBitmap != null) view.invalidate() else view.requestPending = false
}
