/*
 * Fills a legend row holder with five TextViews: the next, accessible, depot and real-time
 * samples, plus the real-time caption. No listeners are installed and this binding keeps no views,
 * so the holder's fields are its only output.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$LegendItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.LegendItemBinder.ViewHolder, view: View) : Unbinder {

    init {
        // Each line finds the required view by id and casts it to TextView. A missing id or a
        // different widget type throws with the field named in the message, and holder fields set
        // on earlier lines stay assigned.
        holder.nextSampleView = Utils.castView(Utils.findRequiredView(view, R.id.legend_next_sample, "field 'nextSampleView'"), R.id.legend_next_sample, "field 'nextSampleView'", TextView::class.java)
        holder.accessibleSampleView = Utils.castView(Utils.findRequiredView(view, R.id.legend_accessible_sample, "field 'accessibleSampleView'"), R.id.legend_accessible_sample, "field 'accessibleSampleView'", TextView::class.java)
        holder.depotSampleView = Utils.castView(Utils.findRequiredView(view, R.id.legend_depot_sample, "field 'depotSampleView'"), R.id.legend_depot_sample, "field 'depotSampleView'", TextView::class.java)
        holder.realtimeSampleView = Utils.castView(Utils.findRequiredView(view, R.id.legend_realtime_sample, "field 'realtimeSampleView'"), R.id.legend_realtime_sample, "field 'realtimeSampleView'", TextView::class.java)
        holder.realtimeTextView = Utils.castView(Utils.findRequiredView(view, R.id.legend_realtime, "field 'realtimeTextView'"), R.id.legend_realtime, "field 'realtimeTextView'", TextView::class.java)
    }

    // Nothing to release.
    override fun unbind() {}

}
