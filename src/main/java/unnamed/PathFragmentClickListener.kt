/*
 * Routes taps on a path-detail screen to one of three actions chosen by the kind fixed at
 * construction: an offline-results dialog, a stop or map view, or a route schedule. The fragment
 * is stored untyped and cast to PathFragment at each use, so any other object fails with a
 * ClassCastException on click. Views must carry the tapped step, and for kind 2 also the segment,
 * as tags before a click arrives. Each branch logs an analytics event before it acts, and an
 * unknown kind does nothing.
 */
package unnamed

import android.app.AlertDialog
import android.view.View
import app.main.listeners.Screen
import base.app.core.main.navigation.dialogs.buttons.OkClickListener
import app.analytics.AnalyticsManager
import util.isSamePlace
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.detail.PathFragment
import transit.model.PathElement as PathSegment
import transit.model.RouteStop2 as PathStep
import transit.model.Place

/**
 * Click handler for views of a [PathFragment]; [kind] selects the action:
 * 0 shows the offline warning, 1 opens the tapped stop, 2 opens the tapped route's schedule.
 */
class PathFragmentClickListener(@JvmField val kind: Int, @JvmField val fragment: Any) : View.OnClickListener {
    
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                AnalyticsManager.instance.logButtonAction("offline_warning")
                val activity = (this.fragment as PathFragment).requireActivity()
                AlertDialog.Builder(activity).setTitle(R.string.planner_results_offline).setMessage(R.string.planner_results_offline_details).setPositiveButton(R.string.button_ok, OkClickListener).show()
            }
            1 -> {
                AnalyticsManager.instance.logListItemClick("stop")
                // The non-null cast throws if the view has no step tag or the tag has another
                // type.
                val step = view.getTag(R.id.tag_path_step) as PathStep
                if (step.stop != null) {
                    val stopId = step.stop!!.stopId
                    val startTime = step.departureTime
                    MainActivity.switchToView((this.fragment as PathFragment).requireActivity(), Screen.StopDetail(stopId, startTime), null, false)
                } else if (CompatibilityUtils.isMapsSupportedByPlatform()) {
                    // A step without a stop is a bare place; it is shown on the map only when the
                    // platform supports maps, otherwise the tap does nothing. The label comes from
                    // whichever path end, start checked first, matches the place.
                    var place: Place? = if ((this.fragment as PathFragment).path.startPlace != null && isSamePlace(step.place, (this.fragment as PathFragment).path.startPlace!!)) {
                        (this.fragment as PathFragment).path.startPlace
                    } else if ((this.fragment as PathFragment).path.endPlace != null && isSamePlace(step.place, (this.fragment as PathFragment).path.endPlace!!)) {
                        (this.fragment as PathFragment).path.endPlace
                    } else {
                        // A place matching neither end gets no label.
                        null
                    }
                    MainActivity.switchToView((this.fragment as PathFragment).requireActivity(), Screen.Map("overview", null, null, null, null, null, null, step.place, (place?.name ?: null), null), null, false)
                }
            }
            2 -> {
                AnalyticsManager.instance.logListItemClick("route")
                val segment = view.getTag(R.id.tag_path_segment) as PathSegment
                val step = view.getTag(R.id.tag_path_step) as PathStep
                // Only colored route segments at a stop open a schedule; other taps are ignored
                // after logging.
                if (step.stop != null && segment is PathSegment.ColoredRouteSegment) {
                    val routeId = segment.routeLine.route.nativeId
                    val stopId = step.stop!!.nativeId
                    // A reversed route line gives direction 1, a forward one 0.
                    val directionId = if (segment.routeLine.isReversed) 1 else 0
                    val startTime = step.departureTime
                    // The single route id is wrapped in a one-element array.
                    var screen = Screen.ScheduleDetail(intArrayOf(routeId), null, stopId, directionId, startTime, null, null)
                    MainActivity.switchToView((this.fragment as PathFragment).requireActivity(), screen, null, false)
                }
            }
        }
    }
    
}
