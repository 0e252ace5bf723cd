/*
 * Wires today's header row. A text view and a small progress bar are stored on the holder. The
 * all-day button is stored too, kept here, and given a debounced click listener that calls the
 * holder's onAllDayClick.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.evernote.android.state.R

class `RouteFragment$TodayHeaderItemBinder$ViewHolder_ViewBinding`(holder: RouteFragment.TodayHeaderItemBinder.ViewHolder, view: View) : Unbinder {
    lateinit var allDayButtonView: View

    init {
        // R here is the imported com.evernote.android.state.R, so this id comes from that class,
        // while the following lines name the app's own R in full.
        holder.textView = Utils.castView(Utils.findRequiredView(view, R.id.text, "field 'textView'"), R.id.text, "field 'textView'", TextView::class.java)
        holder.loadingView = Utils.castView(Utils.findRequiredView(view, hu.torsalor.menetrend.debrecen.R.id.loading_small, "field 'loadingView'"), hu.torsalor.menetrend.debrecen.R.id.loading_small, "field 'loadingView'", ProgressBar::class.java)
        // A missing view throws here and a non-Button view throws on the next line; both messages
        // name the field, and this one also names its onAllDayClick handler.
        val allDayView = Utils.findRequiredView(view, hu.torsalor.menetrend.debrecen.R.id.button_all_day, "field 'allDayButton' and method 'onAllDayClick'")
        holder.allDayButton = Utils.castView(allDayView, hu.torsalor.menetrend.debrecen.R.id.button_all_day, "field 'allDayButton'", Button::class.java)
        allDayButtonView = allDayView
        allDayView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onAllDayClick(v)
            }
        })
    }

    // Nothing to release.
    override fun unbind() {}

}
