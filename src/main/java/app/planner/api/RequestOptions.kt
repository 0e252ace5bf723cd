/*
 * Holds per-request options that RequestHandler.enqueue reads to choose APIs and cache use.
 */
package app.planner.api

/**
 * apiType -1 allows any enabled API, while any other value picks only that priority, even when
 * disabled; bypassCache skips both the cache and the alternate API.
 */
class RequestOptions(
        val apiType: Int,
        val bypassCache: Boolean
)
