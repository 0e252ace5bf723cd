package hu.torsalor.common

import android.content.res.Resources
import hu.torsalor.menetrend.debrecen.R
import transit.model.Location
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** Whether this is a real position: set, and not the 0,0 of "no fix yet". */
@OptIn(ExperimentalContracts::class)
fun Location?.hasLocation(): Boolean {
    // The contract lets callers use the receiver as non-null after a true result, without another
    // null check.
    contract { returns(true) implies (this@hasLocation != null) }
    return app.geo.GeoUtils.isValid(this)
}

/** Distance in metres from this location to [other]. */
fun Location?.distanceBetween(other: Location): Double = app.geo.GeoUtils.distance(this!!, other)

/** Bearing in degrees from this location to [other]. */
fun Location?.bearingBetween(other: Location): Double = app.geo.GeoUtils.bearing(this!!, other)

/**
 * The message for a request's status code (RequestHandler, TransitApiImpl): 1001 no API serves the
 * request, 1002 the server failed, 2000 the stop is unknown to the server. A cancelled (1003) or
 * unchanged (1000) request has no message.
 */
fun Resources.resourceString(code: Int): String? = when (code) {
    // Only 1000 and 1003 give no message; every code not listed here, not only 1002, shows the
    // server error.
    1000, 1003 -> null
    1001 -> getString(R.string.stop_error_no_source)
    2000 -> getString(R.string.stop_error_unknown_stop)
    else -> getString(R.string.stop_error_server)
}
