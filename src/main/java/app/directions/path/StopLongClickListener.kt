package app.directions.path

import android.view.View
import app.analytics.AnalyticsManager
import transit.model.PathSegment
import transit.model.PathStep
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.detail.PathFragment
import app.main.listeners.Screen

class StopLongClickListener(private val fragment: PathFragment) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        AnalyticsManager.instance.logListItemLongClick("stop")
        // Both tags must be set on the view; a missing or mistyped tag makes these casts throw.
        val segment = view.getTag(R.id.tag_path_segment) as PathSegment
        val step = view.getTag(R.id.tag_path_step) as PathStep
        val stop = step.stop
        // Only steps with a stop on a colored route segment open a schedule; returning false
        // elsewhere leaves the long click unconsumed.
        if (stop != null && segment is PathSegment.ColoredRouteSegment) {
            val route = segment.trip.route.id
            val stopId = stop.id
            val directionId = segment.trip.directionId
            val startTime = step.startTime
            // The schedule opens for this single route, at this stop and direction, from the
            // step's start time.
            val destination = Screen.ScheduleDetailScreen(
                routeIds = intArrayOf(route),
                stopId = stopId,
                directionId = directionId,
                startTime = startTime
            )
            MainActivity.switchToView(fragment.w0(), destination, null, false)
            return true
        }
        return false
    }
}
