/*
 * Holds the route planner's endpoints, time mode, start time, search state and pending time mode,
 * restores them from a Bundle and writes them back with saveTo under the same keys. The two
 * nullable values, start_time and pending_start_time_mode, are written only when set and read back
 * as null when absent.
 */
package app.planner.master

import android.os.Bundle
import app.directions.model.TripTimeType
import app.main.listeners.Screen.Directions
import app.model.CurrentLocation
import app.model.InvalidPlace
import app.util.getIntOrNull
import app.util.getLongOrNull
import app.util.getParcelableValue
import app.util.requireInt
import transit.model.Place

// Values come from the saved state when there is one, otherwise from the screen arguments.
class RoutePlannerState(screen: Directions, savedState: Bundle?) {
    /**
     * A missing source falls back to CurrentLocation, a missing destination to InvalidPlace.
     */
    @JvmField var source: Place = (if (savedState != null) savedState.getParcelableValue("source") as Place? else screen.source) ?: CurrentLocation.instance
    @JvmField var destination: Place = (if (savedState != null) savedState.getParcelableValue("destination") as Place? else screen.destination) ?: InvalidPlace.instance
    /**
     * requireInt needs the key in saved state, and saveTo always writes it. From the screen, when
     * both startTime and arrivalTime are set, DEPART_AT wins.
     */
    @JvmField var startTimeMode: TripTimeType = savedState?.let { TripTimeType.fromCode(it.requireInt("start_time_mode")) } ?: when {
        screen.startTime    != null -> TripTimeType.DEPART_AT
        screen.arrivalTime  != null -> TripTimeType.ARRIVE_BY
        else                        -> TripTimeType.DEPART_NOW
    }
    /**
     * From the screen, startTime is preferred over arrivalTime, matching the mode picked above;
     * from saved state it is null when none was saved.
     */
    @JvmField var startTime: Long? = if (savedState != null) savedState.getLongOrNull("start_time") else (screen.startTime ?: screen.arrivalTime)
    @JvmField var searchState: SearchState = savedState?.let { SearchState.fromCode(it.requireInt("search_state")) } ?: SearchState.INTRO
    @JvmField var pendingStartTimeMode: TripTimeType? = savedState?.getIntOrNull("pending_start_time_mode")?.toInt()?.let { TripTimeType.fromCode(it) }

    fun setSource(place: Place) { source = place }

    fun setDestination(place: Place) { destination = place }

    fun setSearchState(state: SearchState) { searchState = state }

    /** Sets the time mode and the departure or arrival time together; DEPART_NOW passes no time. */
    fun setStartTimeMode(mode: TripTimeType?, time: Long?) {
        // A null mode throws NullPointerException here.
        startTimeMode = mode!!
        startTime = time
    }

    fun saveTo(outState: Bundle) {
        outState.putParcelable("source", source)
        outState.putParcelable("destination", destination)
        outState.putInt("start_time_mode", startTimeMode.code)
        startTime?.let { outState.putLong("start_time", it) }
        outState.putInt("search_state", searchState.code)
        pendingStartTimeMode?.let { outState.putInt("pending_start_time_mode", it.code) }
    }

    enum class SearchState(val code: Int) {
        INTRO(1),
        IN_PROGRESS(2),
        FINISHED(3);

        companion object {
            /**
             * An unknown code throws NullPointerException from the !!.
             */
            fun fromCode(code: Int): SearchState = values().firstOrNull { it.code == code }!!
        }
    }
}
