package core.app.extensions

import okhttp3.OkHttpClient

/** Shared by all map fragments; CommonMapFragment builds it on first use. */
@JvmField
var mapboxHttpClient: OkHttpClient? = null
