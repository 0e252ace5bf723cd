/*
 * Fills a route-information row holder with five TextViews: first door, low floor, special
 * pricing, replacement and agency info. Each is found by id and cast in that order. No clicks are
 * wired, and this binding keeps no views of its own.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$RouteInformationItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.RouteInformationItemBinder.ViewHolder, view: View) : Unbinder {

    init {
        holder.firstDoorView = Utils.castView(Utils.findRequiredView(view, R.id.first_door, "field 'firstDoorView'"), R.id.first_door, "field 'firstDoorView'", TextView::class.java)
        // The low_floor id feeds the holder field accessibleView; because the field name and the
        // id differ, a rename on either side must be matched here.
        holder.accessibleView = Utils.castView(Utils.findRequiredView(view, R.id.low_floor, "field 'accessibleView'"), R.id.low_floor, "field 'accessibleView'", TextView::class.java)
        holder.specialPricingView = Utils.castView(Utils.findRequiredView(view, R.id.special_pricing, "field 'specialPricingView'"), R.id.special_pricing, "field 'specialPricingView'", TextView::class.java)
        holder.replacementView = Utils.castView(Utils.findRequiredView(view, R.id.replacement, "field 'replacementView'"), R.id.replacement, "field 'replacementView'", TextView::class.java)
        holder.agencyInfoView = Utils.castView(Utils.findRequiredView(view, R.id.agency_info, "field 'agencyInfoView'"), R.id.agency_info, "field 'agencyInfoView'", TextView::class.java)
    }

    // Nothing to release.
    override fun unbind() {}

}
