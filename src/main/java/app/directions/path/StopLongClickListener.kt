/*
 * Opens the schedule detail for a stop when a path row is long-pressed. The segment and step come
 * from the row's view tags. A ScheduleDetail destination is built only when the step has a stop
 * and the segment is a colored route segment, and the main activity switches to it.
 */
package app.directions.path

import android.view.View
import app.analytics.AnalyticsManager
import transit.model.PathElement as PathSegment
import transit.model.RouteStop2 as PathStep
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.detail.PathFragment
import app.main.listeners.Screen

class StopLongClickListener(private val fragment: PathFragment) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        AnalyticsManager.instance.logListItemLongClick("stop")
        // These casts throw if a row lacks either tag or holds another type, so rows given this
        // listener must set both tags.
        val segment = view.getTag(R.id.tag_path_segment) as PathSegment
        val step = view.getTag(R.id.tag_path_step) as PathStep
        val stop = step.stop
        if (stop != null && segment is PathSegment.ColoredRouteSegment) {
            val route = segment.routeLine.route.nativeId
            val stopId = stop.nativeId
            // A reversed route line maps to direction 1, otherwise 0.
            val directionId = if (segment.routeLine.isReversed) 1 else 0
            val startTime = step.departureTime
            val destination = Screen.ScheduleDetail(
                nativeRouteIds = intArrayOf(route),
                nativeStopId = stopId,
                directionId = directionId,
                startTime = startTime
            )
            MainActivity.switchToView(fragment.requireActivity(), destination, null, false)
            return true
        }
        // Returning false reports the long press as not handled for other segment types or for
        // steps without a stop.
        return false
    }
}
