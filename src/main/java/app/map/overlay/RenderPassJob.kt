/*
 * Runs one render pass of the vehicle layer. prepareRender builds the result in the caller's
 * context, then a NonCancellable main-thread block syncs style images, replaces the GeoJSON
 * features, records lastRender and schedules the next update.
 */
package app.map.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.core.client.ui.screens.map.layers.VehicleLayer
import transit.model.AlertRoute as Route
import transit.model.Vehicle

internal suspend fun VehicleLayer.renderPassJob(
    forceReloadImages: Boolean,
    routes: List<Vehicle>,
    vehicles: List<Route>,
    zoom: Double,
    renderListener: RenderCallback
) {
    val renderResult = prepareRender(
        forceReloadImages = forceReloadImages,
        routes = routes,
        vehicles = vehicles,
        zoom = zoom,
        renderListener = renderListener
    )
    // With NonCancellable, once a result is prepared, the style updates and rescheduling still run
    // even if the job is cancelled.
    withContext(Dispatchers.Main + NonCancellable) {
        if (renderResult != null) {
            val renderData = renderResult.data
            // When the layer is detached or lacks a style or source, nothing is applied, yet
            // lastRender is still updated below.
            if (isAttached()) {
                val attachInfo = attachInfo
                val style = attachInfo?.style
                val vehiclesSource = vehiclesSource
                if (style != null && vehiclesSource != null) {
                    // Drop the images that the new render pass no longer uses
                    imageIds.removeAll { id ->
                        if (!renderData.images.containsKey(id)) {
                            style.removeImage(id)
                            true
                        } else {
                            false
                        }
                    }
                    // Only ids not yet registered are added, so an id already present keeps the
                    // image it has in the style.
                    for ((id, icon) in renderData.images) {
                        if (id !in imageIds) {
                            style.addImage(id, icon, false)
                            imageIds.add(id)
                        }
                    }

                    vehiclesSource.setGeoJson(renderData.features)

                    // pendingAction runs only after the source holds the new features.
                    pendingAction?.invoke()
                }
            }
            lastRender = renderResult.updatedAt
        }
        // render() runs even when prepareRender returned null.
        render()
        // Schedule the next update while the layer is started
        if (started && !isStale()) {
            // Clearing message 1 first leaves a single queued update, which fires after 5000 ms,
            // that is 5 seconds.
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 5000L)
        }
    }
}
