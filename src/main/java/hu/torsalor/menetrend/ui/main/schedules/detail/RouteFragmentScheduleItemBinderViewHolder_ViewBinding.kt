/*
 * Binds a schedule row by finding the required schedule_view, casting it to the app's ScheduleView
 * and storing it on the holder; any other widget type under that id throws.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View

import butterknife.Unbinder
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.schedules.detail.widget.ScheduleView

class `RouteFragment$ScheduleItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.ScheduleItemBinder.ViewHolder, view: View) : Unbinder {

    init {
        holder.scheduleView = Utils.castView(Utils.findRequiredView(view, R.id.schedule_view, "field 'scheduleView'"), R.id.schedule_view, "field 'scheduleView'", ScheduleView::class.java)
    }

    // Nothing to release.
    override fun unbind() {}

}
