package app.map.geocode

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Runs the geocoding of one query as a coroutine body (the place action callback launches it). */
class GeocodeTask(private val query: GeocodeRequest.GeocodeQuery, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation builds a new GeocodeQueueCoroutine for the query and suspends until its
     * queue call returns.
     */
    override suspend fun invoke(scope: CoroutineScope) = GeocodeQueueCoroutine(query).queue()
}
