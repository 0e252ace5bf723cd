package common.util.ext

import app.transit.id.FeedEntityId
import hu.torsalor.util.distanceBetween
import java.net.URLEncoder
import kotlin.math.roundToLong

/** The id as the remote API writes it: "<feed>_<entity>". */
fun FeedEntityId.toRemoteId(): String = feedId + "_" + entityId

/**
 * Form encoding: a space becomes + rather than %20.
 */
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

/**
 * Both functions would compile to urlEncode(String) on the same class; this JVM name keeps them
 * apart.
 */
@JvmName("urlEncodeValue")
fun urlEncode(value: String): String = value.urlEncode()

/** Length in whole metres of the line through the points; 0 without points. */
fun polylineLength(latitudes: DoubleArray?, longitudes: DoubleArray?): Long {
    if (latitudes == null || longitudes == null) return 0L
    var length = 0.0
    // Points beyond the shorter array are ignored, and fewer than two points give 0.
    for (i in 1 until minOf(latitudes.size, longitudes.size)) {
        length += distanceBetween(latitudes[i - 1], longitudes[i - 1], latitudes[i], longitudes[i])
    }
    // Rounds half up, e.g. 12.5 m gives 13.
    return length.roundToLong()
}

/** A planner endpoint that can be searched from: neither the invalid placeholder nor a place without coordinates. */
fun transit.model.Place.isValidPlace(): Boolean =
    this !== app.model.InvalidPlace.instance && !(latitude == 0.0 && longitude == 0.0)

/** "lat,lon" as the trip planners take a place. */
fun transit.model.Place.toLocationString(): String = "$latitude,$longitude"

/** A path on foot alone, against which the transit paths of the same plan are measured. */
fun isReferencePath(path: transit.impl.bplanner.model.BplannerPathInfo): Boolean =
    path.segments.none { it is transit.impl.bplanner.model.BplannerPathSegment.TripSegment }
