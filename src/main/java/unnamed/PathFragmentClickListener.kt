package unnamed

import android.app.AlertDialog
import android.view.View
import app.main.listeners.Screen
import base.app.core.main.navigation.dialogs.buttons.OkClickListener
import app.analytics.AnalyticsManager
import base.app.util.isSamePlace
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.directions.detail.PathFragment
import transit.model.PathSegment
import transit.model.PathStep
import transit.model.Place

/**
 * Click handler for views of a [PathFragment]; [kind] selects the action:
 * 0 shows the offline warning, 1 opens the tapped stop, 2 opens the tapped route's schedule.
 */
class PathFragmentClickListener(@JvmField val kind: Int, @JvmField val fragment: Any) : View.OnClickListener {
    
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                AnalyticsManager.logButtonAction("offline_warning")
                val activity = (this.fragment as PathFragment).w0()
                AlertDialog.Builder(activity).setTitle(R.string.planner_results_offline).setMessage(R.string.planner_results_offline_details).setPositiveButton(R.string.button_ok, OkClickListener).show()
            }
            1 -> {
                AnalyticsManager.logListItemClick("stop")
                // The row's step is stored in a view tag by whoever binds the row; a missing or
                // differently typed tag makes this cast throw.
                val step = view.getTag(R.id.tag_path_step) as PathStep
                if (step.stop != null) {
                    val stopId = step.stop!!.ref
                    val startTime = step.startTime
                    MainActivity.switchToView((this.fragment as PathFragment).w0(), Screen.StopDetailScreen(stopId, startTime), null, false)
                } else if (CompatibilityUtils.isMapsSupportedByPlatform()) {
                    // The place is looked up only for its name: a step matching the path's origin
                    // or destination gets that label, and any other place gets none.
                    var place: Place? = if (PathFragment.getPath(this.fragment as PathFragment).origin != null && isSamePlace(step.place, PathFragment.getPath(this.fragment as PathFragment).origin!!)) {
                        PathFragment.getPath(this.fragment as PathFragment).origin
                    } else if (PathFragment.getPath(this.fragment as PathFragment).destination != null && isSamePlace(step.place, PathFragment.getPath(this.fragment as PathFragment).destination!!)) {
                        PathFragment.getPath(this.fragment as PathFragment).destination
                    } else {
                        null
                    }
                    MainActivity.switchToView((this.fragment as PathFragment).w0(), Screen.MapScreen("overview", null, null, null, null, null, null, step.place, (place?.name ?: null), null), null, false)
                }
            }
            2 -> {
                AnalyticsManager.logListItemClick("route")
                val segment = view.getTag(R.id.tag_path_segment) as PathSegment
                val step = view.getTag(R.id.tag_path_step) as PathStep
                // Only transit legs with a known stop open a schedule; walking or other segment
                // types ignore the tap.
                if (step.stop != null && segment is PathSegment.ColoredRouteSegment) {
                    val routeId = segment.trip.route.id
                    val stopId = step.stop!!.id
                    val directionId = segment.trip.direction
                    val startTime = step.startTime
                    // The schedule screen takes an array of route ids, so the single route is
                    // wrapped in a one-element array.
                    var screen = Screen.ScheduleDetailScreen(intArrayOf(routeId), null, stopId, directionId, startTime, null, null)
                    MainActivity.switchToView((this.fragment as PathFragment).w0(), screen, null, false)
                }
            }
        }
    }
    
}
