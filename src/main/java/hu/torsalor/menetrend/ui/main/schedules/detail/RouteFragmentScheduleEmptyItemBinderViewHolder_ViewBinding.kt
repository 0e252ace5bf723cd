/*
 * Wires an empty-schedule row. The empty text is stored on the holder. The show button is stored
 * too, kept here as a raw view, and given a debounced click listener that calls the holder's
 * onShowButtonClick.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$ScheduleEmptyItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.ScheduleEmptyItemBinder.ViewHolder, view: View) : Unbinder {
    lateinit var showButtonView: View

    init {
        holder.emptyTextView = Utils.castView(Utils.findRequiredView(view, R.id.empty_text, "field 'emptyTextView'"), R.id.empty_text, "field 'emptyTextView'", TextView::class.java)
        // Throws if btn_show is absent; the message names both the showButton field and its click
        // handler.
        val showView = Utils.findRequiredView(view, R.id.btn_show, "field 'showButton' and method 'onShowButtonClick'")
        holder.showButton = Utils.castView(showView, R.id.btn_show, "field 'showButton'", Button::class.java)
        showButtonView = showView
        showView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onShowButtonClick(v)
            }
        })
    }

    // Nothing to release.
    override fun unbind() {}

}
