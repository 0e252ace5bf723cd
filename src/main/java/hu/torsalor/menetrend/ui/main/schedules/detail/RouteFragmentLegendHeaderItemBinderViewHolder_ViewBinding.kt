/*
 * Connects a legend header row to its holder. The title text view is stored on the holder. The
 * legend toggle button is also stored there, kept here as a raw view, and given a debounced click
 * listener that calls the holder's onToggleClick.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$LegendHeaderItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.LegendHeaderItemBinder.ViewHolder, view: View) : Unbinder {
    lateinit var toggleButtonView: View

    init {
        holder.titleView = Utils.castView(Utils.findRequiredView(view, R.id.header_text, "field 'titleView'"), R.id.header_text, "field 'titleView'", TextView::class.java)
        // Construction fails if the toggle view is missing, or if the next step finds that it is
        // not an ImageButton; the message names the field and its handler.
        val toggleView = Utils.findRequiredView(view, R.id.legend_toggle, "field 'toggleButton' and method 'onToggleClick'")
        holder.toggleButton = Utils.castView(toggleView, R.id.legend_toggle, "field 'toggleButton'", ImageButton::class.java)
        toggleButtonView = toggleView
        toggleView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onToggleClick(v)
            }
        })
    }

    // Nothing to release.
    override fun unbind() {}

}
