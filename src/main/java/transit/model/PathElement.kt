package transit.model

import android.os.Parcelable
import app.transit.id.TripId

/** One leg of a path: a ride or a walk through a sequence of steps. */
interface PathElement : Parcelable {
    val startTime: Long
    val endTime: Long
    val distance: Long
    val latitudes: DoubleArray?
    val longitudes: DoubleArray?
    val hasCoordinates: Boolean
    val stops: Array<out RouteStop2>
    val stopCount: Int
    val firstStop: RouteStop2?
    val lastStop: RouteStop2?

    fun getPlace(index: Int): Place

    /**
     * Nullable, unlike getPlace, since a place need not be a stop.
     */
    fun getStopPlace(index: Int): StopPlace?

    /** A ride on a route line, drawn in the route's color. */
    interface ColoredRouteSegment : PathElement {
        // route is taken from routeLine unless an implementation overrides it.
        val routeLine: RouteLine
        val tripId: TripId?
        val route: AlertRoute get() = routeLine.route
    }

    /** A leg that is not a ride: walking or waiting. */
    interface PlainSegment : PathElement
}
