/*
 * Binds a related-routes row by finding the required content_text view and storing it on the
 * holder as a TextView; a missing or wrongly typed view throws during construction.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$RelatedRoutesItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.RelatedRoutesItemBinder.ViewHolder, view: View) : Unbinder {

    init {
        holder.contentText = Utils.castView(Utils.findRequiredView(view, R.id.content_text, "field 'contentText'"), R.id.content_text, "field 'contentText'", TextView::class.java)
    }

    // Nothing to release.
    override fun unbind() {}

}
