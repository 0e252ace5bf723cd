/*
 * Wires a loading row holder. The empty text, progress bar, error container and error text are
 * stored on the holder. The retry button is stored too, kept here, and given a debounced click
 * listener that calls the holder's onClick. The row thus holds loading, empty and error views at
 * once, and this binding sets no visibility on any of them.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$LoadingItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.LoadingItemBinder.ViewHolder, view: View) : Unbinder {
    lateinit var retryButtonView: View

    init {
        holder.emptyTextView = Utils.castView(Utils.findRequiredView(view, R.id.empty_text, "field 'emptyTextView'"), R.id.empty_text, "field 'emptyTextView'", TextView::class.java)
        holder.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", ProgressBar::class.java)
        // Stored as a plain View without a cast, so any widget type under this id is accepted.
        holder.errorContainer = Utils.findRequiredView(view, R.id.error_container, "field 'errorContainer'")
        holder.errorTextView = Utils.castView(Utils.findRequiredView(view, R.id.error_text, "field 'errorTextView'"), R.id.error_text, "field 'errorTextView'", TextView::class.java)
        val retryView = Utils.findRequiredView(view, R.id.btn_retry, "field 'retryButton' and method 'onClick'")
        holder.retryButton = Utils.castView(retryView, R.id.btn_retry, "field 'retryButton'", Button::class.java)
        retryButtonView = retryView
        retryView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onClick(v)
            }
        })
    }

    // Nothing to release.
    override fun unbind() {}

}
