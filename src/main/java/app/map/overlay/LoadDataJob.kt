/*
 * Suspends until the vehicle request for an area finishes. Any request still recorded in
 * currentRequest is cancelled first, so a newer load supersedes a queued one.
 */
package app.map.overlay

import kotlin.coroutines.suspendCoroutine
import app.trip.match.AreaFilter
import app.trip.match.TripFilter
import app.trip.result.TimedResult
import app.planner.api.ResultListener
import app.core.client.ui.screens.map.layers.VehicleLayer

internal suspend fun VehicleLayer.loadDataJob(
    areaFilter: AreaFilter,
    zoom: Double,
    renderListener: RenderCallback
): VehicleLayer.LoadResult? =
    suspendCoroutine { continuation ->
        currentRequest?.let { requestHandler.cancel(it) }
        currentRequest = areaFilter
        // The cast lets the area-specific callback fit the general listener type that enqueue
        // accepts.
        requestHandler.enqueue(
            areaFilter,
            @Suppress("UNCHECKED_CAST") (LoadDataCallback(continuation, this, renderListener, zoom) as ResultListener<TripFilter, TimedResult>),
            VehicleLayer.REQUEST_FLAGS
        )
    }
