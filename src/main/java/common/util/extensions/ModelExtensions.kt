package common.util.extensions

import java.util.Locale
import transit.model.PathInfo
import transit.model.Place

/** A path is usable when it has at least one element and does not end before it starts. */
fun isValidPath(path: PathInfo): Boolean = path.elements.isNotEmpty() && path.endTime >= path.startTime

/** Name for a place that has none of its own: its coordinates. */
fun fallbackDisplayName(place: Place): String =
    String.format(Locale.ENGLISH, "%.6f, %.6f", place.latitude, place.longitude)
