package common.geo.util

import kotlin.math.roundToLong

/** Distances from the planner API are fractional metres; paths keep whole metres. */
fun Double.toMeters(): Long = roundToLong()

/** The first polyline followed by the second; a missing part leaves the other as it is. */
fun concatArrays(first: DoubleArray?, second: DoubleArray?): DoubleArray? = when {
    // Both null gives null. The result may be one of the arguments itself, not a new array.
    first == null -> second
    second == null -> first
    else -> first + second
}
