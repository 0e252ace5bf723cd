package core.app.extensions

import okhttp3.OkHttpClient

/** Shared by all map fragments; CommonMapFragment builds it on first use. */
@JvmField
var mapboxHttpClient: OkHttpClient? = null

/**
 * The style URL of the offline (mapsforge) map. The style is served by MapRequestInterceptor; with a tile
 * URL its raster source reads those tiles, without one it is the bare background.
 */
fun resolveStyleUrl(dark: Boolean, tileUrl: String?): String {
    val url = "https://mapsforge.local/style/" + (if (dark) "dark" else "light") + ".json"
    // Encoded so the tile URL's own ?, & and braces stay one query value; MapRequestInterceptor
    // reads it back decoded.
    return if (tileUrl == null) url else url + "?tiles=" + java.net.URLEncoder.encode(tileUrl, "UTF-8")
}

/** A boolean theme attribute, false when the theme does not set it. */
fun resolveBoolean(context: android.content.Context, attr: Int): Boolean {
    val array = context.obtainStyledAttributes(intArrayOf(attr))
    try {
        return array.getBoolean(0, false)
    } finally {
        // Recycled in finally so the array is returned even when getBoolean throws.
        array.recycle()
    }
}
