package transit.impl.vegas

import android.content.Context

/**
 * The native transit engine (libvegas): loads the library and opens database files; also does the
 * accent-insensitive text matching used by searches and highlights.
 */
object Native {

    /** 1 once the library is loaded. */
    @JvmField
    var loadState = 0

    /** Held while a finder runs on a shared graph. */
    @JvmField
    val lock = Any()

    private var loadError: Throwable? = null

    fun initialize(context: Context, timeZoneId: String) {
        // Only a successful load is remembered; after a failure loadState stays 0 and a later call
        // tries again.
        if (loadState == 1) return
        try {
            System.loadLibrary("vegas")
            initializeImpl(timeZoneId)
            loadState = 1
        } catch (e: Throwable) {
            loadError = e
        }
    }

    fun hasLoadError(): Boolean = loadError != null

    fun getLoadError(): Throwable? = loadError

    /** True if query occurs in text when accents and case are ignored. */
    fun accentInsensitiveContains(text: String?, query: String): Boolean =
        accentedIndexOfImpl(text, query, 0) >= 0

    private external fun initializeImpl(timeZoneId: String)

    /** Opens a database file; 0 when it cannot be read. */
    external fun loadDatabaseImpl(path: String, password: String?, defaultFeedId: String): Long

    /** Index of needle in haystack from the given index, ignoring accents and case; -1 if absent. */
    external fun accentedIndexOfImpl(haystack: String?, needle: String, from: Int): Int
}
