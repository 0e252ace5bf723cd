package app.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import androidx.collection.LruCache
import okhttp3.Request

/**
 * Singleton that downloads static map images over HTTP.
 *
 * Any module in the app can call [getOrLoadMapAsync] to get a bitmap.
 * Loaded images are cached in [smallCache] (LRU, 4 entries); [largeCache] is an
 * LRU cache with 12 entries. Each cache is guarded by its own lock object.
 */
object StaticMapManager {

    /** LRU cache for loaded map images, guarded by [smallCacheLock]. Keys are the map URLs. */
    val smallCache = LruCache<String, Bitmap>(4)

    /**
     * Only smallCache is read or written under this lock in the code shown.
     */
    val smallCacheLock = Any()

    /** LRU cache for map images, guarded by [largeCacheLock]. */
    val largeCache = LruCache<String, Bitmap>(12)

    /**
     * Guards largeCache; getOrLoadMapAsync never touches largeCache, so loaded bitmaps land only
     * in the 4-entry cache.
     */
    val largeCacheLock = Any()

    /** Running loads by URL, guarded by [pendingJobsLock]; an entry is set to null once its load is over. */
    val pendingJobs = mutableMapOf<String, Deferred<Bitmap?>?>()

    /**
     * Every read and write of pendingJobs takes this lock, since callers can run on any thread.
     */
    val pendingJobsLock = Any()

    /** HTTP client factory. Defaults to [DefaultClientFactory]. */
    @JvmField
    var httpClient: ClientFactory = DefaultClientFactory()

    /**
     * Returns the map bitmap for the given URL, loading it from the network
     * and caching it in [smallCache] if not already present.
     * Returns null if loading is disabled by [httpClient] or the request fails.
     * Safe to call from any thread.
     */
    suspend fun getOrLoadMapAsync(url: String): Bitmap? {
        // Check small cache
        synchronized(smallCacheLock) {
            // A cache hit returns at once, without touching pendingJobs or the network.
            smallCache.get(url)?.let { return it }
        }
        // Wait for a load of the same URL that is already running
        synchronized(pendingJobsLock) {
            // A null entry means no load is running, so the caller goes on to start its own.
            pendingJobs[url] ?: null
        }?.let { return it.await() }
        // Checked only after both lookups, so a cached bitmap or a running load is still returned
        // when loading is disabled.
        if (!httpClient.isEnabled()) return null
        // GlobalScope keeps the download going even if this caller is cancelled, so other waiters
        // still get the result.
        val job = GlobalScope.async(Dispatchers.IO) {
            try {
                val client = httpClient.createClient()
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()
                // A response that isn't successful gives null and is never cached, so the next
                // call tries again.
                if (!response.isSuccessful) return@async null
                response.body()!!.byteStream().use { stream ->
                    val bitmap = BitmapFactory.decodeStream(stream)
                    // A stream that can't be decoded returns null and leaves the cache unchanged.
                    if (bitmap != null) {
                        synchronized(smallCacheLock) { smallCache.put(url, bitmap) }
                    }
                    bitmap
                }
            } catch (e: IOException) {
                // Only IOException is caught; any other exception escapes through await to every
                // waiter.
                null
            }
        }
        synchronized(pendingJobsLock) {
            // Two callers that both missed can each start a load; the later one overwrites this
            // entry.
            pendingJobs[url] = job
        }
        return try {
            job.await()
        } finally {
            synchronized(pendingJobsLock) {
                pendingJobs[url] = null
            }
        }
    }
}
