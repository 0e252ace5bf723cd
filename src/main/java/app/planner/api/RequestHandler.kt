package app.planner.api

import app.trip.match.TripFilter
import app.trip.result.StatusResult
import app.trip.result.TimedResult
import java.util.IdentityHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Dispatches requests to the registered transit APIs and caches their responses.
 */
class RequestHandler private constructor(
        /**
         * The APIs that process incoming requests.
         */
        private val registrations: List<ApiRegistration>
) {
    /**
     * Main dispatcher, so callbacks launched on this scope run on the main thread; SupervisorJob
     * keeps one failing delivery from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private class PendingRequest(val callback: ResultListener<TripFilter, TimedResult>)

    private class CachedResponse(val request: TripFilter, val response: TimedResult, val timestamp: Long)

    /**
     * Cached responses are grouped by the request's concrete class, oldest first, because add
     * appends to the end.
     */
    private val cachedResponses = HashMap<Class<*>, MutableList<CachedResponse>>()
    private val cacheLock = Any()

    private val pendingLock = Any()
    /**
     * Identity map, so two equal but distinct request objects keep separate callbacks.
     */
    private val pendingRequests = IdentityHashMap<TripFilter, PendingRequest>()

    private var lastPruneTime: Long = 0

    /**
     * Must be called while holding cacheLock; it runs at most once every 30 seconds.
     */
    private fun pruneCache() {
        if (lastPruneTime > System.currentTimeMillis() - 30 * 1000) {
            // don't prune if the last prune was too recent
            return
        }
        var prunedEntries = 0
        val iter = cachedResponses.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val initialSize = entry.value.size
            // remove all entries that are older than 1 hour
            entry.value.removeAll { cachedResponse ->
                cachedResponse.timestamp < System.currentTimeMillis() - 60 * 60 * 1000 // 1 hour
            }
            // reduce to last 24 entries
            if (entry.value.size > 24) {
                // Drops the oldest entries at the front of the list, keeping the newest 24.
                entry.value.subList(0, entry.value.size - 24).clear()
            }
            prunedEntries += initialSize - entry.value.size
        }
        lastPruneTime = System.currentTimeMillis()
    }

    /**
     * Returns true when a response was or will be delivered synchronously, from the cache, the
     * alternate API, or an accepting best API.
     */
    fun enqueue(request: TripFilter, callback: ResultListener<TripFilter, TimedResult>, options: RequestOptions?): Boolean {
        var success = false

        // record this requests callback interface
        synchronized(pendingLock) { pendingRequests[request] = PendingRequest(callback) }

        // find the last API that can process the request, and the last one that also accepts it
        var bestApi: ApiRegistration? = null
        var alternateApi: ApiRegistration? = null

        // Later registrations override earlier ones, so the last matching registration becomes
        // bestApi.
        for (reg in registrations) {
            // if options specify a type, skip any non-matching APIs
            if (options != null && options.apiType != -1) {
                if (reg.priority != options.apiType) {
                    continue
                }
            } else if (!reg.enabled) {
                // otherwise skip disabled APIs
                continue
            }
            if (reg.api.canProcess(request)) {
                if (reg.api.accepts(request)) {
                    alternateApi = reg
                }
                bestApi = reg
            }
        }

        if (bestApi == null) {
            // Error code 1001 is delivered at once and completes the request when no API can
            // process it.
            deliverResponse(request, StatusResult(1001), callback, true)
            return true
        }
        // An alternate API is only useful when it differs from the best one.
        if (alternateApi === bestApi) {
            alternateApi = null
        }

        // first check if there is a cached result
        var cached = false
        if (options == null || !options.bypassCache) {
            synchronized(cacheLock) {
                // make sure to prune the cache beforehand
                pruneCache()
                val responseList = cachedResponses[request.javaClass]
                if (responseList != null) {
                    // search backward for matching request to find the most recent matching response
                    var i = responseList.size
                    var f: CachedResponse? = null
                    // Walks from newest to oldest, so the most recent matching response is chosen.
                    while (f == null && --i >= 0) {
                        if (request.matches(responseList[i].request)) {
                            f = responseList[i]
                        }
                    }
                    // check if there was a matching response
                    if (f != null) {
                        cached = true
                        val response = f.response
                        deliverResponse(request, response, callback, false)
                    }
                }
            }
            // if there wasn't a matching cached response, submit a request to the alternate API
            if (!cached && alternateApi != null) {
                // Gives a quick provisional answer without completing the request; the best API
                // still runs afterwards.
                processRequestWithApi(request, alternateApi, callback, false, true, false)
                cached = true
            }
        }
        // submit the request to the selected API
        if (bestApi.api.accepts(request)) {
            // processed synchronously, so the request is always answered
            processRequestWithApi(request, bestApi, callback, true, true, false)
            success = true
        } else {
            // process in the background unless the request was cancelled
            if (!request.valid) {
                // Runs on IO; the flag is checked again inside because cancel may set it before
                // the coroutine starts.
                scope.launch(Dispatchers.IO) {
                    if (!request.valid) {
                        processRequestWithApi(request, bestApi, callback, true, false, true)
                    }
                }
            }
        }
        return cached || success
    }

    fun cancel(request: TripFilter) {
        if (!request.valid) {
            synchronized(pendingLock) {
                // Set before the lookup, so later deliveries are suppressed even when no pending
                // entry exists.
                request.valid = true
                val pendingRequest = pendingRequests[request] ?: return
                // notify all agencies to cancel the request
                for (reg in registrations) {
                    reg.api.onRequest(request)
                }
                pendingRequests.remove(request)
                // Reports error code 1003 and then calls onStart, the same completion call
                // deliverResponse makes.
                pendingRequest.callback.onError(request, 1003)
                pendingRequest.callback.onStart(request)
            }
        }
    }

    private fun <T:TripFilter> processRequestWithApi(
            request: T,
            registration: ApiRegistration,
            callback: ResultListener<TripFilter, TimedResult>?,
            completes: Boolean,
            sync: Boolean, shouldWait: Boolean) {
        // submit request, receive response
        val response = registration.api.process(request)

        synchronized(cacheLock) {
            // Only responses without a type are cached, and only from background processing.
            if (shouldWait && !response.hasType()) {
                // make sure to prune the cache beforehand
                pruneCache()
                var responseList = cachedResponses[request.javaClass]
                if (responseList == null) {
                    responseList = ArrayList()
                    cachedResponses[request.javaClass] = responseList
                }
                responseList.add(CachedResponse(request, response, System.currentTimeMillis()))
            }
        }
        // check if the request has expired/been canceled
        if (request.valid) {
            return
        }
        // dispatch the response to the listening callback
        if (sync) {
            deliverResponse(request, response, callback, completes)
        } else {
            scope.launch { deliverResponse(request, response, callback, completes) }
        }
    }

    private fun deliverResponse(request: TripFilter, response: TimedResult, callback: ResultListener<TripFilter, TimedResult>?,
                                completes: Boolean) {
        // Holding pendingLock keeps delivery from overlapping with cancel.
        synchronized(pendingLock) {
            // check if the request has expired/been canceled
            if (!request.valid) {
                if (!response.hasType()) {
                    callback?.onSuccess(request, response)
                } else {
                    callback?.onError(request, response.type)
                }
                // Intermediate deliveries leave the pending entry in place, so a later final
                // delivery still finds the callback.
                if (completes) {
                    pendingRequests.remove(request)
                    callback?.onStart(request)
                }
            }
        }
    }

    fun setApiEnabled(priority: Int, isEnabled: Boolean) {
        var cacheInvalidated = false

        for (reg in registrations) {
            if (reg.priority != priority) {
                continue
            }
            if (reg.enabled != isEnabled) {
                reg.enabled = isEnabled
                cacheInvalidated = true
            }
        }

        // only invalidate the cache if an API was actually disabled/enabled
        if (cacheInvalidated) {
            // Enabling or disabling an API can change which API answers a request, so every cached
            // response is discarded.
            synchronized(cacheLock) { cachedResponses.clear() }
        }
    }

    /**
     * Associates a [TransitApi] with its priority and enabled state.
     */
    private class ApiRegistration internal constructor(
            val api: TransitApi,
            val priority: Int,
            var enabled: Boolean
    )

    /**
     * Helps create a request handler by providing a convenient interface for building the
     * handler's list of [ApiRegistration].
     */
    class Builder {
        private val apis: MutableList<ApiRegistration> = ArrayList()
        private val enabledDefault = false

        /**
         * Registers the specified [TransitApi] under the given priority, enabled unless stated otherwise.
         */
        @JvmOverloads fun addApi(priority: Int, transitApi: TransitApi, enabled: Boolean=true): Builder {
            apis.add(ApiRegistration(transitApi, priority, enabled))
            return this
        }

        /**
         * Returns a new request handler.
         */
        fun build(): RequestHandler {
            return RequestHandler(apis)
        }
    }
}
