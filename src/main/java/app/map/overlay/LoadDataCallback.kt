/*
 * Adapts the request-listener callbacks into a suspended coroutine for vehicle-layer loading.
 * Start, success and error arrive from the request handler; success resumes with a LoadResult and
 * error resumes with null. Each continuation must be resumed at most once, because resuming it
 * again throws.
 */
package app.map.overlay

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import app.planner.api.ResultListener
import app.trip.match.AreaFilter
import app.trip.result.VehicleListResult
import app.core.client.ui.screens.map.layers.VehicleLayer

internal class LoadDataCallback(
    private val continuation: Continuation<VehicleLayer.LoadResult?>,
    private val layer: VehicleLayer,
    private val renderListener: RenderCallback,
    private val zoom: Double
) : ResultListener<AreaFilter, VehicleListResult> {

    override fun onStart(request: AreaFilter) {
        // Once the request has started, it is dropped from currentRequest, so a later loadDataJob
        // no longer cancels it.
        layer.currentRequest = null
    }

    override fun onSuccess(request: AreaFilter, response: VehicleListResult) {
        // A not-modified response yields null, so the caller gets no load result, the same as on
        // error.
        if (response.notModified) {
            continuation.resume(null)
        } else {
            val result = VehicleLayer.LoadResult(
                vehicles = response.vehicles,
                renderListener = renderListener,
                zoom = zoom,
                updatedAt = response.updatedAt
            )
            continuation.resume(result)
        }
    }

    override fun onError(request: AreaFilter, error: Int) {
        // The error code is ignored, so the caller cannot tell an error from a not-modified reply.
        continuation.resume(null)
    }

}
