package transit.model

import android.os.Parcelable

/** A step of a path element: a place with arrival and departure times. */
interface RouteStop2 : Parcelable {
    /**
     * place need not be a stop; use stop for the StopPlace view.
     */
    val place: Place
    val arrivalTime: Long
    val departureTime: Long

    /** Null when the place is not a StopPlace. */
    val stop: StopPlace? get() = place as? StopPlace
}
