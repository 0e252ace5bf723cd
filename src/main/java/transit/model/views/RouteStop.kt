package transit.model.views

import transit.model.StopPlace

/** A stop along a route direction, with the range of times it is reached in. */
interface RouteStop {
    val stop: StopPlace
    val isFlagged: Boolean

    /**
     * Reach times are Ints, unlike the Long timestamps of Departure and PathElement.
     */
    fun getMinReachTime(): Int

    fun getMaxReachTime(): Int
}
