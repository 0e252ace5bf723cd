package app.map.overlay

import kotlin.coroutines.suspendCoroutine
import app.trip.match.AreaFilter

internal suspend fun VehiclesMapLayer.loadDataJob(
    areaFilter: AreaFilter,
    zoom: Double,
    renderListener: RenderCallback
): VehiclesMapLayer.LoadResult? =
    suspendCoroutine { continuation ->
        currentRequest?.let { requestHandler.cancel(it) }
        currentRequest = areaFilter
        requestHandler.enqueue(
            areaFilter,
            LoadDataCallback(continuation, this, renderListener, zoom),
            VehiclesMapLayer.REQUEST_FLAGS
        )
    }
