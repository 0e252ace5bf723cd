/*
 * Binds tomorrow's header row by storing its text view and small progress bar on the holder;
 * unlike today's header row, it has no button and no listener.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.evernote.android.state.R

class `RouteFragment$TomorrowHeaderItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.TomorrowHeaderItemBinder.ViewHolder, view: View) : Unbinder {

    init {
        // The text id is resolved through the imported com.evernote.android.state.R, and the
        // progress bar id through the app's own R.
        holder.textView = Utils.castView(Utils.findRequiredView(view, R.id.text, "field 'textView'"), R.id.text, "field 'textView'", TextView::class.java)
        holder.loadingView = Utils.castView(Utils.findRequiredView(view, hu.torsalor.menetrend.debrecen.R.id.loading_small, "field 'loadingView'"), hu.torsalor.menetrend.debrecen.R.id.loading_small, "field 'loadingView'", ProgressBar::class.java)
    }

    // Nothing to release.
    override fun unbind() {}

}
