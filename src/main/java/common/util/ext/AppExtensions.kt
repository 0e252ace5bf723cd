package common.util.ext

import app.transit.id.FeedEntityId
import hu.torsalor.util.distanceBetween
import java.net.URLEncoder
import kotlin.math.roundToLong

/** The id as the remote API writes it: "<feed>_<entity>". */
fun FeedEntityId.toRemoteId(): String = feedId + "_" + entityId

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

@JvmName("urlEncodeValue")
fun urlEncode(value: String): String = value.urlEncode()

/** Length in whole metres of the line through the points; 0 without points. */
fun polylineLength(latitudes: DoubleArray?, longitudes: DoubleArray?): Long {
    if (latitudes == null || longitudes == null) return 0L
    var length = 0.0
    for (i in 1 until minOf(latitudes.size, longitudes.size)) {
        length += distanceBetween(latitudes[i - 1], longitudes[i - 1], latitudes[i], longitudes[i])
    }
    return length.roundToLong()
}
