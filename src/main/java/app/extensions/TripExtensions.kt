package app.extensions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.main.listeners.Screen
import app.text.format.TransitFormat
import app.util.getScreen
import hu.torsalor.menetrend.App
import java.util.Date
import transit.model.PathElement

/** The trip screen these fragment arguments carry. */
val Bundle.tripDetailScreenFrom: Screen.TripDetail
    get() = getScreen(this) as Screen.TripDetail

/**
 * The trip as plain text: the route and its long name, then one line per stop with its departure
 * time (arrival at the last stop).
 */
fun Context.describeTrip(trip: PathElement.ColoredRouteSegment): String {
    val text = StringBuilder()
    text.append(trip.route.shortName).append(" (").append(trip.route.longName).append(")")
    for (i in trip.stops.indices) {
        val stop = trip.stops[i]
        // The last stop shows its arrival time, and every other stop its departure.
        val time = if (i == trip.stops.size - 1) stop.arrivalTime else stop.departureTime
        text.append('\n').append(TransitFormat.formatTime(Date(time))).append(' ').append(stop.place.name)
    }
    return text.toString()
}

/** The view of a toolbar's action item (an action item's view carries its menu item's id), or null. */
fun findMenuItemView(toolbar: ViewGroup, itemId: Int): View? = toolbar.findViewById(itemId)

/** Whether this trip stops at fewer stops than its line's full path in the timetable. */
fun PathElement.ColoredRouteSegment.hasSkippedStops(): Boolean {
    // Gives false when the database has no path for the line or the path has no elements. A
    // missing timetable entry therefore never marks a trip as skipping stops.
    val line = App.getInstance().database.getPathForLine(routeLine.nativeId)?.elements?.firstOrNull() ?: return false
    // Only the first element of the line's path is compared. A trip with 8 stops on a 10-stop line
    // counts as skipping.
    return line.stopCount > stopCount
}
