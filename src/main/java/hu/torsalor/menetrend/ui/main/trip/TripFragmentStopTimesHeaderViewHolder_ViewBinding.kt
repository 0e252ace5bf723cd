/*
 * Fills the stop-times header holder's ad container and progress bar from the inflated view, each
 * found by id and cast to its type. It also finds and casts a TextView by an id from
 * com.evernote.android.state.R, so that view must be present in the layout as well. unbind has
 * nothing to release, since no listener is attached.
 */
package hu.torsalor.menetrend.ui.main.trip

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder

import hu.torsalor.menetrend.debrecen.R

import butterknife.internal.Utils

class `TripFragment$StopTimesHeaderViewHolder_ViewBinding`(holder: TripFragment.StopTimesHeaderViewHolder,
    view: View) : Unbinder {
    init {
        holder.adContainer = Utils.castView(Utils.findRequiredView(
                view, R.id.ad_container, "field 'adContainer'"), R.id.ad_container,
                "field 'adContainer'", ViewGroup::class.java)
        val text = Utils.castView(Utils.findRequiredView(
                view, com.evernote.android.state.R.id.text, "field 'text'"),
                com.evernote.android.state.R.id.text, "field 'text'", TextView::class.java)
        holder.progressBar = Utils.castView(Utils.findRequiredView(
                view, R.id.loading_small, "field 'progressBar'"),
                R.id.loading_small, "field 'progressBar'", ProgressBar::class.java)
    }

    override fun unbind() {
    }
}
