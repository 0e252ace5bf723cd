package base.app.util

import kotlin.math.abs
import transit.model.Location

/** True when two locations lie at the same point (within about a metre). */
fun isSamePlace(a: Location, b: Location): Boolean =
    abs(a.latitude - b.latitude) < 1e-5 && abs(a.longitude - b.longitude) < 1e-5
