/*
 * Fills the two extra row fields of a DetailedFavoriteItemBinder.ViewHolder with views found in
 * its row layout, after the base binding has run for the shared fields.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders.favorites

import android.view.View
import android.widget.TextView

import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `DetailedFavoriteItemBinder$ViewHolder_ViewBinding`(holder: DetailedFavoriteItemBinder.ViewHolder, view: View) : BaseViewHolder_ViewBinding(holder, view) {
    init {
        // Throws if either view is missing from the layout; the details view must also be a
        // TextView.
        holder.detailsView = Utils.castView(Utils.findRequiredView(view, R.id.favorite_details, "field 'detailsView'"), R.id.favorite_details, "field 'detailsView'", TextView::class.java)
        holder.alertIconView = Utils.findRequiredView(view, R.id.alert_icon, "field 'alertIconView'")
    }
}
