package app.planner.master

import android.os.Bundle
import app.directions.model.TripTimeType
import app.main.listeners.Screen.DirectionsScreen
import app.model.DefaultPlaces
import app.model.SpecialPlaces
import app.util.getIntOrNull
import app.util.getLongOrNull
import app.util.getParcelableValue
import app.util.requireInt
import transit.model.Place

// Values come from the saved state when there is one, otherwise from the screen arguments.
class RoutePlannerState(screen: DirectionsScreen, savedState: Bundle?) {
    /**
     * A restored bundle is used even when it lacks "source"; only a null result falls back to the
     * current location.
     */
    var source: Place = (if (savedState != null) savedState.getParcelableValue("source") as Place? else screen.source) ?: SpecialPlaces.CURRENT_LOCATION
    var destination: Place = (if (savedState != null) savedState.getParcelableValue("destination") as Place? else screen.destination) ?: DefaultPlaces.INVALID
    /**
     * Without saved state the mode follows the screen arguments, with a departure time taking
     * precedence over an arrival time.
     */
    var startTimeMode: TripTimeType = savedState?.let { TripTimeType.fromCode(it.requireInt("start_time_mode")) } ?: when {
        screen.startTime    != null -> TripTimeType.DEPART_AT
        screen.arrivalTime  != null -> TripTimeType.ARRIVE_BY
        else                        -> TripTimeType.DEPART_NOW
    }
    /**
     * One field holds either a departure or an arrival time; startTimeMode says which.
     */
    var startTime: Long? = if (savedState != null) savedState.getLongOrNull("start_time") else (screen.startTime ?: screen.arrivalTime)
    var searchState: SearchState = savedState?.let { SearchState.fromCode(it.requireInt("search_state")) } ?: SearchState.INTRO
    /**
     * Null when the bundle has no pending mode or when there is no saved state.
     */
    var pendingStartTimeMode: TripTimeType? = savedState?.getIntOrNull("pending_start_time_mode")?.toInt()?.let { TripTimeType.fromCode(it) }

    enum class SearchState(val code: Int) {
        INTRO(1),
        IN_PROGRESS(2),
        FINISHED(3);

        companion object {
            /**
             * Throws on a code that matches no constant, so a saved "search_state" must be 1, 2 or
             * 3.
             */
            fun fromCode(code: Int): SearchState = values().firstOrNull { it.code == code }!!
        }
    }
}
