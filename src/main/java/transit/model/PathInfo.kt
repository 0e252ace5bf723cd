package transit.model

import android.os.Parcelable

/** A planned path (itinerary) from a start place to an end place. */
interface PathInfo : Parcelable {
    val startPlace: Place?
    val endPlace: Place?
    val startTime: Long
    val endTime: Long
    val distance: Long
    val distanceWalked: Long
    val elements: Array<out PathElement>

    /** True when the path was cut short and does not reach the end place. */
    val isPartial: Boolean get() = false

    fun isValid(): Boolean

    /**
     * Defaults to false: a path counts as accessible only when an implementation says so.
     */
    fun isWheelchairAccessible(): Boolean = false
}
